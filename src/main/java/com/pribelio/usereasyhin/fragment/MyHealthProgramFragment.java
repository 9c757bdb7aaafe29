/*
 * Shows a list of health plans taken either from a Serializable list in the fragment arguments
 * under "list" or, when there are no arguments, fetched from the health plan list endpoint with
 * the encoded session key. With arguments, initViews fills the list at once. Without them,
 * loadProgram sends the request and initViews only finds the ListView, and the response handler
 * later sets the adapter on it. A response with error code 0 is also stored in
 * HealthProgramManager; other outcomes show a no-content message or, for two request ids, the
 * network error state.
 */
package com.pribelio.usereasyhin.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.pribelio.common.ui.BasePribeLioApp;
import com.pribelio.common.utils.HttpUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.HealthProgramAdapter;
import com.pribelio.usereasyhin.entity.HealthProgramEntity;
import com.pribelio.usereasyhin.entity.HttpDataPackage;
import com.pribelio.usereasyhin.manager.HealthProgramManager;
import com.pribelio.usereasyhin.utils.ApiRequest;
import com.pribelio.usereasyhin.utils.LogUtils;
import com.pribelio.usereasyhin.utils.SessionUtils;
import com.pribelio.usereasyhin.utils.JsonUtils;
import com.pribelio.usereasyhin.utils.ApiUrls;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyHealthProgramFragment extends VolleyFragment {
    private ListView listView;

    /**
     * Holds the latest successful result, which is also handed to HealthProgramManager.
     */
    private HealthProgramEntity healthProgram;
    private List<HealthProgramEntity.PlanEntity> planList;
    private HealthProgramAdapter adapter;

    public static Fragment newInstance() {
        return new MyHealthProgramFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (detachContentView() == null) {
            View layoutView = inflater.inflate(R.layout.activity_my_health_program, container, false);
            wrapWithStateLayout(layoutView);

            // Arguments decide the source: a passed list is used as is, and only their absence
            // triggers a network fetch.
            Bundle bundle = getArguments();
            if (null != bundle) {
                planList = (List<HealthProgramEntity.PlanEntity>) bundle.getSerializable("list");
                LogUtils.debug("dev", "MyHealthProgramFragment---" + planList.size());
            } else {
                loadProgram();
            }

            initViews(layoutView);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void loadProgram() {
        showLoading();
        Map<String, String> params = new HashMap<>();
        // The session key is encoded by SessionUtils and joined into the GET query string with the
        // other params.
        params.put("session_key",
                SessionUtils.encode(BasePribeLioApp.getInstance().getSessionKey()));

        String url = ApiUrls.healthPlanListUrl + "?" + HttpUtils.joinParams(params);

        addRequest(new ApiRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        parseResponse(response);
                    }

                    public void parseResponse(String response) {

                        HttpDataPackage<HealthProgramEntity> dataPackage = JsonUtils.fromJson(response,
                                new TypeToken<HttpDataPackage<HealthProgramEntity>>() {
                                });
                        // A missing package or result and a non-zero error code all lead to the
                        // same no-content message; only error code 0 shows content.
                        if (dataPackage == null || dataPackage.getResult() == null) {
                            showCodeMessage(R.mipmap.ic_norecord, "抱歉，暂时还没有内容", "");
                        } else {
                            if (dataPackage.getResult().getErrCode() == 0) { //成功
                                healthProgram = dataPackage.getResult();
                                if (healthProgram != null) {
                                    showContent();
                                    planList = healthProgram.getPlanList();
                                    // Content is shown even when the plan list is null or empty;
                                    // the adapter is set only for a non-empty list, and the
                                    // program is stored either way.
                                    if (planList != null && planList.size() > 0) {
                                        adapter = new HealthProgramAdapter(getActivity(), planList);
                                        listView.setAdapter(adapter);
                                    }
                                    HealthProgramManager.getInstance().setProgram(healthProgram);
                                } else {
                                    showCodeMessage(R.mipmap.ic_norecord, "抱歉，暂时还没有内容", "");
                                }
                            } else { //失败
                                showCodeMessage(R.mipmap.ic_norecord, "抱歉，暂时还没有内容", "");
                            }
                        }
                    }
                }, new ApiRequest.ErrorListener() {
            @Override
            public void onError(int requestId) {
                // Request ids 1000 and 1001 show the network error state; every other id shows the
                // no-content message.
                if (requestId == 1000
                        || requestId == 1001) {
                    showNetworkError();
                } else {
                    showCodeMessage(R.mipmap.ic_norecord, "抱歉，暂时还没有内容", "");
                }
            }
        }));
    }

    private void initViews(View layoutView) {
        listView = (ListView) layoutView.findViewById(R.id.list_view);

        // planList is already set here only when it came from the arguments; after a fetch has
        // started it is still null, so this block is skipped and the response handler fills the
        // list.
        if (planList != null && planList.size() > 0) {
            showContent();
            adapter = new HealthProgramAdapter(getActivity(), planList);
            listView.setAdapter(adapter);
        }
    }
}
