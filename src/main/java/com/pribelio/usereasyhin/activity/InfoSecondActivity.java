/*
 * Shows the sub-columns of one special as pager tabs, with a SpecialSubPopup drop-down over the
 * same list for jumping between pages. The Special comes from the intent or from saved state. On a
 * fresh launch a "全部" entry is put at the front of its subs, and that list feeds both the popup
 * and the adapter. The arrow toggles the popup, and its open and close callbacks rotate the arrow
 * and swap the tab strip with the headline. A "special_column" message re-reads the specials from
 * BannerManager and rebuilds popup, adapter and tabs from the matching one.
 */
package com.pribelio.usereasyhin.activity;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.common.utils.DensityUtil;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.InfoSecondPagerAdapter;
import com.pribelio.usereasyhin.popup.SpecialSubPopup;
import com.pribelio.usereasyhin.entity.Special;
import com.pribelio.usereasyhin.entity.SpecialSub;
import com.pribelio.usereasyhin.fragment.InfoSecondFragment;
import com.pribelio.usereasyhin.utils.BannerManager;
import com.pribelio.usereasyhin.view.PagerTabScript;

import java.util.List;

public class InfoSecondActivity extends BaseActivity implements SpecialSubPopup.OnStateListener, SpecialSubPopup.OnSelectListener {

    private View arrowView;
    private View headlineView;
    private PagerTabScript tabIndicator;
    private ViewPager viewPager;
    private InfoSecondPagerAdapter adapter;

    private SpecialSubPopup subPopup;
    private Animator fadeInAnimator;
    private Animator fadeOutAnimator;

    /**
     * Owns the subs list shared by the popup and the adapter; it is what gets saved and restored.
     */
    private Special special;

    /**
     * FLAG_ACTIVITY_CLEAR_TOP: if this activity is already in the task, the activities above it
     * are cleared instead of a second copy being stacked on top.
     */
    public static void start(Activity activity, Special special) {
        Intent i = new Intent(activity, InfoSecondActivity.class);
        i.putExtra("tag", special);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fresh launch adds the leading entry. The saved Special already contains it, so
        // restoring does not add it twice.
        if (savedInstanceState == null) {
            special = getIntent().getParcelableExtra("tag");
            // Page 0 and popup row 0 become this entry, and each real sub moves up by one index.
            special.getSubs().add(0, new SpecialSub("全部", 0, "", 0L));
        } else {
            special = savedInstanceState.getParcelable("tag");
        }
        setContentView(R.layout.activity_info_second);
        initViews();
    }

    @Override
    protected void initTitleBar(ImageView leftIcon, TextView title, Button rightButton, ImageView rightIcon) {
        leftIcon.setVisibility(View.VISIBLE);
        title.setText(special.getName());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The subs list inside is saved with the added leading entry.
        outState.putParcelable("tag", special);
        super.onSaveInstanceState(outState);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // Popup and adapter get the same list object, so an index picked in the popup is the
        // matching page index.
        subPopup = new SpecialSubPopup(this, special.getSubs());
        subPopup.setOnStateListener(this);
        subPopup.setOnSelectListener(this);
        this.viewPager = (ViewPager) findViewById(R.id.view_pager);
        // Besides the subs, the adapter gets the special's id.
        adapter = new InfoSecondPagerAdapter(getSupportFragmentManager(), special.getSubs(), special.getId());
        viewPager.setAdapter(adapter);
        tabIndicator = (PagerTabScript) findViewById(R.id.view_indicator);
        tabIndicator.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_small));
        tabIndicator.setSelectedTextColor(getResources().getColor(R.color.mime_text_color));
        tabIndicator.setTabBackground(R.drawable.selector_menu_item);
        tabIndicator.setViewPager(viewPager);
        arrowView = findViewById(R.id.img_arrow);
        arrowView.setOnClickListener(this);
        headlineView = findViewById(R.id.text_hot_headline);
        // Both fades last 200 ms, like the arrow rotation; the popup callbacks set their targets
        // each time.
        fadeInAnimator = AnimatorInflater.loadAnimator(this, android.R.animator.fade_in);
        fadeInAnimator.setDuration(200);
        fadeOutAnimator = AnimatorInflater.loadAnimator(this, android.R.animator.fade_out);
        fadeOutAnimator.setDuration(200);
    }

    @Override
    public void handleClick(View v) {
        switch (v.getId()) {
            case R.id.img_arrow:
                if (subPopup.isShowing()) {
                    subPopup.dismiss();
                } else {
                    // Opens under the tab strip, raised by 1 dp converted to pixels.
                    subPopup.showAsDropDown(tabIndicator, 0, -DensityUtil.dip2px(1));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onTagPopupClosed() {
        // The reverse of onTagPopupOpened: the arrow goes back to 0 degrees, the headline fades
        // out and the tab strip fades in.
        arrowView.animate().rotation(0).setDuration(200).start();
        fadeOutAnimator.setTarget(headlineView);
        fadeOutAnimator.start();
        fadeInAnimator.setTarget(tabIndicator);
        fadeInAnimator.start();
    }

    @Override
    public void onTagPopupOpened() {
        arrowView.animate().rotation(180).setDuration(200).start();
        fadeOutAnimator.setTarget(tabIndicator);
        fadeOutAnimator.start();
        fadeInAnimator.setTarget(headlineView);
        fadeInAnimator.start();
    }

    @Override
    public void selectPage(int position) {
        // false jumps to the chosen page without a smooth scroll.
        viewPager.setCurrentItem(position, false);
    }

    @Override
    public void finish() {
        // An open popup is dismissed before the activity finishes.
        if (subPopup != null && subPopup.isShowing()) {
            subPopup.dismiss();
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter is released after the base class's onDestroy has run.
        adapter.release();
    }


    @Override
    protected void onNetworkReconnected() {
        // Refreshes only the visible page's fragment; a failed lookup or cast is printed and
        // ignored.
        try {
            ((InfoSecondFragment) adapter.findFragment(viewPager.getCurrentItem())).onRefresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onEventMainThread(String message) {
        // Acts only on "special_column" and only while the activity is not finishing; any other
        // message is ignored.
        if (message.equals("special_column") && !isFinishing()) {
            // Scans BannerManager's current specials for the one with this screen's id.
            List<Special> specials = BannerManager.getInstance().getSpecials();
            for (Special temp : specials) {
                // Takes the entry with the same id, with the leading "全部" entry that onCreate gives
                // it; if none matches, the current special is kept.
                if (temp.getId() == special.getId()) {
                    special = temp;
                    special.getSubs().add(0, new SpecialSub("全部", 0, "", 0L));
                    break;
                }
            }
            // The popup and adapter both receive the new subs list; the tabs are rebuilt from the adapter.
            subPopup.setSubs(special.getSubs());
            adapter.setSpecialSubs(special.getSubs());
            tabIndicator.notifyDataSetChanged();
        }
    }

}
