/*
 * Pages one ArticleListFragment per ClassifyEntity, titling each page with that entity's period
 * name.
 */
package com.pribelio.usereasyhin.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pribelio.usereasyhin.entity.ClassifyEntity;
import com.pribelio.usereasyhin.fragment.ArticleListFragment;

import java.util.ArrayList;
import java.util.List;

public class OriginalArticlePagerAdapter extends FragmentPagerAdapter {

    private List<ClassifyEntity> classifies;

    public OriginalArticlePagerAdapter(FragmentManager fm, List<ClassifyEntity> classifies) {
        super(fm);
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        this.classifies = classifies == null ? new ArrayList<ClassifyEntity>() : classifies;
    }

    @Override
    public Fragment getItem(int position) {
        return ArticleListFragment.newInstance(classifies.get(position));
    }

    @Override
    public int getCount() {
        return classifies.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return classifies.get(position).getPeriod_name();
    }
}
