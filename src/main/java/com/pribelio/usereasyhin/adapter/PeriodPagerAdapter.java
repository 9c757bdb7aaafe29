/*
 * Feeds a wrapping fragment-state pager with one PeriodPageFragment per period, and also exposes
 * each period's name as the page title and its icon string by position.
 */
package com.pribelio.usereasyhin.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.pribelio.usereasyhin.entity.PatientPeriod;
import com.pribelio.usereasyhin.fragment.PeriodPageFragment;

import java.util.List;

import xyz.santeri.wvp.WrappingFragmentStatePagerAdapter;

public class PeriodPagerAdapter extends WrappingFragmentStatePagerAdapter {

    private List<PatientPeriod.Period> periods;

    public PeriodPagerAdapter(FragmentManager fm, List<PatientPeriod.Period> periods) {
        super(fm);
        this.periods = periods;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so the pager never asks for an item.
        return periods == null ? 0 : periods.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Returns an empty title when the list is missing or the position is at or past its end,
        // instead of throwing.
        return periods != null && position < periods.size() ? periods.get(position).periodName : "";
    }

    public String getPeriodIcon(int position) {
        return periods != null && position < periods.size() ? periods.get(position).periodIcon : "";
    }

    private Fragment createPeriodFragment(int position) {
        // No bounds check here, because the pager only requests positions below getCount.
        return PeriodPageFragment.newInstance(periods.get(position));
    }

    @Override
    public Fragment getItem(int position) {
        return createPeriodFragment(position);
    }
}
