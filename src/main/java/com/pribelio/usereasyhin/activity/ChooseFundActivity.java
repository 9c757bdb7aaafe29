/*
 * Lists the user's health funds for an order, lets the user pick one or none, and returns the
 * server's updated order to the caller. The list comes from a single-page request queued through
 * VolleyActivity, started by the pull-to-refresh listener and by clickReload, with the previously
 * chosen fund checked. onCreate finds the views, binds the listeners and builds the adapter before
 * calling autoRefresh, because the refresh listener and the adapter are needed when data arrives.
 * Confirming sends FoundationNumberRequest with the selected fund id, or 0 for none. On success,
 * it fills the fund fields of the returned EHOrder and finishes with RESULT_OK.
 */
package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.pribelio.usereasyhin.utils.LogUtils;
import com.pribelio.common.protocol.Request;
import com.pribelio.common.ui.BasePribeLioApp;
import com.pribelio.common.utils.HttpUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.FoundationAdapter;
import com.pribelio.usereasyhin.request.FoundationNumberRequest;
import com.pribelio.usereasyhin.entity.EHOrder;
import com.pribelio.usereasyhin.entity.FoundationEntity;
import com.pribelio.usereasyhin.entity.FundResultEntity;
import com.pribelio.usereasyhin.entity.HttpDataPackage;
import com.pribelio.usereasyhin.utils.ApiRequest;
import com.pribelio.usereasyhin.utils.ApiUrls;
import com.pribelio.usereasyhin.utils.SessionUtils;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.utils.JsonUtils;
import com.pribelio.usereasyhin.view.PullToRefreshListView;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择健康基金界面
 */
public class ChooseFundActivity extends VolleyActivity {

    private PullToRefreshListView listView;



    /** 全选按钮 */
    private CheckedTextView checkAllText;
    /** 确认提交按钮 */
    private Button confirmButton;
    /** adapter */
    private FoundationAdapter adapter;

    private String orderNumber;
    private int totalAmount;
    /**
     * -1 means no fund is preselected; the intent read in onCreate uses the same default.
     */
    private int fundationNumber = -1;

    public static void start(Activity aty, String orderNumber, int fundationNumber, int totalAmount, int requestCode) {
        Intent intent = new Intent(aty, ChooseFundActivity.class);
        intent.putExtra("order_number", orderNumber);
        intent.putExtra("fundation_number", fundationNumber);
        intent.putExtra("total_amount", totalAmount);
        aty.startActivityForResult(intent, requestCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_choose_health_foundation);
        // Saved state takes priority, so the order, fund and total survive recreation;
        // onSaveInstanceState writes the same keys.
        if (savedInstanceState != null) {
            fundationNumber = savedInstanceState.getInt("fundation_number");
            orderNumber = savedInstanceState.getString("order_number");
            totalAmount = savedInstanceState.getInt("total_amount");
        } else {
            fundationNumber = getIntent().getIntExtra("fundation_number", -1);
            orderNumber = getIntent().getStringExtra("order_number");
            totalAmount = getIntent().getIntExtra("total_amount", 0);

        }

        findViews();
        bindListeners();
        initAdapter();
        listView.autoRefresh();
    }


    /**
     * 设置请求到的数据
     *
     */
    private void setData( List<FoundationEntity> list) {

        // Each delivery ends the pull-refresh animation and unchecks check-all, even when one fund
        // arrives already checked.
        adapter.replaceItems(list, true);
        listView.refreshComplete();
        checkAllText.setChecked(false);
    }


