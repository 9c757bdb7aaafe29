/*
 * Lists free-clinic consultation records for the consulter held in Constants.info_id and
 * Constants.info_from. Server results are saved into the local ConsultManager store, and the list
 * is then always filled by querying that store. Request code 1 is the first load, a reload or a
 * consulter change; code 2 is pull-down refresh; code 3 is load-more. Codes 1 and 2 fetch newer
 * records from the latest stored time, and code 3 fetches older ones from the earliest stored
 * time. Failures fall back to stored data or end the pending refresh or load-more, and bus events
 * either refresh from the store or switch the consulter.
 */
package com.pribelio.usereasyhin.fragment;

import android.app.Activity;
import android.content.Intent;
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
import com.pribelio.usereasyhin.activity.ConsultDescActivity;
import com.pribelio.usereasyhin.adapter.ConsultRecordAdapter;
import com.pribelio.usereasyhin.database.Consult;
import com.pribelio.usereasyhin.database.ConsultManager;
import com.pribelio.usereasyhin.entity.RecordHeadInfoBean;
import com.pribelio.usereasyhin.event.ConsultIndex;
import com.pribelio.usereasyhin.manager.UnreadCountManager;
import com.pribelio.usereasyhin.request.ConsultRecordsRequest;
import com.pribelio.usereasyhin.service.NewMsgNotifyReceiverService;
import com.pribelio.usereasyhin.utils.EventTracker;
import com.pribelio.usereasyhin.utils.LogUtils;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.view.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 义诊咨询记录列表
 */
public class FreeRecordFragment extends UserBaseFragment implements AdapterView.OnItemClickListener, Request.FailResponseListener, Request.SuccessResponseListener, PullToRefreshListView.RefreshListener {
    private ConsultRecordAdapter recordAdapter;
    private PullToRefreshListView pullListView;
    private View emptyView;

    @Override
    public void onSuccess(int requestCode, Object response) {
        // The response is cast unchecked to a list of Consult.
        handleRecords(requestCode, (List<Consult>) response);
    }

