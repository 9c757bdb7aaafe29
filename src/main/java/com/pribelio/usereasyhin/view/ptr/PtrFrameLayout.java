/*
 * Moves a header and its content down together through one value, offset, which either a drag or
 * an animator changes. Touch handling starts a drag once checkStartDrag passes, and scales finger
 * travel by RESISTANCE into offset. On release, the offset decides between refreshing and closing.
 * setOffset shifts the children and reports each position to the UI handlers. onLayout places the
 * children from the same offset, so a new layout keeps them where they are. A header and a
 * PtrHandler must both be set before any drag can start.
 */
package com.pribelio.usereasyhin.view.ptr;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pull-to-refresh frame: a header view sits above the content, and pulling the content down
 * while it is at its top (as the PtrHandler decides) drags both down. Released past the header's
 * height, the header stays open and the PtrHandler starts the refresh; refreshComplete closes it.
 */
public class PtrFrameLayout extends ViewGroup {

    /** The content moves one pixel for this many pixels of finger travel. */
    private static final float RESISTANCE = 1.7f;
    /**
     * Length in milliseconds of the open and close-on-release animations.
     */
    private static final int DURATION_TO_HEADER = 200;

    private View headerView;
    private PtrHandler ptrHandler;
    /**
     * Listeners for position and refresh state; addPtrUIHandler skips null and duplicates.
     */
    private final List<PtrUIHandler> uiHandlers = new ArrayList<>();
    private int durationToCloseHeader = 1000;
    private boolean disableWhenHorizontalMove;
    private final int touchSlop;