    /**
     * 访问网络获取基金列表
     */
    private void requestFundList() {


        String url = ApiUrls.healthFundListUrl;
        Map<String, String> params = new HashMap<>();
        // The session key is encoded by SessionUtils and appended as the session_key query
        // parameter, giving the form url?session_key=value.
        params.put("session_key", SessionUtils.encode(BasePribeLioApp.getInstance().getSessionKey()));
        url = url + "?" + HttpUtils.joinParams(params);
        com.apkfuns.logutils.LogUtils.d("url-->" + url);
        ApiRequest request = new ApiRequest(0, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                HttpDataPackage<FundResultEntity> data = (HttpDataPackage<FundResultEntity>) JsonUtils.fromJson(response, new TypeToken<HttpDataPackage<FundResultEntity>>() {
                });

                // The list is filled only when the package, its result and the fund list are all
                // non-null. Any missing level falls through to the no-network view, while a
                // request error shows the empty view instead.
                if (data != null && data.getResult() != null && data.getResult().getFundList() != null) {
                    List<FoundationEntity> list = data.getResult().getFundList();

                    // Checks only the first fund whose id matches fundationNumber; with -1 the
                    // loop is skipped.
                    if (fundationNumber != -1) {
                        for (int i = 0; i < list.size(); i++) {
                            if (fundationNumber == list.get(i).getFoundationId()) {
                                list.get(i).setChecked(true);
                                break;
                            }
                        }
                    }

                    setData(list);
                    return;
                }

                showNoNetwork();
            }
        }, new ApiRequest.ErrorListener() {
            @Override
            public void onError(int code) {
                showEmpty();
            }
        });
        addRequest(request);
    }

    @Override
    protected void initTitleBar(ImageView leftButton, TextView titleView, Button rightButton, ImageView rightImage) {
        super.initTitleBar(leftButton, titleView, rightButton, rightImage);
        titleView.setText("健康基金");
        leftButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void clickReload(View v) {
        super.clickReload(v);
        requestFundList();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt("fundation_number", fundationNumber);
        savedInstanceState.putString("order_number", orderNumber);
        savedInstanceState.putInt("total_amount", totalAmount);
    }

    /**
     * 初始化adapter
     */
    private void initAdapter() {
        // The adapter starts with a null item list and shares the check-all view and total amount;
        // items arrive later through setData.
        adapter = new FoundationAdapter(this, null, checkAllText, totalAmount);
        listView.setAdapter(adapter);
        // The list has a single page, so load-more is disabled, its footer is hidden and
        // onLoadMore below does nothing.
        listView.setLoadMoreEnable(false);
        listView.setLoadMoreFooterViewVisibility(View.GONE);
    }

    /**
     * 绑定listener
     */
    private void bindListeners() {
        confirmButton.setOnClickListener(this);

        listView.setOnPullToRefreshListener(new PullToRefreshListView.RefreshListener() {
            @Override
            public void onPullDownRefresh() {
                requestFundList();
            }

            @Override
            public void onLoadMore() {
            }
        });
        checkAllText.setOnClickListener(this);

    }

    /**
     * 初始化View
     */
    private void findViews() {
        listView = (PullToRefreshListView) findViewById(R.id.view_pull_to_refresh);

        checkAllText = (CheckedTextView) findViewById(R.id.check_text);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
    }

    @Override
    protected void handleClick(View v) {
        super.handleClick(v);
        switch (v.getId()) {
            case R.id.btn_confirm:
                submitFund();
                break;
            case R.id.check_text:
                // Clicking check-all while it is unchecked clears the adapter's selection and
                // checks the box; clicking it while it is already checked changes nothing here.
                if (!checkAllText.isChecked()) {
                    adapter.clearSelection();
                    checkAllText.setChecked(true);
                }
                break;
        }
    }

    private void submitFund() {
        showLoading();
        FoundationEntity selected = adapter.getSelectedItem();
        // With no selected fund, the request is sent with fund id 0.
        int selectedId = selected != null ? selected.getFoundationId() : 0;
        FoundationNumberRequest request = new FoundationNumberRequest(this, orderNumber, selectedId);
        request.registerListener(0, new Request.SuccessResponseListener() {
            @Override
            public void onSuccess(int requestType, Object result) {
                handleOrder(requestType, (EHOrder) result);
            }

            public void handleOrder(int requestType, EHOrder order) {
                Intent intent = new Intent();
                intent.putExtra("order", order);
                // When a fund was chosen, the order gets the fund id, the order total as the fund
                // pay price, isThereFund set to 1, and the fund's balance as the fund price.
                // Example: a total of 120 and a balance of 500 give a fund pay price of 120 and a
                // fund price of 500.
                if (selected != null) {
                    order.setFundNumber(selected.getFoundationId());
                    order.setFundPayPrice(order.getTotalAmount());
                    order.setIsThereFund(1);
                    order.setFundPrice(selected.getFundBalance());
                }
                setResult(RESULT_OK, intent);
                hideLoading();
                finish();
            }
        }, new Request.FailResponseListener() {
            @Override
            public void onFailure(int requestType, int fromProtocol, int errCode, String errDescription) {
                // On failure, loading is hidden and the server's description is shown; the screen
                // stays open so the user can choose again.
                hideLoading();
                ToastUtils.showToast( errDescription);
            }
        });
        request.submit();
    }
}
