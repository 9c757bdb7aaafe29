/*
 * Supplies the two pages of a tabbed pager: position 0 gets a new QuickConsumeFragment and
 * position 1 a new ClinicFragment. Tab labels come from a fixed title array, whose length is also
 * the page count. getTabView inflates one tab view for PagerTabScript and fills its text from
 * getPageTitle.
 */
package com.pribelio.usereasyhin.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.TextView;

import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.fragment.ClinicFragment;
import com.pribelio.usereasyhin.fragment.QuickConsumeFragment;
import com.pribelio.usereasyhin.view.PagerTabScript;

/**
 * 会员卡与门诊页面的fragment adapter
 */
public class MemberShipPageAdapter extends FragmentPagerAdapter implements PagerTabScript.TabProvider {
    /**
     * The order must match the cases in getItem, since index 0 labels the first page and index 1
     * the second.
     */
    private static final String[] titles = new String[]{"会员卡", "门诊"};

    protected MemberShipPageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        // FragmentPagerAdapter asks for a fragment only when it has none for that position, so
        // each call builds a new one.
        switch (position) {
            case 0:
                fragment = QuickConsumeFragment.newInstance();
                break;
            case 1:
                fragment = ClinicFragment.newInstance();
                break;
            // With a count of two, the pager never asks for this case.
            default:
                fragment = ClinicFragment.newInstance();
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position outside 0 to 1 throws ArrayIndexOutOfBoundsException.
        return titles[position];
    }

    @Override
    public View getTabView(int position) {
        // Inflated with the application context and no parent, so the caller attaches the returned
        // view.
        View view = View.inflate(EHApp.getInstance(), R.layout.item_consume_list_tab, null);
        ((TextView) view.findViewById(R.id.text)).setText(getPageTitle(position));
        return view;
    }
}
