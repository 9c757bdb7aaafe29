/*
 * Shows outpatient medical records for the patients linked to the logged-in user's phone number.
 * Creating the screen starts loadPatientInfo. When it returns a non-empty patient list,
 * setupBabyGrid builds a one-row patient picker with the first patient selected, and the first
 * page of that patient's records is fetched. Pull-down refresh, picking another patient and
 * load-more all go through fetchRecords. It reads the selected patient from babyAdapter and the
 * shared page counter, so it can only run after setupBabyGrid. impCode 1 replaces the list and any
 * other value appends to it.
 */
package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.pribelio.common.protocol.GetPersonalInfoRequest;
import com.pribelio.common.ui.BasePribeLioApp;
import com.pribelio.common.utils.EHUtils;
import com.pribelio.common.utils.HttpUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.MedicalRecordAdapter;
import com.pribelio.usereasyhin.adapter.BindedAccountAdapter2;
import com.pribelio.usereasyhin.callback.PositionListener;
import com.pribelio.usereasyhin.entity.BindedAccountEntity;
import com.pribelio.usereasyhin.entity.BindedAccountListEntity;
import com.pribelio.usereasyhin.entity.HttpDataPackage;
import com.pribelio.usereasyhin.entity.MedicalRecordEntity;
import com.pribelio.usereasyhin.entity.MedicalRecordList;
import com.pribelio.usereasyhin.manager.UserManager;
import com.pribelio.usereasyhin.ui.dialog.DialogHelper;
import com.pribelio.usereasyhin.ui.dialog.BaseDialog;
import com.pribelio.usereasyhin.utils.ApiRequest;
import com.pribelio.usereasyhin.utils.LogUtils;
import com.pribelio.usereasyhin.utils.NetworkErrorMessages;
import com.pribelio.usereasyhin.utils.SessionUtils;
import com.pribelio.usereasyhin.utils.EventTracker;
import com.pribelio.usereasyhin.utils.StringUtils;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.utils.ServerEnvironment;
import com.pribelio.usereasyhin.utils.JsonUtils;
import com.pribelio.usereasyhin.view.PullToRefreshListView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 门诊-病历信息UI
 *
 */
