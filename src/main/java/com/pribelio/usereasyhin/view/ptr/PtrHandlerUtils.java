package com.pribelio.usereasyhin.view.ptr;

import android.view.View;
import android.widget.AbsListView;

/**
 * Checks shared by the PtrHandler implementations.
 */
public final class PtrHandlerUtils {

    private PtrHandlerUtils() {
    }

    /** True when the content is scrolled to its top, so a downward pull belongs to the header. */
    public static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content, View header) {
        if (content == null) {
            return true;
        }
        if (content instanceof AbsListView) {
            AbsListView list = (AbsListView) content;
            if (list.getChildCount() == 0) {
                return true;
            }
            return list.getFirstVisiblePosition() == 0
                    && list.getChildAt(0).getTop() >= list.getPaddingTop();
        }
        return !content.canScrollVertically(-1);
    }
}
