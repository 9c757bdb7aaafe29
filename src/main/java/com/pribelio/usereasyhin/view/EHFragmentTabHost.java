package com.pribelio.usereasyhin.view;

import android.content.Context;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;

/**
 * The home screen's tab host: one fragment per tab, switched by the tab widget.
 */
public class EHFragmentTabHost extends FragmentTabHost {

    public EHFragmentTabHost(Context context) {
        super(context);
    }

    public EHFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
