/*
 * Shows the consultation records of the consulter held in Constants.info_id and
 * Constants.info_from, using a local database store that network responses are merged into.
 * Request id 1 is the initial load, 2 a pull-down refresh and 3 a history fetch. requestRecords
 * tags each request with its id, and onDataLoaded or onFailure branches on that id when the answer
 * arrives. Responses are saved first, and the adapter is then filled from pages read back from the
 * store, not from the response itself. An event carrying a RecordHeadInfoBean switches the
 * consulter and starts a new load.
 */
package com.pribelio.usereasyhin.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.pribelio.common.protocol.Request;
import com.pribelio.common.utils.Constants;
import com.pribelio.common.utils.UiUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.TelDetailsActivity;
import com.pribelio.usereasyhin.adapter.TelRecordAdapter;
import com.pribelio.usereasyhin.database.DatabaseHelper;
import com.pribelio.usereasyhin.database.TelConsult;
import com.pribelio.usereasyhin.entity.RecordHeadInfoBean;
import com.pribelio.usereasyhin.request.TelConsultListRequest2;
import com.pribelio.usereasyhin.utils.LogUtils;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 咨询记录 fragment
 */
public class TelRecordFragment extends UserBaseFragment implements Request.FailResponseListener,Request.SuccessResponseListener, PullToRefreshListView.RefreshListener {


    public static Fragment newInstance() {
        return new TelRecordFragment();
    }

