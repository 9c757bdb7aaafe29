/*
 * Shows the case section of the encyclopedia. It has a row of icons and a two-column grid of cases
 * grouped by symptom and by group, and both are fetched for the current pregnancy week.
 * onCreateView builds the views once and starts both requests; onReload and an Integer event equal
 * to 50 run them again. The icon response fills iconLayout directly. The label response is
 * flattened by buildCaseItems into rows whose filler entries keep every heading and every case
 * group aligned to the two columns, and setGridViewHeight then sizes the grid to fit its content.
 */
package com.pribelio.usereasyhin.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.android.volley.Response;
import com.pribelio.common.utils.HttpUtils;
import com.pribelio.common.utils.UiUtils;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.ArticleDetailsWebActivity;
import com.pribelio.usereasyhin.adapter.EncyclopediaCaseAdapter;
import com.pribelio.usereasyhin.entity.EncyclopediaCaseIconEntity;
import com.pribelio.usereasyhin.entity.EncyclopediaCaseLabelEntity;
import com.pribelio.usereasyhin.entity.EncyclopediaCaseResetEntity;
import com.pribelio.usereasyhin.entity.HttpDataPackage;
import com.pribelio.usereasyhin.utils.ApiRequest;
import com.pribelio.usereasyhin.utils.EventTracker;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.utils.ValidationUtils;
import com.pribelio.usereasyhin.utils.ImageLoader;
import com.pribelio.usereasyhin.utils.PregnancyProgress;
import com.pribelio.usereasyhin.utils.NetworkErrorMessages;
import com.pribelio.usereasyhin.utils.JsonUtils;
import com.pribelio.usereasyhin.utils.ApiUrls;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 百科-病例
 */

public class EncyclopediaCaseFragment extends VolleyFragment {

