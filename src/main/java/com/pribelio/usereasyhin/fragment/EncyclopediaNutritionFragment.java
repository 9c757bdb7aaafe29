/*
 * Loads the nutrition encyclopedia's periods from the server and shows them in an
 * EncyclopediaNutritionMenuView with banners, points and recipes. onCreateView builds the view
 * once and calls loadData, whose request reaches NutritionListListener; that listener stores the
 * periods, fills the menu, shows the first period's banner, then selects the period matching the
 * user's type. Menu callbacks switch banners, open point articles and record click events. An
 * event with tag 31 re-selects the user's period at once when resumed, or through pendingRefresh
 * at the next onResume.
 */
package com.pribelio.usereasyhin.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.apkfuns.logutils.LogUtils;
import com.google.gson.reflect.TypeToken;
import com.pribelio.common.utils.HttpUtils;
import com.pribelio.common.utils.Tools;
import com.pribelio.common.utils.UiUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.ArticleDetailsWebActivity;
import com.pribelio.usereasyhin.entity.EncyclopediaNutritionBanner;
import com.pribelio.usereasyhin.entity.EncyclopediaNutritionPeriodEntity;
import com.pribelio.usereasyhin.entity.EncyclopediaPeriodNutritionMainPointsListEntity;
import com.pribelio.usereasyhin.utils.ApiRequest;
import com.pribelio.usereasyhin.utils.EventTracker;
import com.pribelio.usereasyhin.utils.JsonUtils;
import com.pribelio.usereasyhin.utils.UserSession;
import com.pribelio.usereasyhin.view.multi_tab_view.EncyclopediaNutritionMenuView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EncyclopediaNutritionFragment extends VolleyFragment implements
        EncyclopediaNutritionMenuView.OnMenuChangeListener {

    /**
     * Set in onCreateView before any request, so listeners and menu callbacks can use it.
     */
    EncyclopediaNutritionMenuView menuView;
    /**
     * Stays null until a non-empty list arrives; refreshSelectedMenu checks it before selecting.
     */
    List<EncyclopediaNutritionPeriodEntity> periodList;
    /**
     * Banner i belongs to period i, so a menu position indexes straight into this list.
     */
    private List<EncyclopediaNutritionBanner> bannerList = new ArrayList<>();
    private String mExtendId;

    /**
     * Records a tag 31 event that arrived while the fragment was not resumed, so onResume can
     * apply it.
     */
    private boolean pendingRefresh;

    public static EncyclopediaNutritionFragment newInstance(String extendId) {
        EncyclopediaNutritionFragment f = new EncyclopediaNutritionFragment();
        Bundle args = new Bundle();
        args.putString("mExtendId", extendId);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only the first call builds the view and starts loading; later calls reuse the kept
        // content view without a new request.
        if (detachContentView() == null) {
            View view = inflater.inflate(R.layout.fragment_encyclopedia_nutrition, container, false);
            wrapWithStateLayout(view);
            initMenu(view);
            loadData();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    /**
     * Each period adds its banner in list order, keeping bannerList aligned with menu positions.
     */
    private void showPeriod(int selectedPosition) {
        showContent();
        for (int i = 0, size = periodList.size(); i < size; i++) {
            EncyclopediaNutritionPeriodEntity periodEntity = periodList.get(i);
            bannerList.add(periodEntity.getHealthBanner());
        }
        menuView.setBannerData(getChildFragmentManager(), getBanner(selectedPosition));
    }

    private void initMenu(View view) {
        menuView = (EncyclopediaNutritionMenuView) view.findViewById(R.id.encyclopedia_menu);
        menuView.setOnMenuChangeListener(this);
    }

    private EncyclopediaNutritionBanner getBanner(int selectedPosition) {
        // A position with no banner throws IndexOutOfBoundsException.
        return bannerList.get(selectedPosition);
    }

    private void loadData() {
        showLoading();
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // Without arguments, or without the key, extend_id is sent as null.
            mExtendId = bundle.getString("mExtendId");
        }
        Map params = new HashMap<>();
        params.put("extend_id", mExtendId);
        params.put("app_version", Tools.getAppVersion());
        String url = "http://api.nutrition.example//p/app_client/nutrition_health/health_list?" + HttpUtils.joinParams(params);
        addRequest(new ApiRequest(0, url,
                new NutritionListListener(this),
                new NutritionListErrorListener(this)));
    }

    @Override
    public void onPointsSelected(EncyclopediaNutritionPeriodEntity entityInPeriod,
                                 EncyclopediaPeriodNutritionMainPointsListEntity points) {
        // Taps that UiUtils treats as too fast are ignored entirely, including tracking.
        if (UiUtils.isFastClick()) return;

        String pointsUrl = points.getPointsUrl();
        // A point with no link opens nothing but its click is still tracked.
        if (!TextUtils.isEmpty(pointsUrl)) {
            ArticleDetailsWebActivity.startWithSummary(getActivity(),
                    pointsUrl,
                    points.getPointsName(),
                    -2,
                    buildArticleTitle(points.getPointsName()),
                    points.getDoctorAvatar(),
                    EncyclopediaNutritionFragment.class.getSimpleName());
        }
        EventTracker
                .getInstance()
                .trackProductClickByName(getClass().getSimpleName(), entityInPeriod.getPeriodName() + "_" + points.getBaseName());
    }

    @Override
    public void onMenuSelected(int position) {
        menuView.setBannerData(getChildFragmentManager(), getBanner(position));
        // Positions are reported from 1, so position 0 is tracked as "时期_1".
        EventTracker.getInstance().trackProductClickFlag(getClass().getSimpleName(), "时期_" + (position + 1), true);
    }

    private String buildArticleTitle(String name) {
        return "#" + name + "#怎么办？育儿帮认证名医为你解答";
    }


    @Override
    public void onPause() {
        super.onPause();
        LogUtils.d("fragment onPause");
        // The banner stops scrolling while paused and restarts in onResume.
        menuView.stopBannerScroll();
    }

    @Override
    public void onResume() {
        super.onResume();
        menuView.startBannerScroll();
        if (pendingRefresh) {
            refreshSelectedMenu();
            pendingRefresh = false;
        }
    }

    public void onEventMainThread(Integer tag) {
        // Only tag 31 is handled; other Integer events are ignored.
        if (31 == tag) {
            if (isResumed()) {
                refreshSelectedMenu();
            } else {
                pendingRefresh = true;
            }
        }
    }

    /**
     * Selects the menu entry named by the user's type, as a string: type 2 selects "2". Type 0 or
     * no periods leaves the selection unchanged.
     */
    final void refreshSelectedMenu() {
        UserSession prefs = UserSession.getInstance();
        if (prefs.getUserType() != 0 && periodList != null && !periodList.isEmpty())
            menuView.setSelectorMenu(prefs.getUserType() + "");
    }

    /**
     * The periods of the nutrition list ("health_list" in the reply's result): the menu shows
     * them with the first period's points, recipes and banners, then the user's own period is
     * selected.
     */
    static class NutritionListListener implements Response.Listener<String> {

        /**
         * The listener keeps a reference to the fragment until the request completes.
         */
        private final EncyclopediaNutritionFragment fragment;

        NutritionListListener(EncyclopediaNutritionFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onResponse(String response) {
            // A reply arriving after the fragment has left its activity is dropped.
            if (fragment.getActivity() == null) {
                return;
            }
            List<EncyclopediaNutritionPeriodEntity> periods = null;
            try {
                JSONObject result = new JSONObject(response).optJSONObject("result");
                // A missing err_code defaults to -1 and is treated as failure, like any non-zero
                // code.
                if (result != null && result.optInt("err_code", -1) == 0) {
                    periods = JsonUtils.fromJson(result.optString("health_list", "[]"),
                            new TypeToken<List<EncyclopediaNutritionPeriodEntity>>() {
                            }.getType());
                }
            } catch (JSONException e) {
                LogUtils.e(e);
            }
            // A parse failure or error code shows the network error view; an empty list shows the
            // empty view.
            if (periods == null) {
                fragment.showNetworkError();
            } else if (periods.isEmpty()) {
                fragment.showEmpty();
            } else {
                fragment.periodList = periods;
                EncyclopediaNutritionPeriodEntity first = periods.get(0);
                // The first period must have at least one main points group, or get(0) throws.
                fragment.menuView.setMenuData(periods,
                        fragment.menuView.buildPointsList(first.getMainPoints().get(0).getMainList()),
                        first.getRecipeGuide());
                fragment.showPeriod(0);
                // Selection runs after showPeriod so bannerList is already filled when the menu
                // changes.
                fragment.refreshSelectedMenu();
            }
        }
    }

    /**
     * A failed nutrition list leaves the network error view.
     */
    static class NutritionListErrorListener implements ApiRequest.ErrorListener {

        private final EncyclopediaNutritionFragment fragment;

        NutritionListErrorListener(EncyclopediaNutritionFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onError(int errCode) {
            // The error view is shown only while the fragment is still attached to an activity.
            if (fragment.getActivity() != null) {
                fragment.showNetworkError();
            }
        }
    }
}