public class NewClinicRecordActivity extends VolleyActivity implements
        AdapterView.OnItemClickListener, PositionListener,
        PullToRefreshListView.RefreshListener {
    /**
     * Records currently shown. A refresh clears it, a load-more appends to it, and onItemClick
     * indexes it directly by click position.
     */
    private List<MedicalRecordEntity> recordList;
    private MedicalRecordAdapter recordAdapter;
    private PullToRefreshListView pullRefreshList;
    private ListView listView;
    /**
     * 1-based page number sent to the server. It is raised before a load-more request and lowered
     * again when that page fails or comes back empty, so the next load-more asks for the same
     * page. For example, a failed load-more of page 2 sets it back to 1, and the next pull asks
     * for page 2 again.
     */
    private int page = 1;
    /**
     * Message block inside the list footer, shown when the selected patient has no records. It
     * differs from emptyView, which covers the case where no patient is found.
     */
    private View noRecordLayout;
    private TextView noRecordText;

    private RelativeLayout headInfoLayout;
    private BindedAccountAdapter2 babyAdapter;
    private List<BindedAccountEntity> babyList;
    /**
     * Screen-wide empty view shown in place of both the record list and the patient header when
     * the patient lookup yields nothing.
     */
    private LinearLayout emptyView;
    private TextView emptyText;

    public static void start(Activity context) {
        context.startActivity(new Intent(context, NewClinicRecordActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clinic_record);
        recordList = new ArrayList<>();
        babyList = new ArrayList<>();
        initViews();
    }

    @Override
    protected void initTitleBar(ImageView leftButton, TextView titleText, Button rightButton, ImageView rightImage) {
        super.initTitleBar(leftButton, titleText, rightButton, rightImage);
        leftButton.setVisibility(View.VISIBLE);
        titleText.setText("门诊病历");
    }

    private void initViews() {
        emptyView = (LinearLayout) findViewById(R.id.ll_root_empty_view);
        emptyText = (TextView) findViewById(R.id.text_none);
        headInfoLayout = (RelativeLayout) findViewById(R.id.rl_head_info);
        pullRefreshList = (PullToRefreshListView) findViewById(R.id.list_clinic_record);

        pullRefreshList.setOnPullToRefreshListener(this);
        // Load-more stays off until a first page returns a full page of records;
        // updateLoadMoreState decides that.
        pullRefreshList.setLoadMoreEnable(false);
        pullRefreshList.setLoadMoreFooterViewVisibility(View.GONE);
        pullRefreshList.setOnItemClickListener(this);
        listView = pullRefreshList.getListView();
        // Starts the patient lookup. Records are requested only after it succeeds with at least
        // one patient.
        loadPatientInfo();
        // The footer carries the no-record message, so it stays under the list even while the
        // adapter holds no rows.
        listView.addFooterView(createFooterView());
        // Starts without data; fetchRecords fills it through replaceAll.
        recordAdapter = new MedicalRecordAdapter(this, null);
        listView.setAdapter(recordAdapter);
    }

    private View createFooterView() {
        View view = View.inflate(this, R.layout.view_none_clinic_record, null);
        // Kept in fields so fetchRecords and showEmptyState can toggle the footer message later.
        noRecordLayout = view.findViewById(R.id.layout_no_record);
        noRecordText = (TextView) view.findViewById(R.id.text_none);
        return view;
    }

    /**
     * Lays the patients out in one row: one column per patient, each a fifth of (screen width -
     * 140 px) but at least 64dp, and the grid as wide as all columns together. Example: 1080 px
     * wide and 3 patients give columns of 188 px and a grid of 564 px. Only called with a
     * non-empty list.
     */
    private void setupBabyGrid() {
        int count = babyList.size();
        GridView babyGrid = (GridView) findViewById(R.id.recycler_list_baby);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float density = metrics.density;
        int itemwidth = Math.max((metrics.widthPixels - 60 - 80) / 5, (int) (64 * density));
        int gridewidth = count * itemwidth;
        LogUtils.debug("dev", "density:" + density + ",,,,gridewidth:" + gridewidth + ",,,itemWidth:" + itemwidth);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                gridewidth, LinearLayout.LayoutParams.MATCH_PARENT);
        babyGrid.setLayoutParams(params); // 重点
        babyGrid.setColumnWidth(itemwidth); // 重点
        // NO_STRETCH keeps every column at itemwidth, so the grid width set above fits exactly
        // count columns.
        babyGrid.setStretchMode(GridView.NO_STRETCH);
        babyGrid.setGravity(Gravity.CENTER);
        babyGrid.setNumColumns(count); // 重点

        babyAdapter = new BindedAccountAdapter2(this, babyList);
        // Selecting the first patient gives buildRecordUrl a valid index for the initial
        // loadRecords(1).
        if (babyList.size() > 0) {
            babyAdapter.setSelectedPosition(0);
        }
        // Taps on a patient come back through onPositionSelected, which reloads page 1 for that
        // patient.
        babyAdapter.setListener(this); // 重点
        babyGrid.setAdapter(babyAdapter);
    }

    /**
     * Looks up the patients registered under the user's phone and switches between the record
     * screen and the empty screen.
     */
    private void loadPatientInfo() {
        showLoading();
        GetPersonalInfoRequest.PersonalInfoEntity infoEntity = UserManager
                .getPersonalInfo();

        String phone = "";

        if (infoEntity != null)
            phone = infoEntity.getPhone();

        Map<String, String> params = new HashMap<String, String>();

        // The session key is encoded before going into the query string, the same way
        // buildRecordUrl does it.
        params.put("session_key",
                SessionUtils.encode(BasePribeLioApp.getInstance().getSession()));
        params.put("phone", phone);
        params.put("type","1");
        String url = ServerEnvironment.getApiHost()
                + "p/app_client/clinic_doctor_details/getPatientInfoByPhone";

        String requestUrl = url + "?" + HttpUtils.joinParams(params);

        ApiRequest request = new ApiRequest(Request.Method.GET, requestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.debug("dev", "resonse:" + response);
                        HttpDataPackage<BindedAccountListEntity> result = JsonUtils.fromJson(
                                response,
                                new TypeToken<HttpDataPackage<BindedAccountListEntity>>() {
                                });
                        // A missing result and a non-zero errCode fall through to the same empty
                        // screen as an empty patient list, so to the user they look like having no
                        // records.
                        if (result != null && result.getResult() != null
                                && result.getResult().getErrCode() == 0) {
                            List<BindedAccountEntity> temp = result.getResult().getList();
                            // Cleared before refilling so a repeated lookup cannot duplicate
                            // patients.
                            babyList.clear();
                            if (null != temp && temp.size() > 0) {
                                babyList.addAll(temp);
                                pullRefreshList.setVisibility(View.VISIBLE);
                                headInfoLayout.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.GONE);
                                // Must run before loadRecords because buildRecordUrl reads the
                                // selected position from babyAdapter.
                                setupBabyGrid();
                                loadRecords(1);
                                LogUtils.debug("dev", "--------有数据");
                            } else {
                                LogUtils.debug("dev", "--------没有数据");
                                pullRefreshList.setVisibility(View.GONE);
                                headInfoLayout.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                                emptyText.setText("暂无门诊病历\n\n若您在诊所预留的手机号与妈咪知道登录账号一致，系统将自动同步门诊记录至妈咪知道.");
                            }
                        } else {
                            LogUtils.debug("dev", "--------没有数据");
                            pullRefreshList.setVisibility(View.GONE);
                            headInfoLayout.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                            emptyText.setText("暂无门诊病历\n\n若您在诊所预留的手机号与妈咪知道登录账号一致，系统将自动同步门诊记录至妈咪知道.");
                        }
                        hideLoading();
                    }
                }, new ApiRequest.ErrorListener() {
            @Override
            public void onError(int errorType) {
                // On a network error only a toast appears; the views keep their layout and no
                // records are requested.
                ToastUtils.showToast(NetworkErrorMessages
                        .getErrorMessage(errorType));
                hideLoading();
            }
        });
        addRequest(request);
    }

    /**
     * Thin wrapper. Callers pass 1 for a refresh, after setting page to 1, or 3 for load-more.
     */
    private void loadRecords(final int impCode) {
        fetchRecords(impCode);
    }

    /**
     * Requests one page of records for the selected patient. With impCode 1, a good response
     * replaces recordList, turns the background white when empty or grey otherwise, toggles the
     * footer message and rechecks load-more. With any other impCode it appends the page, or on an
     * empty page steps page back and switches load-more off.
     */
    public void fetchRecords(final int impCode) {
        String url = ServerEnvironment.getApiHost()
                + "p/app_client/clinic_doctor_details/MedicalRecord";
        String requestUrl = buildRecordUrl(url);
        // logged without query parameters so the session key stays out of the log
        LogUtils.debug("dev", "getMedicalRecordList---url:" + url);
        ApiRequest request = new ApiRequest(Request.Method.GET, requestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        HttpDataPackage<MedicalRecordList> result = JsonUtils
                                .fromJson(
                                        response,
                                        new TypeToken<HttpDataPackage<MedicalRecordList>>() {
                                        });
                        if (result != null && result.getResult() != null
                                && result.getResult().getErrCode() == 0
                                && result.getResult().getMedicalRecordList() != null) {
                            if (impCode == 1) {
                                pullRefreshList.refreshComplete();
                                List<MedicalRecordEntity> temp = result.getResult().getMedicalRecordList();
                                // Cleared even when the new page is empty, so switching to a
                                // patient without records removes the previous patient's rows.
                                recordList.clear();

                                if (null != temp && !temp.isEmpty()) {
                                    recordList.addAll(temp);
                                }
                                // 设置分页区域背景颜色
                                pullRefreshList.setBackgroundColor(temp.isEmpty() ? Color.WHITE : Color.parseColor("#E4E4E4"));
                                recordAdapter.replaceAll(recordList, true);
                                // The footer message shows only when page 1 is empty.
                                noRecordLayout.setVisibility(temp.isEmpty() ? View.VISIBLE : View.GONE);
                                noRecordText.setText("暂无门诊病历\n\n若您在诊所预留的手机号与妈咪知道登录账号一致，系统将自动同步门诊记录至妈咪知道.");
                                // Runs after recordList has been replaced, so the check sees only
                                // the fresh first page.
                                updateLoadMoreState();
                            } else {
                                pullRefreshList.loadMoreComplete();
                                List<MedicalRecordEntity> temp = result.getResult().getMedicalRecordList();
                                if (null != temp && !temp.isEmpty()) {
                                    recordList.addAll(temp);
                                    recordAdapter.replaceAll(recordList, true);
                                } else {
                                    // An empty page means nothing more to load. page returns to
                                    // the last page that had data, and load-more stays off until a
                                    // later refresh turns it back on.
                                    --page;
                                    pullRefreshList.setLoadMoreEnable(false);
                                    pullRefreshList.setLoadMoreFooterViewVisibility(View.GONE);
                                }
                            }

                        } else {
                            LogUtils.debug("dev", "详情页面------没有数据");
                            // When the response body carries no records, a refresh clears the list
                            // and shows the message, while a load-more stops the spinners and steps page back.
                            showEmptyState(impCode, "暂无门诊病历\n\n若您在诊所预留的手机号与妈咪知道登录账号一致，系统将自动同步门诊记录至妈咪知道.");
                        }
                        hideLoading();
                    }
                }, new ApiRequest.ErrorListener() {
            @Override
            public void onError(int errorType) {
                onLoadFailed(impCode, errorType);
                hideLoading();
            }
        });
        addRequest(request);
    }

    /**
     * Adds the selected patient's id, page, a fixed page size of 10 and the encoded session key to
     * the URL. It reads babyList at babyAdapter's selected position, so babyAdapter must exist and
     * babyList must be non-empty.
     */
    private String buildRecordUrl(final String url) {
        Map<String, String> params = new HashMap<String, String>();

        LogUtils.debug("dev", "patient_id:" + babyList.get(babyAdapter.getSelectedPosition()).getPatientId());
        params.put("patient_id", babyList.get(babyAdapter.getSelectedPosition()).getPatientId());

        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(10));
        params.put("session_key", SessionUtils.encode(BasePribeLioApp.getInstance().getSession()));
        return url + "?" + HttpUtils.joinParams(params);
    }

    /**
     * A first page holding at least 10 records, the pageSize sent by buildRecordUrl, suggests more
     * may follow, so the load-more footer is shown. With 7 records it stays hidden.
     */
    private void updateLoadMoreState() {
        if (recordList.size() >= StringUtils.parseIntOrDefault("10", 0)) {
            pullRefreshList.setLoadMoreEnable(true);
            pullRefreshList.setLoadMoreFooterViewVisibility(View.VISIBLE);
        } else {
            pullRefreshList.setLoadMoreEnable(false);
            pullRefreshList.setLoadMoreFooterViewVisibility(View.GONE);
        }
    }

    /**
     * For a refresh only the spinner stops and the list keeps its old rows. For a load-more the
     * footer is hidden and page is stepped back, so the same page is requested next time.
     */
    private void onLoadFailed(int impCode, int errorType) {
        if (impCode == 1) {
            pullRefreshList.refreshComplete();
        } else {
            pullRefreshList.loadMoreComplete();
            pullRefreshList.setLoadMoreFooterViewVisibility(View.GONE);
            --page;
        }
        ToastUtils.showToast(NetworkErrorMessages.getErrorMessage(errorType));
    }

    /**
     * Runs when the response holds no usable records. Both completion calls run whichever mode was
     * active, so no spinner is left running.
     */
    private void showEmptyState(int impCode, String message) {
        if (impCode == 1) {
            // For a refresh the visible rows are dropped and the footer message is shown; for a
            // load-more only page is stepped back.
            recordAdapter.replaceAll(null, true);
            noRecordLayout.setVisibility(View.VISIBLE);
            noRecordText.setText(message);
        } else {
            --page;
        }
        pullRefreshList.loadMoreComplete();
        pullRefreshList.refreshComplete();
    }

    @Override
    public void onPullDownRefresh() {
        // Reset before the request because buildRecordUrl reads page.
        page = 1;
        loadRecords(1);
    }

    @Override
    public void onLoadMore() {
        // Raised before the request; fetchRecords and onLoadFailed lower it again if that page is
        // empty or fails.
        page++;
        loadRecords(3);
    }


    @Override
    public void delete(int position) {

    }

    @Override
    public void onPositionSelected(int position) {
        // The selection changes before loadRecords so that buildRecordUrl picks up the new
        // patient's id.
        babyAdapter.setSelectedPosition(position);
        page = 1;
        loadRecords(1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes recordList directly. A record without a URL does nothing. An opened
        // detail is reported to EventTracker under this class's simple name.
        if (!recordList.isEmpty()) {
            String detailUrl = recordList.get(position).getRecordUrl();
            if (!EHUtils.isNullOrEmpty(detailUrl)) {
                WebViewActivity.start(this, "详情", detailUrl);
                EventTracker.getInstance().trackProductClickFlag(getClass().getSimpleName(), "病历详情", true);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 1 is handled, and it expects an Intent that carries the mobile and name
        // extras.
        switch (resultCode) {
            case 1:
                showBindDialog(data);
                break;
        }
    }

    /**
     * Puts the bound mobile number and patient name into the dialog text inside font tags. The
     * dialog's button then opens the customer-service dialog.
     */
    private void showBindDialog(final Intent data) {
        DialogHelper.showNoClinicRecordDialog(this, "绑定的手机号: <font color='#000000' >" +
                data.getStringExtra("key_his_mobile") + "</font>\n就诊人信息: <font color='#000000'>" + data.getStringExtra("key_his_name") + "</font>", new BaseDialog.ButtonClickListener() {
            @Override
            public void onButtonClick() {
                DialogHelper.showDefaultCustomerServiceDialog(NewClinicRecordActivity.this);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pullRefreshList != null) {
            pullRefreshList = null;
        }
    }


}
