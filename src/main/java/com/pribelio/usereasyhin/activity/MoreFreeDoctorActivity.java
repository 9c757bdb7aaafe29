/*
 * Shows a paged list of recommended free doctors for one department, loaded with
 * FreeDoctorsRequest through the pull-to-refresh list's refresh and load-more callbacks. The
 * department comes from the patientType extra when fromWhere is 1001, and from PatientTypeUtil
 * otherwise; it also picks the title text. When judgeVip is set, the VIP card and privilege are
 * fetched before the first doctor request, and again on every resume without reloading doctors.
 * Row taps open the doctor profile, and the ask button starts a consultation through
 * ConsultNavigator.
 */
package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.common.protocol.Request;
import com.pribelio.common.report.ReportManager;
import com.pribelio.common.utils.EHSingleObserve;
import com.pribelio.common.utils.NoDoubleClickUtlis;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.FreeDoctorAdapter;
import com.pribelio.usereasyhin.entity.FreeDoctor;
import com.pribelio.usereasyhin.entity.FreeDoctors;
import com.pribelio.usereasyhin.entity.VIPCard;
import com.pribelio.usereasyhin.entity.VipPrivilege;
import com.pribelio.usereasyhin.manager.VipHelper;
import com.pribelio.usereasyhin.request.FreeDoctorsRequest;
import com.pribelio.usereasyhin.utils.ConsultNavigator;
import com.pribelio.usereasyhin.utils.LogUtils;
import com.pribelio.usereasyhin.utils.PatientTypeUtil;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.view.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 推荐医生列表
 */
public class MoreFreeDoctorActivity extends VolleyActivity implements PullToRefreshListView.RefreshListener {

    private PullToRefreshListView listView;
    private FreeDoctorAdapter adapter;
    /**
     * This is the same list instance handed to the adapter in initViews; reloadDoctors and each
     * successful page-1 load clear it.
     */
    private ArrayList<FreeDoctor> doctorList;
    private VipPrivilege vipPrivilege;
    private VIPCard vipCard;
    private boolean judgeVip;
    private int fromWhere;
    private int patientType;

    /**
     * This is the 1-based page index sent with each request. onLoadMore raises it before the
     * request, and a failed request lowers it again.
     */
    private int pageNo = 1;

    // 部门
    private int department;

    /**
     * 判断用户是否vip状态后开始新页面
     *
     * @param activity
     * @param judgeVip 是否根据vip状态
     */
    public static void start(Activity activity, boolean judgeVip) {
        Intent intent = new Intent(activity, MoreFreeDoctorActivity.class);
        intent.putExtra("key_is_judge_vip", judgeVip);
        activity.startActivity(intent);
    }

    /**
     * 判断用户是否vip状态后开始新页面
     *
     * @param activity
     * @param judgeVip 是否根据vip状态
     */
    public static void start(Activity activity, int from_where, int patientType, boolean judgeVip) {
        Intent intent = new Intent(activity, MoreFreeDoctorActivity.class);
        intent.putExtra("key_is_from_where", from_where);
        intent.putExtra("key_is_patient_type", patientType);
        intent.putExtra("key_is_judge_vip", judgeVip);
        activity.startActivity(intent);
    }

