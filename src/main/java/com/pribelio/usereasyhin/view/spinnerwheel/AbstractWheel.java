/*
 * Draws a window of adapter item views along one axis, centered on currentItem and shifted by a
 * pixel offset, without adding those views as children. Drags, flings, settles and tap scrolls all
 * end up in scrollByPixels, which moves offset and makes the item nearest the middle current,
 * firing the changed listeners as it does. A Scroller supplies pixel deltas through computeScroll;
 * a fling is followed by a settle, and the settle's end resets offset to 0 and calls
 * onScrollingFinished. Adapter data changes drop the cached views and clamp currentItem.
 */
package com.pribelio.usereasyhin.view.spinnerwheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.pribelio.usereasyhin.ui.wheel.adapter.WheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of items from a WheelAdapter with the current item in the middle. Dragging scrolls it,
 * a fling spins it, and it always comes to rest with one item in the middle; tapping an item
 * scrolls to it. Subclasses choose the direction.
 */
public abstract class AbstractWheel extends View {

    /**
     * Duration in milliseconds of the settle and tap scrolls begun by startScroller.
     */
    private static final int SETTLE_DURATION = 200;

    private WheelAdapter viewAdapter;
    private int currentItem;
    /**
     * Number of item slots the axis length is split into; setVisibleItems keeps it at least 1.
     */
    private int visibleItems = 5;
    /** How far the wheel is scrolled past the current item, in pixels; 0 once it is at rest. */
    private float offset;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

    /** Parent handed to the adapter when it inflates item views; never shown itself. */
    private final LinearLayout itemsParent;
    /**
     * Item views cached by adapter index so each is inflated once; dropped when the adapter or its
     * data changes.
     */
    private final SparseArray<View> itemViews = new SparseArray<>();
    /**
     * One view shared by every position before the first or after the last item.
     */
    private View emptyView;

    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private float downPos;
    private float lastPos;
    private boolean dragging;
    /**
     * scrolling runs from the start of a user scroll to finishScrolling, so the started and
     * finished hooks fire once per scroll; settling is true only while the final move onto an item
     * runs.
     */
    private boolean scrolling;
    private boolean settling;
    /**
     * Scroller position already applied; each scroller run counts from 0, so computeScroll feeds
     * only the difference since this value.
     */
    private int lastScrollerPos;

    private final Paint linePaint = new Paint();

    /**
     * On a data change, a current item past the new end moves to the last item, or to 0 when
     * empty, without telling the changed listeners.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            clearItemViews();
            int count = getItemsCount();
            if (currentItem >= count) {
                currentItem = Math.max(0, count - 1);
            }
            requestLayout();
            invalidate();
        }
    };

    public AbstractWheel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbstractWheel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        itemsParent = new LinearLayout(context);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        linePaint.setColor(0x33000000);
        // Half a dp wide, but never thinner than one pixel.
        linePaint.setStrokeWidth(Math.max(1f, dp(1) / 2f));
    }

    /** True when the items run from left to right, false when from top to bottom. */
    protected abstract boolean isHorizontal();

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Moves the data observer from the old adapter to the new one, then drops cached views, clamps
     * currentItem and zeroes offset; a null adapter leaves the wheel with no items.
     */
    public void setViewAdapter(WheelAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        clearItemViews();
        int count = getItemsCount();
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        offset = 0;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Puts this item in the middle at once; the changed listeners hear of it. */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        // Out-of-range indices go to the first or last item; a running fling or settle stops, and
        // scrolling is cleared without calling onScrollingFinished.
        index = Math.max(0, Math.min(count - 1, index));
        scroller.forceFinished(true);
        settling = false;
        scrolling = false;
        offset = 0;
        if (index != currentItem) {
            changeCurrentItem(index);
        }
        invalidate();
    }

    public void setVisibleItems(int count) {
        // At least 1, which keeps getItemSize from dividing by zero.
        visibleItems = Math.max(1, count);
        requestLayout();
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    /** Called when a user scroll starts. */
    protected void onScrollingStarted() {
    }

    /** Called when a user scroll has come to rest on the current item. */
    protected void onScrollingFinished() {
        // Iterates over a copy so a listener may register others during the call; subclasses
        // overriding this method must call it for the scroll listeners to be told.
        for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
            listener.onScrollingFinished(this, currentItem);
        }
    }

