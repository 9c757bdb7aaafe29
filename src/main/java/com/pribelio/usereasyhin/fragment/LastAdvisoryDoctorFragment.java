/*
 * Shows the list of doctors the logged-in user has consulted. The doctors are fetched with
 * GetConsultDoctorListRequest and placed in a DoctorSelectAdapter inside a pull-to-refresh list.
 * The view is built once in onCreateView, which also registers for EventBus events; onDestroyView
 * unregisters. Every load goes through loadDoctorList: the first load, a pull-down, a reload from
 * the state layout, and an Integer event of 71. Its callbacks end the refresh animation and switch
 * the state layout to the list, an empty-doctor message or the network-error view.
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
import com.pribelio.common.protocol.GetConsultDoctorListRequest;
import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.DoctorSelectAdapter;
import com.pribelio.usereasyhin.utils.LogUtils;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.view.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.List;

public class LastAdvisoryDoctorFragment extends BaseFragment {

    /**
     * Filled from the "myDoctorType" argument that newInstance stores, because
     * shouldInjectArguments returns true. It is passed to the adapter and checked again in
     * showNetworkError.
     */
    @FragmentArgsInject(key = "myDoctorType")
    private int doctorType;
    private PullToRefreshListView pullToRefreshView;
    private DoctorSelectAdapter doctorAdapter;

    public static Fragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("myDoctorType", type);
        return create(LastAdvisoryDoctorFragment.class, args);
    }

    @Override
    protected boolean shouldInjectArguments() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registration happens on every onCreateView call and pairs with the unregister in
        // onDestroyView. Event delivery therefore follows the view's lifetime.
        EventBus.getDefault().register(this);
        // Inflation and setup run only when detachContentView returns null. The list, adapter and
        // refresh listener are therefore created once, and a recreated view reuses them.
        if (detachContentView() == null) {
            View view = inflater.inflate(R.layout.fragment_my_doctor, container, false);

            wrapWithStateLayout(view);

            LogUtils.debug("xu", "onCreateView---");
            initViews(view);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.debug("xu", "LastAdvisoryDoctorFragment----onStart()-");

    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.debug("xu", "onResume---");
    }

    private void initViews(View view) {
        pullToRefreshView = (PullToRefreshListView) view.findViewById(R.id
                .view_pull_to_refresh);
        ListView listView = pullToRefreshView.getListView();

        // The adapter starts with no items. loadDoctorList later fills it through replaceItems.
        doctorAdapter = new DoctorSelectAdapter(getActivity(), null, doctorType);
        listView.setAdapter(doctorAdapter);

        pullToRefreshView.setOnPullToRefreshListener(new PullToRefreshListView.RefreshListener() {
            @Override
            public void onPullDownRefresh() {
                loadDoctorList();
            }

            @Override
            public void onLoadMore() {
            }
        });
        // Only pull-down refresh is active. onLoadMore above is empty, and load-more is switched
        // off here.
        pullToRefreshView.setLoadMoreEnable(false);
        pullToRefreshView.setLoadMoreFooterViewVisibility(View.GONE);

        // The error page is shown first and stays until the request's callback switches the state
        // layout to content, the empty message or the network error.
        showErrorPage();
        loadDoctorList();
    }


    /**
     * EventBus delivers Integer events here on the main thread. Only the value 71 triggers a
     * reload; every other value is ignored.
     */
    public void onEventMainThread(Integer status) {
        if (status == 71) {
            loadDoctorList();
            LogUtils.debug("xu", "执行了---我的咨询");
        }
    }

    private void loadDoctorList() {
        GetConsultDoctorListRequest request = new GetConsultDoctorListRequest(getActivity());
        request.registerListener(-1, new Request.SuccessResponseListener() {

            @Override
            public void onSuccess(int tag, Object data) {
                handleDoctorList(tag, (List<Doctor>) data);
            }

            public void handleDoctorList(int tag, List<Doctor> doctorList) {
                // refreshComplete is called on both the success path and the failure path.
                pullToRefreshView.refreshComplete();
                // An empty result shows the no-doctor message. replaceItems below still runs in
                // both branches, so rows from an earlier load are cleared.
                if (doctorList.isEmpty()) {
                    showCodeMessage(R.mipmap.ic_no_doctor, "您还没有咨询过医生", "");
                } else {
                    showContent();
                    pullToRefreshView.setLoadMoreFooterViewVisibility(View.VISIBLE);
                }
                doctorAdapter.replaceItems(doctorList, true);
            }
        }, new Request.FailResponseListener() {
            @Override
            public void onFailure(int tag, int errorCode, int subCode, String errorMsg) {
                pullToRefreshView.refreshComplete();
                ToastUtils.showToast(errorMsg);
                showNetworkError();
            }
        });
        // The user id must be set before submit. It is read from the app's current login each time
        // the list loads.
        request.setUserId(EHApp.getInstance().getLoginUserId());
        request.submit();
    }

    @Override
    public void onReload(View view) {
        super.onReload(view);
        showErrorPage();
        loadDoctorList();
    }

    @Override
    public void showNetworkError() {
        super.showNetworkError();
        // The disconnect text is replaced only when doctorType is 2. The null checks skip the
        // change when the state layout or that text view does not exist.
        if (doctorType == 2 && stateLayout != null && stateLayout.findViewById(R.id.text_disconnect_desc) != null) {
            TextView tv = (TextView) stateLayout.findViewById(R.id.text_disconnect_desc);
            tv.setText("加载失败，请检查网络设置");
        }
    }
}
