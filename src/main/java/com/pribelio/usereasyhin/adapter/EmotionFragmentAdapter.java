/*
 * Pages a fixed set of five grid fragments, each built for its page index and given the click
 * listener passed to the constructor, so one listener receives item clicks from every page.
 */
package com.pribelio.usereasyhin.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.widget.AdapterView;

import com.pribelio.usereasyhin.fragment.GridFragment;

/**
 * fragment适配器
 */
public class EmotionFragmentAdapter extends FragmentPagerAdapter {

    private AdapterView.OnItemClickListener clickListener;

    public EmotionFragmentAdapter(FragmentManager fm,
                                  AdapterView.OnItemClickListener clickListener) {
        super(fm);
        this.clickListener = clickListener;
    }

    @Override
    public Fragment getItem(int position) {
        GridFragment gridFragment = GridFragment.newInstance(position);
        gridFragment.setOnItemClickListener(clickListener);
        return gridFragment;
    }

    @Override
    public int getCount() {
        // The page count is fixed and does not depend on any data.
        return 5;
    }

}
