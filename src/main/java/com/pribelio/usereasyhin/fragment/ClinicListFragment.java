/*
 * Lists the user's medical bills page by page, with pull-to-refresh and load-more. Both gestures
 * go through requestData. It posts to the bill URL with the current page, a page size of 10, the
 * phone and the encoded session key. Load type 1 replaces the list and any other type appends to
 * it. The page field is moved before each request and moved back when a load-more returns nothing
 * or fails, so the next load-more asks for that page again. Results gather in clinicRecords and
 * are handed to the adapter whole. The state layout switches between content, the empty message
 * and the network error depending on whether the adapter is empty.
 */
package com.pribelio.usereasyhin.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.pribelio.common.protocol.GetPersonalInfoRequest;
import com.pribelio.common.ui.BasePribeLioApp;
import com.pribelio.common.utils.EHUtils;
import com.pribelio.common.utils.HttpUtils;
import com.pribelio.common.utils.UiUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.WebViewActivity;
import com.pribelio.usereasyhin.adapter.MedicalBillAdapter;
import com.pribelio.usereasyhin.entity.ClinicRecord;
import com.pribelio.usereasyhin.entity.HttpDataPackage;
import com.pribelio.usereasyhin.entity.MedicalFee;
import com.pribelio.usereasyhin.entity.MedicalFeeEntity;
import com.pribelio.usereasyhin.entity.MedicalFeeList;
import com.pribelio.usereasyhin.manager.RequestQueueManager;
import com.pribelio.usereasyhin.manager.UserManager;
import com.pribelio.usereasyhin.utils.ApiRequest;
import com.pribelio.usereasyhin.utils.ApiUrls;
import com.pribelio.usereasyhin.utils.JsonUtils;
import com.pribelio.usereasyhin.utils.LogUtils;
import com.pribelio.usereasyhin.utils.NetworkErrorMessages;
import com.pribelio.usereasyhin.utils.SessionUtils;
import com.pribelio.usereasyhin.utils.StringUtils;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.view.PullToRefreshListView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *@description 已就诊
 */

public class ClinicListFragment extends UserBaseFragment implements AdapterView.OnItemClickListener,PullToRefreshListView.RefreshListener {
    private PullToRefreshListView refreshListView;
    private MedicalBillAdapter adapter;
    private List<ClinicRecord> clinicRecords;
    private RequestQueue requestQueue;
    private ListView listView;
    private String phone;
    /**
     * Page number sent as "page". It is 1 after a refresh, raised by onLoadMore, and lowered again
     * when that load fails or comes back empty.
     */
    private int page=1;
    private View noRecordLayout;
    private TextView noRecordText;

