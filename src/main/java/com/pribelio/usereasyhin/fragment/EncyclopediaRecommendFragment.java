/*
 * Builds a recommendation page for all of the patient's periods. It collects the distinct period
 * ids from PatientPeriodManager into a comma-separated string and requests the recommendation data
 * with it. The results fill EncyRecommendLayout with banners, a fixed second-position view and
 * section titles for the non-empty lists. initPeriodIds must run before loadRecommend, because the
 * request reads periodIdsText, and the string is built once per created view, so reloads reuse it.
 * Failures and empty results go to the base fragment's empty or network-error states.
 */
package com.pribelio.usereasyhin.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.Response;
import com.pribelio.common.utils.EHUtils;
import com.pribelio.common.utils.HttpUtils;
import com.pribelio.common.utils.NetWorkUtil;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.entity.BabyFood;
import com.pribelio.usereasyhin.entity.DiseaseCase;
import com.pribelio.usereasyhin.entity.EncyRecommend;
import com.pribelio.usereasyhin.entity.EncyRecommendBanner;
import com.pribelio.usereasyhin.entity.HttpDataPackage;
import com.pribelio.usereasyhin.entity.PatientPeriod;
import com.pribelio.usereasyhin.entity.TodayArticle;
import com.pribelio.usereasyhin.entity.TopticArticle;
import com.pribelio.usereasyhin.utils.ApiRequest;
import com.pribelio.usereasyhin.utils.ApiUrls;
import com.pribelio.usereasyhin.utils.JsonUtils;
import com.pribelio.usereasyhin.utils.LogUtils;
import com.pribelio.usereasyhin.utils.NetworkErrorMessages;
import com.pribelio.usereasyhin.utils.PatientPeriodManager;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.view.EncyRecommendLayout;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EncyclopediaRecommendFragment extends VolleyFragment {

    private EncyRecommendLayout recommendLayout;
    /**
     * Distinct period ids in first-seen order; this list is only used to build periodIdsText.
     */
    private List<Integer> periodIds;
    /**
     * Comma-separated ids sent as period_id; it stays empty when there is no patient period or its
     * patient list is null or empty.
     */
    private StringBuffer periodIdsText;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = detachContentView();
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_encyclopedia_recommend, container, false);
            wrapWithStateLayout(view);
            initViews(view);
            // Must come before loadRecommend, which reads periodIdsText.
            initPeriodIds();
            loadRecommend();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void initPeriodIds(){
        periodIds = new ArrayList<>();

        PatientPeriod patientPeriod = PatientPeriodManager.getPatientPeriod();
        periodIdsText = new StringBuffer();
        if (patientPeriod != null){

            List<PatientPeriod.Patient> list = patientPeriod.getPatientList();
            if (list==null||list.isEmpty()){
                return;
            }

            if (!periodIds.isEmpty()){
                periodIds.clear();
            }

            // Keeps the first occurrence of each id, so patient ids 3, 5, 3, 7 become the list 3,
            // 5, 7.
            for (int i = 0; i < list.size(); i++) {
                if (!periodIds.contains(list.get(i).periodId)) {
                    periodIds.add(list.get(i).periodId);
                }
            }

            // comma-separated list of distinct period ids
            for (int i = 0; i < periodIds.size(); i++) {
                // The last id gets no trailing comma, so the list 3, 5, 7 becomes the text 3,5,7.
                if (i == periodIds.size() - 1){
                    periodIdsText.append("" + String.valueOf(periodIds.get(i)));
                } else periodIdsText.append(String.valueOf(periodIds.get(i)) + ",");
            }
        }

        com.apkfuns.logutils.LogUtils.e("","所有:periodId:"+periodIdsText.toString());

    }

    private void initViews(View view) {
        recommendLayout = (EncyRecommendLayout) view.findViewById(R.id.recommend_layout);
    }

    private void loadRecommend(){
        showErrorPage();

        Map<String,String> params = new HashMap<>();
        // An empty periodIdsText still sends the period_id key, with an empty value.
        params.put("period_id",periodIdsText.toString());
        String url = ApiUrls.encyclopediaRecommendV2Url + "?" + HttpUtils.joinParams(params);
        com.apkfuns.logutils.LogUtils.e("", "jointUrl:" + url);

        addRequest(new ApiRequest(Request.Method.GET, url,
            new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    com.apkfuns.logutils.LogUtils.e("","response:"+s);
                    HttpDataPackage<EncyRecommend> dataPackage = (HttpDataPackage<EncyRecommend>) JsonUtils.fromJson(s,
                            new TypeToken<HttpDataPackage<EncyRecommend>>() {}.getType());
                    // A null package, a null result and any non-zero errCode all show the empty
                    // state.
                    if (dataPackage == null || dataPackage.getResult() == null || dataPackage.getResult().getErrCode() != 0) {
                        com.apkfuns.logutils.LogUtils.e("", "111111111111111111");
                        showEmpty();
                        return;
                    }
                    List<EncyRecommendBanner> banners = dataPackage.getResult().getBannerList();
                    List<TopticArticle> topticArticleList = dataPackage.getResult().getTopicArticleList();
                    List<TodayArticle> todayArticleList = dataPackage.getResult().getArticleList();
                    List<BabyFood> babyFoodList = dataPackage.getResult().getBabyFoodList();
                    List<DiseaseCase> diseaseCaseList = dataPackage.getResult().getDiseaseCaseList();
                    // The layout is rebuilt only when at least one of the five lists has items;
                    // otherwise the empty state is shown and the earlier views are left in place.
                    if (EHUtils.isListNotEmpty(banners) ||
                            EHUtils.isListNotEmpty(topticArticleList)||EHUtils.isListNotEmpty(todayArticleList)
                            ||EHUtils.isListNotEmpty(babyFoodList)||EHUtils.isListNotEmpty(diseaseCaseList)) {
                        // Clears views from any earlier load, so a reload does not stack sections.
                        recommendLayout.removeAllViews();
                        if (EHUtils.isListNotEmpty(banners)){
                            recommendLayout.addBannerView(banners);
                        }
                        // Added whenever any list has content, even when there are no banners.
                        recommendLayout.addSecondPositionView();


                        if (EHUtils.isListNotEmpty(topticArticleList)){

                        }

                        if (EHUtils.isListNotEmpty(todayArticleList)){
                            // Each section title is added only when its own list has items.
                            recommendLayout.addTitleWithMore("",3,true);
                        }

                        if (EHUtils.isListNotEmpty(babyFoodList))
                            recommendLayout.addTitleWithMore("",4,true);

                        if (EHUtils.isListNotEmpty(diseaseCaseList))
                            recommendLayout.addTitleWithMore("",5,false);

                        showContent();
                    } else {
                        com.apkfuns.logutils.LogUtils.e("","");
                        showEmpty();

                        com.apkfuns.logutils.LogUtils.e("", "222222222222222222");
                    }


                }
            },
            new ApiRequest.ErrorListener() {
                @Override
                public void onError(int errorCode) {
                    // A failure while the network is available is treated as no content; without
                    // network, the network error page shows. A toast with the message for the
                    // error code follows in both cases.
                    if (NetWorkUtil.IsNetWorkEnable(getActivity())){
                        showEmpty();
                    } else {
                        showNetworkError();
                    }
                    ToastUtils.showToast(NetworkErrorMessages.getErrorMessage(errorCode));
                }
            }));
    }

    public void onEventMainThread(Integer msgID) {
        if (msgID == 50 && recommendLayout != null){
        }
    }

    @Override
    public void onReload(View view) {
        super.onReload(view);
        // Reuses the period id text built when the view was created; it is not rebuilt here.
        loadRecommend();
    }
}
