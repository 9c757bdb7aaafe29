/*
 * On each draw pass, finds the nearest section row at or above the first visible row. It binds
 * that row through the adapter into a separate pinnedView that is never added as a child, measures
 * it to the list's width, and draws it over the rows with a vertical offset. dispatchTouchEvent
 * keeps a gesture that starts on the drawn row away from the list until it moves past the touch
 * slop. A tap there becomes a click on the row's innermost clickable view, or else an item click.
 * A data observer clears the pinned position so the next draw binds the row again.
 */
package com.pribelio.usereasyhin.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

/**
 * Auto-load-more list whose section rows stay pinned at the top while the rows below them scroll
 * under it; the next section pushes the pinned one up. The adapter tells the section rows apart by
 * implementing PinnedSectionListAdapter. Taps on the pinned row reach its clickable views.
 */
public class PinnedSectionListView extends AutoLoadMoreExpandableListView {

    public interface PinnedSectionListAdapter {
        /** True when rows of this view type are sections that pin at the top. */
        boolean isItemViewTypePinned(int viewType);
    }

    /**
     * The row view drawn over the list. It is reused as convertView when the next section has the
     * same view type, and is null when nothing is pinned.
     */
    private View pinnedView;
    /**
     * List position of the pinned row, or -1 to make the next draw bind it again.
     */
    private int pinnedPosition = -1;
    /**
     * Zero or negative: how far the next section row pushes the pinned one up.
     */
    private int pinnedOffset;
    /**
     * True while the current gesture began on the pinned row and has not yet been handed to the
     * list.
     */
    private boolean touchOnPinned;
    private float downX;
    private float downY;
    private final int touchSlop;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Keeps the view so it can be reused, but forces a rebind with the new data on the
            // next draw.
            pinnedPosition = -1;
            invalidate();
        }

        @Override
        public void onInvalidated() {
            pinnedView = null;
            pinnedPosition = -1;
            invalidate();
        }
    };

    public PinnedSectionListView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The observer moves with the adapter, so the old adapter stops resetting this list.
        ListAdapter old = getAdapter();
        if (old != null) {
            old.unregisterDataSetObserver(dataObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            getAdapter().registerDataSetObserver(dataObserver);
        }
        pinnedView = null;
        pinnedPosition = -1;
    }

    /**
     * Looks through the header wrapper for the adapter that knows which view types pin. A null
     * result turns pinning off.
     */
    private PinnedSectionListAdapter findPinnedAdapter() {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof PinnedSectionListAdapter ? (PinnedSectionListAdapter) adapter : null;
    }

    private boolean isPinned(PinnedSectionListAdapter pinnedAdapter, int position) {
        ListAdapter adapter = getAdapter();
        if (position < 0 || position >= adapter.getCount()) {
            return false;
        }
        // Header and footer rows report a negative view type and never pin.
        int viewType = adapter.getItemViewType(position);
        return viewType >= 0 && pinnedAdapter.isItemViewTypePinned(viewType);
    }

    private void updatePinnedView() {
        PinnedSectionListAdapter pinnedAdapter = findPinnedAdapter();
        if (pinnedAdapter == null || getChildCount() == 0) {
            pinnedView = null;
            return;
        }
        int first = getFirstVisiblePosition();
        int section = -1;
        // Walks back from the first visible row to the nearest section row. Example: with sections
        // at 0 and 10 and row 14 first visible, row 10 pins.
        for (int position = first; position >= 0; position--) {
            if (isPinned(pinnedAdapter, position)) {
                section = position;
                break;
            }
        }
        // Nothing to pin above the first row, or the section row itself still shows in full.
        if (section < 0 || (section == first && getChildAt(0).getTop() >= getPaddingTop())) {
            pinnedView = null;
            pinnedPosition = -1;
            return;
        }
        // Binds again only when the section changed or no view is held. The old view is passed for
        // reuse unless its view type differs.
        if (pinnedView == null || section != pinnedPosition) {
            View convertView = pinnedView;
            if (convertView != null && pinnedPosition >= 0 && pinnedPosition < getAdapter().getCount()
                    && getAdapter().getItemViewType(pinnedPosition) != getAdapter().getItemViewType(section)) {
                convertView = null;
            }
            pinnedView = getAdapter().getView(section, convertView, this);
            pinnedPosition = section;
            measurePinnedView();
        }
        // The next section row pushes the pinned one up as it reaches it.
        pinnedOffset = 0;
        int pinnedHeight = pinnedView.getHeight();
        // Example: a 48 px pinned row and a section row whose top is 30 px below the padding give
        // an offset of -18, which draws the pinned row 18 px higher.
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int top = child.getTop() - getPaddingTop();
            if (top >= pinnedHeight) {
                break;
            }
            if (isPinned(pinnedAdapter, first + i)) {
                pinnedOffset = top - pinnedHeight;
                break;
            }
        }
    }

    private void measurePinnedView() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        ViewGroup.LayoutParams params = pinnedView.getLayoutParams();
        // A fixed positive height in the row's layout params is used exactly; otherwise the row
        // measures to its content height.
        int heightSpec = (params != null && params.height > 0)
                ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        pinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        // Laid out at the origin; dispatchDraw moves the canvas to place it.
        pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the rows so it covers them; the clip keeps it inside the left, right and top
        // padding.
        super.dispatchDraw(canvas);
        updatePinnedView();
        if (pinnedView != null) {
            int saveCount = canvas.save();
            canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight());
            canvas.translate(getPaddingLeft(), getPaddingTop() + pinnedOffset);
            pinnedView.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }

    private boolean isOnPinnedView(float x, float y) {
        if (pinnedView == null) {
            return false;
        }
        float top = getPaddingTop() + pinnedOffset;
        return y >= top && y < top + pinnedView.getHeight()
                && x >= getPaddingLeft() && x < getPaddingLeft() + pinnedView.getWidth();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down on the pinned row is kept from the list, so the row underneath it is not
                // pressed.
                touchOnPinned = isOnPinnedView(ev.getX(), ev.getY());
                downX = ev.getX();
                downY = ev.getY();
                if (touchOnPinned) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchOnPinned && (Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop)) {
                    // The drag starts on the pinned row: hand the gesture to the list from here.
                    touchOnPinned = false;
                    // A copy of the current event, turned into a down, starts the list's gesture
                    // at this point. The move itself then goes on to the list below.
                    MotionEvent down = MotionEvent.obtain(ev);
                    down.setAction(MotionEvent.ACTION_DOWN);
                    super.dispatchTouchEvent(down);
                    down.recycle();
                }
                if (touchOnPinned) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (touchOnPinned) {
                    touchOnPinned = false;
                    if (pinnedView != null) {
                        // Converts the point into the pinned row's own coordinates.
                        clickPinnedView(ev.getX() - getPaddingLeft(), ev.getY() - getPaddingTop() - pinnedOffset);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (touchOnPinned) {
                    touchOnPinned = false;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Clicks the innermost clickable view of the pinned row under the point, else the row itself. */
    private void clickPinnedView(float x, float y) {
        View target = findClickable(pinnedView, x, y);
        if (target != null) {
            target.performClick();
        } else if (pinnedPosition >= 0) {
            // With no clickable child under the point, the tap acts as an item click on the
            // section row through the list's listener.
            performItemClick(pinnedView, pinnedPosition, getAdapter().getItemId(pinnedPosition));
        }
    }

    /**
     * Searches children from last to first, so the one drawn on top wins, and shifts the point
     * into each child's coordinates, allowing for the group's scroll. Returns the deepest visible
     * clickable view under the point. The pinned row's root is excluded, so a tap on the row
     * itself goes to performItemClick.
     */
    private View findClickable(View view, float x, float y) {
        if (view.getVisibility() != VISIBLE || x < 0 || y < 0 || x >= view.getWidth() || y >= view.getHeight()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                View found = findClickable(child, x - child.getLeft() + group.getScrollX(), y - child.getTop() + group.getScrollY());
                if (found != null) {
                    return found;
                }
            }
        }
        return view.isClickable() && view != pinnedView ? view : null;
    }
}