    public static Fragment newInstance()
    {
        return new ClinicListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (detachContentView() == null) {
            View view = inflater.inflate(R.layout.fragment_clinic_list, container, false);
            // The list, the queue and the views must exist before onPullDownRefresh, because
            // requestData reads the adapter, page and queue at once.
            clinicRecords = new ArrayList<>();
            requestQueue = RequestQueueManager.getInstance().getRequestQueue();
            initView(view);
            wrapWithStateLayout(view);
            onPullDownRefresh();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void initView(View view)
    {
        refreshListView=(PullToRefreshListView) view.findViewById(R.id.list_clinic_record);
        listView = refreshListView.getListView();
        // The no-record view is added as a list footer before the adapter is set.
        listView.addFooterView(createNoRecordView());
        adapter = new MedicalBillAdapter(getActivity(), null);

        refreshListView. setAdapter(adapter);
        refreshListView.setOnPullToRefreshListener(this);
        refreshListView.setOnItemClickListener(this);

        GetPersonalInfoRequest.PersonalInfoEntity personalInfo = UserManager.getPersonalInfo();
        if(personalInfo!=null)
        {
             // phone stays null when no personal info is stored; it is read only when each request
             // URL is built.
             phone=personalInfo.getPhone();
            LogUtils.debug("dev","initView---phone:"+phone);
        }
        refreshListView.setDivider(R.color.background);
        refreshListView.setDividerHeight(R.dimen.size_small);
        refreshListView.setRefreshEnable(true);

    }


    private View createNoRecordView() {
        View view = View.inflate(getActivity(), R.layout.view_none_clinic_record, null);
        noRecordLayout = view.findViewById(R.id.layout_no_record);
        noRecordText = (TextView) view.findViewById(R.id.text_none);
        return view;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPullDownRefresh() {
        // A refresh always restarts at page 1, whatever was loaded before.
        page = 1;
        loadData(1);
    }

    @Override
    public void onLoadMore() {
        // Example: with pages 1 and 2 shown, page becomes 3 and the request asks for page 3. The
        // argument 3 is the load type, not the page.
        page++;
        loadData(3);
    }

    private void loadData(int type)
    {
       requestData(type);
    }

    /**
     * page is read here when the request is built, so callers must move it before calling
     * requestData.
     */
    private String getReqUrl(String reqUrl) {
        Map<String,String> reqParams = new HashMap<>();
        reqParams.put("phone", phone);
        reqParams.put("page", String.valueOf(page));
        reqParams.put("pageSize", "10");
        reqParams.put("session_key", SessionUtils.encode(BasePribeLioApp.getInstance().getSessionKey()));
        return reqUrl + "?" + HttpUtils.joinParams(reqParams);
    }

    private void requestData(final int loadType)
    {
        // While the list is empty, showErrorPage is called before sending; the response handler
        // later replaces it with the content, the empty message or the network error.
        if (adapter.isEmpty()) showErrorPage();
        String reqUrl=getReqUrl(ApiUrls.hisBillUrl);

        ApiRequest request=new ApiRequest(Request.Method.POST,reqUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                HttpDataPackage<MedicalFee> fee = JsonUtils.fromJson(response, new TypeToken<HttpDataPackage<MedicalFee>>() {
                });
                // A missing package or result, a non-zero errCode or null data all count as no
                // data. For load-more the page increment is undone, so the next attempt asks for
                // the same page.
                if (fee==null||fee.getResult()==null||fee.getResult().getErrCode()!=0 || fee.getResult().getData() == null) {
                    if (loadType == 1) {
                        refreshListView.refreshComplete();
                    } else {
                        refreshListView.loadMoreComplete();
                        --page;
                    }
                    if (adapter.isEmpty()) {
                        showCodeMessage(R.drawable.img_record_empty,"暂时还没有账单记录","");
                    }
                    return;
                }
                if (loadType == 1)
                {
                    refreshListView.refreshComplete();
                    MedicalFeeList medicalFeeResult = fee.getResult().getData();
                    // Clearing before adding makes a refresh replace the whole list. A null list
                    // leaves it empty, which leads to the empty message.
                    clinicRecords.clear();
                    if (medicalFeeResult.getMedicalFeeList() != null)
                    {
                        clinicRecords.addAll(medicalFeeResult.getMedicalFeeList());
                    }

                    adapter.replaceItems(clinicRecords,true);
                    if (adapter.isEmpty()) {
                        showCodeMessage(R.drawable.img_record_empty,"暂时还没有账单记录","");
                    }
                    updateLoadMoreState();
                } else {
                    refreshListView.loadMoreComplete();
                    MedicalFeeList medicalFeeResult = fee.getResult().getData();
                    // An empty or missing next page marks the end: page goes back and load-more is
                    // switched off with its footer hidden.
                    if (medicalFeeResult.getMedicalFeeList()==null||medicalFeeResult.getMedicalFeeList().isEmpty()) {
                        --page;
                        refreshListView.setLoadMoreEnable(false);
                        refreshListView.setLoadMoreFooterViewVisibility(View.GONE);


                    } else {
                        clinicRecords.addAll(medicalFeeResult.getMedicalFeeList());
                        // The whole list built up so far is handed to the adapter again, not just
                        // the new page.
                        adapter.replaceItems(clinicRecords, true);
                    }
                }
                if (!adapter.isEmpty()) showContent();

            }

        }, new ApiRequest.ErrorListener() {
            @Override
            public void onError(int errorCode) {

                onRequestError(loadType,errorCode);

            }
        });

        // The fragment itself is the tag, which lets onDestroy cancel every request it queued.
        request.setTag(this);
        requestQueue.add(request);

    }


    private void onRequestError(int type,int errorCode)
    {
        // Matches the no-data path: a refresh only stops its spinner, while a load-more also hides
        // its footer and undoes the page increment. Example: a failed request for page 3 leaves
        // page at 2.
        if (type == 1) {
            refreshListView.refreshComplete();
        } else {
            refreshListView.loadMoreComplete();
            refreshListView.setLoadMoreFooterViewVisibility(View.GONE);
            --page;
        }
        // Rows already listed stay visible and load-more is disabled, so only a reconnect or a
        // reload fetches again. The toast shows in both cases.
        if (adapter.isEmpty()) {
            showNetworkError();
        } else {
            showContent();
            refreshListView.setLoadMoreEnable(false);
        }
        ToastUtils.showToast(NetworkErrorMessages.getErrorMessage(errorCode));


    }

    private void updateLoadMoreState() {
        // Runs only after a refresh. The threshold is the string "10" parsed, matching pageSize.
        // When a full page of 10 arrived, more may exist and load-more is offered; with 7 records
        // it is hidden.
        if (clinicRecords.size() >= StringUtils.parseIntOrDefault("10", 0)) {
            refreshListView.setLoadMoreEnable(true);
            refreshListView.setLoadMoreFooterViewVisibility(View.VISIBLE);
            LogUtils.debug("dev","size<<<<");
        } else {
            LogUtils.debug("dev","size()<<<");
            refreshListView.setLoadMoreEnable(false);
            refreshListView.setLoadMoreFooterViewVisibility(View.GONE);
        }
    }

    @Override
    protected void onNetworkReconnect() {
        super.onNetworkReconnect();
        // A non-empty list turns load-more back on, which onRequestError switched off, and fetches
        // the next page. An empty list refreshes from page 1.
        if (adapter.getCount() >0) {
            refreshListView.setLoadMoreEnable(true);
            onLoadMore();
        } else {
            onPullDownRefresh();
        }
    }

    @Override
    public void onReload(View view) {
        super.onReload(view);
        // Shows the same pre-request view as requestData before restarting at page 1.
        showErrorPage();
        onPullDownRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            requestQueue.cancelAll(this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // isFastClick filters rapid repeated taps. Only MedicalFeeEntity rows with a non-empty fee
        // detail address open a page; a tap on any other record does nothing.
        if (!UiUtils.isFastClick()) {
            ClinicRecord clinicRecord = adapter.getItem(position);
            if (clinicRecord instanceof MedicalFeeEntity) {
                MedicalFeeEntity entity = (MedicalFeeEntity) clinicRecord;
                String urlJson = entity.getFeeDetail();
                if (EHUtils.isNotEmpty(urlJson)) {//单据详情地址
                    WebViewActivity.start(getActivity(), "详情", urlJson);
                }
            }

        }
    }
}
