/*
 * Abstract FragmentStatePagerAdapter that only passes the fragment manager to its parent;
 * subclasses provide getItem and getCount.
 */
package com.pribelio.usereasyhin.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public abstract class CacheFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
    public CacheFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
