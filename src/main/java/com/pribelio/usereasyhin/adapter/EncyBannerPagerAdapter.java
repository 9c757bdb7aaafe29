/*
 * Feeds a ViewPager with one full-size image per banner and opens the banner's link when it is
 * tapped. instantiateItem builds an ImageView, stores its position as a view tag and registers the
 * adapter as its click listener. onClick reads that tag back to find the banner, records a click
 * event and routes the link.
 */
package com.pribelio.usereasyhin.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pribelio.common.utils.UiUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.WebViewActivity;
import com.pribelio.usereasyhin.entity.EncyRecommendBanner;
import com.pribelio.usereasyhin.utils.EventTracker;
import com.pribelio.usereasyhin.utils.ImageLoader;
import com.pribelio.usereasyhin.utils.UrlRouter;

import java.util.List;

public class EncyBannerPagerAdapter extends PagerAdapter implements View.OnClickListener
{
    private Context context;
    private List<EncyRecommendBanner> banners;
    /**
     * One shared MATCH_PARENT layout-params object is used for every page added to the container.
     */
    private ViewGroup.LayoutParams layoutParams;

    public EncyBannerPagerAdapter(Context context, List<EncyRecommendBanner> banners)
    {
        this.context = context;
        this.banners = banners;
        layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        ImageView iv = new ImageView(context);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageLoader.loadImage(iv, banners.get(position).getPicUrl(), R.drawable.img_banner_default);

        // onClick finds the banner through this position tag.
        iv.setTag(R.id.position, position);
        iv.setOnClickListener(this);

        container.addView(iv, layoutParams);

        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView((View) object);
    }

    @Override
    public int getCount()
    {
        // A null banner list counts as zero pages.
        return banners != null ? banners.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }

    @Override
    public void onClick(View view)
    {
        int index = (int)view.getTag(R.id.position);
        EncyRecommendBanner banner = banners.get(index);
        // A null banner, or a click too soon after the previous one, is dropped before any
        // tracking.
        if (banner == null || UiUtils.isFastClick()) {
            return;
        }

        //点击事件的统计
        EventTracker.getInstance()
                .trackProductClickFlag("EncyBannerPagerAdapter", "首页/推荐页--banner,banner_index=" + index, true);

        // An empty link is still tracked as a click but opens nothing.
        if (!TextUtils.isEmpty(banner.getPicLink())) {
            // When UrlRouter does not handle the link it opens in a web view, and the context must
            // be an Activity for this cast.
            if (!UrlRouter.handleUrlWithFlag(context, banner.getPicLink(), false)) {
                WebViewActivity.start((Activity) context, "详情", banner.getPicLink());
            }
        }
    }
}
