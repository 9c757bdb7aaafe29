package com.pribelio.usereasyhin;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets the framework's own TabHost and TabSpec run under Robolectric (named in
 * robolectric.properties): the default legacy shadows keep added tabs in a list and never put
 * their indicators into the TabWidget, whose tab views the home page reads.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
