/*
 * A banner strip that pages through banner fragments in a ViewPager, shows a row of dots marking
 * the current page, and moves forward every 3000 ms. A static Handler holds the pager through a
 * weak reference, steps to the next page, wraps to the first after pageCount pages and re-posts
 * message 0; stopAutoScroll removes that message. setupPoints rebuilds the dots and restarts the
 * cycle, and the page listener moves the highlighted dot. The banner height is fixed at init from
 * the app's screen width.
 */
package com.pribelio.usereasyhin.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pribelio.common.utils.EHUtils;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.BannerPageAdapter;
import com.pribelio.usereasyhin.adapter.FreeDoctorPagerAdapter;
import com.pribelio.usereasyhin.entity.EncyclopediaBannerEntity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Banner视图
 */
public class BannerView extends LinearLayout {

    static class PagerScrollHandler extends Handler {

        /**
         * The weak reference keeps pending messages from holding the pager; once the pager is
         * gone, handleMessage does nothing and stops re-posting.
         */
        WeakReference<ViewPager> pagerRef;
        /**
         * The wrap point comes from this count, not from the adapter, so it must be set to the
         * page count before messages are posted.
         */
        private int pageCount;

        PagerScrollHandler(ViewPager pager) {
            pagerRef = new WeakReference<>(pager);
        }

        public void setPageCount(int pageCount) {
            this.pageCount=pageCount;
        }

        @Override
        public void handleMessage(Message msg) {
            ViewPager pager = pagerRef.get();
            if (pager != null) {
                int currentItem = pager.getCurrentItem();
                // With pageCount 4, page 3 is the last, so the next step goes back to page 0.
                if (currentItem == (pageCount - 1)) {
                    pager.setCurrentItem(0);
                } else {
                    pager.setCurrentItem(currentItem + 1);
                }
                sendEmptyMessageDelayed(0, 3000);
            }
        }
    }

    private RelativeLayout bannerLayout;
    private ViewPager pager;
    private LinearLayout pointLayout;
    private boolean autoScrolling = false;
    private int currentPoint;

    private PagerScrollHandler scrollHandler;

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        inflate(getContext(), R.layout.view_banner,this);
        pager = (ViewPager) findViewById(R.id.bannerPager);
        pointLayout = (LinearLayout) findViewById(R.id.pointLayout);
        bannerLayout = (RelativeLayout) findViewById(R.id.layout_banner);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            // Takes the highlight off the dot at currentPoint and puts it on the new position;
            // this depends on setupPoints having built one dot per page.
            @Override
            public void onPageSelected(int position) {

                ((ImageView) pointLayout.getChildAt(currentPoint)).setImageResource(R.drawable.user_bg_white);
                ((ImageView) pointLayout.getChildAt(position)).setImageResource(R.drawable.user_bg);
                // Recorded so the next page change knows which dot to reset.
                currentPoint = position;
            }
        });
        // scroll handler
        scrollHandler = new PagerScrollHandler(pager);

        int width = EHApp.screenWidth;
        // The banner keeps a 720:180 aspect from the screen width; the multiply comes first so
        // integer division loses little, e.g. 1080 * 180 / 720 = 270.
        bannerLayout.getLayoutParams().height = width * 180 / 720;
    }

    /** Shows these banners as pages, one banner fragment each, with their dots; none hides it. */
    public void setBanners(FragmentManager fragmentManager, List<EncyclopediaBannerEntity> banners) {
        // A null list counts as zero banners, but it is still passed to the adapter as it is.
        int count = banners == null ? 0 : banners.size();
        pager.setAdapter(new BannerPageAdapter(fragmentManager, banners, 0));
        // setupPoints makes the layout visible, so the empty check must come after it, as the next
        // line does.
        setupPoints(count);
        bannerLayout.setVisibility(count == 0 ? GONE : VISIBLE);
    }

    public void startAutoScroll() {
        stopAutoScroll();
        // Scrolling starts only with two or more pages; autoScrolling is set to true only here.
        if (pager.getAdapter() != null && pager.getAdapter().getCount() > 1) {
            scrollHandler.setPageCount(pager.getAdapter().getCount());
            scrollHandler.sendEmptyMessageDelayed(0, 3000);
            autoScrolling = true;
        }
    }

    public void setAdapter(FreeDoctorPagerAdapter adapter){
        pager.setAdapter(adapter);
    }

    public void setupPoints(int pointCount){
        // The layout is always shown here; setBanners hides it again afterwards when there are no
        // banners.
        bannerLayout.setVisibility(VISIBLE);
        pointLayout.removeAllViews();
        if (pointCount > 1) {
            for (int i = 0; i < pointCount; i++) {
                CircleImageView point = new CircleImageView(getContext());
                if (i == 0) {
                    point.setImageResource(R.drawable.user_bg);
                } else {
                    point.setImageResource(R.drawable.user_bg_white);
                }
                int dotSize = EHUtils.dipToPx(getContext(), 5);
                LayoutParams dotParams = new LayoutParams(dotSize, dotSize);
                // The left margin equals the dot size, so dots are spaced one dot width apart; 5
                // dp at density 2 gives 10 px for both.
                dotParams.leftMargin = dotSize;
                pointLayout.addView(point, dotParams);
            }
        }
        // Matches the first dot, which the loop above highlights.
        currentPoint = 0;
        // Stopping before posting leaves exactly one pending message, so the cycle does not run
        // twice as fast.
        stopAutoScroll();
        if (pointCount > 1) {
            scrollHandler.setPageCount(pointCount);
            scrollHandler.sendEmptyMessageDelayed(0, 3000);
        }
    }

    public void stopAutoScroll(){
        if (scrollHandler != null) {
            scrollHandler.removeMessages(0);
        }
        autoScrolling = false;
    }

}
