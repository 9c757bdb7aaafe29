/*
 * Four-tab pager for consumption lists, which also builds the tab views that PagerTabScript shows.
 * getItem makes a new fragment for each position: picture-and-text, instant, phone, or clinic.
 * instantiateItem keeps, by position, the fragment the pager actually uses, whether it was newly
 * made or restored. Callers use getPageCount and getPage to reach the live pages.
 */
package com.pribelio.usereasyhin.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribelio.common.utils.UiUtils;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.fragment.ClinicListFragment;
import com.pribelio.usereasyhin.fragment.PicWordConsumeFragment;
import com.pribelio.usereasyhin.fragment.QuickConsumeFragment;
import com.pribelio.usereasyhin.fragment.TelConsumeFragment;
import com.pribelio.usereasyhin.view.PagerTabScript;

public class ConsumePageAdapter extends FragmentPagerAdapter implements PagerTabScript.TabViewProvider {
    private static final String[] tabTitles = new String[]{"图文", "即时", "电话", "门诊"};
    /**
     * Indexed by the same position as tabTitles, so both arrays must keep the same length.
     */
    private static final int[] tabColors = {R.color.white, R.color.white, R.color.white, R.color.white};
    private Context context;
    private final SparseArray<Fragment> pages = new SparseArray<>();


    public ConsumePageAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment f;
        switch (position) {
            case 0:
                f = PicWordConsumeFragment.newInstance();
                break;
            case 1:
                f = QuickConsumeFragment.newInstance();
                break;
            case 2:
                f = TelConsumeFragment.newInstance();
                break;
            case 3:
            // Any position past 2 falls back to the clinic list.
            default:
                f = ClinicListFragment.newInstance();
                break;
        }
        return f;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base class returns an already attached fragment when one exists, without calling
        // getItem. Recording the result here keeps the real instance and not a fresh, unused one.
        Fragment page = (Fragment) super.instantiateItem(container, position);
        pages.put(position, page);
        return page;
    }

    /**
     * The number of pages the pager has made so far; getPage reads them in page order.
     */
    public int getPageCount() {
        return pages.size();
    }

    /**
     * index is a slot in the SparseArray, not a pager position: if only pages 0 and 2 exist,
     * getPage(1) returns page 2.
     */
    public Fragment getPage(int index) {
        return pages.valueAt(index);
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
        // Inflated with the application context and no parent, so the tab strip has to attach and
        // size the view itself.
        View view = View.inflate(EHApp.getInstance(), R.layout.item_consume_list_tab, null);

        TextView textView = (TextView) view.findViewById(R.id.text);
        UiUtils.setTextViewDrawable(context, textView, tabColors[position], 2);

        textView.setText(getPageTitle(position));
        return view;
    }
}
