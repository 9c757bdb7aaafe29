/*
 * Shows one icon tab per page of a ViewPager in a row that scrolls in step with the pager and
 * cannot be dragged by hand. Each tab is one fifth of the screen wide. A line view two tabs wide
 * pads each end, so the first and last tabs can reach their scroll positions like the others.
 * setViewPager registers a scroll listener and builds the tabs. The listener then maps each pager
 * scroll to a strip scroll, and tapping a tab jumps the pager to that page.
 */
package com.pribelio.usereasyhin.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.PeriodPagerAdapter;
import com.pribelio.usereasyhin.utils.EventTracker;
import com.pribelio.usereasyhin.utils.ImageLoader;

public class PeriodPagerScript extends HorizontalScrollView {

    private ViewPager viewPager;
    private LinearLayout container;

    /**
     * 每项宽度为屏幕宽度的 1/5，
     * 首尾各有两项宽的背景占位，表示空白区域
     */
    private int itemWidth;

    public PeriodPagerScript(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public PeriodPagerScript(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PeriodPagerScript(Context context) {
        super(context);
        init();
    }

    private void init() {
        // The listener consumes every touch event that reaches the strip itself, so the scroll
        // view's own drag scrolling never runs and only syncScroll moves it.
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        itemWidth = getResources().getDisplayMetrics().widthPixels / 5;
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER);
        addView(container);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        if (viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        this.viewPager.addOnPageChangeListener(pageListener);
        rebuildTabs();
    }

    /**
     * Call this again when the adapter's pages change; the adapter must be a PeriodPagerAdapter.
     * The padding views are added after the tabs, so tab i ends up at child i + 1.
     */
    public void rebuildTabs() {
        container.removeAllViews();
        PeriodPagerAdapter adapter = (PeriodPagerAdapter) viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            addTab(i, adapter.getPeriodIcon(i));
        }
        addPaddingViews();
    }

    private void addPaddingViews() {
        View leftView = new View(getContext());
        leftView.setBackgroundResource(R.drawable.bg_period_line);
        container.addView(leftView, 0, new LinearLayout.LayoutParams(2 * itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT));

        View rightView = new View(getContext());
        rightView.setBackgroundResource(R.drawable.bg_period_line);
        container.addView(rightView, container.getChildCount(), new LinearLayout.LayoutParams(2 * itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    private void addTab(int position, String iconUrl) {
        ImageView imageView = new ImageView(getContext());
        imageView.setTag(R.id.position, position);
        imageView.setBackgroundResource(R.drawable.bg_period);
        ImageLoader.loadImage(imageView, iconUrl, R.color.transparent);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabClick(v);
            }
        });
        container.addView(imageView, position, new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    private void onTabClick(View v) {
        int position = (Integer) v.getTag(R.id.position);
        // Jumping without a smooth scroll still reports the new position through onPageScrolled,
        // which aligns the strip to the tapped tab via pageListener.
        viewPager.setCurrentItem(position, false);
        EventTracker.getInstance().trackProductClickByName("PeriodPagerScript", "period");
    }

    private ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The pager's fractional offset is scaled to one tab width, so half a page of swipe
            // moves the strip half a tab.
            syncScroll(position, (int) (itemWidth * positionOffset));
        }
    };

    private void syncScroll(int position, int offset) {
        // With no pages the only children are the two padding views, so there is no tab to scroll
        // to.
        if (viewPager.getAdapter().getCount() == 0) {
            return;
        }

        // child 0 is the leading padding view, so tab i sits at index i + 1
        View view = container.getChildAt(position + 1);
        // Tab i's left edge is 2 * itemWidth + i * itemWidth, so x = i * itemWidth + offset. With
        // itemWidth 216, position 3 and offset 0.5, that is 648 + 108 = 756.
        int x = view.getLeft() - 2 * itemWidth + offset;
        if (x == getScrollX()) return;
        scrollTo(x, 0);
    }
}
