/*
 * Lays out two children: the first fills the layout minus a 68dp strip at the bottom, and the
 * second, the panel, is placed at a top edge computed from slideOffset, so only its top strip
 * shows at 0 and its whole measured height at 1. Touches that begin on the panel drag it, either
 * directly in onTouchEvent or after onInterceptTouchEvent takes them from a child; both methods
 * share downY, lastY and dragging. On release the offset heads to the nearer end through
 * setPanelState, whose ValueAnimator moves the panel each frame without a new layout pass.
 */
package com.pribelio.usereasyhin.view.slidinguppanel;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Two children: the main content fills the layout and the second child is a panel at the bottom.
 * Collapsed, only the panel's top strip shows; expanded, the whole panel shows over the content.
 * The panel can be dragged up or down and settles in the nearer state.
 */
public class SlidingUpPanelLayout extends ViewGroup {

    public enum PanelState {
        EXPANDED,
        COLLAPSED
    }

    private static final int SETTLE_DURATION = 250;

    /**
     * Height of the panel strip left showing when collapsed: 68dp, turned into pixels once at
     * construction.
     */
    private final int collapsedHeight;
    private final int touchSlop;
    /**
     * The state last asked for through setPanelState; during a drag it lags behind slideOffset
     * until the release picks a new one.
     */
    private PanelState panelState = PanelState.COLLAPSED;
    /** 0 when collapsed, 1 when expanded. */
    private float slideOffset;
    /**
     * The running settle animation, if any; a new animation, a drag move and detaching each cancel
     * it first.
     */
    private ValueAnimator animator;
    private float downY;
    private float lastY;
    private boolean dragging;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        collapsedHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 68, getResources().getDisplayMetrics());
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Sets the target state and animates there from wherever the panel sits now; a null state is
     * ignored.
     */
    public void setPanelState(PanelState state) {
        if (state == null) {
            return;
        }
        panelState = state;
        animateTo(state == PanelState.EXPANDED ? 1f : 0f);
    }

    /**
     * The panel is the child at index 1; with a single child there is no panel and the content
     * gets the full height.
     */
    private View getPanel() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec's mode is ignored: the layout takes the full size it is offered.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int innerWidth = width - getPaddingLeft() - getPaddingRight();
        int innerHeight = height - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childHeight = innerHeight;
            // The content leaves room for the collapsed strip of the panel.
            if (i == 0 && getPanel() != null) {
                childHeight = Math.max(0, innerHeight - collapsedHeight);
            }
            LayoutParams params = child.getLayoutParams();
            // A WRAP_CONTENT panel may come out shorter than the inner height; any other panel,
            // and every other child, gets exactly its height.
            int heightSpec = (i == 1 && params.height == LayoutParams.WRAP_CONTENT)
                    ? MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.AT_MOST)
                    : MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);
            child.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY), heightSpec);
        }
    }

    /**
     * Top edge of the panel for the current slideOffset; travel is how far the panel can rise
     * above the collapsed position. Example: inner bottom 1000, panel 600 high, strip 68 give
     * travel 532, so offset 0 puts the top at 932, 0.5 at 666 and 1 at 400. A panel no taller than
     * the strip has travel 0 and never moves.
     */
    private int panelTop() {
        View panel = getPanel();
        int bottom = getHeight() - getPaddingBottom();
        if (panel == null) {
            return bottom;
        }
        int travel = Math.max(0, panel.getMeasuredHeight() - collapsedHeight);
        return bottom - collapsedHeight - (int) (travel * slideOffset);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Only the panel follows slideOffset; every other child, including any after index 1,
            // is placed at the top padding.
            int childTop = i == 1 ? panelTop() : top;
            child.layout(left, childTop, left + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
        }
    }

    /**
     * Clamps to [0, 1], then shifts the panel by the gap between its current top and panelTop, so
     * drag moves and animation frames move it without requesting a layout.
     */
    private void setSlideOffset(float offset) {
        slideOffset = Math.max(0f, Math.min(1f, offset));
        View panel = getPanel();
        if (panel != null) {
            panel.offsetTopAndBottom(panelTop() - panel.getTop());
            invalidate();
        }
    }

    private void animateTo(float target) {
        if (animator != null) {
            animator.cancel();
        }
        if (getHeight() == 0) {
            // Not laid out yet: the first layout places the panel.
            slideOffset = target;
            requestLayout();
            return;
        }
        // Starts from the present slideOffset, so a settle begun on release continues from where
        // the finger left the panel.
        animator = ValueAnimator.ofFloat(slideOffset, target);
        animator.setDuration(SETTLE_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setSlideOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    /**
     * Only y is checked: any point at or below the panel's top edge counts, whatever its x.
     */
    private boolean isOnPanel(float y) {
        View panel = getPanel();
        return panel != null && y >= panel.getTop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                lastY = downY;
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                // Only a gesture that began on the panel and has moved farther than the touch slop
                // can be taken from the children.
                if (!dragging && isOnPanel(downY) && Math.abs(ev.getY() - downY) > touchSlop) {
                    // Dragging the panel's content inside an expanded panel stays with the content.
                    View panel = getPanel();
                    // A finger moving down asks whether the panel view can scroll toward its top
                    // (-1), moving up toward its bottom (1); only the panel view itself is asked.
                    boolean contentScrolls = panelState == PanelState.EXPANDED
                            && panel.canScrollVertically(ev.getY() > downY ? -1 : 1);
                    if (!contentScrolls) {
                        dragging = true;
                        // lastY restarts here so the first drag move does not jump by the slop
                        // distance.
                        lastY = ev.getY();
                    }
                }
                return dragging;
            default:
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View panel = getPanel();
        if (panel == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                lastY = downY;
                dragging = false;
                // Returning false for a down outside the panel means no further events of that
                // gesture arrive here.
                return isOnPanel(downY);
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getY() - downY) > touchSlop) {
                    dragging = true;
                    lastY = ev.getY();
                }
                if (dragging) {
                    // Stops a running settle so it does not move the panel against the finger.
                    if (animator != null) {
                        animator.cancel();
                    }
                    // Travel is at least 1 so the division cannot be by zero. Example: with travel
                    // 532, a finger moving up 133 pixels adds 0.25 to slideOffset; moving down
                    // subtracts.
                    int travel = Math.max(1, panel.getMeasuredHeight() - collapsedHeight);
                    setSlideOffset(slideOffset + (lastY - ev.getY()) / travel);
                    lastY = ev.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    // The release picks the nearer end: an offset of 0.5 or more expands, anything
                    // below collapses.
                    setPanelState(slideOffset >= 0.5f ? PanelState.EXPANDED : PanelState.COLLAPSED);
                } else if (isOnPanel(ev.getY()) && ev.getY() < panel.getTop() + collapsedHeight) {
                    // A tap on the panel's top strip opens or closes it.
                    setPanelState(panelState == PanelState.EXPANDED ? PanelState.COLLAPSED : PanelState.EXPANDED);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // A cancelled drag settles the same way as a release, so the panel is not left
                    // between states.
                    setPanelState(slideOffset >= 0.5f ? PanelState.EXPANDED : PanelState.COLLAPSED);
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops a running settle so its update listener no longer moves the panel after detaching.
        if (animator != null) {
            animator.cancel();
        }
    }
}
