/*
 * FragmentPagerAdapter that shows one EncyclopediaBannerFragment per banner entity, each created
 * with the adapter's banner type. instantiateItem binds the current banner and a click listener
 * every time a page is attached, because the base class may hand back an existing fragment instead
 * of calling getItem. Returning POSITION_NONE makes the pager rebuild every page when the data set
 * changes. A banner click sends an analytics event named with the 1-based page index.
 */
package com.pribelio.usereasyhin.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.entity.EncyclopediaBannerEntity;
import com.pribelio.usereasyhin.fragment.EncyclopediaBannerFragment;

import java.util.List;

public class BannerPageAdapter extends FragmentPagerAdapter {
    private List<EncyclopediaBannerEntity> banners;
    private int bannerType;

    @Override
    public int getCount() {
        return banners == null ? 0 : banners.size();
    }

    @Override
    public Fragment getItem(final int position) {
        return EncyclopediaBannerFragment.newInstance(banners.get(position), bannerType);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // The cast holds because getItem only ever creates EncyclopediaBannerFragment.
        EncyclopediaBannerFragment fragment = (EncyclopediaBannerFragment) super.instantiateItem(container, position);
        fragment.setBanner(banners.get(position));
        fragment.setOnBannerClickListener(new EncyclopediaBannerFragment.BannerClickListener() {
            @Override
            public void onBannerClick() {
                trackBannerClick(position);
            }
        });
        return fragment;
    }

    private void trackBannerClick(int position) {
        // The event label counts from 1: position 0 reports "doctor_banner_1".
        int index = position + 1;
        com.b.a.b.a(EHApp.getInstance(), "special_click_event", "doctor_banner_" + index);
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page counts as changed, so a notifyDataSetChanged call redraws the banners instead
        // of keeping stale ones.
        return POSITION_NONE;
    }

    public BannerPageAdapter(FragmentManager fm, List<EncyclopediaBannerEntity> banners, int bannerType) {
        super(fm);
        this.banners = banners;
        this.bannerType = bannerType;
    }
}
