/*
 * Shows paged medical records for one account chosen from a list of bound accounts, which arrives
 * as an Intent extra and is kept across recreation. onCreate restores that list and finishes if it
 * is empty. It then builds a list with an account-grid header and an empty-state footer, and
 * requests the first page. fetchRecordPage builds its URL from the selected account, the shared
 * page counter and the session key. Mode 1 replaces the shown records and any other mode appends
 * them; refresh, load-more and account selection each adjust page before calling it. Tapping a row
 * branches on the item's type, either opening a web detail page or requesting appointment details
 * that open AppointMsgSuccessActivity.
 */
package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.pribelio.common.ui.BasePribeLioApp;
import com.pribelio.common.utils.EHUtils;
import com.pribelio.common.utils.HttpUtils;
import com.pribelio.common.utils.NetWorkUtil;
import com.pribelio.common.utils.UiUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.MedicalRecordAdapter;
import com.pribelio.usereasyhin.adapter.BindedAccountAdapter2;
import com.pribelio.usereasyhin.callback.PositionListener;
import com.pribelio.usereasyhin.entity.BindedAccountEntity;
import com.pribelio.usereasyhin.entity.BindedAccountListEntity;
import com.pribelio.usereasyhin.entity.ClinicAppointEntity;
import com.pribelio.usereasyhin.entity.ClinicAppointRecordEntity;
import com.pribelio.usereasyhin.entity.ClinicRecord;
import com.pribelio.usereasyhin.entity.HttpDataPackage;
import com.pribelio.usereasyhin.entity.MedicalFeeEntity;
import com.pribelio.usereasyhin.entity.MedicalRecord;
import com.pribelio.usereasyhin.entity.MedicalRecordEntity;
import com.pribelio.usereasyhin.entity.MedicalRecordList;
import com.pribelio.usereasyhin.entity.SubmitClinicScheduleInfoEntity;
import com.pribelio.usereasyhin.ui.dialog.BaseDialog;
import com.pribelio.usereasyhin.ui.dialog.DialogHelper;
import com.pribelio.usereasyhin.utils.ApiRequest;
import com.pribelio.usereasyhin.utils.ApiUrls;
import com.pribelio.usereasyhin.utils.EventTracker;
import com.pribelio.usereasyhin.utils.JsonUtils;
import com.pribelio.usereasyhin.utils.LogUtils;
import com.pribelio.usereasyhin.utils.NetworkErrorMessages;
import com.pribelio.usereasyhin.utils.SessionUtils;
import com.pribelio.usereasyhin.utils.StringUtils;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.view.PinnedPullToRefreshListView;
import com.pribelio.usereasyhin.view.PinnedSectionListView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 门诊病历
 */
