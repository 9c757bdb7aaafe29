/*
 * Fetches the user's health plan data and shows one of two fragments in R.id.root_framelayout.
 * requestHealthProgram runs from onCreate. A response with errCode 0 and a non-empty plan list
 * gives MyHealthProgramFragment that list under the "list" argument. Every other outcome, except
 * error types 1000 and 1001, shows NewMemberCenterFragment. The fetched program is also handed to
 * HealthProgramManager, and the title bar adds a redeem button that opens the code-entry screen.
 */
package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.pribelio.common.ui.BasePribeLioApp;
import com.pribelio.common.utils.HttpUtils;
import com.pribelio.common.utils.SharePreferenceUtil;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.entity.HealthProgramEntity;
import com.pribelio.usereasyhin.entity.HttpDataPackage;
import com.pribelio.usereasyhin.fragment.MyHealthProgramFragment;
import com.pribelio.usereasyhin.fragment.NewMemberCenterFragment;
import com.pribelio.usereasyhin.manager.HealthProgramManager;
import com.pribelio.usereasyhin.utils.ApiRequest;
import com.pribelio.usereasyhin.utils.SessionUtils;
import com.pribelio.usereasyhin.utils.JsonUtils;
import com.pribelio.usereasyhin.utils.ApiUrls;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 健康计划页面
 *
 */
public class NewMemberCenterActivity extends VolleyActivity {
    /**
     * Last fetched program; set only when the response's errCode is 0.
     */
    private HealthProgramEntity healthProgram;
    private List<HealthProgramEntity.PlanEntity> planList;

    public static void start(@NonNull Activity context) {
        context.startActivity(new Intent(context, NewMemberCenterActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_center);
        initData();
    }

    private void initData() {
        requestHealthProgram();
    }

    /**
     * Sends only the encoded session key and picks the fragment to show from the response.
     */
    private void requestHealthProgram() {
        showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("session_key", SessionUtils.encode(BasePribeLioApp.getInstance().getSession()));
        String url = ApiUrls.healthPlanListUrl + "?" + HttpUtils.joinParams(params);
        ApiRequest request = new ApiRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                HttpDataPackage<HealthProgramEntity> result = JsonUtils.fromJson(response,
                        new TypeToken<HttpDataPackage<HealthProgramEntity>>() {
                        });
                // A missing result and a non-zero errCode lead to the same not-joined fragment as
                // an empty plan list.
                if (result != null && result.getResult() != null) {
                    if (result.getResult().getErrCode() == 0) {
                        healthProgram = result.getResult();
                        if (healthProgram != null) {
                            hideLoading();
                            planList = healthProgram.getPlanList();
                            if (planList != null && planList.size() > 0) {
                                Fragment fragment = MyHealthProgramFragment.newInstance();
                                Bundle bundle = new Bundle();
                                // The list goes into the Bundle as Serializable, so the cast holds
                                // only if the concrete list built from the JSON implements
                                // Serializable; otherwise it throws ClassCastException.
                                bundle.putSerializable("list", (Serializable) planList);
                                fragment.setArguments(bundle);
                                showFragment(fragment);
                            } else {
                                showFragment(NewMemberCenterFragment.newInstance()); // 显示没有加入健康计划的页面
                            }
                            // Stored whenever errCode is 0, even if the plan list is empty.
                            HealthProgramManager.getInstance().setProgram(healthProgram);
                        } else {
                            showFragment(NewMemberCenterFragment.newInstance()); // 显示没有加入健康计划的页面
                        }
                    } else {
                        showFragment(NewMemberCenterFragment.newInstance()); // 显示没有加入健康计划的页面
                    }
                } else {
                    showFragment(NewMemberCenterFragment.newInstance()); // 显示没有加入健康计划的页面
                }

                hideLoading();
            }
        }, new ApiRequest.ErrorListener() {
            @Override
            public void onError(int errorType) {
                // For error types 1000 and 1001 no fragment is shown; showEmpty takes over the
                // screen instead.
                if (errorType == 1000 || errorType == 1001) {
                    showEmpty();
                } else {
                    hideLoading();
                    showFragment(NewMemberCenterFragment.newInstance()); // 显示没有加入健康计划的页面
                }
            }
        });
        addRequest(request);
    }

    @Override
    protected void initTitleBar(ImageView leftButton, TextView titleText, Button rightButton, ImageView rightImage) {
        super.initTitleBar(leftButton, titleText, rightButton, rightImage);
        leftButton.setVisibility(View.VISIBLE);
        titleText.setText("健康计划");
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText("兑换");
        rightButton.setTextSize(16);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores 3 under "key_jonin_me" in shared preferences before opening the redeem
                // screen with its prompt text.
                SharePreferenceUtil.putLong(NewMemberCenterActivity.this, "key_jonin_me", 3);
                MyPayChangeActivity.start(NewMemberCenterActivity.this,"请输入健康计划兑换码");
            }
        });
    }

    /**
     * replace drops whatever fragment occupies root_framelayout, so later calls never stack
     * fragments on top of each other.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.root_framelayout, fragment);
        fragmentTransaction.commit();
    }
}
