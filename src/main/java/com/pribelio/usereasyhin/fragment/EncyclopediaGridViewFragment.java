/*
 * Shows the article list for one encyclopedia category in a ListView. The category id comes in
 * through the newInstance arguments and is kept across recreation through the saved state.
 * onActivityCreated sends it as extend_id when it starts the request. The parsed case list
 * replaces the adapter's items and switches to content. Empty lists, error codes and request
 * failures lead to the empty or network-error state, and a reload repeats the request.
 */
package com.pribelio.usereasyhin.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.Request;
import com.pribelio.common.utils.HttpUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.EncyclopediaAccidentAdapter;
import com.pribelio.usereasyhin.entity.EncyclopediaAccident;
import com.pribelio.usereasyhin.entity.EncyclopediaAccidentListEntity;
import com.pribelio.usereasyhin.entity.HttpDataPackage;
import com.pribelio.usereasyhin.utils.ApiRequest;
import com.pribelio.usereasyhin.utils.ApiUrls;
import com.pribelio.usereasyhin.utils.NetworkErrorMessages;
import com.pribelio.usereasyhin.utils.JsonUtils;
import com.pribelio.usereasyhin.utils.ValidationUtils;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 以列表显示某个分类下的内容
 */
public class EncyclopediaGridViewFragment extends VolleyFragment {
    private EncyclopediaAccidentAdapter adapter;
    private ListView listView;

    /**
     * The category id sent as extend_id. It is read in onCreate and written back in
     * onSaveInstanceState under the key "mExtendId".
     */
    private String extendId;

    public static EncyclopediaGridViewFragment newInstance(String extendId) {
        EncyclopediaGridViewFragment fragment = new EncyclopediaGridViewFragment();
        Bundle args = new Bundle();
        args.putString("mExtendId", extendId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        // Saved state takes priority over the arguments, so a recreated fragment keeps the id it
        // saved. With neither present the id stays null.
        if (savedState != null) {
            extendId = savedState.getString("mExtendId");
        } else {
            Bundle arg = getArguments();
            if (arg != null) {
                extendId = arg.getString("mExtendId");
            }
        }
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mExtendId", extendId);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(detachContentView() == null){
            View decor = inflater.inflate(R.layout.fragment_encyclopedia_gridview, container, false);
            wrapWithStateLayout(decor);
            initViews(decor);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * The request starts here, after onCreateView has built the adapter that parseAccidents fills.
     */
    @Override public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);
        loadAccidents();
    }

    private void initViews(View decor){
        adapter = new EncyclopediaAccidentAdapter(getActivity(), null);
        listView = (ListView)decor.findViewById(R.id.lv_accident);
        listView.setAdapter(adapter);
    }

    private void loadAccidents() {
        Map<String, String> params = new HashMap<>();
        params.put("extend_id", extendId);
        // The id is joined into the query string; for example, id "12" gives extend_id=12.
        String accidentUrl = ApiUrls.classifyKnowledgeUrl + "?" + HttpUtils.joinParams(params);
        ApiRequest request = new ApiRequest(Request.Method.GET, accidentUrl,
                response -> parseAccidents(response),
                (code) -> showError(code));
        addRequest(request);
    }

    private void parseAccidents(String response) {
        HttpDataPackage<EncyclopediaAccident> dataPackage = JsonUtils.fromJson(response, new TypeToken<HttpDataPackage<EncyclopediaAccident>>() {});

        // A missing package or result returns without a toast and without changing the state
        // layout.
        if((dataPackage == null) || (dataPackage.getResult() == null)){
            return;
        }
        // Error code 0 with cases replaces the list and shows content. Code 0 with no cases, or
        // any other code, shows a toast and the empty state.
        if(dataPackage.getResult().getErrCode() == 0){
        	List<EncyclopediaAccidentListEntity> caseList = dataPackage.getResult().getCaseList();

        	if(ValidationUtils.isNotEmpty(caseList)){
        		adapter.replaceItems(caseList, true);
                showContent();
        	}else{
                ToastUtils.showToast("暂无数据");
                showEmpty();
        	}
        } else {
            ToastUtils.showToast("错误码 =" + dataPackage.getResult().getErrCode());
            showEmpty();
        }
    }

    private void showError(int code){
        ToastUtils.showToast(NetworkErrorMessages.getErrorMessage(code));
        showNetworkError();
    }

    /**
     * A retry from the error state sends the same request with the same extendId.
     */
    @Override public void onReload(View decor) {
        super.onReload(decor);
        loadAccidents();
    }
}
