/*
 * Draws one dot per ViewPager page plus a highlighted dot at the current page, using a single
 * drawable in two states. setViewPager reads the page count and registers this view as the pager's
 * page change listener. Page callbacks update currentPage, and pageOffset when trackOffset is on,
 * then redraw; each callback is passed on to an optional listener. measureWidth stores the natural
 * and measured widths that onDraw uses to center the dots.
 */
package com.pribelio.usereasyhin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.pribelio.usereasyhin.AppStyleables;

public class PageIndicator extends View implements ViewPager.OnPageChangeListener {
    /**
     * When true, the highlighted dot follows the swipe fraction; otherwise it moves only on
     * onPageSelected.
     */
    private boolean trackOffset;
    private int measuredWidth;
    private int naturalWidth;

    private Drawable dotDrawable;
    private int pageCount;
    private float pageOffset;
    private int currentPage;
    private int dotSize;
    private int dotSpacing;

    private ViewPager.OnPageChangeListener pageChangeListener;

    public PageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Only attributes present in XML are visited, by styleable position: 0 dot drawable, 1
        // spacing, 2 trackOffset. When the spacing attribute is absent, dotSpacing stays 0.
        TypedArray a = getResources().obtainAttributes(attrs, AppStyleables.StyleableIds.IndicatorView);
        final int count = a.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = a.getIndex(i);
            switch (attr) {
                case 0:
                    dotDrawable = a.getDrawable(attr);
                    break;
                case 1:
                    dotSpacing = (int) a.getDimension(attr, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()));
                    break;
                case 2:
                    trackOffset = a.getBoolean(attr, false);
                    break;
            }
        }
        a.recycle();

        // Needs the drawable attribute, because dotDrawable is used here without a null check.
        updateDotSize();
    }

    private void updateDotSize() {
        // The larger intrinsic side becomes the slot size, so non-square drawables still get
        // square slots.
        dotSize = Math.max(dotDrawable.getIntrinsicWidth(), dotDrawable.getIntrinsicHeight());
        dotDrawable.setBounds(0, 0, dotDrawable.getIntrinsicWidth(), dotDrawable.getIntrinsicHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    private int measureWidth(int measureSpec) {
        int specSize = MeasureSpec.getSize(measureSpec);
        int specMode = MeasureSpec.getMode(measureSpec);
        int padding = getPaddingLeft() + getPaddingRight();
        // Example: 3 pages, dotSize 10, dotSpacing 5 and no padding give 3×10 + 2×5 = 40.
        int width = padding + dotSize * pageCount + dotSpacing * (pageCount - 1);
        naturalWidth = width;

        // EXACTLY takes the parent's size, AT_MOST clamps the natural width to it, and UNSPECIFIED
        // keeps the natural width.
        if (specMode == MeasureSpec.EXACTLY) {
            width = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, specSize);
        }
        return measuredWidth = width;
    }

    private int measureHeight(int measureSpec) {
        int specSize = MeasureSpec.getSize(measureSpec);
        int specMode = MeasureSpec.getMode(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            return specSize;
        }

        int height = getPaddingTop() + getPaddingBottom() + dotSize;
        return specMode == MeasureSpec.AT_MOST ? Math.min(height, specSize) : height;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Centers the row of dots when the view is wider than it needs to be. Example: measured
        // 100 and natural 40 give 50 − 20 = 30.
        int leftOffset = (measuredWidth / 2 - naturalWidth / 2);
        canvas.translate(leftOffset + getPaddingLeft(), getPaddingTop());

        for (int i = 0; i < pageCount; ++i) {
            // The background dots use the empty state; the selected dot is drawn afterwards, on
            // top, with SELECTED_STATE_SET.
            dotDrawable.setState(EMPTY_STATE_SET);
            dotDrawable.draw(canvas);
            canvas.translate(dotSize + dotSpacing, 0);
        }
        // Restoring undoes the per-dot translation, so the selected dot is placed from the start
        // of the row again.
        canvas.restore();

        // Example: a step of 15, currentPage 1 and pageOffset 0.5 put the highlight at 22.5,
        // halfway between dots 1 and 2.
        float dx = (dotSize + dotSpacing) * (currentPage + pageOffset);
        canvas.translate(leftOffset + getPaddingLeft(), getPaddingTop());
        canvas.translate(dx, 0);
        dotDrawable.setState(SELECTED_STATE_SET);
        dotDrawable.draw(canvas);
    }

    public void setViewPager(ViewPager viewPager) {
        if (viewPager != null) {
            // Requires the pager's adapter to be set. The count is read only here, so call this
            // again if the adapter's count changes.
            pageCount = viewPager.getAdapter().getCount();
            // setOnPageChangeListener replaces any listener already on the pager; other code
            // should register through this view's setOnPageChangeListener to keep getting
            // callbacks.
            viewPager.setOnPageChangeListener(this);
            currentPage = viewPager.getCurrentItem();
            invalidate();
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    //*********************************************************************************************************
    // ******************************** ViewPager.OnPageChangeListener相关方法
    //*********************************************************************************************************
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (trackOffset) {
            currentPage = position;
            pageOffset = positionOffset;
            invalidate();
        }

        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Sets the page even when trackOffset is off; pageOffset keeps its last value.
        currentPage = position;
        invalidate();

        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }
}
