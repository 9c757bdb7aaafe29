package com.pribelio.usereasyhin;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow keeps tabs in a list of its own and never fills the TabWidget
 * or switches the tab content; this one (named in robolectric.properties) replaces it so that the
 * home screen's tabs run the framework's real code.
 */
public final class RealTabHost {

    private RealTabHost() {
    }

    @Implements(TabHost.class)
    public static class Host extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
