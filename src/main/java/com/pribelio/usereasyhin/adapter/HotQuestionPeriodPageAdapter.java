/*
 * Pages a list of Period entries, one PeriodQuestionFragment each, all given the same height
 * listener. startUpdate saves the ViewPager's id. findFragment uses that id to rebuild by
 * reflection the tag FragmentPagerAdapter gives each fragment it adds, then fetches the fragment
 * from the FragmentManager.
 */
package com.pribelio.usereasyhin.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.pribelio.common.entity.Period;
import com.pribelio.usereasyhin.fragment.PeriodQuestionFragment;

import java.lang.reflect.Method;
import java.util.List;

/**
 * @desc 分期摘要adapter
 */
public class HotQuestionPeriodPageAdapter extends FragmentPagerAdapter {

    private int containerId;

    private FragmentManager fragmentManager;
    private List<Period> periods;
    private PeriodQuestionFragment.HeightChangeListener periodListener;

    public HotQuestionPeriodPageAdapter(FragmentManager fm, List<Period> periods,  PeriodQuestionFragment.HeightChangeListener periodListener) {
        super(fm);
        this.fragmentManager = fm;
        this.periods = periods;
        this.periodListener = periodListener;
    }

    public void setPeriods(List<Period> periods) {
        this.periods = periods;
        notifyDataSetChanged();
    }

    @Override
    public void startUpdate(ViewGroup container) {
        super.startUpdate(container);
        // findFragment needs this id; before the pager's first update it is 0, and lookups return
        // null.
        containerId = container.getId();
    }

    @Override
    public Fragment getItem(int position) {
        return PeriodQuestionFragment.newInstance(periods.get(position), periodListener);
    }

    /** get fragment by position */
    public Fragment findFragment(int position) throws Exception {
        // Calls FragmentPagerAdapter's private static makeFragmentName; the static call ignores
        // the class passed as receiver. It throws if the method cannot be found or called.
        // getItemId is not overridden here, so names follow the page position.
        Method makeFragmentName = FragmentPagerAdapter.class.getDeclaredMethod(
                "makeFragmentName", int.class, long.class);
        makeFragmentName.setAccessible(true);
        Object[] args = { containerId, getItemId(position) };
        String tag = (String) makeFragmentName.invoke(FragmentPagerAdapter.class, args);
        return fragmentManager.findFragmentByTag(tag);
    }

    @Override
    public int getCount() {
        return periods == null ? 0 : periods.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // periods is only read at positions below getCount, which is 0 for a null list.
        return periods.get(position).getLabel();
    }

}
