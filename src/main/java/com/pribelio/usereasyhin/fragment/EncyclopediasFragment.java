/*
 * Shows a tabbed pager of encyclopedia pages under a header that names the current pregnancy or
 * baby period, and keeps the shared PregnancyProgress state and that header in step. onCreate
 * loads the period catalogue, initView seeds PregnancyProgress from the saved UserConfig, and the
 * onEventMainThread handlers switch tabs, replace the catalogue or refresh the title. Page index 1
 * hides the period header and blocks the period popup. Page index 5 shows the baby age in months
 * instead of the period name. The period popup is built on first use and reused, and writes the
 * chosen period back into PregnancyProgress.
 */
package com.pribelio.usereasyhin.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pribelio.common.utils.EHUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.SearchDoctorCopeActivity;
import com.pribelio.usereasyhin.adapter.BabyPeriodAdapter;
import com.pribelio.usereasyhin.adapter.EncyclopediasAdapter;
import com.pribelio.usereasyhin.adapter.MomPeriodAdapter;
import com.pribelio.usereasyhin.entity.PatientPeriod;
import com.pribelio.usereasyhin.entity.UserConfig;
import com.pribelio.usereasyhin.event.Counter;
import com.pribelio.usereasyhin.event.IntPair;
import com.pribelio.usereasyhin.popup.PeriodWindow;
import com.pribelio.usereasyhin.utils.EventTracker;
import com.pribelio.usereasyhin.utils.LogUtils;
import com.pribelio.usereasyhin.utils.PatientPeriodManager;
import com.pribelio.usereasyhin.utils.PregnancyProgress;
import com.pribelio.usereasyhin.utils.UserConfigHolder;
import com.pribelio.usereasyhin.utils.UserSession;
import com.pribelio.usereasyhin.view.PagerTabScript;

import java.util.List;

public class EncyclopediasFragment extends VolleyFragment {

