/*
 * Opens the link of a tapped banner in InfoFragment through BannerJumpHelper, after checking that
 * the fragment still has an activity.
 */
package com.pribelio.usereasyhin.fragment;

import android.text.TextUtils;

import com.pribelio.usereasyhin.adapter.InfoBannerPagerAdapter;
import com.pribelio.usereasyhin.entity.Banner;
import com.pribelio.usereasyhin.utils.BannerJumpHelper;

/**
 * A tapped banner of InfoFragment opens its link; banners without a link do nothing.
 */
public class BannerClickListener implements InfoBannerPagerAdapter.OnBannerClickListener {

    private final InfoFragment fragment;

    public BannerClickListener(InfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBannerClick(int position, Banner banner) {
        // getActivity returns null once the fragment is detached, and TextUtils.isEmpty treats a
        // null link and an empty link alike.
        if (fragment.getActivity() != null && banner != null && !TextUtils.isEmpty(banner.getLink())) {
            BannerJumpHelper.jump(fragment.getActivity(), banner);
        }
    }
}
