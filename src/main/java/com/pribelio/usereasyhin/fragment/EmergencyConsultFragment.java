/*
 * Lists emergency departments together with their available doctors. Each onResume requests the
 * departments, and a non-empty answer leads to a second request for the user's own doctors.
 * attachDoctors merges those doctors into each department; dropEmptyConsultations is used instead
 * when that list is empty or the request fails. Both paths drop departments left with no doctors,
 * pad lists of one to three doctors with a placeholder entry and push the result into the adapter.
 * Scrolling posts the integer 44 on the default EventBus, and an incoming 18 reloads the list.
 */
package com.pribelio.usereasyhin.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.pribelio.common.entity.Doctor;
import com.pribelio.common.protocol.GetOwnDoctorRequest;
import com.pribelio.common.protocol.Request;
import com.pribelio.common.utils.EHUtils;
import com.pribelio.common.utils.NetWorkUtil;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.EmergencyDepartmentAdapter;
import com.pribelio.usereasyhin.request.EmergencyDepartmentsRequest;
import com.pribelio.usereasyhin.entity.EmergencyConsultDoctor;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 急诊问诊
 */
public class EmergencyConsultFragment extends UserBaseFragment implements AbsListView.OnScrollListener {

    private EmergencyDepartmentAdapter adapter;
    /**
     * Holds the last non-empty own-doctor list from the server; attachDoctors matches it against
     * each department.
     */
    private List<Doctor> ownDoctors;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (detachContentView() == null) {
            View view = inflater.inflate(R.layout.fragment_emergency_consult, container, false);
            wrapWithStateLayout(view);
            initListView(view);
            ownDoctors = new ArrayList<>();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the departments are fetched again each time the page returns to
        // the foreground.
        loadDepartments();
    }

    /**
     * 初始化控件容器
     */
    private void initListView(View view) {
        ListView listView = (ListView) view.findViewById(R.id.list_view);
        listView.setOnScrollListener(this);
        // the layout's department arrow, pager, tabs and tips are the phone doctor list's
        // (TelDoctorListFragment): here the list alone fills the page
        view.findViewById(R.id.img_arrow).setVisibility(View.GONE);
        view.findViewById(R.id.view_pager).setVisibility(View.GONE);
        view.findViewById(R.id.view_indicator).setVisibility(View.GONE);
        view.findViewById(R.id.text_tips).setVisibility(View.GONE);
        adapter = new EmergencyDepartmentAdapter(getActivity(), null);
        listView.setAdapter(adapter);
    }

    private void loadDepartments() {
        // While the adapter has no items, the error-page state is shown until one of the callbacks
        // switches to empty, network error or content.
        if (!EHUtils.isListNotEmpty(adapter.getItems())) {
            showErrorPage();
        }
        Request request = new EmergencyDepartmentsRequest(getActivity());
        request.registerListener(0
                , new Request.SuccessResponseListener<List<EmergencyConsultDoctor>>() {
                    @Override
                    public void onSuccess(int requestCode, List<EmergencyConsultDoctor> result) {
                        // An empty department list ends the load here; the own-doctor request is
                        // made only when there is something to merge it into.
                        if (result.isEmpty()) {
                            showEmpty();
                        } else {
                            loadOwnDoctors(result);
                        }
                    }
                }
                , new Request.FailResponseListener() {
                    @Override
                    public void onFailure(int requestCode, int errorCode, int reason, String msg) {
                        // A failure while the network is up is shown as an empty page; only a lost
                        // connection shows the network-error state.
                        if (NetWorkUtil.IsNetWorkEnable(getActivity())) {
                            showEmpty();
                        } else {
                            showNetworkError();
                        }
                    }
                });
        request.submit();
    }

    private void loadOwnDoctors(final List<EmergencyConsultDoctor> consultations) {
        GetOwnDoctorRequest request = new GetOwnDoctorRequest(getActivity());
        // The request code is handed back to the callbacks, which do not read it.
        request.registerListener(263,
                new Request.SuccessResponseListener<List<Doctor>>() {
                    @Override
                    public void onSuccess(int requestCode, List<Doctor> result) {
                        // With no own doctors there is nothing to merge, so the same filtering as
                        // the failure path is applied.
                        if (result.isEmpty()) {
                            dropEmptyConsultations(consultations);
                        } else {
                            ownDoctors = result;
                            attachDoctors(consultations);
                        }
                    }
                }
                , new Request.FailResponseListener() {
                    @Override
                    public void onFailure(int requestCode, int errorCode, int reason, String msg) {
                        dropEmptyConsultations(consultations);
                    }
                });
        request.submit();
    }

    private void attachDoctors(List<EmergencyConsultDoctor> consultations) {
        // An explicit iterator lets departments be removed during the loop through Iterator.remove
        // without a ConcurrentModificationException.
        Iterator<EmergencyConsultDoctor> itConsultDoc = consultations.iterator();
        List<Doctor> doctors;
        List<Doctor> holderDoctors;
        int dpmId;
        EmergencyConsultDoctor handle;
        while (itConsultDoc.hasNext()) {
            handle = itConsultDoc.next();
            dpmId = handle.getDepartmentId();
            doctors = handle.getDoctors();
            holderDoctors = handle.getMyDoctors();
            // Own doctors are matched by department id, collected first in the department's
            // my-doctors list and then appended to its main doctor list.
            for (Doctor doctor : ownDoctors) {
                if (doctor.getDepartmentId() == dpmId) {
                    holderDoctors.add(doctor);
                }
            }
            doctors.addAll(holderDoctors);
            if (doctors.isEmpty()) {
                itConsultDoc.remove();
            } else {
                int count = doctors.size();
                // A list of one to three doctors gets one blank Doctor with leave price 3
                // appended. For example, one server doctor plus one own doctor makes 2, so a
                // placeholder is added to make 3 entries, while a list of 4 gets none.
                if (count > 0 && count <= 3) {
                    Doctor placeholder = new Doctor();
                    placeholder.setLeavePrice(3);
                    doctors.add(placeholder);
                }
            }
        }
        if (consultations.isEmpty()) {
            showEmpty();
        } else {
            showContent();
            adapter.replaceItems(consultations, true);
        }
    }

    /**
     * Applies the same filtering and padding as attachDoctors but merges no own doctors; a change
     * to the padding rule has to be made in both places.
     */
    private void dropEmptyConsultations(List<EmergencyConsultDoctor> consultations) {
        Iterator<EmergencyConsultDoctor> iterator = consultations.iterator();
        List<Doctor> doctorList;
        EmergencyConsultDoctor consultation;
        while (iterator.hasNext()) {
            consultation = iterator.next();
            doctorList = consultation.getDoctors();
            if (doctorList.isEmpty()) {
                iterator.remove();
            } else {
                int count = doctorList.size();
                if (count > 0 && count <= 3) {
                    Doctor placeholder = new Doctor();
                    placeholder.setLeavePrice(3);
                    doctorList.add(placeholder);
                }
            }
        }
        if (consultations.isEmpty()) {
            showEmpty();
        } else {
            showContent();
            adapter.replaceItems(consultations, true);
        }
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires on every non-idle state, so a touch scroll that turns into a fling can post 44
        // twice.
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            EventBus.getDefault().post(44);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }


    /**
     * EventBus calls this on the main thread for any posted Integer; only 18 triggers a reload.
     */
    public void onEventMainThread(Integer finish) {
        if (finish == 18) {
            loadDepartments();
        }
    }

    @Override
    public void onReload(View view) {
        // Retrying from the state layout runs the full two-request load again.
        loadDepartments();
    }
}
