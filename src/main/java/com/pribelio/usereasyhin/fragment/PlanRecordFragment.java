package com.pribelio.usereasyhin.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribelio.common.utils.Constants;
import com.pribelio.common.utils.EHSingleObserve;
import com.pribelio.common.utils.SharePreferenceUtil;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.PlanChatActivity;
import com.pribelio.usereasyhin.adapter.PlanRecordAdapter;
import com.pribelio.usereasyhin.database.PlanConsult;
import com.pribelio.usereasyhin.entity.PlanConsultResult;
import com.pribelio.usereasyhin.entity.RecordHeadInfoBean;
import com.pribelio.usereasyhin.hx.activity.HealthChatActivity;
import com.pribelio.usereasyhin.manager.HealthProgramManager;
import com.pribelio.usereasyhin.utils.LogUtils;
import com.pribelio.usereasyhin.utils.PlanConsultUtil;
import com.pribelio.usereasyhin.view.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Record list of plan consults. It is shown only when Constants.info_from is 2; any other value
 * shows the empty layout and loads nothing.
 */
public class PlanRecordFragment extends UserBaseFragment {

    private PullToRefreshListView pullToRefreshListView;
    private PlanRecordAdapter adapter;
    private RelativeLayout healthLayout, emptyLayout;
    private TextView unreadBadge;
    private Button enterButton;

    public static PlanRecordFragment newInstance() {
        return new PlanRecordFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (detachContentView() == null) {
            View view = inflater.inflate(R.layout.fragment_plan_record_list, container, false);
            wrapWithStateLayout(view);
            initView(view);
            // Must run after initView, which looks up emptyLayout, healthLayout and the list that
            // setupList uses.
            setupList();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Also re-run for each RecordHeadInfoBean event. Each run builds a new adapter, so rows from
     * the previous source are dropped.
     */
    private void setupList() {
        pullToRefreshListView.setLoadMoreEnable(false);
        pullToRefreshListView.setLoadMoreFooterViewVisibility(View.GONE);
        adapter = new PlanRecordAdapter(getActivity(), null);
        pullToRefreshListView.setAdapter(adapter);
        if (Constants.info_from == 2) {
            pullToRefreshListView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            // Runs after initView, so for info_from 2 this overrides the HealthProgramManager
            // check there and always shows healthLayout.
            healthLayout.setVisibility(View.VISIBLE);
            // The first fill reads local records. Only an empty or null local result falls through
            // to the remote fetch.
            loadLocalRecords();
        } else {
            healthLayout.setVisibility(View.GONE);
            pullToRefreshListView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initView(View view) {
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.view_pull_to_refresh);
        emptyLayout = (RelativeLayout) view.findViewById(R.id.layout_empty);
        pullToRefreshListView.setOnPullToRefreshListener(new PullToRefreshListView.RefreshListener() {
            @Override
            public void onPullDownRefresh() {
                // A pull-down always goes to the remote fetch, never to the local records.
                if (Constants.info_from == 2) {
                    pullToRefreshListView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    loadRecords();
                } else {
                    pullToRefreshListView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onLoadMore() {
                // do nothing
            }
        });
        pullToRefreshListView.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PlanConsult planConsult = (PlanConsult) adapter.getItem(position);
                PlanChatActivity.start(getActivity(), planConsult);
            }
        });

        healthLayout = (RelativeLayout) view.findViewById(R.id.layout_health);
        if (healthLayout != null) {
            if (HealthProgramManager.getInstance().isEnabled()) {
                healthLayout.setVisibility(View.GONE);
            } else {
                healthLayout.setVisibility(View.VISIBLE);
            }
        }
        enterButton = (Button) view.findViewById(R.id.btn_enter);
        if (enterButton != null) {
            enterButton.setOnClickListener(this);
        }
        unreadBadge = (TextView) view.findViewById(R.id.text_new_msg);
        refreshUnreadBadge();
        EventBus.getDefault().post(73);
    }

    private void refreshUnreadBadge() {
        if (unreadBadge != null) {
            // The count comes from preferences. Zero or a negative value hides the badge.
            int count = SharePreferenceUtil.getInt(getActivity(), "health.message.count");
            LogUtils.debug("dev", "count:" + count);
            if (count > 0) {
                // Counts above 99 show as "99+" at 7sp so the text fits the badge. For example,
                // 150 shows "99+" and 42 shows "42".
                if (count > 99) {
                    unreadBadge.setText("99+");
                    unreadBadge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 7);
                } else {
                    unreadBadge.setText("" + count);
                }
                unreadBadge.setVisibility(View.VISIBLE);
            } else {
                unreadBadge.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.btn_enter:
                // 跳到消息入口
                HealthChatActivity.start(getActivity());
                break;
            default:
                break;
        }
    }

    private void loadLocalRecords() {
        PlanConsultUtil.fetchConsults().subscribe(new EHSingleObserve<List<PlanConsult>>() {
            @Override
            public void onSuccess(List<PlanConsult> records) {
                super.onSuccess(records);
                // A null or empty local list falls back to the remote fetch. On error the list is
                // left as it was.
                if (records != null && records.size() != 0) {
                    adapter.replaceItems(records, true);
                    pullToRefreshListView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    loadRecords();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    private void loadRecords() {
        PlanConsultUtil.fetchConsultResult().subscribe(new EHSingleObserve<PlanConsultResult>() {
            @Override
            public void onSuccess(PlanConsultResult consultResult) {
                super.onSuccess(consultResult);
                if (consultResult != null) {
                    List<PlanConsult> records = consultResult.getRecordList();
                    // The reply holds only the consults changed since the newest one stored, and
                    // they are stored by now: the list is read back whole. An empty remote result
                    // keeps the current rows. The visibility check below therefore uses the
                    // adapter count, not the response.
                    if (records != null && records.size() > 0) {
                        loadLocalRecords();
                    }
                }
                if (adapter.getCount() == 0) {
                    pullToRefreshListView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    pullToRefreshListView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                }
                pullToRefreshListView.refreshComplete();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // On error the list is shown and the empty layout hidden, even when the adapter
                // holds no rows.
                pullToRefreshListView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 接受到通知
     *
     * @param notify
     */
    public void onEventMainThread(Integer notify) {
        // switch on an Integer unboxes it, so a null notify would throw NullPointerException.
        switch (notify) {
            case 29:
                refreshUnreadBadge();
                break;
            case 65:
                loadLocalRecords();
                break;
            default:
                break;
        }
    }

    public void onEventMainThread(PlanConsult consult) {
        List<PlanConsult> consults = adapter.getItems();
        // Does nothing when the list is empty or the event is null.
        if (null == consults || consults.size() <= 0 || null == consult) {
            return;
        }
        for (PlanConsult planConsult : consults) {
            // Only the first consult with the same doctor id has its unread count cleared.
            if (planConsult.getDoctorId().equals(consult.getDoctorId())) {
                planConsult.setUnreadCount(0);
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void onEventMainThread(RecordHeadInfoBean minfo) {
        if (minfo != null) {
            LogUtils.debug("dev", "电话问诊--onEventMainThread------minfo:" + minfo.getConsulter_type());
            // Constants fields are static, so these values are seen by every reader, not just this
            // screen, before setupList rebuilds the list.
            Constants.info_id = minfo.getConsulter_id();
            Constants.info_from = minfo.getConsulter_type();
            setupList();
        }
    }
}
