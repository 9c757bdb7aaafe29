package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.pribelio.common.utils.UiUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.view.PagerTabScript;

/**
 * Marks the selected consume page on the tab strip of ConsumeRecordActivity, as ConsumeActivity
 * does: the old tab gets its plain icon back and the new one its selected icon. Only the first
 * three tabs (free, quick, tel) have icons.
 */
class ConsumePageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    private static final int[] SELECT_ICONS = {R.drawable.icon_free_sel, R.drawable.icon_quick_sel, R.drawable.icon_tel_sel};
    private static final int[] UNSELECT_ICONS = {R.drawable.icon_free_nor, R.drawable.icon_quick_nor, R.drawable.icon_tel_nor};

    private final Activity activity;
    private int currentPage;

    ConsumePageChangeListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        updateTabIcon(currentPage, UNSELECT_ICONS);
        updateTabIcon(position, SELECT_ICONS);
        currentPage = position;
    }

    private void updateTabIcon(int position, int[] icons) {
        PagerTabScript tabScript = (PagerTabScript) activity.findViewById(R.id.view_indicator);
        View tabView = tabScript.getTabView(position);
        if (tabView == null || position >= icons.length) {
            return;
        }
        TextView tabText = (TextView) tabView.findViewById(R.id.text);
        UiUtils.setTextViewDrawable(activity, tabText, icons[position], 2);
    }
}
