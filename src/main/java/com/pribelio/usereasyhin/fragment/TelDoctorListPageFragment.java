/*
 * Lists phone-consultation doctors for one department, with pull-to-refresh, load-more and an ask
 * button. onRefresh runs from onCreateView, onResume, pull and reload: it resets pageIndex to 1,
 * queries a VIP service state, then loadDoctors mode 1 fetches the first page together with the
 * full doctor id list. onLoadMore increments pageIndex and uses mode 2 to fetch a snapshot for the
 * next slice of that id list, built by buildDoctorIdParams. pageSize and doctorIdList come from
 * the first-page response, so load-more depends on an earlier refresh. Row taps open a doctor
 * profile; the ask button opens the VIP card list or fetches doctor info and starts an appointment
 * or call flow.
 */
package com.pribelio.usereasyhin.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.pribelio.common.ui.BasePribeLioApp;
import com.pribelio.common.utils.EHSingleObserve;
import com.pribelio.common.utils.EHUtils;
import com.pribelio.common.utils.HttpUtils;
import com.pribelio.common.utils.Tools;
import com.pribelio.common.utils.UiUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.ApplyCallActivity;
import com.pribelio.usereasyhin.activity.AppointmentDetailActivity;
import com.pribelio.usereasyhin.activity.DoctorProfileActivity;
import com.pribelio.usereasyhin.activity.VipCardListActivity;
import com.pribelio.usereasyhin.adapter.TelDoctorAdapter;
import com.pribelio.usereasyhin.entity.DoctorInfo;
import com.pribelio.usereasyhin.entity.HttpDataPackage;
import com.pribelio.usereasyhin.entity.TelDepartment;
import com.pribelio.usereasyhin.entity.TelDoctor;
import com.pribelio.usereasyhin.entity.TelDoctorList;
import com.pribelio.usereasyhin.manager.VipHelper;
import com.pribelio.usereasyhin.utils.ApiRequest;
import com.pribelio.usereasyhin.utils.PatientTypeUtil;
import com.pribelio.usereasyhin.utils.EventTracker;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.utils.NetworkErrorMessages;
import com.pribelio.usereasyhin.utils.JsonUtils;
import com.pribelio.usereasyhin.utils.ApiUrls;
import com.pribelio.usereasyhin.utils.SessionUtils;
import com.pribelio.usereasyhin.view.PullToRefreshListView;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * <p/>
 * 电话问诊 --> 医生列表 分页面
 */
public class TelDoctorListPageFragment extends VolleyFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, PullToRefreshListView.OnPullToRefreshListener {

    /**
     * 科室
     */
    private TelDepartment department;

    /**
     * 医生列表数据适配器
     */
    private TelDoctorAdapter doctorAdapter;

    /**
     * 医生列表
     */
    private PullToRefreshListView listView;

    /**
     * 页码
     */
    private int pageIndex = 1;

    /**
     * 页大小
     */
    private int pageSize = 20;

    /**
     * 医生ID列表
     */
    private List<String> doctorIdList;

