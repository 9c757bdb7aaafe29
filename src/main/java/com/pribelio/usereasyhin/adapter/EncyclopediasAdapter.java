/*
 * Provides two titled fragment pages, recommend and course, and keeps the fragment for each
 * position in a SparseArray that callers reach through getCachedFragment. getItem reuses a cached
 * fragment or builds the one for its position, and instantiateItem also caches whatever fragment
 * the pager hands back. getItemPosition returns POSITION_NONE, so every notifyDataSetChanged
 * treats all pages as changed.
 */
package com.pribelio.usereasyhin.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.pribelio.usereasyhin.fragment.EncyclopediaCourseFragment;
import com.pribelio.usereasyhin.fragment.EncyclopediaRecommendFragmentCope;

public class EncyclopediasAdapter extends FragmentPagerAdapter {
    private Context context;
    private SparseArray<String> titles;
    private SparseArray<Fragment> fragments;

    public EncyclopediasAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
        this.fragments = new SparseArray<>();
        initTitles();
    }

    private void initTitles() {
        titles = new SparseArray<>();
        titles.put(0, "推荐");
        titles.put(1, "妈咪课堂");
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = getCachedFragment(position);
        if (fragment == null) {
            // Positions other than 0 and 1 leave the fragment null, and that null is stored.
            switch (position) {
                case 0:
                    fragment = EncyclopediaRecommendFragmentCope.newInstance();
                    break;
                case 1:
                    fragment = EncyclopediaCourseFragment.newInstance();
                    break;
            }
            fragments.put(position, fragment);
        }
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A restored fragment is handed back without getItem, so cache whatever the pager shows.
        Object item = super.instantiateItem(container, position);
        if (item instanceof Fragment) {
            fragments.put(position, (Fragment) item);
        }
        return item;
    }

    public Fragment getCachedFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        // The page count follows the title table, which holds two entries.
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
