/*
 * Builds a recommendation page for the current pregnancy week by requesting that week's data. The
 * results fill EncyRecommendLayout with banners, a fixed second-position view, a read list and a
 * hot-spot section, each list-based part only when its list has items. The hot-spot section starts
 * with a default title and adds one view per item according to its style. Empty or failed results
 * go to the base fragment's empty or network-error states, and both message 50 and a reload repeat
 * the request.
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
import com.pribelio.usereasyhin.entity.EncyRecommend;
import com.pribelio.usereasyhin.entity.EncyRecommendBanner;
import com.pribelio.usereasyhin.entity.EncyRecommendHotSpot;
import com.pribelio.usereasyhin.entity.EncyRecommendRead;
import com.pribelio.usereasyhin.entity.HttpDataPackage;
import com.pribelio.usereasyhin.utils.ApiRequest;
import com.pribelio.usereasyhin.utils.ApiUrls;
import com.pribelio.usereasyhin.utils.JsonUtils;
import com.pribelio.usereasyhin.utils.NetworkErrorMessages;
import com.pribelio.usereasyhin.utils.PregnancyProgress;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.view.EncyRecommendLayout;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EncyclopediaRecommendFragmentCope extends VolleyFragment {

    private EncyRecommendLayout recommendLayout;

    public static EncyclopediaRecommendFragmentCope newInstance() {
        return new EncyclopediaRecommendFragmentCope();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only a newly inflated view triggers the first load; a view returned by detachContentView
        // keeps its existing content.
        View view = detachContentView();
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_encyclopedia_recommend, container, false);
            wrapWithStateLayout(view);
            initViews(view);
            loadRecommend();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void initViews(View view) {
        recommendLayout = (EncyRecommendLayout) view.findViewById(R.id.recommend_layout);
    }

    private void loadRecommend(){
        showErrorPage();

        Map<String,String> params = new HashMap<>();
        // Unlike the multi-period fragment, a single week value is sent as period_id.
        params.put("period_id",String.valueOf(PregnancyProgress.getWeek()));
        String url = ApiUrls.encyclopediaRecommendV3Url + "?" + HttpUtils.joinParams(params);
        addRequest(new ApiRequest(Request.Method.GET, url,
            new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    HttpDataPackage<EncyRecommend> dataPackage = JsonUtils.fromJson(s,
                            new TypeToken<HttpDataPackage<EncyRecommend>>() {});
                    // A null package, a null result and any non-zero errCode all show the empty
                    // state.
                    if (dataPackage == null || dataPackage.getResult() == null || dataPackage.getResult().getErrCode() != 0) {
                        showEmpty();
                        return;
                    }
                    List<EncyRecommendBanner> banners = dataPackage.getResult().getBannerList();
                    List<EncyRecommendRead> readList = dataPackage.getResult().getReadList();
                    List<EncyRecommendHotSpot> hotList = dataPackage.getResult().getHotList();
                    // Rebuilds only when at least one of the three lists has items; otherwise the
                    // earlier views remain and the empty state shows.
                    if (EHUtils.isListNotEmpty(banners) || EHUtils.isListNotEmpty(readList) ||
                            EHUtils.isListNotEmpty(hotList)) {
                        // Removes earlier sections, so a reload from onEventMainThread or onReload
                        // does not duplicate them.
                        recommendLayout.removeAllViews();
                        if (EHUtils.isListNotEmpty(banners))
                            recommendLayout.addBannerView(banners);
                        // Added whenever content exists, even when there are no banners.
                        recommendLayout.addSecondPositionView();
                        if (EHUtils.isListNotEmpty(readList))
                            recommendLayout.addReadList(readList);
                        if (EHUtils.isListNotEmpty(hotList))
                            showHotSpots(hotList);
                        showContent();
                    } else {
                        showEmpty();
                    }
                }
            },
            new ApiRequest.ErrorListener() {
                @Override
                public void onError(int errorCode) {
                    // With the network up, the failure is shown as the empty state; with it down,
                    // the network error page shows. The toast shows the message for the error code
                    // either way.
                    if (NetWorkUtil.IsNetWorkEnable(getActivity())){
                        showEmpty();
                    } else {
                        showNetworkError();
                    }
                    ToastUtils.showToast(NetworkErrorMessages.getErrorMessage(errorCode));
                }
            }));
    }

    private void showHotSpots(List<EncyRecommendHotSpot> items){
        // The default title is added once, before any hot-spot item views.
        recommendLayout.addDefaultHotTitle();

        for (EncyRecommendHotSpot item : items){
            // indexOf returns the position of the first element equal to item, so items that
            // compare equal all get the first one's index; this index goes to the article and
            // special views.
            int index = items.indexOf(item);
            // Styles 1, 2 and 3 each add a different view; any other style adds nothing for that
            // item.
            switch (item.getStyle()){
                case 3:
                    recommendLayout.addBlogList(item.getBlogList());
                    break;
                case 2:
                    recommendLayout.addArticleView(item.getArticle(), index);
                    break;
                case 1:
                    recommendLayout.addSpecialView(item.getSpecial(), index);
                    break;
            }
        }
    }

    public void onEventMainThread(Integer integer) {
        // The null check skips message 50 until the views are built, since recommendLayout is set
        // only in initViews.
        if (integer == 50 && recommendLayout != null){
            loadRecommend();
        }
    }

    @Override
    public void onReload(View view) {
        super.onReload(view);
        loadRecommend();
    }
}
