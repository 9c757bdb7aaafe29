/*
 * Adds a pull-to-refresh header above AutoLoadMoreListView's load-more handling. The header sits
 * in a container added as the first, unselectable header row. Its layout height follows finger
 * travel while pulling; on release it either opens to its measured full height and starts a
 * refresh, or closes. The refreshing flag blocks pulling until stopRefresh. countBeforeLoad, taken
 * when a load starts, lets stopLoadMore tell whether that load added rows.
 */
package com.pribelio.usereasyhin.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pribelio.usereasyhin.view.AutoLoadMoreListView;
import com.pribelio.usereasyhin.view.PtrHeader;

/**
 * List with pull-down refresh and load-more at the end. Pulling down at the top opens a header;
 * released past its height it stays open and the listener refreshes until stopRefresh. Scrolling
 * near the end asks the listener for more until stopLoadMore; a load that brought nothing ends the
 * paging (the footer then says so instead of loading).
 */
public class XListView extends AutoLoadMoreListView {

    public interface XListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /** The header opens one pixel for this many pixels of finger travel. */
    private static final float RESISTANCE = 1.8f;

    private PtrHeader header;
    private LinearLayout headerContainer;
    private XListViewListener listener;
    /**
     * False by default, so touches pass straight to the list until setPullRefreshEnable(true).
     */
    private boolean pullRefreshEnable;
    private boolean refreshing;
    private boolean pulling;
    /**
     * -1 means no finger position is being tracked; it is reset on every release or cancel.
     */
    private float lastY = -1;
    /**
     * Adapter count taken when the last load-more began, compared in stopLoadMore.
     */
    private int countBeforeLoad;

    public XListView(Context context) {
        super(context);
        initHeader();
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeader();
    }

    private void initHeader() {
        headerContainer = new LinearLayout(getContext());
        header = new PtrHeader(getContext());
        // The header starts with height 0, so it takes no room until pulled.
        headerContainer.addView(header, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        // The false argument makes the header row not selectable, so taps on it reach no item
        // listener.
        addHeaderView(headerContainer, null, false);
        setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Counted through the same getAdapter as stopLoadMore, so header and footer rows
                // cancel out in the comparison.
                countBeforeLoad = getAdapter().getCount();
                if (listener != null) {
                    listener.onLoadMore();
                }
            }
        });
    }

    public void setXListViewListener(XListViewListener listener) {
        this.listener = listener;
        // Load-more is enabled only while a listener exists to receive it.
        setLoadMoreEnable(listener != null);
    }

    public void setPullRefreshEnable(boolean enable) {
        this.pullRefreshEnable = enable;
        if (!enable) {
            // Disabling pulling also closes a header that is open.
            setHeaderHeight(0);
        }
    }

    /** The refresh has ended: the header closes. */
    public void stopRefresh() {
        refreshing = false;
        // Also re-enables load-more while a listener exists, so a refresh lets paging start again
        // after an empty load ended it.
        setLoadMoreEnable(listener != null);
        header.onUIRefreshComplete(null);
        setHeaderHeight(0);
        header.onUIReset(null);
    }

    /** The load of more items has ended: scrolling to the end may load again. */
    public void stopLoadMore() {
        finishLoadMore();
        // For example, 20 rows before the load and 20 after means it brought nothing, so load-more
        // stays off until a refresh or a new listener turns it back on.
        if (getAdapter().getCount() == countBeforeLoad) {
            setLoadMoreEnable(false);
        } else {
            // rows came meanwhile (from this load or another): with the end still in sight, ask again
            post(new Runnable() {
                @Override
                public void run() {
                    onScroll(XListView.this, getFirstVisiblePosition(), getChildCount(), getCount());
                }
            });
        }
    }

    private int getFullHeaderHeight() {
        // Measures the header at the list's width (at least 1, for before layout) with unbounded
        // height, so the result is its natural full height whatever its current layout height is.
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        header.measure(MeasureSpec.makeMeasureSpec(Math.max(getWidth(), 1), MeasureSpec.EXACTLY), unspecified);
        return header.getMeasuredHeight();
    }

    private int getHeaderHeight() {
        return header.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = header.getLayoutParams();
        // Negative heights from pushing back up are clamped to 0.
        params.height = Math.max(0, height);
        header.setLayoutParams(params);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While refreshing, or with pulling off, every touch goes to the list unchanged.
        if (!pullRefreshEnable || refreshing) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A move without a prior down, for example when pulling was enabled mid-gesture,
                // starts tracking here with a delta of 0.
                if (lastY < 0) {
                    lastY = ev.getY();
                }
                float delta = ev.getY() - lastY;
                lastY = ev.getY();
                // At the top means the first row is visible and the header container has not
                // scrolled above the top padding.
                boolean atTop = getFirstVisiblePosition() == 0 && headerContainer.getTop() >= getPaddingTop();
                // Once the header is open, moving up also stays in this branch, so the header
                // shrinks instead of the list scrolling.
                if (atTop && (delta > 0 || getHeaderHeight() > 0)) {
                    pulling = true;
                    // Finger travel is divided by RESISTANCE and truncated: 18 px opens the header
                    // by 10 px, and a 1 px move down (0.55) adds nothing.
                    int height = getHeaderHeight() + (int) (delta / RESISTANCE);
                    setHeaderHeight(height);
                    header.onUIPositionChange(null, Math.max(0, height), getFullHeaderHeight(),
                            height >= getFullHeaderHeight());
                    // Keeps the list pinned to its first row while the header's height changes.
                    setSelection(0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (pulling) {
                    pulling = false;
                    int full = getFullHeaderHeight();
                    // A header that measures 0 can never start a refresh; any open height is then
                    // closed.
                    if (getHeaderHeight() >= full && full > 0) {
                        refreshing = true;
                        setHeaderHeight(full);
                        header.onUIRefreshBegin(null);
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    } else {
                        setHeaderHeight(0);
                        header.onUIReset(null);
                    }
                    // A copy of the event marked as cancel lets the base list drop the gesture
                    // without handling the release as a tap or fling; it is recycled because
                    // obtain allocated it.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