    private ViewPager viewPager;
    private TextView periodText;
    private View periodArrow;
    private PeriodWindow periodPopup;
    /**
     * Mom and baby period lists. While this is null the popup never opens and
     * updatePregnancyProgress leaves the title as it is.
     */
    private PatientPeriod patientPeriod;
    /**
     * Dimming overlay, made visible just before the popup shows and hidden again by the popup's
     * dismiss listener.
     */
    private FrameLayout popupBackground;
    private TextView patientText;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        patientPeriod = PatientPeriodManager.getPatientPeriod();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // When a content view already exists, inflation and initView are skipped, so the adapter
        // and listeners are set up only once for that view; super.onCreateView supplies the view
        // that is returned.
        if (detachContentView() == null) {
            View rootView = inflater.inflate(R.layout.fragment_encyclopedias, container, false);
            wrapWithStateLayout(rootView);
            initView(rootView);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void initView(View rootView) {
        popupBackground = (FrameLayout) rootView.findViewById(R.id.fl_bg_window);
        viewPager = (ViewPager) rootView.findViewById(R.id.pager);
        viewPager.setPageMargin(EHUtils.dipToPx(10));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // The header is refreshed for the newly selected page before tracking, so the
                // period text hides on page 1 and switches to the month-age text on page 5.
                updateHeaderVisibility();
                EventTracker.getInstance().trackProductClickFlag(EncyclopediasFragment.class.getSimpleName(), "育儿(改版百科)顶部TAB_" + position, true);
            }
        });
        EncyclopediasAdapter adapter = new EncyclopediasAdapter(getContext(), this.getChildFragmentManager());
        viewPager.setAdapter(adapter);

        PagerTabScript pagerTabScript = (PagerTabScript) rootView.findViewById(R.id.tab_script);
        pagerTabScript.setShouldExpand(true);
        pagerTabScript.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_small));
        pagerTabScript.setTextColor(Color.parseColor("#9B9B9B"));
        pagerTabScript.setTabBackground(R.drawable.selector_menu_item);
        pagerTabScript.setTextColor(getColor2(R.color.eh_dark_gray));
        pagerTabScript.setSelectedTextColor(getColor2(R.color.eh_red));
        pagerTabScript.setIndicatorColor(getColor2(R.color.eh_red));
        pagerTabScript.setViewPager(viewPager);

        View searchView = rootView.findViewById(R.id.image_search);
        // The fragment is the click listener for the search and period views; their clicks are
        // handled by id in onViewClick.
        searchView.setOnClickListener(this);
        View periodLayout = rootView.findViewById(R.id.layout_period);
        periodLayout.setOnClickListener(this);

        periodArrow = rootView.findViewById(R.id.image_period_arrow);
        periodText = (TextView) rootView.findViewById(R.id.text_period);
        patientText = (TextView) rootView.findViewById(R.id.text_patient);
        patientText.setOnClickListener(this);
        UserConfig config = UserConfigHolder.getConfig();
        LogUtils.debug("xu", "initView----periodName:" + config.currentPeriodName + "----id:" + config.currentPeriodId);
        setPeriodText(config.currentPeriodName);
        // The user type is stored as the month and the period id as the week; getPeriodList later
        // reads that month value, where 1 selects the baby list and any other value the mom list.
        PregnancyProgress.setMonthAndWeek(config.type, config.currentPeriodId);
        PregnancyProgress.setTitle(config.currentPeriodName);
        // Type 0 gets a fixed day value of 6; every other type gets the computed baby age in
        // months, which the header shows on page 5.
        if (config.type == 0) {
            PregnancyProgress.setDay(6);
        } else {
            int babyAge = PregnancyProgress.computeBabyMonths();
            PregnancyProgress.setDay(babyAge);
        }
    }

    private void setPeriodText(String text) {
        periodText.setText(text);
    }

    /**
     * Looks up the configured currentPeriodId in the list for the current month value. For
     * example, month 1 with period id 3 searches the baby list for id 3 and, on a match, stores
     * that period's name as the title and refreshes the header. With no match or no catalogue the
     * title stays unchanged, but the baby age is recomputed in every case.
     */
    private void updatePregnancyProgress() {

        int month = PregnancyProgress.getMonth();
        List<PatientPeriod.Period> periodList = getPeriodList(month);
        if (EHUtils.isListNotEmpty(periodList)) {
            for (PatientPeriod.Period period : periodList) {
                UserConfig config = UserConfigHolder.getConfig();
                int periodId = config.currentPeriodId;
                if (period.periodId == periodId) {
                    PregnancyProgress.setTitle(period.periodName);
                    PregnancyProgress.setMonthAndWeek(month, period.periodId);
                    updateHeaderVisibility();
                    break;
                }
            }
        }

        int babyAge = PregnancyProgress.computeBabyMonths();
        PregnancyProgress.setDay(babyAge);
    }

    /**
     * Stores the name and id under the current month value. periodText is not set here;
     * updateHeaderVisibility writes the title only when the page is neither 1 nor 5.
     */
    private void savePeriod(String periodName, int periodId) {

        int month = PregnancyProgress.getMonth();
        PregnancyProgress.setTitle(periodName);
        PregnancyProgress.setMonthAndWeek(month, periodId);
        updateHeaderVisibility();

    }

    /**
     * The counter value is used as the target page index, and the switch runs 300 ms later on the
     * pager's queue with a smooth scroll.
     */
    public void onEventMainThread(final Counter counter) {

        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(counter.getValue(), true);
            }
        }, 300);
    }

    /**
     * Replacing the catalogue lets the period popup open once it is non-null.
     */
    public void onEventMainThread(PatientPeriod patientPeriod) {

        this.patientPeriod = patientPeriod;
    }

    //index 51 第6页时标题显示月龄
    //index 31 按当前孕期刷新标题
    //index 52 按会话信息更新孕期
    public void onEventMainThread(Integer index) {
        // Index 51 changes the text only while page 5 is showing. Values other than 51, 31 and 52
        // have no effect.
        if (index == 51 && viewPager.getCurrentItem() == 5) {
            periodText.setText(PregnancyProgress.getDay() + "月龄");
        } else if (index == 31) {
            updatePregnancyProgress();
        } else if (index == 52) {
            // The session token is used as the period name, the level as the period id and the
            // user type as the month. With an empty token only the month changes.
            UserSession session = UserSession.getInstance();
            String periodName = session.getToken();
            PregnancyProgress.setMonth(session.getUserType());
            if (!TextUtils.isEmpty(periodName)) {
                savePeriod(periodName, session.getLevel());
            }
        }
    }

    public void onEventMainThread(IntPair intPair) {

        // Only first == 14 is handled; it moves to page 1 after 300 ms, and the header then hides
        // there.
        if (intPair.first == 14) {
            viewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(1, true);
                }
            }, 300);
        }
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.layout_period:
                showPeriodPopup(v);
                EventTracker.getInstance().trackUvOncePerDay(getClass().getSimpleName(), "layout_period");
                break;
            case R.id.image_search:
                SearchDoctorCopeActivity.start(getActivity(), 0);
                EventTracker.getInstance().trackUvOncePerDay(getClass().getSimpleName(), "image_search");
                break;
        }
    }

    private void showPeriodPopup(View v) {
        // The popup opens only when the catalogue is loaded and page 1 is not showing, which
        // matches page 1 hiding the header.
        if (patientPeriod != null && viewPager.getCurrentItem() != 1) {
            if (null == periodPopup) {
                periodPopup = new PeriodWindow(getContext());
                // Both selection listeners do the same thing: they set title, header text and week
                // to the chosen period, then close the popup. Unlike savePeriod, they do not
                // change the month value.
                periodPopup.setMomListener(new MomPeriodAdapter.MomPeriodSelectListener() {
                    @Override
                    public void onPeriodSelected(final int periodId,
                                                 final String periodName) {
                        PregnancyProgress.setTitle(periodName);
                        setPeriodText(periodName);
                        PregnancyProgress.setWeek(periodId);
                        periodPopup.dismiss();
                    }
                });
                periodPopup.setBabyListener(new BabyPeriodAdapter.BabyPeriodSelectListener() {

                    @Override
                    public void onPeriodSelected(final int periodId,
                                                 final String periodName) {
                        PregnancyProgress.setTitle(periodName);
                        setPeriodText(periodName);
                        PregnancyProgress.setWeek(periodId);
                        periodPopup.dismiss();
                    }
                });
            }
            LogUtils.debug("xu", "---" + PregnancyProgress.getWeek());
            // Both lists get the same preselection because the week holds the selected period id,
            // whichever list is shown.
            periodPopup.setMomSelection(PregnancyProgress.getWeek());
            periodPopup.setBabySelection(PregnancyProgress.getWeek());
            // The arrow turns 180 degrees on opening and again in the dismiss listener, so one
            // open-and-close cycle brings it back to its starting direction. The dismiss listener
            // is set again on every show.
            rotatePeriodArrow();
            periodPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    rotatePeriodArrow();
                    popupBackground.setVisibility(View.GONE);
                }
            });
            popupBackground.setVisibility(View.VISIBLE);
            // The popup drops below the clicked view, 15 dp to the right, with no vertical shift.
            periodPopup.showAsDropDown(v, EHUtils.dipToPx(15), -EHUtils.dipToPx(0));
        }

    }

    private void rotatePeriodArrow() {
        // Rotation is relative, for example 0 to 180 and then 360, so the arrow's direction stays
        // right only while opens and dismisses stay paired.
        periodArrow.setRotation(periodArrow.getRotation() + 180);
    }

    /**
     * Page 1 hides the text and arrow, page 5 shows the day value with 月龄, and every other page
     * shows the stored title.
     */
    private void updateHeaderVisibility() {
        if (viewPager.getCurrentItem() == 1) {
            periodText.setVisibility(View.GONE);
            periodArrow.setVisibility(View.GONE);

        } else {
            periodText.setVisibility(View.VISIBLE);
            periodArrow.setVisibility(View.VISIBLE);
            if (viewPager.getCurrentItem() != 5) {
                setPeriodText(PregnancyProgress.getTitle());
            } else {
                periodText.setText(PregnancyProgress.getDay() + "月龄");
            }
        }
    }

    /**
     * Returns null when no catalogue is loaded; month 1 selects the baby list, any other value the
     * mom list.
     */
    private List<PatientPeriod.Period> getPeriodList(int month) {
        return patientPeriod == null
                ? null
                : (month == 1 ? patientPeriod.getBabyPeriodList() : patientPeriod.getMomPeriodList());
    }
}
