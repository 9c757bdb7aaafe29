/*
 * Shows a three-column grid of consultation departments, headed by up to five free-consultation
 * doctors, for the current patient type. departmentList and displayDoctors are the lists passed to
 * the adapter. setDepartments and setDoctors refill them in place, and notifyDataSetChanged then
 * redraws. showDepartments first shows the per-type lists already held, then calls
 * requestDepartments unless departments exist and both doctor types have loaded. A successful
 * department response is cached in shared preferences and followed by requestDoctors; a failed one
 * falls back to that cache. Events 18 and 5 arrive through onEventMainThread and run through
 * postTask.
 */
package com.pribelio.usereasyhin.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.pribelio.usereasyhin.utils.LogUtils;
import com.pribelio.common.protocol.Request;
import com.pribelio.common.ui.BasePribeLioApp;
import com.pribelio.common.utils.HttpUtils;
import com.pribelio.common.utils.NoDoubleClickUtlis;
import com.pribelio.common.utils.SharePreferenceUtil;
import com.pribelio.common.utils.UiUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.MoreFreeDoctorActivity;
import com.pribelio.usereasyhin.adapter.SelectDepartmentAdapter;
import com.pribelio.usereasyhin.request.FreeDoctorsRequest;
import com.pribelio.usereasyhin.entity.FreeDoctor;
import com.pribelio.usereasyhin.entity.FreeDoctors;
import com.pribelio.usereasyhin.entity.HttpDataPackage;
import com.pribelio.usereasyhin.entity.SelectedDepartment;
import com.pribelio.usereasyhin.entity.SelectedDepartmentEntity;
import com.pribelio.usereasyhin.entity.Task;
import com.pribelio.usereasyhin.utils.ApiRequest;
import com.pribelio.usereasyhin.utils.ApiUrls;
import com.pribelio.usereasyhin.utils.ConsultNavigator;
import com.pribelio.usereasyhin.utils.EventTracker;
import com.pribelio.usereasyhin.utils.JsonUtils;
import com.pribelio.usereasyhin.utils.NetworkErrorMessages;
import com.pribelio.usereasyhin.utils.PatientTypeUtil;
import com.pribelio.usereasyhin.utils.SessionUtils;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectedDepartmentFragment extends VolleyFragment implements SelectDepartmentAdapter.OnItemClickListener, SelectDepartmentAdapter.OnMoreClickListener {
    private SelectDepartmentAdapter adapter;
    /**
     * Passed to the adapter's constructor; setDepartments refills this same instance instead of
     * reassigning the field.
     */
    private List<SelectedDepartment> departmentList;
    /**
     * Likewise passed to the adapter; holds the header doctors, at most five, refilled by
     * setDoctors.
     */
    private List<FreeDoctor> displayDoctors;
    /**
     * Full doctor list from the last successful mom-side doctor response, not capped at five;
     * babyAllDoctors is the baby-side counterpart.
     */
    private ArrayList<FreeDoctor> momAllDoctors;
    private ArrayList<FreeDoctor> babyAllDoctors;
    /**
     * Set only by a successful doctor response for that type; while either flag is false,
     * showDepartments requests departments again.
     */
    private boolean babyDoctorsLoaded = false;
    private boolean momDoctorsLoaded = false;
    /**
     * Latest department lists per patient type, reassigned from server responses and copied into
     * departmentList for display.
     */
    private List<SelectedDepartment> babyDepartments;
    private List<SelectedDepartment> momDepartments;
    /**
     * Capped doctor lists per patient type, refilled in place by copyDoctors.
     */
    private List<FreeDoctor> babyDoctors;
    private List<FreeDoctor> momDoctors;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (detachContentView() == null) {
            View contentView = inflater.inflate(R.layout.fragment_selected_department, container, false);
            wrapWithStateLayout(contentView);
            initViews(contentView);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts only here, once getActivity() is available for the requests.
        initData();
    }

    private void initViews(View view) {
        // These lists must exist before setupRecycler, because the adapter is built with
        // departmentList and displayDoctors.
        momAllDoctors = new ArrayList<FreeDoctor>();
        babyAllDoctors = new ArrayList<FreeDoctor>();
        departmentList = new ArrayList<SelectedDepartment>();
        displayDoctors = new ArrayList<FreeDoctor>();
        setupRecycler((RecyclerView) view.findViewById(R.id.rv_department));
    }

    private void setupRecycler(RecyclerView recyclerView) {
        adapter = new SelectDepartmentAdapter(getActivity(), departmentList, displayDoctors);
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Item 0 uses the span size returned by layoutManager.getSpanCount(). Every other item takes 1 of the
        // 3 spans, so they lay out three per row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position == 0 ? layoutManager.getSpanCount() : 1;
            }
        });
        adapter.setOnItemClickListener(this);
        //监听滚动状态变化
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Every scroll state change posts the integer 44 on the default EventBus; this
                // class's own onEventMainThread does not handle 44.
                EventBus.getDefault().post(44);
            }
        });
        adapter.setOnMoreClickListener(this);
    }


    /**
     * The per-type lists start empty on each onActivityCreated(), and both loaded flags are still false, so the
     * first showDepartments always requests from the server.
     */
    private void initData() {
        babyDepartments = new ArrayList<SelectedDepartment>();
        momDepartments = new ArrayList<SelectedDepartment>();
        babyDoctors = new ArrayList<FreeDoctor>();
        momDoctors = new ArrayList<FreeDoctor>();
        showDepartments();
    }

    private void showDepartments() {
        // Type 1 selects the baby lists; any other value selects the mom lists.
        int patientType = PatientTypeUtil.getPatientType();
        if (patientType == 1) {
            setDoctors(babyDoctors);
            setDepartments(babyDepartments);
        } else {
            setDoctors(momDoctors);
            setDepartments(momDepartments);
        }
        // Whatever is already held for this type is shown at once, before any request completes.
        adapter.updateFreeDoctors(displayDoctors);
        //已有科室数据且两类医生都已加载时直接刷新，否则重新请求
        if (departmentList == null || departmentList.isEmpty() || !momDoctorsLoaded || !babyDoctorsLoaded) {
            requestDepartments(patientType);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void requestDepartments(final int patientType) {
        // The state page covers the grid while the request runs; showContent in the doctor
        // listeners or the cache path replaces it.
        showErrorPage();
        Map<String, String> params = new HashMap<String, String>();
        params.put("patient_type", String.valueOf(patientType));
        // The session key is passed through SessionUtils.encode before it is joined into the query
        // string with patient_type; a HashMap gives no fixed order between the two parameters.
        params.put("session_key", SessionUtils.encode(
                BasePribeLioApp.getInstance().getSessionKey()));
        final String url = ApiUrls.departmentListUrl + "?" + HttpUtils.joinParams(params);
        ApiRequest request = new ApiRequest(0, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                parseDepartments(s);
            }

            public void parseDepartments(String s) {
                HttpDataPackage<SelectedDepartmentEntity> hdp = JsonUtils.fromJson(s, new TypeToken<HttpDataPackage<SelectedDepartmentEntity>>() {
                });
                // A missing package, a missing result or a non-zero errCode shows the empty
                // message and returns, so no doctor request follows.
                if (hdp == null || hdp.getResult() == null || hdp.getResult().getErrCode() != 0) {
                    showCodeMessage(R.mipmap.ic_norecord, "", "抱歉，暂时还没有内容");
                } else {
                    // Type 2 fills the mom list; any other value fills the baby list. The saved
                    // copy is what loadCachedDepartments reads after a later network error.
                    if (patientType == 2) {
                        momDepartments = hdp.getResult().getDepartmentList();
                        setDepartments(momDepartments);
                        adapter.notifyDataSetChanged();
                        saveDepartments(patientType, momDepartments);
                    } else {
                        babyDepartments = (hdp.getResult().getDepartmentList());
                        setDepartments(babyDepartments);
                        adapter.notifyDataSetChanged();
                        saveDepartments(patientType, babyDepartments);
                    }
                    // Doctors are requested only after the departments parse successfully.
                    requestDoctors(patientType);
                }
            }
        }, new ApiRequest.ErrorListener() {
            @Override
            public void onError(int errCode) {
                ToastUtils.showToast(NetworkErrorMessages.getErrorMessage(errCode));
                // On a network error, the cached department JSON for this type is shown instead.
                loadCachedDepartments(patientType);
            }
        });
        addRequest(request);
    }

    private void requestDoctors(final int patientType) {
        FreeDoctorsRequest request = new FreeDoctorsRequest(getActivity());
        // Always the first page, which is enough to fill the five-doctor header.
        request.setPageIndex(1);
        request.setPlatformType(patientType);
        request.registerListener(0, new Request.SuccessResponseListener<FreeDoctors>() {
            @Override
            public void onSuccess(int requestId, FreeDoctors data) {
                handleDoctors(requestId, data);
            }

            public void handleDoctors(int requestId, FreeDoctors data) {
                //最多展示5个义诊医生
                int size = data.getDoctorList().size() > 5 ? 5 : data.getDoctorList().size();
                if (patientType == 2) {   //妈妈的问诊

                    copyDoctors(momDoctors, size, data);
                    setDoctors(momDoctors);
                    //存储的是所有的妈妈大夫列表
                    momAllDoctors.clear();
                    momAllDoctors.addAll(data.getDoctorList());
                    // showDepartments skips its request only once both this flag and the baby flag
                    // are set.
                    momDoctorsLoaded = true;
                } else {  //宝宝请求的数据
                    copyDoctors(babyDoctors, size, data);
                    setDoctors(babyDoctors);
                    //存储的所有的宝宝大夫列表
                    babyAllDoctors.clear();
                    babyAllDoctors.addAll(data.getDoctorList());
                    babyDoctorsLoaded = true;
                }
                adapter.notifyDataSetChanged();
                // Replaces the state page shown by requestDepartments.
                showContent();
            }

        }, new Request.FailResponseListener() {
            @Override
            public void onFailure(int requestId, int errorNo, int statusCode, String errorMsg) {
                // The loaded flag stays false here, so the next showDepartments requests again;
                // showContent still reveals the departments already shown.
                ToastUtils.showToast("获取义诊医生列表失败");
                showContent();
            }
        });
        request.submit();
    }

    /**
     * 把前size个医生拷贝到列表中
     */
    private void copyDoctors(List<FreeDoctor> targetDoctors, int size, FreeDoctors data) {
        // A null target is left alone; otherwise its contents are replaced by the first size
        // doctors, and size must not exceed the response list's length.
        if (targetDoctors != null) {
            targetDoctors.clear();
            for (int i = 0; i < size; i++) {
                targetDoctors.add(data.getDoctorList().get(i));
            }
        }
    }

    public void saveDepartments(int patientType, List<SelectedDepartment> departmentList) {
        // Type 1 is stored under "baby_department" and any other type under "mom_department", the
        // same names loadCachedDepartments reads.
        String fileName = patientType == 1 ? "baby_department" : "mom_department";
        String json;
        // Serialization or storage exceptions are printed and swallowed, so a failed cache write
        // does not stop requestDoctors from running afterwards.
        try {
            json = JsonUtils.toJson(departmentList);
            SharePreferenceUtil.putString(getActivity(), fileName, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadCachedDepartments(int patientType) {
        String fileName = patientType == 1 ? "baby_department" : "mom_department";
        String content = SharePreferenceUtil.getString(getActivity(), fileName);
        // A missing or empty string means nothing is cached, so the network error page is shown.
        // Otherwise only departments are restored; the doctor lists keep their current contents.
        if (!TextUtils.isEmpty(content)) {
            setDepartments(JsonUtils.fromJsonList(content, SelectedDepartment.class));
            adapter.notifyDataSetChanged();
            showContent();
        } else {
            showNetworkError();
        }
    }


    /**
     * Event 18 redisplays data for the current patient type, and event 5 forces a fresh department
     * request. postTask runs each at once or queues it until onResume().
     */
    public void onEventMainThread(Integer eventCode) {
        if (eventCode.intValue() == 18) {
            postTask(new Task() {
                @Override
                public void run() {
                    showDepartments();
                }
            });
        } else if (eventCode.intValue() == 5) {
            postTask(new Task() {
                @Override
                public void run() {
                    // The patient type is read when the task runs, not when the event arrives.
                    requestDepartments(PatientTypeUtil.getPatientType());
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        com.apkfuns.logutils.LogUtils.e("onPause");
        // The adapter is null until the first content view has been created.
        if (adapter != null) {
            adapter.resumeBanner();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.pauseBanner();
        }
    }

    @Override
    public void onReload(View view) {
        super.onReload(view);
        // Redisplays or re-requests for the current type, then posts event 39 on the default
        // EventBus.
        showDepartments();
        EventBus.getDefault().post(39);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        com.apkfuns.logutils.LogUtils.e("destroy");
    }

    public void setDepartments(List<SelectedDepartment> departmentList) {
        // The passed list is copied, not kept, so later changes to it do not reach the adapter.
        if (this.departmentList != null) {
            this.departmentList.clear();
            this.departmentList.addAll(departmentList);
        }
    }

    public void setDoctors(List<FreeDoctor> doctorList) {
        if (displayDoctors != null) {
            displayDoctors.clear();
            displayDoctors.addAll(doctorList);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Fast repeated clicks are ignored; position is looked up through the adapter's
        // getDepartment.
        if (!UiUtils.isFastClick()) {
            EventTracker.getInstance().trackProductClick(getClass().getSimpleName(), view.getId());
            SelectedDepartment department = adapter.getDepartment(position);
            ConsultNavigator.openConsultOrNotice(getActivity(), null, department);
        }
    }

    @Override
    public void onMoreClick(View view) {
        // Repeated clicks are ignored before the doctor list screen is opened.
        if (!NoDoubleClickUtlis.isDoubleClick()) {// 如果不是重复点击
            if (PatientTypeUtil.getPatientType() == 2) {
                MoreFreeDoctorActivity.start(getActivity());
            } else {
                MoreFreeDoctorActivity.start(getActivity());
            }
        }
    }
}
