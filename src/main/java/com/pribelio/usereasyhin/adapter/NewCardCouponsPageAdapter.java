/*
 * Supplies a two-tab pager for cash coupons and service cards, and builds each tab view with its
 * title and a drawable from tabIcons set on the text through UiUtils.
 */
package com.pribelio.usereasyhin.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.TextView;

import com.pribelio.common.utils.UiUtils;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.fragment.MoneyCouponsFragment;
import com.pribelio.usereasyhin.fragment.MyVipCardFragment;
import com.pribelio.usereasyhin.view.PagerTabScript;

public class NewCardCouponsPageAdapter extends FragmentPagerAdapter implements PagerTabScript.TabViewProvider
{
    /**
     * Indexed by tab position in step with tabTitles; both arrays hold two entries.
     */
    private static final int[] tabIcons = new int[] {R.color.white, R.color.white};
    private static final String[] tabTitles = new String[] {"现金券", "服务卡"};
    private Context context;

    public NewCardCouponsPageAdapter(Context context, FragmentManager fm)
    {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position)
    {
        Fragment fragment;
        switch (position) {
            case 0:
                fragment = MoneyCouponsFragment.newInstance();
                break;
            // Any position other than 0 gives the service-card fragment.
            default:
                fragment = MyVipCardFragment.newInstance();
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
        View tabView = View.inflate(EHApp.getInstance(), R.layout.item_consume_list_tab, null);
        TextView textView = (TextView) tabView.findViewById(R.id.text);

        // The context passed to the constructor is used here, while the tab view itself is
        // inflated from the application context.
        UiUtils.setTextViewDrawable(context, textView, tabIcons[position], 2);

        textView.setText(getPageTitle(position));
        return tabView;
    }
}
