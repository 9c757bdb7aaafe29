/*
 * Shows a two-column staggered grid of recipes for the age value held in PregnancyProgress, with
 * pull-to-refresh and load-more from a SpringView. onCreate seeds PregnancyProgress from the user
 * config; then onRefresh sets pageIndex to 1, and loadFoodList sends a GET with page_index and
 * moon_age and replaces the grid. onLoadmore raises pageIndex and appends instead. Choosing an
 * entry in the period popup changes the age value and refreshes the list, and an Integer event 51
 * relabels the period and asks the SpringView to refresh. pageIndex and the PregnancyProgress day
 * are read by every request, so both must be set before loadFoodList runs.
 */
package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.pribelio.common.utils.EHUtils;
import com.pribelio.common.utils.HttpUtils;
import com.pribelio.common.utils.NetWorkUtil;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.EncyPeriodAdapter;
import com.pribelio.usereasyhin.adapter.RecipeAdapter;
import com.pribelio.usereasyhin.entity.HttpDataPackage;
import com.pribelio.usereasyhin.entity.PatientPeriod;
import com.pribelio.usereasyhin.entity.RecipeList;
import com.pribelio.usereasyhin.entity.UserConfig;
import com.pribelio.usereasyhin.popup.PeriodPickerWindow;
import com.pribelio.usereasyhin.utils.ApiRequest;
import com.pribelio.usereasyhin.utils.ApiUrls;
import com.pribelio.usereasyhin.utils.EventTracker;
import com.pribelio.usereasyhin.utils.JsonUtils;
import com.pribelio.usereasyhin.utils.PatientPeriodManager;
import com.pribelio.usereasyhin.utils.PregnancyProgress;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.utils.UserConfigHolder;
import com.google.gson.reflect.TypeToken;
import com.liaoinstan.springview.widget.SpringView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 食谱列表页
 */

public class EncyclopediasFoodListActivity extends VolleyActivity implements SpringView.OnFreshListener {

