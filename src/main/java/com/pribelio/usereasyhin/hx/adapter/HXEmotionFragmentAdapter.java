/*
 * Supplies the two pages of an emoji picker. Each page is an HXGridFragment built for its page
 * index and given the item-click listener passed to the constructor, so clicks on either page
 * reach one handler.
 */
package com.pribelio.usereasyhin.hx.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.widget.AdapterView;

import com.pribelio.usereasyhin.hx.fragment.HXGridFragment;

public class HXEmotionFragmentAdapter extends FragmentPagerAdapter {

    private AdapterView.OnItemClickListener listener;

    public HXEmotionFragmentAdapter(FragmentManager fm,AdapterView.OnItemClickListener listener) {
        super(fm);
        this.listener = listener;
    }

    @Override
    public Fragment getItem(int position) {
        HXGridFragment fragment = HXGridFragment.newInstance(position);
        fragment.setOnItemClickListener(listener);
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
