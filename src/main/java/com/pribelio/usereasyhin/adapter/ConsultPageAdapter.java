/*
 * Pager for the three consult steps, with fragments built once when the adapter is constructed.
 * Each step fragment receives the ConsultActivity cast to its own listener interface. The activity
 * must therefore implement all three interfaces, or construction throws ClassCastException.
 * getItem returns these prebuilt instances by position, and getCount always reports 3.
 */
package com.pribelio.usereasyhin.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import com.pribelio.usereasyhin.activity.ConsultActivity;
import com.pribelio.usereasyhin.fragment.ConsultStep1Fragment;
import com.pribelio.usereasyhin.fragment.ConsultStep2Fragment;
import com.pribelio.usereasyhin.fragment.ConsultStep3Fragment;

import java.util.ArrayList;
import java.util.List;

public class ConsultPageAdapter extends FragmentPagerAdapter {
    private ConsultActivity activity;
    private List<Fragment> fragments = new ArrayList<>();

    public ConsultPageAdapter(ConsultActivity activity) {
        super(activity.getSupportFragmentManager());
        this.activity = activity;
        addFragments();
    }

    private void addFragments() {
        fragments.add(ConsultStep1Fragment.newInstance((ConsultStep1Fragment.OnConsulterSelectedListener) activity));
        fragments.add(ConsultStep2Fragment.newInstance((ConsultStep2Fragment.SubmitListener) activity));
        fragments.add(ConsultStep3Fragment.newInstance((ConsultStep3Fragment.ResultListener) activity));
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page counts as changed, so notifyDataSetChanged makes the pager attach the step
        // fragments again.
        return POSITION_NONE;
    }
}