    /**
     * Measured height of the header, taken in onLayout; it stays 0 until the first layout pass.
     */
    private int headerHeight;
    /**
     * Pixels the content sits below its rest position. 0 means closed, and the value is never
     * negative.
     */
    private int offset;
    /**
     * Finger travel in raw pixels since the drag began; offset is this divided by RESISTANCE.
     */
    private float pullDistance;
    private boolean refreshing;
    private boolean dragging;
    private float downX;
    private float downY;
    private float lastY;
    /**
     * At most one animation runs at a time; a new one, or a drag, cancels the old one.
     */
    private ValueAnimator animator;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setHeaderView(View header) {
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = header;
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** The first child that is not the header. */
    public View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView) {
                return child;
            }
        }
        return null;
    }

    public void setPtrHandler(PtrHandler handler) {
        this.ptrHandler = handler;
    }

    public void addPtrUIHandler(PtrUIHandler handler) {
        if (handler != null && !uiHandlers.contains(handler)) {
            uiHandlers.add(handler);
        }
    }

    /** How long the header takes to close after refreshComplete, in milliseconds. */
    public void setDurationToCloseHeader(int duration) {
        this.durationToCloseHeader = duration;
    }

    /** When set, a mostly horizontal drag is left to the content and never pulls the header. */
    public void disableWhenHorizontalMove(boolean disable) {
        this.disableWhenHorizontalMove = disable;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int contentHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (child == headerView) {
                // The header is measured with an unspecified height so it reports its full natural
                // height. The frame's own height comes only from its tallest content child plus
                // padding.
                measureChild(child, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            } else {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                contentHeight = Math.max(contentHeight, child.getMeasuredHeight());
            }
        }
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(contentHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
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
            if (child == headerView) {
                headerHeight = child.getMeasuredHeight();
                // The header's bottom edge is at the content's top. For example, with headerHeight
                // 120 and offset 0 it spans top-120 to top, above the frame. At offset 120 it
                // fills top to top+120.
                child.layout(left, top + offset - headerHeight, left + child.getMeasuredWidth(), top + offset);
            } else {
                child.layout(left, top + offset, left + child.getMeasuredWidth(), top + offset + child.getMeasuredHeight());
            }
        }
    }

    /**
     * Clamps at 0 so the content never rises above its rest position. Children are moved by the
     * difference rather than laid out again. refreshable is true once offset reaches the header
     * height, e.g. 130 with a 120px header.
     */
    private void setOffset(int newOffset) {
        newOffset = Math.max(0, newOffset);
        int delta = newOffset - offset;
        if (delta == 0) {
            return;
        }
        offset = newOffset;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).offsetTopAndBottom(delta);
        }
        invalidate();
        boolean refreshable = headerHeight > 0 && offset >= headerHeight;
        for (PtrUIHandler handler : uiHandlers) {
            handler.onUIPositionChange(this, offset, headerHeight, refreshable);
        }
    }

    /** Starts a drag when the finger has moved down past the slop and the handler allows it. */
    private boolean checkStartDrag(MotionEvent ev) {
        // Once a drag has started, it holds until the next down, up or cancel.
        if (dragging) {
            return true;
        }
        if (refreshing || !isEnabled() || headerView == null || ptrHandler == null) {
            return false;
        }
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        // Only a downward move beyond the slop can start a drag. Upward or small moves stay with
        // the content.
        if (dy <= touchSlop) {
            return false;
        }
        if (disableWhenHorizontalMove && Math.abs(dx) > Math.abs(dy)) {
            return false;
        }
        if (!ptrHandler.checkCanDoRefresh(this, getContentView(), headerView)) {
            return false;
        }
        // A running open or close animation is stopped so the finger takes over from the current
        // position.
        if (animator != null) {
            animator.cancel();
        }
        dragging = true;
        // Rebuilds the finger distance from the current offset so the header does not jump; an
        // offset of 100 gives 170.
        pullDistance = offset * RESISTANCE;
        // The drag starts counting from here, so the slop travel is not added to the pull.
        lastY = ev.getY();
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Down is never intercepted, so children get the gesture first. A move is taken over once
        // a drag can start. Other actions are taken only while dragging.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                return checkStartDrag(ev);
            default:
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                // Returning true on down keeps the rest of the gesture coming here when no child
                // took it.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (checkStartDrag(ev)) {
                    // For example, pullDistance 170 plus a 34px move gives 204 and an offset of
                    // 120. Moving back up lowers it, and setOffset stops at 0.
                    pullDistance += ev.getY() - lastY;
                    lastY = ev.getY();
                    setOffset((int) (pullDistance / RESISTANCE));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release();
                }
                return true;
            default:
                return dragging;
        }
    }

    /**
     * With a 120px header, releasing at offset 120 or more refreshes, while 119 animates back to
     * 0.
     */
    private void release() {
        if (headerHeight > 0 && offset >= headerHeight) {
            beginRefresh();
        } else {
            animateTo(0, DURATION_TO_HEADER);
        }
    }

    /**
     * refreshing is set before the animation so that reaching the header does not count as a
     * reset. The UI handlers hear of the refresh before the PtrHandler starts it.
     */
    private void beginRefresh() {
        refreshing = true;
        for (PtrUIHandler handler : uiHandlers) {
            handler.onUIRefreshBegin(this);
        }
        animateTo(headerHeight, DURATION_TO_HEADER);
        if (ptrHandler != null) {
            ptrHandler.onRefreshBegin(this);
        }
    }

    /** Opens the header and starts a refresh as if the user had pulled. */
    public void startAutoRefresh() {
        if (refreshing) {
            return;
        }
        if (headerHeight == 0) {
            // Not laid out yet: the header's height is known after the next layout pass.
            refreshing = true;
            post(new Runnable() {
                @Override
                public void run() {
                    // A refreshComplete made before this runs clears the flag, and the delayed
                    // start is then dropped.
                    if (!refreshing) {
                        return;
                    }
                    // Cleared so that beginRefresh runs as it would for a pull, and sets the flag
                    // again itself.
                    refreshing = false;
                    beginRefresh();
                }
            });
            return;
        }
        beginRefresh();
    }

    /** Ends the refresh and closes the header. */
    public void refreshComplete() {
        // UI handlers hear of completion only if a refresh was running, but the header closes over
        // durationToCloseHeader in both cases.
        boolean wasRefreshing = refreshing;
        refreshing = false;
        if (wasRefreshing) {
            for (PtrUIHandler handler : uiHandlers) {
                handler.onUIRefreshComplete(this);
            }
        }
        animateTo(0, durationToCloseHeader);
    }

    private void notifyReset() {
        for (PtrUIHandler handler : uiHandlers) {
            handler.onUIReset(this);
        }
    }

    private void animateTo(int target, int duration) {
        if (animator != null) {
            animator.cancel();
        }
        // Already at the target, nothing is animated. If that target is 0 and no refresh is
        // running, the reset is sent right away.
        if (offset == target) {
            if (target == 0 && !refreshing) {
                notifyReset();
            }
            return;
        }
        animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        // Each animation gets its own cancelled flag, because onAnimationEnd also fires after a
        // cancel. A replaced or interrupted animation must not send a reset.
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The reset is sent only when a closing animation finished on its own and no
                // refresh has started since.
                if (!cancelled && offset == 0 && !refreshing) {
                    notifyReset();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops updates that would otherwise keep moving the children after the view has left the
        // window.
        if (animator != null) {
            animator.cancel();
        }
    }
}