    /**
     * 开始新页面,不需要判断vip
     *
     * @param activity
     */
    public static void start(Activity activity) {
        // Delegates with judgeVip false. Like the first overload, it sets no from-where or patient
        // type, so readIntent falls back to 0 for both and the department comes from
        // PatientTypeUtil.
        start(activity, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // readIntent must run first, and initViews must run before reloadDoctors, because
        // reloadDoctors reads fromWhere and judgeVip and clears doctorList, which initViews
        // creates.
        readIntent();
        setContentView(R.layout.activity_more_free_doctor);
        initViews();
        reloadDoctors();
        // The "0C" path pushed here is popped again in onDestroy.
        ReportManager.getLoginReporter().pushPath("0C");
    }

    @Override
    public void onResume() {
        super.onResume();
        //判断VIP状态
        if (judgeVip) {
            // Passing false refreshes the stored VIP state without another doctor request; the
            // first doctor load was already started from reloadDoctors.
            loadVipInfo(false);
        }
    }

    @Override
    protected void initTitleBar(ImageView leftButton, TextView titleText, Button rightButton, ImageView rightIcon) {
        super.initTitleBar(leftButton, titleText, rightButton, rightIcon);
        leftButton.setVisibility(View.VISIBLE);

        // Example: started with fromWhere 1001 and patientType 2, department becomes 2 and the
        // title gets the first label; any other department value gets the second.
        if (fromWhere == 1001) {
            department = patientType;
        } else {
            department = PatientTypeUtil.getPatientType();
        }

        titleText.setText(getString(R.string.more_free_doctor_title, department == 2 ? "产科" : "儿科"));
    }

    private void readIntent() {
        Intent intent = getIntent();

        judgeVip = intent.getBooleanExtra("key_is_judge_vip", false);
        fromWhere = intent.getIntExtra("key_is_from_where", 0);
        patientType = intent.getIntExtra("key_is_patient_type", 0);
        LogUtils.debug("alex", "mFrom_where:" + fromWhere);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("key_is_from_where", fromWhere);
    }

    /**
     * 重新加载推荐医生数据
     */
    private void reloadDoctors() {
        if (fromWhere == 1001) {
            department = patientType;
        } else {
            department = PatientTypeUtil.getPatientType();
        }

        doctorList.clear();
        // With judgeVip set, the doctor refresh waits for a successful VIP load; if that load
        // fails, showEmpty runs and no doctor request is made.
        if (judgeVip) {
            loadVipInfo(true);
        } else {
            listView.autoRefresh();
        }
    }

    private void initViews() {
        doctorList = new ArrayList<FreeDoctor>();
        listView = (PullToRefreshListView) findViewById(R.id.free_doctor_list_view);
        listView.setLoadMoreEnable(true);
        adapter = new FreeDoctorAdapter(this, doctorList);
        listView.setAdapter(adapter);
        listView.setOnPullToRefreshListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps that NoDoubleClickUtlis reports as double clicks are ignored, so one tap
                // opens one profile.
                if (!NoDoubleClickUtlis.isDoubleClick()) {
                    FreeDoctor doctor = adapter.getItems().get(position);
                    DoctorProfileActivity.start(MoreFreeDoctorActivity.this, doctor.getDocId());
                }
            }
        });
        adapter.setOnAskClickListener(new FreeDoctorAdapter.OnAskClickListener() {
            @Override
            public void onAskClick(View v) {
                if (!com.pribelio.common.utils.NoDoubleClickUtlis.isDoubleClick()) {
                    // The ask button's tag must hold its FreeDoctor; any other tag fails the cast.
                    FreeDoctor doctor = (FreeDoctor) v.getTag();
                    ConsultNavigator.loadDoctorAndConsult(doctor.getDocId(), MoreFreeDoctorActivity.this);
                }
            }
        });
    }

    /**
     * 加载VIP会员卡和权限信息
     */
    private void loadVipInfo(final boolean requestDoctor) {
        VipHelper.getVipCardAndPrivilege()
                .subscribe(new EHSingleObserve() {
                    @Override
                    public void onSuccess(Object o) {
                        super.onSuccess(o);
                        VipHelper.VipStatus vipStatus = (VipHelper.VipStatus) o;
                        vipCard = vipStatus.card;
                        vipPrivilege = vipStatus.privilege;
                        if (requestDoctor) {
                            listView.autoRefresh();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        showEmpty();
                    }
                });
    }

    @Override
    public void onPullDownRefresh() {
        // A pull-down resets to page 1 and, on success, replaces the whole list.
        pageNo = 1;
        loadDoctors(department, false);
    }

    @Override
    public void onLoadMore() {
        // Load-more asks for the next page and appends it.
        pageNo++;
        loadDoctors(department, true);
    }

    private void loadDoctors(int platformType, final boolean loadMore) {
        FreeDoctorsRequest request = new FreeDoctorsRequest(this);
        request.setPageIndex(pageNo);
        request.setPlatformType(platformType);
        //设置请求成功回调
        request.registerListener(0, new Request.SuccessResponseListener() {
            @Override
            public void onSuccess(int requestCode, Object result) {
                FreeDoctors doctors = (FreeDoctors) result;
                //是否加载更多
                if (!loadMore) {
                    doctorList.clear();
                    doctorList.addAll(doctors.getDoctorList());
                    adapter.replaceItems(doctorList, true);
                    listView.setLoadMoreEnable(true);
                    listView.refreshComplete();
                } else {
                    if (doctors.getDoctorList().isEmpty()) {
                        listView.setLoadMoreEnable(false);
                    } else {
                        listView.setLoadMoreEnable(true);
                        adapter.appendItems(doctors.getDoctorList(), true);
                        hideLoading();
                    }
                    listView.loadMoreComplete();
                }
            }
        }, new Request.FailResponseListener() {
            //设置请求失败回调
            @Override
            public void onFailure(int requestCode, int errorCode, int detailCode, String message) {
                // Error codes above -4, for example -1, show the generic network-exception text;
                // codes of -4 or lower, for example -5, show the server's message.
                if (errorCode > -4) {
                    ToastUtils.showToastResource(R.string.network_exception);
                } else {
                    ToastUtils.showToast(message);
                }
                // Steps back the page that onLoadMore raised, so the next load-more asks for the
                // same page. Both the refresh and load-more indicators are closed, since either
                // may have started the request.
                pageNo--;
                listView.loadMoreComplete();
                listView.refreshComplete();
                // With nothing in the adapter, the empty state is shown; otherwise the loaded rows
                // stay and load-more is turned off until a page-1 success enables it again.
                if (adapter != null && adapter.isEmpty()) {
                    MoreFreeDoctorActivity.this.showEmpty();
                } else {
                    hideLoading();
                    listView.setLoadMoreEnable(false);
                }
            }
        });
        request.submit();
    }

    @Override
    protected void clickReload(View v) {
        super.clickReload(v);
        // Reload reruns the whole sequence from reloadDoctors, including the VIP check when
        // judgeVip is set.
        reloadDoctors();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ReportManager.getLoginReporter().popSegment();
    }
}
