/*
 * Shows one encyclopedia category as a menu of periods, each with its articles, plus a banner. On
 * first view creation it requests the periods for the category id taken from the arguments. The
 * response picks the period that matches the user's saved current period, or the first one, fills
 * the menu view, requests the banner list and selects the current period. Banners are matched to
 * periods by period id, both when the banner list arrives and when the user picks a period.
 * Selecting a case opens an article page. An integer event re-selects the user's current period,
 * and this waits until onResume while the fragment is not resumed.
 */
package com.pribelio.usereasyhin.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.Response;
import com.apkfuns.logutils.LogUtils;
import com.pribelio.common.utils.HttpUtils;
import com.pribelio.common.utils.Tools;
import com.pribelio.common.utils.UiUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.ArticleDetailsWebActivity;
import com.pribelio.usereasyhin.entity.BannerList;
import com.pribelio.usereasyhin.entity.EncyclopediaBanner;
import com.pribelio.usereasyhin.entity.EncyclopediaPeriod;
import com.pribelio.usereasyhin.entity.EncyclopediaPeriodEntity;
import com.pribelio.usereasyhin.entity.EncyclopediaPeriodSymbolsCaseEntity;
import com.pribelio.usereasyhin.entity.HttpDataPackage;
import com.pribelio.usereasyhin.entity.UserConfig;
import com.pribelio.usereasyhin.utils.EventTracker;
import com.pribelio.usereasyhin.utils.ApiRequest;
import com.pribelio.usereasyhin.utils.ApiUrls;
import com.pribelio.usereasyhin.utils.NetworkErrorMessages;
import com.pribelio.usereasyhin.utils.PathTracker;
import com.pribelio.usereasyhin.utils.JsonUtils;
import com.pribelio.usereasyhin.utils.ValidationUtils;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.utils.UserConfigHolder;
import com.pribelio.usereasyhin.view.multi_tab_view.EncyclopediaMenuView;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EncyclopediaMenuFragment extends VolleyFragment implements EncyclopediaMenuView.OnMenuChangeListener {
    private String extendId;
    /**
     * Set when event 31 arrives while isResumed() returns false. onResume() then applies the selection and clears
     * the flag.
     */
    private boolean pendingSelectorUpdate;

    private EncyclopediaMenuView menuView;

    /**
     * Periods from the last successful response. onBannerLoaded and selectCurrentPeriod read them;
     * the field is null until a response arrives.
     */
    private List<EncyclopediaPeriodEntity> periods;
    /**
     * The full banner list searched by findBannerByPeriod. It is null until the banner request
     * succeeds.
     */
    private List<EncyclopediaBanner> banners;

    public static EncyclopediaMenuFragment newInstance(String extendId) {
        EncyclopediaMenuFragment fragment = new EncyclopediaMenuFragment();
        Bundle args = new Bundle();
        args.putString("mExtendId", extendId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (detachContentView() == null) {
            View decor = inflater.inflate(R.layout.fragment_encyclopedia_menu, container, false);
            wrapWithStateLayout(decor);
            initViews(decor);
            // Periods load only when a new content view is created; a reused view keeps its data.
            loadPeriods();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void loadBanner(final int tabIndex) {
        String bannerUrl = ApiUrls.adListUrl;
        LogUtils.d("bannerUrl->" + bannerUrl);
        // The period index is captured in the callback, so the banner is matched to the period
        // that was selected when the request was made.
        ApiRequest request = new ApiRequest(Request.Method.GET, bannerUrl, response -> onBannerLoaded(tabIndex, response), code -> showError(code));
        addRequest(request);
    }

    private void onBannerLoaded(int selIndex, String response) {
        // Content is shown before parsing, so a failed banner response leaves the menu visible
        // without a banner.
        showContent();
        HttpDataPackage<BannerList> dataPackage = JsonUtils.fromJson(response, new TypeToken<HttpDataPackage<BannerList>>() { });

        if ((dataPackage == null) || (dataPackage.getResult() == null) || (dataPackage.getResult().getErrCode() != 0)) {
            return;
        }
        banners = dataPackage.getResult().getBanner_list();
        // Sets the banner for the period at selIndex, or null if no banner has that period id.
        menuView.setBanner(getChildFragmentManager(), findBannerByPeriod(periods.get(selIndex).getPeriodId()), selIndex);
    }

    /**
     * A failed banner request only shows a toast and leaves the state layout as it is.
     */
    private static void showError(int code) {
        ToastUtils.showToast(NetworkErrorMessages.getErrorMessage(code));
    }

    private void initViews(View decor) {
        menuView = (EncyclopediaMenuView)decor.findViewById(R.id.encyclopedia_menu);
        menuView.setOnMenuChangeListener(this);
    }

    /** 查找对应时期的banner */
    private EncyclopediaBanner findBannerByPeriod(String periodId) {
        if (banners == null || periodId == null) {
            return null;
        }
        for (int i = 0; i < banners.size(); i++) {
            EncyclopediaBanner banner = banners.get(i);
            if (periodId.equals(banner.getPeriod_id())) {
                return banner;
            }
        }

        return null;
    }

    private void loadPeriods() {
        showLoading();
        Bundle arg = getArguments();
        if (arg != null) {
            // extendId is read from the arguments here, just before the request; without arguments
            // it stays null.
            extendId = arg.getString("mExtendId");
        }
        Map<String, String> params = new HashMap<>();
        params.put("extend_id", extendId);
        params.put("app_version", Tools.getAppVersion());

        String url = ApiUrls.articleHomeUrl + "?" + HttpUtils.joinParams(params);
        // Only the base URL is logged, without the query string.
        LogUtils.d("Period url-->" + ApiUrls.articleHomeUrl);

        ApiRequest request = new ApiRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parsePeriods(response);
            }

            public void parsePeriods(String response) {
                // index stays 0, the first period, unless the saved current period id is non-zero
                // and matches one of the period ids.
                int index = 0;
                showContent();
                HttpDataPackage<EncyclopediaPeriod> dataPackage = JsonUtils.fromJson(response, new TypeToken<HttpDataPackage<EncyclopediaPeriod>>() {
                });
                if ((dataPackage == null) || (dataPackage.getResult() == null) || (dataPackage.getResult().getErrCode() != 0)) {
                    return;
                }
                periods = dataPackage.getResult().getCaseList();

                if (ValidationUtils.isNotEmpty(periods)) {
                    UserConfig userConfig = UserConfigHolder.getConfig();
                    int currentPeriod = userConfig.currentPeriodId;

                    if (currentPeriod != 0) {
                        for (int i = 0; i < periods.size(); i++) {
                            // The ids are compared as strings. For example, current period 5
                            // checked against ids "3", "5", "7" stops at i = 1, so index = 1.
                            if (!(currentPeriod + "").equals(periods.get(i).getPeriodId())) {
                                continue;
                            }
                            index = i;
                            break;
                        }
                    }
                    LogUtils.e("index-->" + index);
                    // The menu gets all periods plus the flattened cases of the selected period;
                    // the banner for the same index is requested next.
                    menuView.setData(periods, menuView.flattenSymbols(periods.get(index).getPeriodCaseList()));
                    loadBanner(index);
                    // The selector is set here so the menu matches the user's current period once
                    // the periods are loaded.
                    selectCurrentPeriod();
                } else {
                    showCodeMessage(R.mipmap.ic_norecord, "", "抱歉，暂时还没有内容");
                }
            }
        }, new ApiRequest.ErrorListener() {
            @Override
            public void onError(int code) {
                // A failed period request shows the network-error state and a toast for the error
                // code.
                showNetworkError();
                ToastUtils.showToast(NetworkErrorMessages.getErrorMessage(code));
            }
        });
        addRequest(request);
    }

    /**
     * 某个时期下的文章被选中，打开对应文章
     * 
     * @param parent 文章所属的时期
     * @param entity 被选中的文章
     * @param symbolIndex 文章的序号
     */
    @Override
    public void onCaseSelected(EncyclopediaPeriodEntity parent, EncyclopediaPeriodSymbolsCaseEntity entity, int symbolIndex) {
        // Repeated quick taps are ignored.
        if (UiUtils.isFastClick()) { return; }

        String caseUrl = entity.getCaseUrl();

        // A case without a URL opens nothing, but the click is still tracked and the third-level
        // path is still set.
        if (!TextUtils.isEmpty(caseUrl)) {
            ArticleDetailsWebActivity.startWithSummary(getActivity(), caseUrl, entity.getCaseName(), -2, buildShareTitle(entity.getCaseName()), entity.getDoctor_avatar(), EncyclopediaMenuFragment.class.getSimpleName());
        }
        // The click is tracked under a name that joins the period name and the case base name with
        // an underscore.
        EventTracker.getInstance().trackProductClickFlag(getClass().getSimpleName(), parent.getPeriodName() + "_" + entity.getBaseName(), true);
        PathTracker.setThirdPath(1);
    }

    @Override
    public void onPeriodSelected(EncyclopediaPeriodEntity entity) {
        // -1 is passed as the index here, while the banner response passes the period's position.
        menuView.setBanner(getChildFragmentManager(), findBannerByPeriod(entity.getPeriodId()), -1);
        EventTracker.getInstance().trackProductClickFlag(getClass().getSimpleName(), entity.getPeriodName(), true);
    }

    private String buildShareTitle(String title) {
        // Wraps the title in # marks and adds a fixed question phrase; title "A" becomes
        // "#A#怎么办？小禾健康认证名医为你解答".
        return "#" + title + "#怎么办？小禾健康认证名医为你解答";
    }

    @Override public void onPause() {
        super.onPause();
        LogUtils.d("fragment onPause");
        // Banner auto-scroll stops on pause and is restarted in onResume().
        menuView.stopBannerScroll();
    }

    @Override public void onResume() {
        super.onResume();
        // Banner scrolling restarts on every resume, and a selection that was put off while the
        // fragment was paused is applied once.
        menuView.startBannerScroll();
        if (pendingSelectorUpdate) {
            selectCurrentPeriod();
            pendingSelectorUpdate = false;
        }
    }

    public void onEventMainThread(Integer eventId) {
        // Event id 31 re-selects the current period at once if the fragment is resumed; otherwise
        // it sets the flag for onResume.
        if (31 == eventId.intValue()) {
            if (isResumed()) {
                selectCurrentPeriod();
            } else {
                pendingSelectorUpdate = true;
            }
        }
    }

    private void selectCurrentPeriod() {
        UserConfig userConfig = UserConfigHolder.getConfig();
        int currentPeriod = userConfig.currentPeriodId;

        // Nothing is selected when the user has no current period (0) or the periods have not
        // loaded. The id is passed to the menu view as a string.
        if (currentPeriod == 0 || periods == null || periods.isEmpty()) {
            return;
        }
        menuView.setSelectorMenu(currentPeriod + "");
    }

}
