/*
 * Shows the logged-in user's doctors in a pull-to-refresh list without paging. The doctor type
 * from the fragment arguments configures the adapter and the network-error text. Every load goes
 * through loadDoctors, which replaces the whole list. It runs on each onResume, on pull-down, on
 * reload and on the integer notification 72. The fragment registers with EventBus when its view is
 * created and unregisters when the view is destroyed.
 */
package com.pribelio.usereasyhin.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pribelio.common.annotation.FragmentArgsInject;
import com.pribelio.common.entity.Doctor;
import com.pribelio.common.protocol.GetPrivateDoctorRequest;
import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.DoctorSelectAdapter;
import com.pribelio.usereasyhin.utils.LogUtils;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.view.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 私人医生界面
 */

public class PrivateDoctorFragment extends BaseFragment {

    private PullToRefreshListView listView;
    private DoctorSelectAdapter adapter;
    /**
     * Marked for injection from the "myDoctorType" argument, the same key newInstance writes. It
     * is read by initView for the adapter and by showNetworkError.
     */
    @FragmentArgsInject(key = "myDoctorType")
    private int doctorType;

    public static Fragment newInstance(int myDoctorType) {
        Bundle bundle = new Bundle();
        bundle.putInt("myDoctorType", myDoctorType);
        return create(PrivateDoctorFragment.class, bundle);
    }


    @Override
    protected boolean shouldInjectArguments() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // This pairs with the unregister in onDestroyView, so notifications reach
        // onEventMainThread between those two calls.
        EventBus.getDefault().register(this);
        if (detachContentView() == null) {
            View view = inflater.inflate(R.layout.fragment_my_doctor, container, false);
            wrapWithStateLayout(view);
            LogUtils.debug("dev", "onCreateView---");
            initView(view);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.debug("dev", "onResume---");
        // Reloads each time the fragment resumes, so returning from another screen refreshes the
        // list.
        loadDoctors();
    }

    private void initView(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.view_pull_to_refresh);
        ListView doctorListView = listView.getListView();
        adapter = new DoctorSelectAdapter(getActivity(), null, doctorType);
        doctorListView.setAdapter(adapter);
        listView.setOnPullToRefreshListener(new PullToRefreshListView.RefreshListener() {
            @Override
            public void onPullDownRefresh() {
                loadDoctors();
            }

            @Override
            public void onLoadMore() {
                // do nothing
            }
        });

        // The list has no paging: load-more is off and its footer hidden, and onLoadMore above
        // does nothing.
        listView.setLoadMoreEnable(false);
        listView.setLoadMoreFooterViewVisibility(View.GONE);
        // The error page stays up until the first response arrives.
        showErrorPage();
    }

    /**
     * 接受到通知
     *
     * @param notify
     */
    public void onEventMainThread(Integer notify) {
        if (notify == 72) {
            loadDoctors();
            LogUtils.debug("dev", "我的关注刷新了---");
        }
    }

    private void loadDoctors() {
        GetPrivateDoctorRequest request = new GetPrivateDoctorRequest(getActivity());
        request.setUserId(EHApp.getInstance().getLoginUserId());
        request.registerListener(-1, new Request.SuccessResponseListener() {
            @Override
            public void onSuccess(int code, Object result) {
                handleDoctors(code, (List<Doctor>) result);
            }

            private void handleDoctors(int code, List<Doctor> result) {
                listView.refreshComplete();
                if (result.isEmpty()) {
                        showCodeMessage(R.mipmap.ic_no_doctor,
                                "您还没有关注过医生", "");
                } else {
                    showContent();
                    listView.setLoadMoreFooterViewVisibility(View.VISIBLE);
                }
                // This also runs for an empty result, so an empty response clears rows left from
                // an earlier load.
                adapter.replaceItems(result, true);
            }
        }, new Request.FailResponseListener() {
            @Override
            public void onFailure(int code, int paramValue, int flags, String message) {
                // On failure the refresh indicator is stopped and the network-error page is shown,
                // whatever rows the adapter still holds.
                listView.refreshComplete();
                ToastUtils.showToast(message);
                showNetworkError();
            }
        });

        request.setUserId(EHApp.getInstance().getLoginUserId());
        request.submit();
    }

    @Override
    public void showNetworkError() {
        super.showNetworkError();
        // The description text on the base error page is replaced for doctor type 2 only. The
        // chained checks skip this when the state layout is null, the view is missing or it is not
        // a TextView.
        if (doctorType == 2) {
            if (stateLayout != null && stateLayout.findViewById(R.id.text_disconnect_desc) != null && stateLayout.findViewById(R.id.text_disconnect_desc) instanceof TextView) {
                ((TextView) stateLayout.findViewById(R.id.text_disconnect_desc)).setText("加载失败，请检查网络设置");
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onReload(View v) {
        super.onReload(v);
        loadDoctors();
    }
}
