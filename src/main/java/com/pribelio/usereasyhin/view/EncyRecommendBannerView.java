/*
 * Frame around an AutoScrollViewPager whose auto scroll runs only while the view is attached and
 * there is more than one banner. setData starts it when both hold, attaching starts it, and
 * detaching stops it.
 */
package com.pribelio.usereasyhin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.pribelio.usereasyhin.adapter.EncyBannerPagerAdapter;
import com.pribelio.usereasyhin.entity.EncyRecommendBanner;

import java.util.List;

/**
 * Banner block of the recommend feed: the banners as pages that turn by themselves while the block
 * is on screen. Its height is two fifths of its width.
 */
public class EncyRecommendBannerView extends FrameLayout {

    private final AutoScrollViewPager pager;

    public EncyRecommendBannerView(Context context) {
        this(context, null);
    }

    public EncyRecommendBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new AutoScrollViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setData(List<EncyRecommendBanner> banners) {
        pager.setAdapter(new EncyBannerPagerAdapter(getContext(), banners));
        // Stopped first so replacing the data never leaves an old scroll running, whatever the new
        // count.
        pager.stopAutoScroll();
        // A null window token means the view is not attached yet; onAttachedToWindow starts the
        // scroll then.
        if (banners != null && banners.size() > 1 && getWindowToken() != null) {
            pager.startAutoScroll();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height is forced to two fifths of the width, whatever the parent asks; for example, 1080
        // px wide gives 432 px tall.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(width * 2 / 5, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (pager.getAdapter() != null && pager.getAdapter().getCount() > 1 && !pager.isAutoScrolling()) {
            pager.startAutoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        pager.stopAutoScroll();
        super.onDetachedFromWindow();
    }
}
