/*
 * Shows the free consultation screen: a looping doctor header above a department list loaded from
 * the server. initView attaches the header and adapter and sends the first request, while onResume
 * and onPause start and stop the header loop. A reload from the state layout, or an Integer event
 * of 18, sends the list request again and refreshes the header. Any scroll that is not idle posts
 * 44 on the default EventBus.
 */
package com.pribelio.usereasyhin.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.pribelio.common.protocol.Request;
import com.pribelio.common.utils.EHUtils;
import com.pribelio.common.utils.NetWorkUtil;
import com.pribelio.common.utils.UiUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.MessageDepartmentAdapter;
import com.pribelio.usereasyhin.entity.MessageConsultDoctor;
import com.pribelio.usereasyhin.request.MessageDepartmentsRequest;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.view.FreeConsultLoopDoctorListView;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Desc:免费咨询
 */

public class FreeConsultFragment extends VolleyFragment implements AbsListView.OnScrollListener {

    /**
     * Null until initView runs, so the lifecycle methods check it before starting or stopping the
     * loop.
     */
    private FreeConsultLoopDoctorListView loopDoctorList;
    private MessageDepartmentAdapter doctorListAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (detachContentView() == null) {
            View rootView = inflater.inflate(R.layout.fragment_free_consult, container, false);
            wrapWithStateLayout(rootView);
            initView(rootView);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (loopDoctorList != null) {
            loopDoctorList.startLoop();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (loopDoctorList != null) {
            loopDoctorList.stopLoop();
        }
    }

    private void initView(View rootView) {

        final ListView listView = (ListView) rootView.findViewById(R.id.doctor_list_list_view);
        loopDoctorList = new FreeConsultLoopDoctorListView(getActivity());
        listView.addHeaderView(loopDoctorList);
        doctorListAdapter = new MessageDepartmentAdapter(getActivity(), null);
        listView.setAdapter(doctorListAdapter);
        listView.setOnScrollListener(this);
        UiUtils.setMargin(stateLayout, 180, 1);
        loadData();
    }


    private void loadData() {
        requestDoctors();
    }


    private void requestDoctors() {
        // The state layout is switched before the request is sent; the listeners then move it to
        // content, a no-doctor message or a network error.
        showErrorPage();
        MessageDepartmentsRequest request = new MessageDepartmentsRequest(getActivity());
        // Request code 257 is passed back to both listeners and is not used by either one.
        request.registerListener(257, new Request.SuccessResponseListener() {
            @Override
            public void onSuccess(int requestCode, Object response) {
                handleDoctors(requestCode, (List<MessageConsultDoctor>) response);
            }

            private void handleDoctors(int requestCode, List<MessageConsultDoctor> response) {

                // Only a non-empty list replaces the adapter items. Otherwise the no-doctor
                // message shows and the adapter keeps what it had.
                if (EHUtils.isListNotEmpty(response)) {
                    showContent();
                    doctorListAdapter.replaceItems(response, true);
                } else {
                    showMessage("抱歉,暂时还没有医生", "");
                }


            }
        }, new Request.FailResponseListener() {
            @Override
            public void onFailure(int requestCode, int resultCode, int subCode, String resultMessage) {
                // When no network is available the network-error state shows, otherwise the same
                // no-doctor message. In both cases the server's result message is also shown as a
                // toast.
                if (!NetWorkUtil.IsNetWorkEnable(getActivity())) {
                    showNetworkError();
                } else {
                    showMessage("抱歉,暂时还没有医生", "");
                }
                ToastUtils.showToast(resultMessage);
            }
        });

        request.submit();
    }

    @Override
    public void onReload(View view) {
        super.onReload(view);
        reloadDoctors();
    }

    /**
     * Shared by onReload and the refresh event: it sends the list request again and refreshes the
     * looping header.
     */
    private void reloadDoctors() {
        loadData();
        if (loopDoctorList != null) {
            loopDoctorList.refresh();
        }
    }


    public void onEventMainThread(Integer event) {

        // Only event 18 triggers a reload; other integers are ignored.
        if (event == 18) {
            onRefreshEvent();
        }


    }

    private void onRefreshEvent() {
        reloadDoctors();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Touch scrolling and flinging are both non-idle, so a single drag that ends in a fling
        // posts 44 twice.
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {//有滚动
            EventBus.getDefault().post(44);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
