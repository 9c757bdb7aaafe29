/*
 * Turns a list of Banner entries into ImageView pages and records and forwards taps. Each view
 * carries its page index as its tag and loads its image through one shared listener. onClick uses
 * the index to find the banner, records the tap through UserOperationRecord, then passes it to the
 * OnBannerClickListener if one is set.
 */
package com.pribelio.usereasyhin.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pribelio.common.utils.ImageLoaderUtils;
import com.pribelio.common.utils.UserOperationRecord;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.entity.Banner;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * @desc Banner图片adapter
 */
public class InfoBannerPagerAdapter extends PagerAdapter implements View.OnClickListener {

    private Context context;
    /**
     * A single listener built with this adapter handles the image loads of all pages.
     */
    private ImageLoadingListener imageLoadListener = new HotBannerImageListener(this);
    private List<Banner> banners;
    private OnBannerClickListener listener;

    public InfoBannerPagerAdapter(Context context, List<Banner> banners) {
        this.context = context;
        this.banners = banners;
    }

    public void setBanners(List<Banner> banners) {
        this.banners = banners;
        notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Banner banner = banners.get(position);
        ImageView img = new ImageView(context);
        // onClick reads this index back to find the banner.
        img.setTag(position);
        img.setOnClickListener(this);
        img.setScaleType(ImageView.ScaleType.CENTER);
        ImageLoaderUtils.loaderImage(banner.getImageUrl(), img, R.mipmap.banner_loading, imageLoadListener);
        container.addView(img);
        return img;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return banners == null ? 0 : banners.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes setBanners recreate every page, so index tags stay in step
        // with the new list.
        return POSITION_NONE;
    }

    @Override
    public void onClick(View view) {
        // The record slot is one-based, so index 0 is sent as 1. The first argument is 2 here and
        // 1 in HotBannerPagerAdapter.
        int position = (int) view.getTag();
        Banner banner = banners.get(position);

        // 上报Banner点击事件
        UserOperationRecord.getInstance().addRecord3(
                2,
                position + 1,
                banner.getId());

        // The record is sent before this check, so it happens with or without a listener.
        if (listener != null) {
            listener.onBannerClick(position, banner);
        }
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        this.listener = listener;
    }

    public interface OnBannerClickListener {
        void onBannerClick(int position, Banner banner);
    }

}