    private GridView gridView;
    private EncyclopediaCaseAdapter adapter;
    private LinearLayout iconLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation, view setup and the first load happen only when detachContentView returns
        // null; when it returns a view, this block is skipped and no requests are issued here.
        if (detachContentView() == null) {
            View view = inflater.inflate(R.layout.fragment_encyclopedia_case, container, false);
            wrapWithStateLayout(view);
            initViews(view);
            loadData();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void initViews(View view) {
        gridView = (GridView) view.findViewById(R.id.gridview);
        // Zero spacing and padding with exactly two columns are what buildCaseItems assumes,
        // because it pairs each heading with a filler and pads odd case groups so that rows line
        // up.
        gridView.setHorizontalSpacing(0);
        gridView.setPadding(0, 0, 0, 0);
        gridView.setNumColumns(2);
        gridView.setFocusable(false);
        // The adapter starts without items; loadLabelList fills it later through replaceItems.
        adapter = new EncyclopediaCaseAdapter(getActivity(), null);
        gridView.setAdapter(adapter);
        iconLayout = (LinearLayout) view.findViewById(R.id.icon_layout);
    }

    /**
     * The two requests are queued one after the other, and their responses may arrive in either
     * order; each response updates only its own views.
     */
    private void loadData() {
        loadIconList();
        loadLabelList();
    }

    /**
     * 获取图标数据
     */
    private void loadIconList() {
        String requestUrl = ApiUrls.iconListUrl;
        Map<String, String> paramMap = new HashMap<>();
        // The current week from PregnancyProgress becomes the period_id query parameter. For
        // example, week 12 appends period_id=12 after the '?'.
        paramMap.put("period_id", String.valueOf(PregnancyProgress.getWeek()));
        String completeUrl = requestUrl + "?" + HttpUtils.joinParams(paramMap);
        ApiRequest request = new ApiRequest(
                0, completeUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        HttpDataPackage<EncyclopediaCaseIconEntity> resultPackage = JsonUtils.fromJson(response, new TypeToken<HttpDataPackage<EncyclopediaCaseIconEntity>>() {
                        });
                        // A null package, a null result or a nonzero error code leaves the icon
                        // row untouched and shows no message.
                        if (resultPackage != null && resultPackage.getResult() != null && resultPackage.getResult().getErrCode() == 0) {
                            List<EncyclopediaCaseIconEntity.PeriodIconListBean> periodIconList = resultPackage.getResult().getPeriodIconList();
                            showIcons(periodIconList);
                        }
                    }
                },
                new ApiRequest.ErrorListener() {
                    @Override
                    public void onError(int errId) {
                        // A request failure only shows a toast; the page state and the icon row
                        // stay as they were.
                        ToastUtils.showToast(NetworkErrorMessages.getErrorMessage(errId));
                    }
                }
        );
        addRequest(request);
    }

    /**
     * Old icons are removed first, so a reload replaces the row instead of appending to it. When
     * isNotEmpty rejects the list, the row is hidden.
     */
    private void showIcons(List<EncyclopediaCaseIconEntity.PeriodIconListBean> periodIconList) {
        if (iconLayout != null) {
            iconLayout.removeAllViews();
            if (ValidationUtils.isNotEmpty(periodIconList)){
                iconLayout.setVisibility(View.VISIBLE);
                for (int i = 0, size = periodIconList.size(); i < size; i++) {
                    LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // A weight of 1 on every item splits the LinearLayout's spare space evenly
                    // among the icons, so three icons each get a third of it.
                    linearParams.weight = 1;
                    // Declared final so that the click listener below can read this bean's link,
                    // title and share text.
                    final EncyclopediaCaseIconEntity.PeriodIconListBean bean = periodIconList.get(i);
                    // The item is inflated with the application instance and no parent; its layout
                    // params are supplied later by addView.
                    View itemView = View.inflate(EHApp.getInstance(), R.layout.item_encyclopedia_case_icon, null);
                    ImageView icon = (ImageView) itemView.findViewById(R.id.icon);
                    TextView text = (TextView) itemView.findViewById(R.id.text);
                    ImageLoader.loadImage(icon, bean.getIconUrl(), R.drawable.img_airticle_list);
                    text.setText(bean.getIconTitle());
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // isFastClick filters rapid repeated taps, so a double tap opens the
                            // detail screen and records the tracking event only once.
                            if (!UiUtils.isFastClick()) {
                                    // The detail screen receives the icon link and title, a share
                                    // title built by buildShareTitle, the icon's share text and
                                    // this class's simple name as the source.
                                    ArticleDetailsWebActivity.startWithSummary(
                                            getActivity(),
                                            bean.getIconLink(),
                                            bean.getIconTitle(),
                                            -2,
                                            buildShareTitle(bean.getIconTitle()),
                                            bean.getIconShare(),
                                            EncyclopediaCaseFragment.class.getSimpleName());
                                    EventTracker.getInstance().trackProductClickFlag(EncyclopediaCaseFragment.class.getSimpleName(), "病例icon", true);
                            }
                        }
                    });
                    iconLayout.addView(itemView, linearParams);
                }
            } else {
                iconLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 分享-标题
     */
    public static String buildShareTitle(String title) {
        // The title is wrapped in '#' marks and a fixed suffix is appended; for a title X the
        // result starts with "#X#".
        return "#" + title + "#怎么办？妈咪知道认证名医为你解答";
    }

    /**
     * 加载标签数据
     */
    private void loadLabelList() {
        // adapter is set only in initViews, so a call made before the views exist does nothing.
        if (adapter != null) {
            // The error page stays up until a response arrives; the success callback switches to
            // content and the failure callback shows the network error.
            showErrorPage();
            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("period_id", String.valueOf(PregnancyProgress.getWeek()));
            String completeUrl = ApiUrls.medicalRecordCaseDetailUrl;
            completeUrl = completeUrl + "?" + HttpUtils.joinParams(paramMap);
            ApiRequest request = new ApiRequest(
                    0, completeUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String result) {
                            // showContent runs before parsing, so an unparseable response or a
                            // nonzero error code still shows the content view, with the grid's
                            // previous items.
                            showContent();
                            HttpDataPackage<EncyclopediaCaseLabelEntity> resultPackage = JsonUtils.fromJson(result, new TypeToken<HttpDataPackage<EncyclopediaCaseLabelEntity>>() {
                            });
                            if (resultPackage != null && resultPackage.getResult() != null && resultPackage.getResult().getErrCode() == 0) {
                                // 操作正常
                                List<EncyclopediaCaseLabelEntity.ListBean> list = resultPackage.getResult().getList();
                                if (ValidationUtils.isNotEmpty(list)) {
                                    // The grid's height is recomputed after its items are
                                    // replaced, because setGridViewHeight measures the views the
                                    // adapter now produces.
                                    adapter.replaceItems(buildCaseItems(list), true);
                                    setGridViewHeight(gridView);
                                } else {
                                    // A successful response with no symptoms shows a no-record
                                    // state with the ic_norecord image instead of the grid.
                                    showCodeMessage(R.mipmap.ic_norecord, "", "抱歉，暂时还没有内容");
                                }
                            }
                        }
                    },
                    new ApiRequest.ErrorListener() {
                        @Override
                        public void onError(int errId) {
                            showNetworkError();
                            ToastUtils.showToast(NetworkErrorMessages.getErrorMessage(errId));
                        }
                    }
            );
            addRequest(request);
        }
    }

    /**
     * Flattens the symptom, group and case tree into grid rows for two columns. For one symptom
     * with one group of 3 cases the result is: symptom header, filler, group header, filler, 3
     * cases, filler. That is 8 entries, or 4 grid rows.
     */
    private List<EncyclopediaCaseResetEntity> buildCaseItems(List<EncyclopediaCaseLabelEntity.ListBean> list) {
        List<EncyclopediaCaseResetEntity> entities = new ArrayList<>();
        for (EncyclopediaCaseLabelEntity.ListBean listBean : list) {
            // 第1层 - 症状名称
            String title = listBean.getSymbolsTypeName();
            EncyclopediaCaseResetEntity titleItem = new EncyclopediaCaseResetEntity();
            // Headers carry caseId "0" and the heading text, while fillers carry empty strings in
            // every field; both keep the tagLevel of the level they belong to.
            titleItem.setCaseId("0");
            titleItem.setCaseUrl("");
            titleItem.setDoctorAvatar("");
            titleItem.setCaseName(title);
            titleItem.setTagLevel(1);
            entities.add(titleItem);
            // 填充内容
            EncyclopediaCaseResetEntity empty1 = new EncyclopediaCaseResetEntity();
            // This filler takes the right-hand cell, so the symptom heading sits alone on its grid
            // row.
            empty1.setCaseId("");
            empty1.setCaseUrl("");
            empty1.setDoctorAvatar("");
            empty1.setCaseName("");
            empty1.setTagLevel(1);
            entities.add(empty1);
            // 第2层 - 分组名称
            List<EncyclopediaCaseLabelEntity.ListBean.SymbolsCaseListGroupBean> symbolsCaseListGroup = listBean.getSymbolsCaseListGroup();
            // The group list must be non-null, because a for-each over null throws a
            // NullPointerException; the same holds for each group's case list below.
            for (EncyclopediaCaseLabelEntity.ListBean.SymbolsCaseListGroupBean groupBean : symbolsCaseListGroup) {
                String title2 = groupBean.getItemListName();
                EncyclopediaCaseResetEntity titleItem2 = new EncyclopediaCaseResetEntity();
                titleItem2.setCaseId("0");
                titleItem2.setCaseUrl("");
                titleItem2.setDoctorAvatar("");
                titleItem2.setCaseName(title2);
                titleItem2.setTagLevel(2);
                entities.add(titleItem2);
                // 填充内容
                EncyclopediaCaseResetEntity empty2 = new EncyclopediaCaseResetEntity();
                // This filler takes the right-hand cell, so the group heading sits alone on its
                // own row.
                empty2.setCaseId("");
                empty2.setCaseUrl("");
                empty2.setDoctorAvatar("");
                empty2.setCaseName("");
                empty2.setTagLevel(2);
                entities.add(empty2);
                // 第3层 - 病例
                List<EncyclopediaCaseLabelEntity.ListBean.SymbolsCaseListGroupBean.CaseListBean> caseList = groupBean.getCaseList();
                // size counts this group's cases so that an odd count can be padded after the
                // loop.
                int size = 0;
                for (EncyclopediaCaseLabelEntity.ListBean.SymbolsCaseListGroupBean.CaseListBean caseListBean : caseList) {
                    size++;
                    EncyclopediaCaseResetEntity caseItem = new EncyclopediaCaseResetEntity();
                    caseItem.setCaseId(caseListBean.getCaseId());
                    caseItem.setCaseUrl(caseListBean.getCaseUrl());
                    caseItem.setDoctorAvatar(caseListBean.getDoctorAvatar());
                    caseItem.setCaseName(caseListBean.getfDiseaseName());
                    caseItem.setTagLevel(3);
                    entities.add(caseItem);
                }
                // 判断是否需要填充一条空数据
                if (size % 2 == 1) {
                    // 不能整除2
                    EncyclopediaCaseResetEntity fillData = new EncyclopediaCaseResetEntity();
                    // With 3 cases, size % 2 is 1, so one filler brings the group to 4 cells and
                    // the next heading starts in the left column.
                    fillData.setCaseId("");
                    fillData.setCaseUrl("");
                    fillData.setDoctorAvatar("");
                    fillData.setCaseName("");
                    fillData.setTagLevel(3);
                    entities.add(fillData);
                }
            }
        }
        // A new list is built on every call, and none of the input beans are stored.
        return entities;
    }

    /**
     * Fixes the grid's height to the total height of its rows, so that all rows show at once; a
     * grid without an adapter is left unchanged.
     */
    public static void setGridViewHeight(GridView gridView) {
        ListAdapter adapter = gridView.getAdapter();
        if (adapter != null) {
            int totalHeight = 0;
            // 两列布局，每行只计算一次高度
            for (int i = 0; i < adapter.getCount(); i=i+2) {
                // Each measured view is newly created, because no convertView is passed.
                View listItem = adapter.getView(i, null, gridView);
                // measure(0, 0) passes UNSPECIFIED in both directions, so each view reports its
                // natural wrap-content height.
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = gridView.getLayoutParams();
            // Vertical spacing and padding are not added, so the height is just the sum of the
            // measured row heights.
            params.height = totalHeight;
            gridView.setLayoutParams(params);
        }
    }

    /**
     * 收到事件50时重新加载数据
     */
    public void onEventMainThread(Integer what) {
        int loadList = 50;
        // what is an Integer and is unboxed for this comparison, so a null event would throw a
        // NullPointerException; any value other than 50 is ignored.
        if (what == loadList) {
            loadData();
        }
    }

    @Override
    public void onReload(View view) {
        super.onReload(view);
        // Runs after the base reload handling and issues both the icon request and the label
        // request again.
        loadData();
    }
}
