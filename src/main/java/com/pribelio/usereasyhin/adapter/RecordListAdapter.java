/*
 * Supplies a four-tab pager of consultation records, one fragment type per tab in the order of
 * tabTitles, and builds each tab view from its title for PagerTabScript.
 */
package com.pribelio.usereasyhin.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.TextView;

import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.fragment.EmergencyRecordFragment;
import com.pribelio.usereasyhin.fragment.FreeRecordFragment;
import com.pribelio.usereasyhin.fragment.PlanRecordFragment;
import com.pribelio.usereasyhin.fragment.TelRecordFragment;
import com.pribelio.usereasyhin.view.PagerTabScript;

public class RecordListAdapter extends FragmentPagerAdapter implements PagerTabScript.TabViewProvider
{
    /**
     * The order here must match the switch in getItem, since tab i shows the fragment for case i.
     */
    private static final String[] tabTitles = new String[] {"图文", "即时", "电话", "随访"};

    private Context context;

    public RecordListAdapter(FragmentManager fm, Context context)
    {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position)
    {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = FreeRecordFragment.newInstance();
                break;
            case 1:
                fragment = EmergencyRecordFragment.newInstance();
                break;
            case 2:
                fragment = TelRecordFragment.newInstance();
                break;
            case 3:
                fragment = PlanRecordFragment.newInstance();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount()
    {
        return tabTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        return tabTitles[position];
    }

    @Override
    public View createTabView(int position)
    {
        View tabView = View.inflate(EHApp.getInstance(), R.layout.item_record_list_tab, null);
        TextView textView = (TextView) tabView.findViewById(R.id.text);
        textView.setText(getPageTitle(position));
        // The third tab never shows an unread count; the other tabs leave that view as the layout
        // inflates it.
        if (position == 2) {
            tabView.findViewById(R.id.text_unread_count).setVisibility(View.GONE);
        }
        return tabView;
    }
}
