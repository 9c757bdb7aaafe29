/*
 * Supplies a two-tab pager of doctor lists, recent consultations and followed doctors, both built
 * for the doctor type given to the constructor, and builds each tab's view from its title for
 * PagerTabScript.
 */
package com.pribelio.usereasyhin.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.TextView;

import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.fragment.LastAdvisoryDoctorFragment;
import com.pribelio.usereasyhin.fragment.PrivateDoctorFragment;
import com.pribelio.usereasyhin.view.PagerTabScript;

public class MyDoctorAdapter extends FragmentPagerAdapter implements PagerTabScript.TabViewProvider {
    private final String[] tabTitles = {"最近咨询", "我关注的"};

    private int doctorType;

    public MyDoctorAdapter(FragmentManager fm, int doctorType) {
        super(fm);
        this.doctorType = doctorType;
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 gives the recent-consultation list; any other position gives the
        // followed-doctor list.
        return position == 0 ? LastAdvisoryDoctorFragment.newInstance(doctorType) : PrivateDoctorFragment.newInstance(doctorType);
    }

    @Override
    public int getCount() {
        return tabTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }

    @Override
    public View createTabView(int position) {
        // Inflated from the application context with no parent; only the title text is set.
        View tabView = View.inflate(EHApp.getInstance(), R.layout.item_record_list_tab, null);
        TextView textView = (TextView) tabView.findViewById(R.id.text);
        textView.setText(getPageTitle(position));
        return tabView;
    }
}
