/*
 * Shows the signed-in user's clinic appointment history as a pull-to-refresh list and opens a web
 * detail page for a tapped record. Every fetch goes through loadRecords, which sends a GET with
 * the encoded session key, the user's phone number and the shared page field. Action 1 replaces
 * the list; any other action appends the next page. onPullDownRefresh, onLoadMore and clickReload
 * set or advance the page counter before the request, and loadRecords steps it back when a
 * load-more fails or comes back empty. After each refresh, updateLoadMore decides whether paging
 * stays enabled.
 */
package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.pribelio.common.protocol.GetPersonalInfoRequest;
import com.pribelio.common.ui.BasePribeLioApp;
import com.pribelio.common.utils.HttpUtils;
import com.pribelio.common.utils.NetWorkUtil;
import com.pribelio.common.utils.UiUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.ClinicAppointHistoryAdapter;
import com.pribelio.usereasyhin.entity.ClinicAppointRecord;
import com.pribelio.usereasyhin.entity.ClinicAppointRecordEntity;
import com.pribelio.usereasyhin.entity.HttpDataPackage;
import com.pribelio.usereasyhin.manager.UserManager;
import com.pribelio.usereasyhin.utils.ApiRequest;
import com.pribelio.usereasyhin.utils.LogUtils;
import com.pribelio.usereasyhin.utils.SessionUtils;
import com.pribelio.usereasyhin.utils.ServerEnvironment;
import com.pribelio.usereasyhin.utils.StringUtils;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.utils.JsonUtils;
import com.pribelio.usereasyhin.view.PullToRefreshListView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 门诊预约记录
 */
