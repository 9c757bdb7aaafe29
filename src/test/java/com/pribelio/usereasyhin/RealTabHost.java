package com.pribelio.usereasyhin;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost run its own code under Robolectric (registered in robolectric.properties): the
 * built-in shadow keeps the tabs to itself and puts their indicators outside the TabWidget, where
 * the home screen's tab badges look for them.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /** Its tab specs too. */
    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
