// Stand-in for the SpringView pull-to-refresh layout (not served by any registry).
package com.liaoinstan.springview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Holds one content view. Dragging it down from its top past the threshold asks the listener to
 * refresh; dragging it up from its bottom asks it to load more. The content moves with the drag
 * and stays offset until {@link #onFinishFreshAndLoad()} says the refresh or load has finished.
 */
public class SpringView extends ViewGroup {

    /** The refresh listener. */
    public interface OnFreshListener {
        /** Refresh. */
        void onRefresh();

        /** Load more. */
        void onLoadmore();
    }

    private static final float THRESHOLD_DP = 60f;
    private static final float DRAG_RESISTANCE = 0.5f;

    private OnFreshListener listener;
    private final int touchSlop;
    private float lastY;
    private boolean dragging;
    private boolean busy;

    public SpringView(Context context) {
        this(context, null);
    }

    public SpringView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setListener(OnFreshListener listener) {
        this.listener = listener;
    }

    /** Starts a refresh as if the user had pulled. */
    public void callFresh() {
        if (busy) {
            return;
        }
        busy = true;
        View content = content();
        if (content != null) {
            content.setTranslationY(threshold());
        }
        if (listener != null) {
            listener.onRefresh();
        }
    }

    /** Ends the refresh or load and puts the content back. */
    public void onFinishFreshAndLoad() {
        busy = false;
        dragging = false;
        View content = content();
        if (content != null) {
            content.setTranslationY(0f);
        }
    }

    /**
     * Only the first child is measured, laid out and moved; the real SpringView also hosts header
     * and footer views that show the pull, and this stub draws none.
     */
    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private float threshold() {
        return THRESHOLD_DP * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = content();
        if (content != null && content.getVisibility() != GONE) {
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
        }
        setMeasuredDimension(
                getDefaultSize(content == null ? 0 : content.getMeasuredWidth(), widthMeasureSpec),
                getDefaultSize(content == null ? 0 : content.getMeasuredHeight(), heightMeasureSpec));
        if (content != null && content.getVisibility() != GONE) {
            content.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int bottom) {
        View content = content();
        if (content != null && content.getVisibility() != GONE) {
            content.layout(0, 0, r - l, bottom - t);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = content();
        if (content == null || busy) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                if ((dy > touchSlop && !content.canScrollVertically(-1))
                        || (dy < -touchSlop && !content.canScrollVertically(1))) {
                    dragging = true;
                    lastY = ev.getY();
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = content();
        if (content == null || busy) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                content.setTranslationY(content.getTranslationY() + (ev.getY() - lastY) * DRAG_RESISTANCE);
                lastY = ev.getY();
                dragging = true;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float offset = content.getTranslationY();
                dragging = false;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(offset) >= threshold()) {
                    busy = true;
                    content.setTranslationY(offset > 0 ? threshold() : -threshold());
                    if (listener != null) {
                        if (offset > 0) {
                            listener.onRefresh();
                        } else {
                            listener.onLoadmore();
                        }
                    }
                } else {
                    content.setTranslationY(0f);
                }
                return true;
            default:
                return true;
        }
    }
}