public class ClinicAppointRecordActivity extends VolleyActivity implements ClinicAppointHistoryAdapter.ItemClickListener
        , PullToRefreshListView.RefreshListener {

    /**
     * Page number sent as the page query parameter, starting at 1; callers change it before
     * calling loadRecords, and the response handlers read and adjust it.
     */
    private int page = 1;
    private PullToRefreshListView pullToRefresh;

    private ClinicAppointHistoryAdapter adapter;
    /**
     * Rows from the last refresh plus any appended pages. Its size drives updateLoadMore, and
     * load-more pages are added to it before the whole list goes to the adapter.
     */
    List<ClinicAppointRecordEntity> records;


    /**
     * 打开当前Activity
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ClinicAppointRecordActivity.class);
        activity.startActivity(intent);

    }

    /**
     * 设置头部相关控件
     */
    @Override
    protected void initTitleBar(ImageView leftTitle, TextView titleView, Button menu, ImageView rightTitle) {
        super.initTitleBar(leftTitle, titleView, menu, rightTitle);
        leftTitle.setVisibility(View.VISIBLE);
        titleView.setText("我的预约");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clinic_appoint_record);

        records = new ArrayList<>();

        initViews();

        loadRecords(1);
    }


    private void initViews() {
        pullToRefresh = (PullToRefreshListView) findViewById(R.id.view_pull_to_refresh);
        // Load-more starts off and hidden; updateLoadMore turns it on once a refresh returns a
        // full page.
        pullToRefresh.setLoadMoreEnable(false);
        pullToRefresh.setLoadMoreFooterViewVisibility(View.GONE);
        pullToRefresh.setOnPullToRefreshListener(this);

        // The adapter starts with no items and is filled only from loadRecords responses.
        adapter = new ClinicAppointHistoryAdapter(this, null);
        pullToRefresh.setAdapter(adapter);
        adapter.setClickListener(this);

    }

    /**
     * 加载预约记录，action 为 1 时刷新，否则加载更多
     *
     * @param action
     */
    private void loadRecords(final int action) {


        // With an empty list, the network-error state is shown before the request; a later
        // response with rows clears it through hideLoading.
        if (adapter.isEmpty()) {
            showNetworkError();
        }
        // Without cached personal info, the phone parameter is sent as an empty string.
        GetPersonalInfoRequest.PersonalInfoEntity info = UserManager.getPersonalInfo();
        String phone = "";
        if (info != null) {
            phone = info.getPhone();
        }

        String url = ServerEnvironment.getApiHost() + "p/app_client/clinic_doctor_details/getAppointmentRecordByPhone";
        Map<String, String> params = new HashMap<>();
        String sessionKey = SessionUtils.encode(BasePribeLioApp.getInstance().getSessionKey());

        params.put("session_key", sessionKey);
        params.put("phone", phone);
        // The page size of 10 must match the 10 that updateLoadMore compares against.
        params.put("pageSize", "10");
        params.put("page", String.valueOf(page));

        // The parameters go in the query string because the request is a GET.
        url = url + "?" + HttpUtils.joinParams(params);
        ApiRequest request = new ApiRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                handleResponse(s);
            }

            public void handleResponse(String response) {

                pullToRefresh.refreshComplete();
                HttpDataPackage<ClinicAppointRecord> httpDataPackage = (HttpDataPackage<ClinicAppointRecord>)
                        JsonUtils.fromJson(response, new TypeToken<HttpDataPackage<ClinicAppointRecord>>() {
                        });


                // A missing body, a missing result or a nonzero errCode counts as failure. For a
                // load-more, the counter is stepped back: page 3 becomes 2, so the next onLoadMore
                // asks for 3 again.
                if (httpDataPackage == null || httpDataPackage.getResult() == null
                        || httpDataPackage.getResult().getErrCode() != 0) {
                    if (action != 1) {
                        pullToRefresh.loadMoreComplete();
                        page--;
                    }
                    showError("暂无历史预约记录", "");
                    return;
                }

                if (action == 1) {

                    pullToRefresh.refreshComplete();

                    List<ClinicAppointRecordEntity> entities = httpDataPackage.getResult().getList();
                    // A refresh drops the old rows first, so a null or empty result leaves records
                    // empty and updateLoadMore then disables paging.
                    records.clear();
                    if (entities != null && !entities.isEmpty()) {
                        records.addAll(entities);
                        hideLoading();
                    }
                    adapter.replaceItems(entities, true);

                    // The empty message appears only for an explicit empty list, not for a null
                    // list.
                    if (entities != null && entities.isEmpty()) {
                        showError("暂无历史预约记录", "");
                    }
                    updateLoadMore();

                } else {

                    pullToRefresh.loadMoreComplete();

                    List<ClinicAppointRecordEntity> entities = httpDataPackage.getResult().getList();
                    // An empty next page marks the end: the counter is stepped back and load-more
                    // is switched off, so no further page is requested.
                    if (entities == null || entities.isEmpty()) {
                        page--;
                        pullToRefresh.setLoadMoreEnable(false);
                        pullToRefresh.setLoadMoreFooterViewVisibility(View.GONE);
                    } else {
                        records.addAll(entities);
                        // The adapter receives the whole accumulated list, not just the new page.
                        adapter.replaceItems(records, true);
                    }

                }

            }

        }, new ApiRequest.ErrorListener() {
            @Override
            public void onError(int code) {
                pullToRefresh.refreshComplete();
                // With no connection, the result depends on what is on screen: an empty list gets
                // the empty state, while existing rows stay and only a toast appears.
                if (!NetWorkUtil.IsNetWorkEnable(app)) {
                    if (adapter.isEmpty()) {
                        showEmpty();
                    } else {
                        hideLoading();
                    }
                    ToastUtils.showToast("网络连接异常");
                } else {
                    if (action == 1) {
                        pullToRefresh.refreshComplete();
                    } else {
                        pullToRefresh.loadMoreComplete();
                        pullToRefresh.setLoadMoreFooterViewVisibility(View.GONE);
                        // This undoes the increment from onLoadMore, so the failed page is
                        // requested again next time.
                        page -= 1;
                    }
                    showError("暂无历史预约记录", "");
                }
                // hideLoading runs at the end of both the offline and the online error paths.
                hideLoading();
            }

        });

        addRequest(request);


    }

    /**
     * Builds the detail URL from the encoded session key and the record id and opens it in
     * AppointWebActivity. No request is made here, so the loading indicator covers only starting
     * that activity.
     */
    private void openDetail(int record_id) {

        showLoading();
        Map<String, String> params = new HashMap<>();
        String sessionKey = SessionUtils.encode(BasePribeLioApp.getInstance().getSessionKey());
        params.put("session_key", sessionKey);
        params.put("record_id", String.valueOf(record_id));

        String url = ServerEnvironment.getApiHost() + "p/webapp/app_client/getAppointmentDetail.html";
        url = url + "?" + HttpUtils.joinParams(params);
        AppointWebActivity.start(this, url);
        hideLoading();

    }


    /**
     * 网络请求返回数据时更新加载更多的view状态
     */
    private void updateLoadMore() {

        // Parsing "10" gives the same page size used in loadRecords. Fewer records, for example 7,
        // means there is no further page; exactly 10 keeps load-more on.
        int pageSize = StringUtils.parseIntOrDefault("10", 0);
        if (records.size() < pageSize) {
            pullToRefresh.setLoadMoreEnable(false);
            pullToRefresh.setLoadMoreFooterViewVisibility(View.GONE);
        } else {
            pullToRefresh.setLoadMoreEnable(true);
            pullToRefresh.setLoadMoreFooterViewVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onPullDownRefresh() {
        // Refresh always restarts from the first page.
        page = 1;
        loadRecords(1);
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request, and loadRecords undoes this on failure or an
        // empty page. Any action other than 1 counts as load-more, here 3.
        page += 1;
        loadRecords(3);
    }

    @Override
    protected void clickReload(View v) {
        super.clickReload(v);
        page = 1;
        loadRecords(1);
    }


    /**
     * An Integer event of 69 triggers the same refresh as a pull-down; other values are ignored.
     */
    public void onEventMainThread(Integer event) {

        switch (event) {
            case 69:
                onPullDownRefresh();
                break;
        }

    }

    @Override
    public void onItemClick(int position) {

        // A record id of 0 is never opened, and rapid repeat taps are filtered out by
        // UiUtils.isFastClick.
        int record_id = this.adapter.getItem(position).getRecord_id();
        LogUtils.debug("appoint", "record_id:" + record_id);
        if (record_id != 0 && !UiUtils.isFastClick()) {
            openDetail(record_id);
        }

    }
}
