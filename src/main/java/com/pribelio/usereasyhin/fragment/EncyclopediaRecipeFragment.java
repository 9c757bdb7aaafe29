/*
 * Shows a paged two-column staggered list of recipes for the current day count from
 * PregnancyProgress, with pull-to-refresh and load-more driven by a SpringView. A refresh resets
 * to page 1 and replaces the adapter's items, while load-more moves to the next page and appends.
 * One loadRecipes method serves both, and its isRefresh flag decides how the response and failures
 * are handled. pageIndex is the shared page counter, which empty or failed load-more calls step
 * back.
 */
package com.pribelio.usereasyhin.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.Response;
import com.pribelio.common.utils.HttpUtils;
import com.pribelio.common.utils.NetWorkUtil;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.RecipeAdapter;
import com.pribelio.usereasyhin.entity.HttpDataPackage;
import com.pribelio.usereasyhin.entity.RecipeList;
import com.pribelio.usereasyhin.utils.ApiRequest;
import com.pribelio.usereasyhin.utils.ApiUrls;
import com.pribelio.usereasyhin.utils.JsonUtils;
import com.pribelio.usereasyhin.utils.PregnancyProgress;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.liaoinstan.springview.widget.SpringView;

import java.util.HashMap;
import java.util.Map;

public class EncyclopediaRecipeFragment extends VolleyFragment implements SpringView.OnFreshListener {

    private RecipeAdapter recipeAdapter;
    /**
     * Page counter; it starts at 0, but onRefresh sets it to 1 before any request, so the page
     * numbers sent start at 1.
     */
    private Integer pageIndex = 0;
    private SpringView springView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = detachContentView();
        if (view == null){
            view = inflater.inflate(R.layout.fragment_ency_recipe, container,false);
            wrapWithStateLayout(view);

            initViews(view);

            // showErrorPage is called right before the first refresh; onReload repeats the same
            // pair.
            showErrorPage();
            onRefresh();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void initViews(View view) {
        springView = (SpringView) view.findViewById(R.id.spring_view);
        springView.setListener(this);
        RecyclerView rcv = (RecyclerView) view.findViewById(R.id.recycler);
        rcv.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recipeAdapter = new RecipeAdapter(getActivity(), null);
        rcv.setAdapter(recipeAdapter);
    }

    @Override
    public void onRefresh() {
        // Resets paging, so after a refresh the next load-more asks for page 2.
        pageIndex = 1;
        loadRecipes(true);
    }

    @Override
    public void onLoadmore() {
        // Incremented before the request, and the callbacks undo it when the page comes back empty
        // or fails. After pages 1 and 2 pageIndex is 2, load-more sends 3, and an empty page 3
        // sets it back to 2, so the next attempt asks for 3 again.
        pageIndex++;
        loadRecipes(false);
    }

    private void loadRecipes(final boolean isRefresh){
        Map<String, String> params = new HashMap<>();
        params.put("page_index", pageIndex.toString());
        // Both parameters are read at call time, so a change in the day count takes effect on the
        // next refresh or load-more.
        params.put("moon_age", String.valueOf(PregnancyProgress.getDay()));
        String url = ApiUrls.recipeUrl + "?" + HttpUtils.joinParams(params);
        addRequest(new ApiRequest(Request.Method.GET, url,
            new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    // Stops the spring view's refresh and load indicators, whichever way the
                    // response is then handled.
                    springView.onFinishFreshAndLoad();
                    showContent();
                    HttpDataPackage<RecipeList> dataPackage = JsonUtils.fromJson(s, new TypeToken<HttpDataPackage<RecipeList>>() {}.getType());
                    if (isRefresh){
                        // On refresh, a null package, result or list shows the no-recipe message,
                        // the same as an empty list; a non-empty list replaces the adapter
                        // contents.
                        if (dataPackage == null || dataPackage.getResult() == null || dataPackage.getResult().getList() == null){
                            showMessage("", "\u62b1\u6b49\uff0c\u8be5\u6708\u9f84\u4e0b\u6682\u65e0\u98df\u8c31");
                            return;
                        }
                        if (!dataPackage.getResult().getList().isEmpty()) {
                            recipeAdapter.setItems(dataPackage.getResult().getList());
                        } else
                            showMessage("", "\u62b1\u6b49\uff0c\u8be5\u6708\u9f84\u4e0b\u6682\u65e0\u98df\u8c31");
                    } else {
                        if (dataPackage == null || dataPackage.getResult() == null || dataPackage.getResult().getList() == null){
                            return;
                        }

                        if (!dataPackage.getResult().getList().isEmpty()) {
                            // Load-more appends, which keeps the earlier pages in the list.
                            recipeAdapter.appendItems(dataPackage.getResult().getList());
                        } else {
                            ToastUtils.showToast("");
                            pageIndex--;
                        }
                    }
                }
            },
            new ApiRequest.ErrorListener() {
                @Override
                public void onError(int errorCode) {
                    springView.onFinishFreshAndLoad();
                    // With no network the network error page wins; otherwise the message is shown
                    // only when nothing is listed yet, so a failed load-more keeps the current
                    // recipes visible.
                    if (!NetWorkUtil.IsNetWorkEnable(getActivity())) {
                        showNetworkError();
                    } else if (recipeAdapter.getItems().isEmpty()) {
                        showMessage("", "\u62b1\u6b49\uff0c\u8be5\u6708\u9f84\u4e0b\u6682\u65e0\u98df\u8c31");
                    }
                    // A failed refresh leaves pageIndex at 1; only load-more steps back.
                    if (!isRefresh) pageIndex--;
                }
            }));
    }

    @Override
    public void onReload(View view) {
        super.onReload(view);
        showErrorPage();
        onRefresh();
    }

    public void onEventMainThread(Integer msgID) {
        if (msgID == 51){
            // Message 51 asks the spring view to start a refresh.
            springView.callFresh();
        }
    }
}