public class ClinicRecordActivity extends VolleyActivity implements AdapterView.OnItemClickListener,
        MedicalRecordAdapter.RecordClickListener, PositionListener, PinnedPullToRefreshListView.RefreshListener {

    private PinnedPullToRefreshListView refreshListView;
    /**
     * Inner list of refreshListView; the header and footer are added to it, so row positions
     * handed to onItemClick are offset by one header row.
     */
    private PinnedSectionListView pinnedListView;
    private MedicalRecordAdapter recordAdapter;
    private BindedAccountAdapter2 babyAdapter;
    private View noRecordLayout;
    private TextView noRecordText;
    private TextView editBabyText;

    /**
     * 要展示的孩子
     */
    private BindedAccountListEntity accountList;
    /**
     * Taken from accountList; onCreate finishes when it is null or empty, so later code that
     * indexes it by the selected position can assume at least one entry.
     */
    private List<BindedAccountEntity> accounts;

    /**
     * Backing list given to the adapter; a refresh clears and refills it, load-more appends to it,
     * and updateLoadMoreState reads its size.
     */
    private List<MedicalRecordEntity> records;

    /**
     * 是否在编辑
     */
    private boolean editing;
    /**
     * 当前加载的页数
     */
    private int page = 1;

    /**
     * Stores the accounts under "account_list", the same key that onCreate reads and
     * onSaveInstanceState writes.
     */
    public static void start(Activity activity, BindedAccountListEntity accounts) {
        Intent starter = new Intent(activity, ClinicRecordActivity.class);
        starter.putExtra("account_list", accounts);
        activity.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clinic_record);

        // On first launch the list comes from the Intent; after recreation it comes from the
        // bundle written by onSaveInstanceState.
        if (null == savedInstanceState) {
            accountList = (BindedAccountListEntity) getIntent().getSerializableExtra("account_list");
            if (null != accountList) {
                accounts = accountList.getList();
            }
        } else {
            accountList = (BindedAccountListEntity) savedInstanceState.getSerializable("account_list");
            if (null != accountList) {
                accounts = accountList.getList();
            }
        }
        //非法的数据
        if (null == accounts || accounts.isEmpty()) {
            // The return stops initListView and loadRecords from running, since both read
            // accounts.
            finish();
            return;
        }

        // Must exist before initListView, because the adapter is built on this same list instance.
        records = new ArrayList<>();

        initListView();
        // Mode 1 is a full refresh; page is still at its initial value of 1.
        loadRecords(1);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("account_list", accountList);
    }

    @Override
    protected void initTitleBar(ImageView imgReturn, TextView textTitle, Button rightButton, ImageView imgMenu) {
        super.initTitleBar(imgReturn, textTitle, rightButton, imgMenu);

        imgReturn.setVisibility(View.VISIBLE);
        rightButton.setText("历史预约");
        rightButton.setVisibility(View.GONE);
        textTitle.setText("门诊病历");
    }

    @Override
    protected void onTitleRightClick(View v) {
        super.onTitleRightClick(v);
        ClinicAppointRecordActivity.start(this);
    }

    private void initListView() {
        refreshListView = (PinnedPullToRefreshListView) findViewById(R.id.list_clinic_record);
        refreshListView.setOnPullToRefreshListener(this);
        // Load-more starts off; updateLoadMoreState turns it on after a refresh that returns
        // enough records.
        refreshListView.setLoadMoreEnable(false);
        refreshListView.setLoadMoreFooterViewVisibility(View.GONE);
        refreshListView.setOnItemClickListener(this);

        pinnedListView = (PinnedSectionListView) refreshListView.getListView();

        // The header takes position 0, which is why onItemClick ignores positions below 1.
        pinnedListView.addHeaderView(createHeaderView());
        pinnedListView.addFooterView(createEmptyFooter());

        recordAdapter = new MedicalRecordAdapter(this, records);
        pinnedListView.setAdapter(recordAdapter);
        recordAdapter.setClickListener(this);
    }

    /**
     * The empty-state views stay in the footer permanently; only noRecordLayout's visibility and
     * noRecordText change when the record count changes.
     */
    private View createEmptyFooter() {
        View view = View.inflate(this, R.layout.view_none_clinic_record, null);
        noRecordLayout = view.findViewById(R.id.layout_no_record);
        noRecordText = (TextView) view.findViewById(R.id.text_none);
        pinnedListView.setFooterDividersEnabled(false);
        return view;
    }

    /**
     * 创建头部
     */
    private View createHeaderView() {
        View headView = LayoutInflater.from(this).inflate(R.layout.view_clinic_record_head, pinnedListView, false);
        RecyclerView recyclerView = (RecyclerView) headView.findViewById(R.id.recycler_list_baby);
        editBabyText = (TextView) headView.findViewById(R.id.edit_baby);
        // Five columns per row, laid out vertically.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 5, GridLayoutManager.VERTICAL, false));
        // Built on the same accounts list, so its selected position indexes accounts directly in
        // buildRecordUrl.
        babyAdapter = new BindedAccountAdapter2(this, accounts);
        babyAdapter.setListener(this);
        // The activity is the listener; handleClick reacts to the edit_baby id.
        editBabyText.setOnClickListener(this);
        return headView;
    }

    /**
     * 加载病历
     *
     * @param loadType 加载类型
     */
    private void loadRecords(int loadType) {
        // Passes loadType straight through as the fetch mode.
        fetchRecordPage(loadType);
    }

    /**
     * Mode 1 replaces the records and any other value (onLoadMore passes 3) appends. The page
     * number goes into the URL when the request is built, not when the response arrives.
     */
    public void fetchRecordPage(final int mode) {
        String url = buildRecordUrl(ApiUrls.medicalRecordIndexUrl);
        ApiRequest request = new ApiRequest(Request.Method.GET, url,
                new Response.Listener() {
                    public void handleResponse(String response) {
                        HttpDataPackage<MedicalRecord> data = JsonUtils.fromJson(response,
                                new TypeToken<HttpDataPackage<MedicalRecord>>() {
                                });

                        // A null body, a null result, a nonzero errCode or null data all go
                        // through showEmpty, which in append mode also rolls page back.
                        if (null == data || null == data.getResult()
                                || data.getResult().getErrCode() != 0 || null == data.getResult().getData()) {
                            showEmpty(mode, "暂时还没有门诊记录");
                            return;
                        }

                        if (mode == 1) {
                            refreshListView.onRefreshComplete();
                            MedicalRecordList recordList = data.getResult().getData();
                            // Clearing before adding keeps records equal to exactly this page's
                            // items; a missing list leaves it empty.
                            records.clear();
                            if (null != recordList.getMedicalRecordList()) {
                                records.addAll(recordList.getMedicalRecordList());
                            }
                            LogUtils.debug("dev", "getMedicalRecordList---------------");
                            recordAdapter.replaceAll(records, true);
                            // The empty-state footer is shown only when the refreshed page
                            // contained no records.
                            noRecordLayout.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
                            noRecordText.setText("暂时还没有门诊记录");
                            // Re-evaluates load-more from the new record count after each refresh.
                            updateLoadMoreState();
                        } else {
                            refreshListView.onLoadMoreComplete();
                            MedicalRecordList recordList = data.getResult().getData();
                            // An empty appended page is read as the end of the data. page is
                            // decremented so it again matches the last page that had content (for
                            // example, an empty page 3 brings page back to 2), and load-more is
                            // switched off.
                            if (null != recordList.getMedicalRecordList() && !recordList.getMedicalRecordList().isEmpty()) {
                                records.addAll(recordList.getMedicalRecordList());
                                recordAdapter.replaceAll(records, true);
                            } else {
                                page--;
                                refreshListView.setLoadMoreEnable(false);
                                refreshListView.setLoadMoreFooterViewVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }
                },
                new ApiRequest.ErrorListener() {
                    @Override
                    public void onError(int errorCode) {
                        onLoadError(mode, errorCode);
                    }
                });
        addRequest(request);
    }

    /**
     * Sends the selected account's user name and phone, the current page, a fixed pageSize of 10
     * and the encoded session key. Because a HashMap is used, the order of query parameters is not
     * fixed.
     */
    private String buildRecordUrl(String url) {
        Map<String, String> params = new HashMap<>();
        params.put("userName", accounts.get(babyAdapter.getSelectedPosition()).getUserName());
        params.put("phone", accounts.get(babyAdapter.getSelectedPosition()).getPhone());
        params.put("page", String.valueOf(page));
        params.put("pageSize", "10");
        params.put("session_key", SessionUtils.encode(BasePribeLioApp.getInstance().getSessionKey()));
        return url + "?" + HttpUtils.joinParams(params);
    }

    private void updateLoadMoreState() {
        // The threshold is parsed from the same "10" that buildRecordUrl sends as pageSize. If the
        // first page fills that size, load-more is offered; a shorter first page means there is
        // nothing more to load.
        if (records.size() >= StringUtils.parseIntOrDefault("10", 0)) {
            refreshListView.setLoadMoreEnable(true);
            refreshListView.setLoadMoreFooterViewVisibility(View.VISIBLE);
        } else {
            refreshListView.setLoadMoreEnable(false);
            refreshListView.setLoadMoreFooterViewVisibility(View.GONE);
        }
    }

    /**
     * For a refresh this only stops the spinner. For load-more it also hides the footer and undoes
     * the increment from onLoadMore, so the next load-more asks for the same page again: page 2
     * failing returns page to 1, and the next onLoadMore requests 2 again.
     */
    private void onLoadError(int mode, int errorCode) {
        if (mode == 1) {
            refreshListView.onRefreshComplete();
        } else {
            refreshListView.onLoadMoreComplete();
            refreshListView.setLoadMoreFooterViewVisibility(View.GONE);
            page--;
        }
        // The error code is turned into a user message by NetworkErrorMessages.
        ToastUtils.showToast(NetworkErrorMessages.getErrorMessage(errorCode));
    }

    /**
     * In refresh mode this clears the records and shows the footer with the given message; in any
     * other mode it ends paging. Both completion calls run every time, so whichever indicator is
     * active stops.
     */
    private void showEmpty(int loadType, String error) {
        if (loadType == 1) {
            records.clear();
            recordAdapter.replaceAll(null, true);
            noRecordLayout.setVisibility(View.VISIBLE);
            noRecordText.setText(error);
            updateLoadMoreState();
        } else {
            page--;
            refreshListView.setLoadMoreEnable(false);
            refreshListView.setLoadMoreFooterViewVisibility(View.GONE);
        }
        refreshListView.onLoadMoreComplete();
        refreshListView.onRefreshComplete();
    }

    @Override
    protected void handleClick(View v) {
        switch (v.getId()) {
            case R.id.edit_baby:
                // The label is chosen from the state before the flip, so a click that starts
                // editing shows "确认" and the next click restores "编辑".
                editBabyText.setText(editing ? "编辑" : "确认");
                editing = !editing;
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Resetting page before loading makes buildRecordUrl request the first page.
        page = 1;
        loadRecords(1);
    }

    @Override
    public void onLoadMore() {
        // page is incremented before the request; the empty-page and error paths decrement it
        // again.
        page++;
        loadRecords(3);
    }

    @Override
    public void delete(int position) {
    }

    @Override
    public void onPositionSelected(int currentItem) {
        // Switching accounts resets to page 1 and loads in refresh mode, so the previous account's
        // records are replaced rather than extended.
        babyAdapter.setSelectedPosition(currentItem);
        page = 1;
        loadRecords(1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header row; fast repeated taps are ignored as well.
        if (UiUtils.isFastClick() || position < 1) {
            return;
        }

        // getItemAtPosition already accounts for the header, so the object returned is the
        // adapter's item.
        Object item = parent.getItemAtPosition(position);

        // Branches on the runtime type of the row. Appointment entries are passed on as
        // ClinicRecord and cast back inside fetchAppointDetailByRecord.
        if (item instanceof ClinicAppointEntity) {
            fetchAppointDetailByRecord((ClinicRecord) item);
        } else if (item instanceof MedicalRecordEntity) {
            String recordUrl = ((MedicalRecordEntity) item).getRecordUrl();
            // The detail page opens, and the click is tracked, only when the record has a
            // non-empty URL.
            if (!EHUtils.isNullOrEmpty(recordUrl)) {
                WebViewActivity.start(this, "详情", recordUrl);
                EventTracker.getInstance().trackProductClickFlag(getClass().getSimpleName(), "病历详情", true);
            }
        } else if (item instanceof MedicalFeeEntity) {
            String feeUrl = ((MedicalFeeEntity) item).getFeeDetail();
            if (EHUtils.isNotEmpty(feeUrl)) {
                WebViewActivity.start(this, "详情", feeUrl);
            }
        } else if (item instanceof ClinicAppointRecordEntity) {
            String aptId = ((ClinicAppointRecordEntity) item).getId();
            if (!TextUtils.isEmpty(aptId)) {
                if (UiUtils.isFastClick()) {
                    return;
                }
                fetchAppointDetail(aptId);
            }
        }
    }

    /**
     * Shows loading, then fetches the schedule by id. A non-null result with errCode 0 opens
     * AppointMsgSuccessActivity with that result; anything else shows a toast.
     */
    private void fetchAppointDetail(String aptId) {
        showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("session_key", SessionUtils.encode(BasePribeLioApp.getInstance().getSessionKey()));
        params.put("schedule_id", aptId);
        String url = ApiUrls.scheduleRecordUrl + "?" + HttpUtils.joinParams(params);

        ApiRequest request = new ApiRequest(Request.Method.GET, url, new Response.Listener() {
            public void handleResponse(String response) {
                hideLoading();
                HttpDataPackage<SubmitClinicScheduleInfoEntity> data = JsonUtils.fromJson(response,
                        new TypeToken<HttpDataPackage<SubmitClinicScheduleInfoEntity>>() {
                        });

                boolean success = data != null && data.getResult() != null && data.getResult().getErrCode() == 0;

                if (success) {
                    AppointMsgSuccessActivity.start(ClinicRecordActivity.this, data.getResult());
                } else {
                    ToastUtils.showToast("无法获取预约详情");
                }
            }

            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }
        }, new ApiRequest.ErrorListener() {
            @Override
            public void onError(int errorCode) {
                // On a request error, a connectivity check decides between a network toast and
                // opening the success screen with null. Loading is hidden on every path.
                if (!NetWorkUtil.IsNetWorkEnable(app)) {
                    ToastUtils.showToast("网络连接异常");
                } else {
                    AppointMsgSuccessActivity.start(ClinicRecordActivity.this, null);
                }
                hideLoading();
            }
        });
        addRequest(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on resultCode rather than requestCode; a result of 1 shows the bind dialog
        // built from the returned extras.
        switch (resultCode) {
            case 1:
                showBindDialog(data);
                break;
        }
    }

    /**
     * Same request and success handling as fetchAppointDetail, but the schedule id is read from a
     * ClinicAppointEntity and failure shows a different toast. onItemClick passes only
     * ClinicAppointEntity instances here, so the cast holds.
     */
    private void fetchAppointDetailByRecord(ClinicRecord item) {

        showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("session_key", SessionUtils.encode(BasePribeLioApp.getInstance().getSessionKey()));
        params.put("schedule_id", ((ClinicAppointEntity) item).getId());
        String url = ApiUrls.scheduleRecordUrl + "?" + HttpUtils.joinParams(params);

        ApiRequest request = new ApiRequest(Request.Method.GET, url, new Response.Listener() {
            public void handleResponse(String response) {
                hideLoading();
                HttpDataPackage<SubmitClinicScheduleInfoEntity> data = JsonUtils.fromJson(response,
                        new TypeToken<HttpDataPackage<SubmitClinicScheduleInfoEntity>>() {
                        });

                boolean success = data != null && data.getResult() != null && data.getResult().getErrCode() == 0;

                if (success) {
                    AppointMsgSuccessActivity.start(ClinicRecordActivity.this, data.getResult());
                } else {
                    ToastUtils.showToast("获取预约详情失败");
                }
            }

            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }
        }, new ApiRequest.ErrorListener() {
            @Override
            public void onError(int errorCode) {
                hideLoading();
                if (!NetWorkUtil.IsNetWorkEnable(app)) {
                    ToastUtils.showToast("网络连接异常");
                } else {
                    AppointMsgSuccessActivity.start(ClinicRecordActivity.this, null);
                }
            }
        });
        addRequest(request);
    }

    private void showBindDialog(Intent data) {
        // The message embeds the returned mobile number and name inside font tags. The dialog's
        // button opens the default customer service dialog.
        DialogHelper.showNoClinicRecordDialog(this,
                "绑定的手机号: <font color='#000000'>" + data.getStringExtra("key_his_mobile")
                        + "</font>\n"
                        + "就诊人信息: <font color='#000000'>" + data.getStringExtra("key_his_name")
                        + "</font>",
                new BaseDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick() {
                        DialogHelper.showDefaultCustomerServiceDialog(ClinicRecordActivity.this);
                    }
                });
    }
}