    /**
     * The department is kept in a field rather than arguments; onSaveInstanceState and onCreate carry it
     * across recreation under "tel_department".
     */
    public static Fragment newInstance(TelDepartment department) {
        // The department is assigned directly to the field, and onCreate restores it from the
        // saved state when the fragment is recreated.
        TelDoctorListPageFragment fragment = new TelDoctorListPageFragment();
        fragment.department = department;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is not retained, which is why the department has to come back from
        // savedInstanceState.
        setRetainInstance(false);
        if (savedInstanceState != null) {
            department = savedInstanceState.getParcelable("tel_department");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored under the same key onCreate reads; TelDepartment must be Parcelable for this call
        // to compile.
        outState.putParcelable("tel_department", department);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (detachContentView() == null) {
            View view = inflater.inflate(R.layout.fragment_emergency_doctor_list, container, false);
            wrapWithStateLayout(view);
            initViews(view);
            // The first load starts as soon as the views exist. onResume also calls onRefresh.
            onRefresh();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void initViews(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.view_pull_to_refresh);
        listView.setOnItemClickListener(this);
        listView.setOnPullToRefreshListener(this);
        // Load-more stays disabled and its footer hidden until a first-page response reports more
        // than one page.
        listView.setLoadMoreEnable(false);
        listView.setOnScrollListener(this);
        listView.setLoadMoreFooterViewVisibility(View.GONE);
        listView.getListView().setDivider(ContextCompat.getDrawable(getActivity(), R.drawable.eh_divider_color));
        listView.getListView().setDividerHeight(EHUtils.dipToPx(getActivity(), 7));
        // The adapter starts with no items, and onRefresh checks its emptiness to decide whether
        // to show the loading view.
        doctorAdapter = new TelDoctorAdapter(getActivity(), null);
        // Ask-button clicks inside rows come back to this fragment and are handled in onViewClick
        // for R.id.button_ask.
        doctorAdapter.setOnButtonClickListener(this);
        listView.setAdapter(doctorAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Repeated taps in quick succession are dropped.
        if (UiUtils.isFastClick()) return;
        TelDoctor doctor = doctorAdapter.getItem(position);
        if (doctor != null) {
            // Integer.parseInt throws NumberFormatException if the doctor id is not numeric.
            DoctorProfileActivity.start(getActivity(), Integer.parseInt(doctor.getDoctorId()));
        }
    }

    @Override
    protected void onViewClick(View view) {
        super.onViewClick(view);
        if (view.getId() != R.id.button_ask) {
            return;
        }
        // The ask status is set from VipHelper in onRefresh; a status of 1 sends the user to the
        // VIP card list instead of starting a consultation.
        if (doctorAdapter.getAskStatus() == 1) {
            VipCardListActivity.start(getActivity());
        } else {
            // The row's doctor is read from the button's tag.
            TelDoctor doctor = (TelDoctor) view.getTag();
            EventTracker.getInstance().trackProductClickByName(getClass().getSimpleName(), "button_ask");
            startConsultation(doctor);
        }
    }

    @Override
    public void onRefresh() {
        // The loading view appears only for an empty list, so a refresh over existing rows keeps
        // them on screen.
        if (doctorAdapter.isEmpty()) {
            showLoading();
        }
        pageIndex = 1;
        // Every path loads the first page. A status other than -1 also updates the adapter's ask
        // status, and onError forwards -1 so a failed query keeps the previous status.
        VipHelper.getVipServiceState(3).subscribe(new EHSingleObserve<Integer>() {
            @Override
            public void onSuccess(Integer status) {
                if (status != -1) {
                    doctorAdapter.setAskStatus(status);
                    loadDoctors(PatientTypeUtil.getPatientType(), 1);
                } else {
                    loadDoctors(PatientTypeUtil.getPatientType(), 1);
                }
            }

            @Override
            public void onError(Throwable e) {
                onSuccess(-1);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        onRefresh();
    }

    @Override
    public void onLoadMore() {
        // pageIndex advances before the request and is not rolled back on failure; the next
        // onRefresh resets it to 1.
        pageIndex++;
        loadDoctors(PatientTypeUtil.getPatientType(), 2);
    }

    /**
     * 加载医生数据
     */
    private void loadDoctors(int patientType, final int mode) {
        // Mode 1 requests a numbered page from the doctor list URL. Any other mode requests the
        // snapshot URL with a slice of doctor ids and no page parameter.
        if (mode == 1) {
            final Map<String, String> params = new HashMap<String, String>();
            params.put("patient_type", String.valueOf(patientType));
            params.put("page", String.valueOf(pageIndex));
            params.put("department_id", String.valueOf(department.getId()));
            params.put("app_id", "1076");
            params.put("session_key", SessionUtils.encode(BasePribeLioApp.getInstance().getSessionKey()));
            params.put("app_version", Tools.getAppVersionABC(getActivity()));

            String url = ApiUrls.doctorListPhoneUrl + "?" + HttpUtils.joinParams(params);

            addRequest(new ApiRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(final String response) {
                    parseDoctors(response);
                }

                public void parseDoctors(String response) {
                    try {
                        HttpDataPackage<TelDoctorList> pkg = JsonUtils.fromJson(response, new TypeToken<HttpDataPackage<TelDoctorList>>() {
                        });
                        if (pkg != null && pkg.getResult() != null && pkg.getResult().getErrCode() == 0) {
                            // The server's page amount replaces pageSize, and 0 falls back to 20
                            // so the division below cannot be by zero.
                            pageSize = pkg.getResult().getPageAmount();
                            if (pageSize == 0) {
                                pageSize = 20;
                            }
                            // Ceiling division. Example: 45 doctors with pageSize 20 gives 2 + 1 =
                            // 3 pages; 40 gives 2; 0 gives 0, which shows the no-doctor message.
                            int pageCount = pkg.getResult().getAmount() / pageSize
                                    + (pkg.getResult().getAmount() % pageSize == 0 ? 0 : 1);

                            final List<TelDoctor> doctors = pkg.getResult().getDoctors();

                            // If the views are gone, parsing stops here and doctorIdList is not
                            // updated.
                            if (listView == null || doctorAdapter == null) return;
                            // Kept for buildDoctorIdParams, which slices it by pageIndex and
                            // pageSize on each load-more.
                            doctorIdList = pkg.getResult().getDoctorIdList();
                            listView.refreshComplete();

                            if (pageCount == 0) {
                                showCodeMessage(R.mipmap.ic_no_doctor, "暂无医生", "该科室下暂时没有在线医生，请稍后再来...");
                            } else {
                                doctorAdapter.replaceItems(doctors, true);
                                showContent();
                                // Load-more is enabled only when the total spans more than one
                                // page.
                                if (pageCount > 1) {
                                    listView.setLoadMoreEnable(true);
                                } else {
                                    listView.setLoadMoreEnable(false);
                                }
                                listView.setLoadMoreFooterViewVisibility(View.VISIBLE);
                            }
                        } else {
                            // A null package, missing result or non-zero errCode shows the same
                            // no-doctor message as an empty result.
                            showCodeMessage(R.mipmap.ic_no_doctor, "暂无医生", "该科室下暂时没有在线医生，请稍后再来...");
                        }
                    } catch (Exception e) {
                        // Parse exceptions are only printed, leaving the current view as it was.
                        e.printStackTrace();
                    }
                }
            }, new ApiRequest.ErrorListener() {
                @Override
                public void onError(int err) {
                    ToastUtils.showToast(NetworkErrorMessages.getErrorMessage(err));
                    // Shows a toast and the error view, and stops the pull-to-refresh indicator.
                    showNetworkError();
                    listView.refreshComplete();
                }
            }));
        } else {
            final Map<String, String> params = new HashMap<String, String>();
            params.put("patient_type", String.valueOf(patientType));
            params.put("department_id", String.valueOf(department.getId()));
            params.put("app_id", "1076");
            params.put("session_key", SessionUtils.encode(BasePribeLioApp.getInstance().getSessionKey()));
            params.put("app_version", Tools.getAppVersionABC(getActivity()));

            String url = ApiUrls.telConsultDoctorSnapshotListUrl + "?" + HttpUtils.joinParams(params);
            // The id parameters begin with "&", so they extend the query already built; with no id
            // list they add nothing.
            url += buildDoctorIdParams();
            addRequest(new ApiRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(final String response) {
                    parseMoreDoctors(response);
                }

                public void parseMoreDoctors(String response) {
                    try {
                        HttpDataPackage<TelDoctorList> pkg = JsonUtils.fromJson(response, new TypeToken<HttpDataPackage<TelDoctorList>>() {
                        });
                        if (pkg != null && pkg.getResult() != null && pkg.getResult().getErrCode() == 0) {
                            final List<TelDoctor> doctors = pkg.getResult().getDoctors();

                            if (listView == null || doctorAdapter == null) return;
                            listView.loadMoreComplete();
                            // Load-more continues until a response returns no doctors. It is not
                            // capped by the first page's page count.
                            if (!doctors.isEmpty()) {
                                doctorAdapter.appendItems(doctors, true);
                                listView.setLoadMoreEnable(true);
                            } else {
                                listView.setLoadMoreEnable(false);
                            }
                            listView.setLoadMoreFooterViewVisibility(View.VISIBLE);
                        } else {
                            // A failed or rejected load-more stops the indicator and disables
                            // further loading.
                            listView.loadMoreComplete();
                            listView.setLoadMoreEnable(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new ApiRequest.ErrorListener() {
                @Override
                public void onError(int err) {
                    ToastUtils.showToast(NetworkErrorMessages.getErrorMessage(err));
                    showNetworkError();
                    listView.loadMoreComplete();
                    listView.setLoadMoreEnable(false);
                    // After a request error the load-more footer is hidden as well.
                    listView.setLoadMoreFooterViewVisibility(View.GONE);
                }
            }));
        }
    }

    /**
     * 构造医生ID列表参数
     */
    private String buildDoctorIdParams() {
        // With no id list, the snapshot request carries no doctor ids.
        if (doctorIdList == null || doctorIdList.size() == 0) return "";
        if (pageSize == 0) {
            pageSize = 20;
        }
        String params = "&";
        // Example: pageIndex 2, pageSize 20 and 45 ids give startIndex 20 and ids 20 to 39;
        // pageIndex 3 gives 40 to 44. Past the end, the loop adds nothing and only "&" is
        // returned.
        int startIndex = (pageIndex - 1) * pageSize;
        for (int i = startIndex; i < startIndex + pageSize; i++) {
            if (i > doctorIdList.size() - 1) {
                break;
            }
            // Each id is appended as written, without URL encoding.
            params += "doctor_id_list[]=" + doctorIdList.get(i);
            // No separator follows the last id of the slice or of the list, so the string never
            // ends in "&" unless it is empty.
            if (i != doctorIdList.size() - 1 && i != startIndex + pageSize - 1) {
                params += "&";
            }
        }
        return params;
    }

    private void startConsultation(final TelDoctor doctor) {
        // The loading view covers the screen while doctor info loads; the finally block and
        // onError both restore the content.
        showLoading();
        Map<String, String> params = new HashMap<String, String>();
        params.put("doc_id", String.valueOf(doctor.getDoctorId()));
        params.put("session_key", SessionUtils.encode(BasePribeLioApp.getInstance().getSessionKey()));
        params.put("app_version", Tools.getAppVersionABC(getActivity()));
        String url = ApiUrls.doctorInfoUrl + "?" + HttpUtils.joinParams(params);
        addRequest(new ApiRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                parseDoctorInfo(s);
            }

            public void parseDoctorInfo(String s) {
                try {
                    JSONObject result = new JSONObject(s);
                    // If "result" is missing, optJSONObject returns null and the chained call
                    // throws. The generic catch turns this into the failure toast.
                    JSONObject doctorInfo = result.optJSONObject("result").optJSONObject("doctor_info");
                    DoctorInfo info = JsonUtils.fromJson(doctorInfo.toString(), DoctorInfo.class);
                    if (info != null) {
                        // The id from the list row is written into the parsed info before it is
                        // passed on.
                        info.setDoctorId(doctor.getDoctorId());
                        // Appointment doctors open the appointment detail screen; others open the
                        // call application screen with 0.
                        if (doctor.isAppointment()) {
                            AppointmentDetailActivity.start(getActivity(), info);
                        } else {
                            ApplyCallActivity.start(getActivity(), info, 0);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast("获取医生信息失败");
                } finally {
                    // showContent runs on every parse outcome, including failures.
                    showContent();
                }
            }
        }, new ApiRequest.ErrorListener() {
            @Override
            public void onError(int err) {
                ToastUtils.showToast("获取医生信息失败");
                showContent();
            }
        }));
    }

    @Override
    public void onReload(View view) {
        // Reloading from the error view repeats the full first-page refresh.
        onRefresh();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any scroll that is not idle posts the Integer event 44, the same event the parent
        // fragment posts on page change.
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            EventBus.getDefault().post(44);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