    private View periodArrowView;
    private TextView periodTextView;
    /**
     * Loaded once in onCreate; getPeriodList returns null while it is null.
     */
    private PatientPeriod patientPeriod;
    private LinearLayout emptyLayout;
    /**
     * Created on first open and reused, so its listeners are attached only once.
     */
    private PeriodPickerWindow periodPopup;
    /**
     * Set to 1 by onRefresh before any request is sent.
     */
    private Integer pageIndex = 0;
    private SpringView springView;
    private RecipeAdapter foodAdapter;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, EncyclopediasFoodListActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        patientPeriod = PatientPeriodManager.getPatientPeriod();
        inflateContent(R.layout.activity_encyclopedias_foodlist, false);
        initViews();
        // The loading view is shown only for this first load and for reload; pull refreshes do not
        // call showLoading.
        showLoading();
        onRefresh();
    }

    private void initViews() {
        emptyLayout = (LinearLayout) findViewById(R.id.layout_empty);
        findViewById(R.id.image_back).setOnClickListener(this);
        findViewById(R.id.layout_period).setOnClickListener(this);
        periodArrowView = findViewById(R.id.image_period_arrow);
        periodTextView = (TextView) findViewById(R.id.text_period);

        springView = (SpringView) findViewById(R.id.spring_view);
        springView.setListener(this);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler);

        UserConfig config = UserConfigHolder.getConfig();
        // PregnancyProgress is shared state seeded here from the user config; config type 0 fixes
        // the day at 6, and any other type uses the computed baby months.
        PregnancyProgress.setMonthAndWeek(config.type, config.currentPeriodId);
        PregnancyProgress.setTitle(config.currentPeriodName);
        if (config.type == 0) {
            PregnancyProgress.setDay(6);
        } else {
            PregnancyProgress.setDay(PregnancyProgress.computeBabyMonths());
        }

        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        foodAdapter = new RecipeAdapter(this, null);
        recyclerView.setAdapter(foodAdapter);
    }

    private void setPeriodText(String value) {
        periodTextView.setText(value);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(Integer flag) {
        if (flag == 51) {
            // The label shows the current day with the 月龄 (months of age) suffix, and the
            // SpringView is then asked to refresh.
            setPeriodText(PregnancyProgress.getDay() + "月龄");
            springView.callFresh();
        }
    }

    @Override
    public void handleClick(View v) {
        super.handleClick(v);
        switch (v.getId()) {
            case R.id.image_back:
                onBackPressed();
                break;
            case R.id.layout_period:
                showPeriodPicker(v);
                // The period tap is also counted once per day under this class's simple name
                // through EventTracker.
                EventTracker.getInstance().trackUvOncePerDay(this.getClass().getSimpleName(), "layout_period");
                break;
        }
    }

    private void showPeriodPicker(View v) {
        if (periodPopup == null) {
            periodPopup = new PeriodPickerWindow(this);
            periodPopup.setOnPeriodSelectListener(new EncyPeriodAdapter.OnPeriodSelectListener() {
                @Override
                public void onSelect(int position, String item) {
                    setPeriodText(item);
                    // The chosen list position becomes the new day, so the next request's moon_age
                    // equals that position; e.g. picking the fourth entry sends moon_age 3.
                    PregnancyProgress.setDay(position);
                    onRefresh();
                    periodPopup.dismiss();
                }
            });
            periodPopup.setDismissListener(new PeriodPickerWindow.DismissListener() {
                @Override
                public void onDismiss() {
                    // Dismissal flips the arrow back, undoing the flip made when the popup was
                    // shown.
                    rotateArrow();
                }
            });
        }

        // The popup opens only when the period list is non-empty; getMonth is passed as the list
        // type, where 1 picks the baby list and any other value the mom list.
        if (EHUtils.isListNotEmpty(getPeriodList(PregnancyProgress.getMonth()))) {
            periodPopup.selectPosition(PregnancyProgress.getDay());
            periodPopup.setPeriodMode(false);
            rotateArrow();
            // The offsets of 15dp left and 8dp up are converted to pixels to place the drop-down.
            periodPopup.showAsDropDown(v, -EHUtils.dipToPx(15), -EHUtils.dipToPx(8));
        }
    }

    private void rotateArrow() {
        // Adding 180 degrees each time toggles the arrow between its two directions.
        periodArrowView.setRotation(periodArrowView.getRotation() + 180);
    }

    private List<PatientPeriod.Period> getPeriodList(int type) {
        if (patientPeriod == null) {
            return null;
        }
        return (type == 1) ? patientPeriod.getBabyPeriodList() : patientPeriod.getMomPeriodList();
    }


    @Override
    public void onRefresh() {
        // A refresh always restarts at page 1; the true flag makes the response replace the
        // adapter items.
        pageIndex = 1;
        loadFoodList(true);
    }

    @Override
    public void onLoadmore() {
        // Raised before the request; an empty, missing or failed page lowers it back.
        pageIndex++;
        loadFoodList(false);
    }

    @Override
    public void clickReload(View v) {
        super.clickReload(v);
        showLoading();
        onRefresh();
    }

    private void loadFoodList(final boolean refresh) {
        Map<String, String> params = new HashMap<>();
        params.put("page_index", pageIndex.toString());
        params.put("moon_age", String.valueOf(PregnancyProgress.getDay()));
        String requestUrl = ApiUrls.recipeUrl + "?" + HttpUtils.joinParams(params);
        // Each request first undoes an earlier empty state, so the grid is visible while it loads.
        springView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);

        addRequest(new ApiRequest(Request.Method.GET, requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                onFoodResponse(response);
            }

            public void onFoodResponse(String response) {
                // The spring indicator and the loading view are cleared before parsing, so they
                // end even when the response cannot be read.
                springView.onFinishFreshAndLoad();
                hideLoading();
                HttpDataPackage<RecipeList> pkg = JsonUtils.fromJson(response,
                        new TypeToken<HttpDataPackage<RecipeList>>() {
                        }.getType());
                // On refresh, a null package, result or list and an empty list all show the empty
                // layout in place of the grid.
                if (refresh) {
                    if (pkg != null && pkg.getResult() != null && pkg.getResult().getList() != null) {
                        if (!pkg.getResult().getList().isEmpty()) {
                            foodAdapter.setItems(pkg.getResult().getList());
                        } else {
                            springView.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        springView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (pkg != null && pkg.getResult() != null && pkg.getResult().getList() != null) {
                        if (!pkg.getResult().getList().isEmpty()) {
                            foodAdapter.appendItems(pkg.getResult().getList());
                        } else {
                            // Example: loading page 3 finds no recipes, a toast says there are no
                            // more, and pageIndex returns to 2, so the next load-more asks for
                            // page 3 again.
                            ToastUtils.showToast("无更多食谱");
                            pageIndex--;
                        }
                    } else {
                        pageIndex--;
                    }
                }
            }
        }, new ApiRequest.ErrorListener() {
            @Override
            public void onError(int errCode) {
                springView.onFinishFreshAndLoad();
                hideLoading();
                // With no network the network-error view is shown whatever is listed; otherwise
                // the empty layout appears only when nothing is listed yet.
                if (!NetWorkUtil.IsNetWorkEnable(EncyclopediasFoodListActivity.this)) {
                    showNetworkError();
                } else if (foodAdapter.getItems().isEmpty()) {
                    springView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                // Only load-more failures roll the page back; a failed refresh leaves pageIndex at
                // 1.
                if (!refresh) {
                    pageIndex--;
                }
            }
        }));
    }

}