    private void changeCurrentItem(int newItem) {
        int oldItem = currentItem;
        currentItem = newItem;
        // Listeners get the old and new index; a single call may jump several items when a large
        // delta passes them.
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, oldItem, newItem);
        }
    }

    protected int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private void clearItemViews() {
        itemViews.clear();
        emptyView = null;
    }

    private View getItemView(int index) {
        if (viewAdapter == null) {
            return null;
        }
        // Positions beyond both ends all reuse the one emptyView, handed back to the adapter each
        // time; in-range views are inflated once and cached.
        if (index < 0 || index >= getItemsCount()) {
            emptyView = viewAdapter.getItemView(emptyView, itemsParent);
            return emptyView;
        }
        View view = itemViews.get(index);
        if (view == null) {
            view = viewAdapter.getView(index, null, itemsParent);
            itemViews.put(index, view);
        }
        return view;
    }

    private int getAxisLength() {
        return isHorizontal() ? getWidth() - getPaddingLeft() - getPaddingRight()
                : getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private int getCrossLength() {
        return isHorizontal() ? getHeight() - getPaddingTop() - getPaddingBottom()
                : getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int getItemSize() {
        // Integer division: an axis of 300 pixels with 5 visible items gives 60-pixel items, and
        // the leftover of a non-multiple stays unused.
        return getAxisLength() / visibleItems;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Natural size of one item, from the current item's view.
        int itemAxis = dp(36);
        int itemCross = dp(40);
        // The sample comes from the cache, so measuring does not inflate the current item a second
        // time.
        View sample = getItemsCount() > 0 ? getItemView(currentItem) : null;
        if (sample != null) {
            int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            sample.measure(unspecified, unspecified);
            itemAxis = Math.max(itemAxis, isHorizontal() ? sample.getMeasuredWidth() : sample.getMeasuredHeight());
            itemCross = Math.max(itemCross, isHorizontal() ? sample.getMeasuredHeight() : sample.getMeasuredWidth());
        }
        // One natural item size per visible item; resolveSize then fits both lengths, padding
        // included, to the parent's specs. Example: 36dp items at 2 pixels per dp with 5 visible
        // items ask for 360 pixels plus padding.
        int axis = itemAxis * visibleItems;
        if (isHorizontal()) {
            setMeasuredDimension(resolveSize(axis + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                    resolveSize(itemCross + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
        } else {
            setMeasuredDimension(resolveSize(itemCross + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                    resolveSize(axis + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemSize = getItemSize();
        int cross = getCrossLength();
        // Nothing is drawn with no items or before the view has room.
        if (getItemsCount() == 0 || itemSize <= 0 || cross <= 0) {
            return;
        }
        int axisLength = getAxisLength();
        // Start of the middle slot. Example: axis 300 and item size 60 give 120.
        float firstStart = axisLength / 2f - itemSize / 2f;
        // One item past the visible half on each side is drawn too, so items sliding in during a
        // scroll are already there; 5 visible items draw indices currentItem−3 to currentItem+3.
        int half = visibleItems / 2 + 1;
        int itemWidth = isHorizontal() ? itemSize : cross;
        int itemHeight = isHorizontal() ? cross : itemSize;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            View view = getItemView(i);
            if (view == null) {
                continue;
            }
            // These views are not children, so each is measured and laid out here at exactly one
            // slot's size before drawing; the shared empty view is simply redrawn at each end
            // position.
            view.measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
            view.layout(0, 0, itemWidth, itemHeight);
            // Example: with firstStart 120, item size 60 and offset 20, the next item starts at
            // 120 + 60 − 20 = 160.
            float start = firstStart + (i - currentItem) * itemSize - offset;
            int saveCount = canvas.save();
            if (isHorizontal()) {
                canvas.translate(getPaddingLeft() + start, getPaddingTop());
            } else {
                canvas.translate(getPaddingLeft(), getPaddingTop() + start);
            }
            view.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
        // Two thin lines mark the middle place.
        float lineStart = firstStart;
        // The lines ignore offset, so they stay fixed while items move under them.
        float lineEnd = firstStart + itemSize;
        if (isHorizontal()) {
            canvas.drawLine(getPaddingLeft() + lineStart, getPaddingTop(), getPaddingLeft() + lineStart, getPaddingTop() + cross, linePaint);
            canvas.drawLine(getPaddingLeft() + lineEnd, getPaddingTop(), getPaddingLeft() + lineEnd, getPaddingTop() + cross, linePaint);
        } else {
            canvas.drawLine(getPaddingLeft(), getPaddingTop() + lineStart, getPaddingLeft() + cross, getPaddingTop() + lineStart, linePaint);
            canvas.drawLine(getPaddingLeft(), getPaddingTop() + lineEnd, getPaddingLeft() + cross, getPaddingTop() + lineEnd, linePaint);
        }
    }

    /** Moves the wheel by delta pixels; positive shows later items. */
    private void scrollByPixels(float delta) {
        int itemSize = getItemSize();
        int count = getItemsCount();
        if (itemSize <= 0 || count == 0) {
            return;
        }
        // offset grows by delta, then the item whose slot is nearest the middle becomes current
        // and offset is rebased on it. Example: item size 60, offset 0, delta 40 gives offset 40,
        // round(40/60) = 1, so currentItem rises by one and offset becomes 40 − 60 = −20.
        offset += delta;
        int newItem = currentItem + Math.round(offset / itemSize);
        newItem = Math.max(0, Math.min(count - 1, newItem));
        offset -= (newItem - currentItem) * itemSize;
        // At the first and last items the offset stops at half an item, so the wheel cannot be
        // pulled farther past either end.
        float max = itemSize / 2f;
        if (newItem == 0 && offset < -max) {
            offset = -max;
        }
        if (newItem == count - 1 && offset > max) {
            offset = max;
        }
        if (newItem != currentItem) {
            changeCurrentItem(newItem);
        }
        invalidate();
    }

    private void startScrolling() {
        if (!scrolling) {
            scrolling = true;
            onScrollingStarted();
        }
    }

    private void finishScrolling() {
        settling = false;
        // Any fraction of a pixel the rounded settle distance left behind is dropped here.
        offset = 0;
        invalidate();
        if (scrolling) {
            scrolling = false;
            onScrollingFinished();
        }
    }

    /** Scrolls by distance pixels; settling marks the last move that ends on an item. */
    private void startScroller(int distance, boolean settle) {
        settling = settle;
        lastScrollerPos = 0;
        // A zero distance ends at once: a settling move finishes the scroll, any other goes to
        // settleToItem, which calls back here with settle true and so stops.
        if (distance == 0) {
            if (settle) {
                finishScrolling();
            } else {
                settleToItem();
            }
            return;
        }
        // Only the Scroller's x is used, as a pixel count from 0 to distance that computeScroll
        // turns into wheel moves.
        scroller.startScroll(0, 0, distance, 0, SETTLE_DURATION);
        invalidate();
    }

    private void settleToItem() {
        // Scrolling by minus the offset brings the middle item exactly to rest. Example: offset
        // −20 scrolls 20 pixels forward.
        startScroller(Math.round(-offset), true);
    }

    private void fling(float velocity) {
        settling = false;
        lastScrollerPos = 0;
        // Bounds of ±1000000 pixels leave the fling practically unbounded; the wheel's own ends
        // are handled in computeScroll.
        scroller.fling(0, 0, (int) velocity, 0, -1000000, 1000000, 0, 0);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // The framework calls this while drawing; an idle scroller leaves nothing to apply.
        if (!scroller.computeScrollOffset()) {
            return;
        }
        int position = scroller.getCurrX();
        scrollByPixels(position - lastScrollerPos);
        lastScrollerPos = position;
        int itemSize = getItemSize();
        // True once scrollByPixels has pinned offset half an item past the first or last item; a
        // fling that gets there is stopped, while a settle is left to finish.
        boolean atEnd = (currentItem == 0 && offset <= -itemSize / 2f)
                || (currentItem == getItemsCount() - 1 && offset >= itemSize / 2f);
        if (!settling && atEnd) {
            scroller.forceFinished(true);
        }
        // A finished fling goes on to a settle and a finished settle ends the scroll; while
        // running, invalidate brings the next frame.
        if (scroller.isFinished()) {
            if (settling) {
                finishScrolling();
            } else {
                settleToItem();
            }
        } else {
            invalidate();
        }
    }

    private float axisOf(MotionEvent event) {
        // Positions count from the leading padding, the same origin as getAxisLength and the tap
        // math.
        return isHorizontal() ? event.getX() - getPaddingLeft() : event.getY() - getPaddingTop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false here also drops the rest of the gesture.
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        float position = axisOf(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch stops a fling or settle where it is; scrolling stays true so the release
                // can settle it.
                scroller.forceFinished(true);
                settling = false;
                downPos = position;
                lastPos = position;
                dragging = false;
                // a drag that starts on the wheel turns the wheel, not a scroll view around it
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // lastPos restarts once the slop is passed, so the drag does not jump by the slop
                // distance.
                if (!dragging && Math.abs(position - downPos) > touchSlop) {
                    dragging = true;
                    lastPos = position;
                    startScrolling();
                }
                if (dragging) {
                    // A finger moving toward the start, up or left, gives a positive delta and
                    // shows later items.
                    scrollByPixels(lastPos - position);
                    lastPos = position;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    // Pixels per second, capped at maxFlingVelocity; it is negated because the
                    // wheel moves against the finger, as in scrollByPixels.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    float velocity = isHorizontal() ? velocityTracker.getXVelocity() : velocityTracker.getYVelocity();
                    if (Math.abs(velocity) > minFlingVelocity) {
                        fling(-velocity);
                    } else {
                        settleToItem();
                    }
                } else {
                    // A tap on another item scrolls it to the middle.
                    int itemSize = getItemSize();
                    // Slots from the middle to the tapped point. Example: axis 300, item size 60,
                    // tap at 250: (250 − 150) / 60 ≈ 1.67 rounds to 2, so the item two after the
                    // current one is the target.
                    int steps = itemSize <= 0 ? 0 : Math.round((position - getAxisLength() / 2f) / itemSize);
                    int target = Math.max(0, Math.min(getItemsCount() - 1, currentItem + steps));
                    if (target != currentItem) {
                        startScrolling();
                        // The distance subtracts the current offset so the move ends exactly on
                        // the target; scrollByPixels changes currentItem on the way.
                        startScroller(Math.round((target - currentItem) * itemSize - offset), true);
                    } else if (scrolling) {
                        settleToItem();
                    }
                }
                // The tracker is released after each gesture and obtained again on the next event.
                velocityTracker.recycle();
                velocityTracker = null;
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture gets no fling; only a scroll already begun is settled.
                dragging = false;
                if (scrolling) {
                    settleToItem();
                }
                velocityTracker.recycle();
                velocityTracker = null;
                return true;
            default:
                return true;
        }
    }
}