    private PullToRefreshListView refreshView;
    private View emptyView;
    private TelRecordAdapter adapter;
    /**
     * Holds the consulter id and type most recently requested. requestRecords overwrites both
     * before each submit, and the requestId 2 success branch reads its consulter back from here
     * rather than from Constants.
     */
    private RecordHeadInfoBean headInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation and initViews run only when detachContentView() returns null; in either case
        // the returned view comes from super.onCreateView.
        if (detachContentView() == null) {
            View contentView = inflater.inflate(R.layout.fragment_tel_record_list, container, false);
            wrapWithStateLayout(contentView);
            initViews(contentView);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Events that arrive before initViews has built the adapter are ignored. Otherwise the event's
     * id and type become the shared Constants.info_id and info_from, which the later requests and
     * queries in this class read, and a fresh requestId 1 load starts.
     */
    public void onEventMainThread(RecordHeadInfoBean minfo) {
        if (adapter == null)
            return;
        headInfo = minfo;
        LogUtils.debug("xu", "义诊--onEventMainThread------minfo:" + headInfo.getConsulter_type());
        if (minfo != null) {
            Constants.info_id = headInfo.getConsulter_id();
            Constants.info_from = headInfo.getConsulter_type();
            requestRecords(1, Constants.info_id, Constants.info_from);
        }
    }

    /**
     * Result codes 38 and 41 both start the list's auto refresh; any other Integer value is
     * ignored.
     */
    public void onEventMainThread(Integer result) {
        switch (result) {
            case 38:
                refreshView.autoRefresh();
                break;
            case 41:
                refreshView.autoRefresh();
                break;
        }
    }

    private void initViews(View contentView) {

        // Gives requestRecords a bean to write the consulter fields into before any head-info
        // event has arrived.
        if (headInfo == null)
            headInfo = new RecordHeadInfoBean();
        refreshView = (PullToRefreshListView) contentView.findViewById(R.id.view_pull_to_refresh);
        emptyView = contentView.findViewById(R.id.layout_empty);
        // The adapter starts without items; onDataLoaded, onFailure and onLoadMore replace its
        // contents later.
        adapter = new TelRecordAdapter(getActivity(), null);
        refreshView.getListView().setAdapter(adapter);
        refreshView.setOnPullToRefreshListener(this);


        refreshView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps for which UiUtils.isFastClick() returns true are ignored, so a quick double
                // tap opens only one detail screen.
                if (!UiUtils.isFastClick())
                {
                    TelConsult telConsult = (TelConsult) adapter.getItem(position);
                    TelDetailsActivity.start(getActivity(), telConsult);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The error page stays up while the first load runs, until onDataLoaded or onFailure
        // switches to content, empty or network-error state.
        showErrorPage();
        requestRecords(1, Constants.info_id, Constants.info_from);
    }

    /**
     * 请求数据
     */
    private void requestRecords(int requestId, int consulterId,int consulter_type) {
        // Requests 1 and 2 send the newest stored id with update type 1. Request 3 sends the
        // oldest stored id for the current consulter with update type 2. queryMaxId takes no
        // consulter arguments, while queryMinId is scoped. For example, if this consulter's stored
        // ids run from 40 to 60, a history request sends 40 with type 2.
        int updateType = 2;
        long updateTime;
        if (requestId == 1 || requestId == 2) {
            updateTime = DatabaseHelper.getTelConsultStore().queryMaxId();
            updateType = 1;
        } else {
            updateTime = DatabaseHelper.getTelConsultStore().queryMinId(Constants.info_from, Constants.info_id);
        }
        headInfo.setConsulter_type(consulter_type);
        headInfo.setConsulter_id(consulterId);


        TelConsultListRequest2 request = new TelConsultListRequest2(getActivity());
        request.setUpdateTime(updateTime);
        request.setUpdateType(updateType);
        request.setConsulterId(consulterId);
        request.setConsulterType(consulter_type);
        // The requestId registered here is the one passed back to onSuccess or onFailure, which
        // selects the branch that handles the answer.
        request.registerListener(requestId, this,this);
        request.submit();
    }

    @Override
    public void onSuccess(int requestId, Object response) {
        onDataLoaded(requestId, (List<TelConsult>) response);
    }

    public void onDataLoaded(int requestId, List<TelConsult> response) {

        // A response that arrives while getActivity() returns null is dropped before any database or view
        // update.
        if (getActivity() == null)
            return;

        LogUtils.debug("xu", "义诊数据:" + response.size() + "------------requestId:" + requestId);

        // Saving comes before every branch, so the pages queried below already include the records
        // just received.
        if (response.size() > 0) {
            DatabaseHelper.getTelConsultStore().saveAll(response);
        }
        if (requestId == 1) {

            // Initial load shows at most the first 20 stored records for the current consulter.
            List<TelConsult> locals = DatabaseHelper.getTelConsultStore().queryPage(Constants.info_id, Constants.info_from, 20);

            LogUtils.debug("xu", "义诊------requestId == 1:--本地取20条数据:" + locals.size());

            // With nothing stored, the list is cleared, a history request (3) is chained to fetch
            // older records, and load more stays off until that answer arrives.
            if (locals == null || locals.size() == 0) {
                if (locals == null)
                    locals = new ArrayList<>();
                adapter.replaceItems(locals,true);
                if (adapter.isEmpty()) {
                    LogUtils.debug("xu", "义诊本地数据为空--拉取网络");
                    requestRecords(3, Constants.info_id, Constants.info_from);
                }

                refreshView.setLoadMoreEnable(false);
                refreshView.setLoadMoreFooterViewVisibility(View.GONE);
            } else {
                // Ten or more local rows turn load more on. Fewer rows start a history fetch right
                // away to fill the page; for example, 6 local rows are shown at once while request
                // 3 asks for older ones.
                if (locals.size() >= 10) {
                    refreshView.setLoadMoreEnable(true);
                    refreshView.setLoadMoreFooterViewVisibility(View.VISIBLE);
                } else {
                    requestRecords(3, Constants.info_id, Constants.info_from);
                }
                adapter.replaceItems(locals,true);
                showContent();
            }
        } else if (requestId == 2) {
            if (response.size() > 0) {
                LogUtils.debug("xu", "resopnse.sieze>0------------" + adapter.getCount() + response.size());
                // The page grows by the size of the batch, so with 20 rows shown and 3 received,
                // the first 23 stored rows are displayed.
                List<TelConsult> locals = DatabaseHelper.getTelConsultStore().queryPage(headInfo.getConsulter_id(), headInfo.getConsulter_type(), adapter.getCount() + response.size());
                adapter.replaceItems(locals,true);
            }
            // A batch of fewer than 10 records is treated as the end of the data and turns load
            // more off.
            if (response.size() < 10)
                refreshView.setLoadMoreEnable(false);
            else
                refreshView.setLoadMoreEnable(true);

            refreshView.refreshComplete();
        } else {
            // History fetch: the page again grows by the batch size, an empty batch turns load
            // more off, and an adapter that is still empty afterwards brings up the empty view.
            LogUtils.debug("xu", "义诊拉取历史:" + response.size());
            if (response.size() > 0) {
                LogUtils.debug("xu", "义诊拉取历史--------11111::::" + DatabaseHelper.getTelConsultStore().queryPage(Constants.info_id, Constants.info_from, adapter.getCount() + response.size()));
                List<TelConsult> locals = DatabaseHelper.getTelConsultStore().queryPage(Constants.info_id, Constants.info_from, adapter.getCount() + response.size());
                adapter.replaceItems(locals,true);
                showContent();
            } else {
                refreshView.setLoadMoreEnable(false);
            }
            if (adapter.isEmpty()) {
                LogUtils.debug("xu", "义诊-------数据为空");
                showEmpty();
            }
            // Each history response ends the load-more state, whether or not any records came
            // back.
            refreshView.loadMoreComplete();
        }
    }

    @Override
    public void onFailure(int requestId, int errCode, int errno, String error) {
        // Error codes above -4 show the generic network message; -4 and below show the error
        // string passed in.
        if (errCode > -4)
            ToastUtils.showToastResource(R.string.network_exception);
        else
            ToastUtils.showToast(error);
        // A failed initial load falls back to the first 20 stored records, and shows the network
        // error page only when none exist.
        if (requestId == 1) {
            List<TelConsult> local = DatabaseHelper.getTelConsultStore().queryPage(Constants.info_id, Constants.info_from, 20);
            if (local.size() == 0) {
                showNetworkError();
            } else {
                adapter.replaceItems(local, true);
                showContent();
            }
        } else if (requestId == 2) {
            // A failed pull-down still calls refreshComplete. A failed history request turns load more
            // off until a reconnect.
            refreshView.refreshComplete();
        }else {
            refreshView.setLoadMoreEnable(false);
            refreshView.loadMoreComplete();
        }
    }

    @Override
    public void showEmpty() {
        // The empty state reuses the base content state and lays emptyView over it, so showContent
        // below must hide that view again.
        super.showContent();
        if (emptyView != null)
            emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showContent() {
        super.showContent();
        if (emptyView != null)
            emptyView.setVisibility(View.GONE);
    }

    @Override
    public void onReload(View view) {
        super.onReload(view);
        showErrorPage();
        requestRecords(1, Constants.info_id, Constants.info_from);
    }

    @Override
    protected void onNetworkReconnect() {
        super.onNetworkReconnect();
        // Load more is turned back on after a reconnect only in state 0 with rows already listed;
        // the base call first handles state 1 by reloading.
        if (stateLayout.getState() == 0) {
            if (adapter.getCount() > 0)
                refreshView.setLoadMoreEnable(true);
        }
    }

    @Override
    public void onPullDownRefresh() {
        requestRecords(2, Constants.info_id, Constants.info_from);
    }

    @Override
    public void onLoadMore() {
        // Load more first serves 10 more rows from the store and asks the network for history only
        // when the store holds nothing beyond the rows shown. For example, with 20 shown and 25
        // stored, the query for 30 returns 25, which are displayed without a request.
        List<TelConsult> locals = DatabaseHelper.getTelConsultStore().queryPage(Constants.info_id, Constants.info_from, adapter.getCount() + 10);
        if (locals.size() > adapter.getCount()) {
            adapter.replaceItems(locals,true);
            refreshView.loadMoreComplete();
        } else {
            requestRecords(3, Constants.info_id, Constants.info_from);
        }
    }
}