    public static Fragment newInstance() {
        return new FreeRecordFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (detachContentView() == null) {
            View rootView = inflater.inflate(R.layout.fragment_free_record_list, container, false);
            wrapWithStateLayout(rootView);
            initView(rootView);
            LogUtils.debug("xu", "FreeRecordFragment-----onCreateView---");
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showErrorPage();
        LogUtils.debug("xu", "FreeRecordFragment---onActivityCreated--id:" + Constants.info_id + ",,,,,,,,,,,,,,info_from:" + Constants.info_from);
        // The first load uses code 1 for whichever consulter Constants holds at that moment.
        loadRecords(1, Constants.info_id, Constants.info_from);
    }

    private void initView(View rootView) {

        recordAdapter = new ConsultRecordAdapter(getActivity());
        emptyView = rootView.findViewById(R.id.layout_empty);
        pullListView = (PullToRefreshListView) rootView.findViewById(R.id.view_pull_to_refresh);
        pullListView.getListView().setBackgroundColor(getResources().getColor(R.color.eh_light_gray));
        pullListView.setOnPullToRefreshListener(this);
        pullListView.setOnItemClickListener(this);
        pullListView.setAdapter(recordAdapter);
    }

    public void onEventMainThread(ConsultIndex consultIndex) {
        if (null != recordAdapter) {
            LogUtils.debug("xu", "freerecordfragment:收到义诊问题单消息变更___eventbus:查询了所有过滤了就诊人数据");
            recordAdapter.setConsults(ConsultManager.queryConsults(Constants.info_id, Constants.info_from));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (!UiUtils.isFastClick()) {
            // Positions below 0, or equal to the adapter count, are ignored.
            if (position < 0 || position == recordAdapter.getCount())
                return;

            EventTracker.getInstance().trackProductClickByName(getClass().getSimpleName(), "record");
            // The record is looked up again in the store by id, so the unread reset is saved to
            // the stored row and not only to the adapter's copy.
            Consult consult = ConsultManager.findById(recordAdapter.getConsult(position).getConsultId());
            boolean needUpdateBadge = false;
            // The app badge is recomputed only when the record actually had unread messages.
            if (consult != null && consult.getUnreadCount() != 0) {
                consult.setUnreadCount(0);
                needUpdateBadge = true;
            }
            ConsultManager.saveConsult(consult);
            if (needUpdateBadge) {
                UnreadCountManager.updateAppBadge();
            }
            View view_red = view.findViewById(R.id.consultRecord_redPoint_tv);
            if (view_red != null) {
                view_red.setVisibility(View.INVISIBLE);
            }
            EventBus.getDefault().post(Constants.UPDATE_STATUE_HEAD_BEAN);
            // The detail screen is started with request code 6401; its result comes back to
            // onActivityResult, which updates the matching row.
            ConsultDescActivity.startForResult(getActivity(), 6401, consult);
        }
    }


    @Override
    public void onReload(View v) {
        super.onReload(v);
        showErrorPage();
        loadRecords(1, Constants.info_id, Constants.info_from);
    }

    @Override
    protected void onNetworkReconnect() {
        super.onNetworkReconnect();
        if (stateLayout.getState() == 0 && recordAdapter.getCount() > 0) {
            pullListView.setLoadMoreEnable(true);
        }
    }

    @Override
    public void onPullDownRefresh() {
        loadRecords(2, Constants.info_id, Constants.info_from);
    }

    @Override
    public void onLoadMore() {
        // Tries the store first, asking for 10 more rows than are shown. For example, with 20
        // shown and 25 stored the list grows to 25 without a network call; if the store has no
        // more rows, older records are fetched with code 3.
        List<Consult> consultList = ConsultManager.queryLatestByType(recordAdapter.getCount() + 10, Constants.info_id, Constants.info_from);
        LogUtils.debug("xu", "onLoadMore--list--" + consultList.size());
        if (consultList.size() > recordAdapter.getCount()) {
            recordAdapter.setConsults(consultList);
            pullListView.loadMoreComplete();
        } else {
            loadRecords(3, Constants.info_id, Constants.info_from);
        }
    }

    /**
     * Codes 1 and 2 send updateType 1 with the latest stored time; code 3 sends updateType 2 with
     * the earliest stored time for the current consulter. The earliest time is read from Constants
     * and not from the parameters.
     */
    private void loadRecords(int requestCode, int info_id, int type) {
        long lastModifiedTime;
        int updateType = 2;
        if (requestCode == 1 || requestCode == 2) {
            lastModifiedTime = ConsultManager.getLatestTime();
            updateType = 1;
            LogUtils.debug("xu", "增量拉---updateTime:" + lastModifiedTime);
        } else {
            lastModifiedTime = ConsultManager.getMinTime(Constants.info_from, Constants.info_id);
        }
        LogUtils.debug("xu", "getConsultRecordList:updateTime---" + lastModifiedTime + ",,,,,updateType:" + updateType + ",,,info_id:" + info_id + ",,info_from:" + type);
        ConsultRecordsRequest request = new ConsultRecordsRequest(getActivity(), lastModifiedTime, updateType, info_id, type);
        request.registerListener(requestCode, this, this);
        request.submit();
    }


    public void handleRecords(int requestCode, List<Consult> response) {
        if (getActivity() == null) return;
        // A non-empty response is saved and the notify service is started with cmd 404. An empty
        // response shows the empty view only if nothing is listed yet.
        if (response.size() > 0) {
            LogUtils.debug("xu", "onSuccess--response:" + response.size());
            ConsultManager.saveConsults(response);
            Intent intent = new Intent(getActivity(), NewMsgNotifyReceiverService.class);
            intent.putExtra("cmd", 404);
            intent.setAction("handle_service_cmd");
            getActivity().startService(intent);
        } else {
            if (recordAdapter.isEmpty()) {
                showEmpty();
            }
        }

        // Code 1 shows up to 20 stored rows. If none are stored it fetches older records and turns
        // load-more off. With fewer than 10 rows it fetches older records to fill the page. With
        // 10 or more it turns load-more on and shows its footer.
        if (requestCode == 1) {
            List<Consult> localList;
            int amount = 20;
            localList = ConsultManager.queryLatestByType(amount, Constants.info_id, Constants.info_from);
            LogUtils.debug("xu", "requestId == 1:--本地取20条数据:" + localList.size());
            if (localList == null || localList.size() == 0) {
                if (localList == null) {
                    localList = new ArrayList<Consult>();
                }
                recordAdapter.setConsults(localList);
                if (recordAdapter.isEmpty()) {
                    loadRecords(3, Constants.info_id, Constants.info_from);
                }
                pullListView.setLoadMoreEnable(false);
                pullListView.setLoadMoreFooterViewVisibility(View.GONE);

            } else {
                if (localList.size() >= 10) {
                    pullListView.setLoadMoreEnable(true);
                    pullListView.setLoadMoreFooterViewVisibility(View.VISIBLE);
                } else {
                    loadRecords(3, Constants.info_id, Constants.info_from);
                }
                recordAdapter.setConsults(localList);
                showContent();
            }

        } else if (requestCode == 2) {
            // New records grow the shown count by the response size. For example, 20 shown plus 3
            // new re-queries 23 rows, so the new rows appear in store order. A pull that returns
            // fewer than 10 records turns load-more off.
            if (response.size() > 0) {
                LogUtils.debug("xu", "resopnse.sieze>0------------" + recordAdapter.getCount() + response.size());
                int amount = recordAdapter.getCount() + response.size();
                List<Consult> localList = ConsultManager.queryLatestByType(amount, Constants.info_id, Constants.info_from);
                recordAdapter.setConsults(localList);
            }
            if (response.size() < 10) {
                pullListView.setLoadMoreEnable(false);
            } else {
                pullListView.setLoadMoreEnable(true);
            }
            pullListView.refreshComplete();
        } else {
            LogUtils.debug("xu", "加载更多--response.size():" + response.size());
            // Older records extend the shown count the same way. An empty response means there is
            // nothing older, so load-more is turned off.
            if (response.size() > 0) {
                int amount = recordAdapter.getCount() + response.size();
                List<Consult> localList = ConsultManager.queryLatestByType(amount, Constants.info_id, Constants.info_from);
                recordAdapter.setConsults(localList);
                showContent();
            } else {
                pullListView.setLoadMoreEnable(false);
            }
            pullListView.loadMoreComplete();
        }
    }


    @Override
    public void onFailure(int requestCode, int resultCode, int subCode, String resultMessage) {

        // Result codes above -4 show the generic network-exception toast; -4 and below show the
        // server's message.
        if (resultCode > -4) {
            ToastUtils.showToastResource(R.string.network_exception);
        } else {
            ToastUtils.showToast(resultMessage);
        }

        // A failed first load falls back to up to 20 stored rows and shows the network-error page
        // only when the store is empty.
        if (requestCode == 1) {
            List<Consult> localList = ConsultManager.queryLatestByType(20, Constants.info_id, Constants.info_from);
            if (localList.size() == 0) {
                showNetworkError();
            } else {
                recordAdapter.setConsults(localList);
                showContent();
            }

        } else if (requestCode == 2) {
            pullListView.refreshComplete();
        } else {
            pullListView.setLoadMoreEnable(false);
            pullListView.loadMoreComplete();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // On RESULT_OK the returned record replaces its row in the visible list.
            Consult consult = data.getParcelableExtra("diagnosis_entity");
            recordAdapter.updateItem(pullListView.getListView(), consult);
        }
    }


    public void onEventMainThread(Integer index) {
        // Events 4 and 5 re-query one more row than is shown, so one new record can appear.
        if (index == 5 || index == 4) {
            if (recordAdapter != null) {
                int amount = recordAdapter.getCount() + 1;
                List<Consult> localList = ConsultManager.queryLatestByType(amount, Constants.info_id, Constants.info_from);
                recordAdapter.setConsults(localList);
            }
        }
    }


    public void onEventMainThread(RecordHeadInfoBean recordHeadInfoBean) {
        if (recordAdapter != null) {
            LogUtils.debug("xu", "义诊--onEventMainThread------type:" + Constants.info_from + "所有数据:" + ConsultManager.queryAll().size() + "-----对应宝宝数据:" + ConsultManager.queryConsults(Constants.info_id, Constants.info_from).size());
            if (recordHeadInfoBean != null) {
                // The consulter selection lives in the static Constants fields, so this change
                // applies to every reader of them, and a code 1 load follows for the new
                // consulter.
                Constants.info_id = recordHeadInfoBean.getConsulter_id();
                Constants.info_from = recordHeadInfoBean.getConsulter_type();
                loadRecords(1, Constants.info_id, Constants.info_from);
            }
        }
    }

    @Override
    public void showEmpty() {
        // The state layout stays in content mode and only the empty overlay is shown on top;
        // showContent hides that overlay again.
        super.showContent();
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showContent() {
        super.showContent();
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }

    }
}
