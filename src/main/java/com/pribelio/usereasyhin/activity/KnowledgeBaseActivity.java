/*
 * Shows the knowledge base as one titled block per article category. On creation it sends a single
 * GET request for the category list. The response builds a CustomKnowledgeBaseView for each
 * category and appends it to a vertical container. A loading state covers the request; a failed
 * request or a non-zero errCode switches to the no-network state.
 */
package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.pribelio.common.utils.EHUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.entity.HttpDataPackage;
import com.pribelio.usereasyhin.entity.KnowledgeBaseEntity;
import com.pribelio.usereasyhin.entity.KnowledgeBaseListEntity;
import com.pribelio.usereasyhin.manager.RequestQueueManager;
import com.pribelio.usereasyhin.ui.view.CustomKnowledgeBaseView;
import com.pribelio.usereasyhin.utils.ApiRequest;
import com.pribelio.usereasyhin.utils.ApiUrls;
import com.pribelio.usereasyhin.utils.JsonUtils;
import com.pribelio.usereasyhin.utils.NetworkErrorMessages;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 知识库
 */
public class KnowledgeBaseActivity extends BaseActivity {
    /**
     * Container for the category views; parseResponse appends to it and nothing clears it.
     */
    private LinearLayout rootLayout;

    public static void start(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, KnowledgeBaseActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before loadContent, because the response handler adds its views to
        // rootLayout.
        inflateContent(R.layout.activity_knowledge_base, true);
        initViews();
        loadContent();
    }



    private void loadContent() {
        requestKnowledgeBase();
    }

    /**
     * 获取百科知识库文章分类
     */
    private void requestKnowledgeBase() {
        showLoading();

        // The listener receives the raw response body as a string and parses it itself with Gson's
        // TypeToken to keep the generic type.
        ApiRequest request = new ApiRequest(Request.Method.GET, ApiUrls.articleCategoryUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseResponse(response);
            }

            public void parseResponse(String response) {
                HttpDataPackage<KnowledgeBaseListEntity> result = JsonUtils.fromJson(response,
                        new TypeToken<HttpDataPackage<KnowledgeBaseListEntity>>() {
                        });

                // The data counts as valid only when it parsed, has a result, and that result's
                // errCode is 0; anything else shows the no-network state.
                if (result != null && result.getResult() != null&& result.getResult().getErrCode() == 0) {
                    List<KnowledgeBaseEntity> categories = result.getResult().getList();
                    CustomKnowledgeBaseView view;
                    // Categories are added in server order; every category after the first gets
                    // 10dp of top padding, so with three categories the second and third are
                    // spaced apart.
                    for (int i = 0;i<categories.size();i++) {
                        view = new CustomKnowledgeBaseView(KnowledgeBaseActivity.this);
                        if (i>0)view.setPadding(0,EHUtils.dipToPx(10),0,0);
                        // Each view gets the category's items and type along with its title.
                        view.loadItems(categories.get(i).getItems(), categories.get(i).getType());
                        view.setTv_title(categories.get(i).getTitle());
                        rootLayout.addView(view);
                    }

                } else {
                    showNoNetwork();
                }


                // Loading is hidden in both the success and the failure branch.
                hideLoading();

            }
        }, new ApiRequest.ErrorListener() {
            @Override
            public void onError(int errorCode) {
                // Transport errors also show the no-network state, plus a toast with the message
                // mapped from the error code.
                showNoNetwork();
                ToastUtils.showToast(NetworkErrorMessages.getErrorMessage(errorCode));
                hideLoading();
            }
        });
        // The request goes on the app-wide queue held by RequestQueueManager.
        RequestQueueManager.getInstance().getRequestQueue().add(request);
    }

    private void initViews() {
        rootLayout = (LinearLayout) findViewById(R.id.root_knowledge_base);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void handleClick(View v) {
        super.handleClick(v);
        switch (v.getId()) {
            // The back arrow in the title bar closes the screen.
            case R.id.iv_left:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void initTitleBar(ImageView btnLeft, TextView textCenter, Button textRight, ImageView imgRight) {
        super.initTitleBar(btnLeft, textCenter, textRight, imgRight);
        textCenter.setText("知识库");
        btnLeft.setVisibility(View.VISIBLE);
    }


}
