/*
 * Lists doctors filtered by a selected city and department, with a horizontal header of recently
 * consulted doctors. Loading starts with loadConsultDoctors: it resets the page counter and
 * fetches the consulted doctors for the header. Whether that succeeds or fails, it then fetches
 * page 1 of the doctor list, and reaching the end of the list fetches later pages through
 * requestDoctors(2). The city and department popups change the selected city and departmentId, and
 * each change resets paging through refresh. City and patient data come from BannerManager and are
 * reloaded on the "city" and "symptom_dep" events.
 */
package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.common.entity.Doctor;
import com.pribelio.common.protocol.GetConsultDoctorListRequest;
import com.pribelio.common.protocol.GetDoctorListRequest;
import com.pribelio.common.protocol.Request;
import com.pribelio.common.utils.DensityUtil;
import com.pribelio.common.utils.UiUtils;
import com.pribelio.common.utils.UserOperationRecord;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.DoctorListAdapter;
import com.pribelio.usereasyhin.adapter.LatelyDoctorAdapter;
import com.pribelio.usereasyhin.entity.City;
import com.pribelio.usereasyhin.entity.Department;
import com.pribelio.usereasyhin.entity.Patient;
import com.pribelio.usereasyhin.entity.PatientWrap;
import com.pribelio.usereasyhin.entity.SubDepartment;
import com.pribelio.usereasyhin.popup.CityPopup;
import com.pribelio.usereasyhin.popup.DepartmentPopup;
import com.pribelio.usereasyhin.utils.BannerManager;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.view.AutoLoadMoreListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.http.util.TextUtils;

/**
 * 医生列表
 */
public class DoctorListActivity extends BaseActivity implements AdapterView.OnItemClickListener
        , DepartmentPopup.OnDepartmentSelectedListener, AutoLoadMoreListView.OnLoadMoreListener {

    /**
     * Doctor list for the selected city and department. Its header positions are counted before
     * doctor positions.
     */
    AutoLoadMoreListView doctorListView;
    DoctorListAdapter doctorAdapter;
    LatelyDoctorAdapter latelyAdapter;
    View footerView;
    /**
     * Inflated once with no parent and added as a list header when the consulted-doctor request
     * succeeds.
     */
    View latelyHeaderView;

    View departmentLayout;
    /**
     * 科室图标
     */
    View departmentArrow;
    /**
     * 当前科室
     */
    private TextView departmentText;
    private DepartmentPopup departmentPopup;

    View cityLayout;
    /**
     * 城市图标
     */
    View cityArrow;
    TextView cityText;
    CityPopup cityPopup;

    /**
     * Last page number requested. It is reset to 0 and pre-incremented in requestDoctors, so a
     * reset list asks for page 1, then 2, 3 and so on.
     */
    int pageIndex;
    /**
     * Department sent with every doctor-list request; 0 means all departments.
     */
    private int departmentId;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, DoctorListActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, an instance already in the task is brought forward and the
        // activities above it are closed.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_list);
        initViews();
        // These two calls rely on initViews having created both popups.
        setPatientData();
        setCityData();
    }

    /**
     * The first request runs after onCreate has built the views and filled the city and patient
     * data; while the city list is still loading, it runs when the list arrives ("city").
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (cityPopup.getSelectedCity() != null) {
            loadConsultDoctors();
        }
    }

    @Override
    protected void initTitleBar(ImageView backIcon, TextView titleText, Button actionButton, ImageView actionIcon) {
        backIcon.setVisibility(View.VISIBLE);
        titleText.setText(R.string.doctor_list);
        actionIcon.setImageResource(R.drawable.selector_search);
        actionIcon.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onTitleRightIconClick(View actionIcon) {
        super.onTitleRightIconClick(actionIcon);
        Intent intent = new Intent(this, SearchDoctorActivity.class);
        startActivity(intent);
    }

    private void initViews() {
        // The loading view stays until the first doctor-list response arrives.
        showLoading();

        initLatelyView();
        initDoctorListView();

        departmentText = (TextView) findViewById(R.id.text_department);
        departmentArrow = findViewById(R.id.img_department_arrow);
        departmentLayout = findViewById(R.id.layout_department);
        departmentLayout.setOnClickListener(this);
        cityText = (TextView) findViewById(R.id.text_city);
        cityArrow = findViewById(R.id.img_city_arrow);
        cityLayout = findViewById(R.id.layout_city);
        cityLayout.setOnClickListener(this);

        departmentPopup = new DepartmentPopup(this);
        departmentPopup.setOnDepartmentEntryClickListener(departmentPopupCallback);
        departmentPopup.setOnDepartmentSelectedListener(this);

        // The popup's selected city decides whether requests can be sent at all.
        cityPopup = new CityPopup(this);
        cityPopup.setOnCityChangeListener(cityPopupCallback);
        cityPopup.setOnCityDismissListener(cityPopupDismissListener);
    }

    private void initLatelyView() {
        latelyHeaderView = View.inflate(this, R.layout.view_doctor_section, null);
        TextView sectionText = (TextView) latelyHeaderView.findViewById(R.id.text_section_title);
        sectionText.setText(R.string.lately);
        RecyclerView recyclerView = (RecyclerView) latelyHeaderView.findViewById(R.id.recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // The recent doctors scroll sideways inside the list header.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        latelyAdapter = new LatelyDoctorAdapter(this, this);
        recyclerView.setAdapter(latelyAdapter);
    }

    private void initDoctorListView() {
        doctorListView = (AutoLoadMoreListView) findViewById(android.R.id.list);
        doctorListView.setOnItemClickListener(this);
        doctorListView.setOnLoadMoreListener(this);
        doctorListView.setHeaderDividersEnabled(false);

        // Image loading keeps running during normal scrolling and pauses only during a fling.
        doctorListView.setOnScrollListener(new com.nostra13.universalimageloader.core.listener.PauseOnScrollListener(ImageLoader.getInstance(), false, true));
        // The adapter starts empty; requestDoctors fills it.
        doctorAdapter = new DoctorListAdapter(this, null);
        doctorListView.setAdapter(doctorAdapter);
    }

    private void setPatientData() {
        PatientWrap wrap = BannerManager.getInstance().getPatientWrap();
        departmentPopup.setPatientWrap(wrap);
    }

    private void setCityData() {
        List<City> list = BannerManager.getInstance().getCities();

        cityPopup.setCities(list);
    }

    private void loadConsultDoctors() {
        pageIndex = 0;
        requestConsultDoctors();
    }

    private void requestConsultDoctors() {
        GetConsultDoctorListRequest request = new GetConsultDoctorListRequest(this);
        // Load mode -1 is not 1 or 2, so these listeners are separate from the doctor-list paging.
        request.registerListener(-1, new Request.SuccessResponseListener<List<Doctor>>() {
            @Override
            public void onSuccess(int requestType, List<Doctor> result) {
                // The header is added only once consulted doctors arrive, so a failure leaves the
                // list without it.
                doctorListView.addHeaderView(latelyHeaderView);
                latelyAdapter.setDoctors(result);

                // Paging stays off until the first doctor page has loaded.
                doctorListView.finishLoadMore();
                doctorListView.setLoadMoreEnable(false);

                requestDoctors(1);
            }
        }, new Request.FailResponseListener() {
            @Override
            public void onFailure(int requestType, int code, int serviceErrorCode, String msg) {
                requestDoctors(1);
            }
        });
        request.setUserId(app.getLoginUserId());
        request.submit();
    }

    /**
     * loadMode 1 replaces the adapter's items and 2 appends to them. The same value returns as
     * requestType in both listeners.
     */
    private void requestDoctors(int loadMode) {
        GetDoctorListRequest request = new GetDoctorListRequest(this);
        request.registerListener(loadMode, new Request.SuccessResponseListener<List<Doctor>>() {
            @Override
            public void onSuccess(int requestType, List<Doctor> result) {
                showContent();

                // Load-more is switched on after every successful response.
                doctorListView.finishLoadMore();
                doctorListView.setLoadMoreEnable(true);

                List<Doctor> doctors = result;
                // An empty load-more page marks the list as fully loaded; otherwise it shows the
                // empty state.
                if (doctors == null || doctors.isEmpty()) {
                    // Example: page 3 comes back empty while pages 1 and 2 are shown, so the list
                    // is marked fully loaded. An empty page 1 instead shows the empty state.
                    if (requestType == 2 && !doctorAdapter.isEmpty()) {
                        showAllLoaded();
                        return;
                    }
                    doctorListView.finishLoadMore();
                    doctorListView.setLoadMoreEnable(false);
                    showEmpty();
                    return;
                }

                if (requestType == 1) {
                    doctorAdapter.setItems(doctors, true);
                } else if (requestType == 2) {
                    doctorAdapter.addItems(doctors, true);
                }
            }
        }, new Request.FailResponseListener() {
            @Override
            public void onFailure(int requestType, int code, int serviceErrorCode, String msg) {
                showLoadError(requestType, msg, code);
            }
        });
        City city = cityPopup.getSelectedCity();
        // Without a selected city nothing is submitted and pageIndex is left unchanged.
        if (city != null) {
            request.setCityId(city.id);
            // The counter advances before sending: after a reset to 0 this sends page 1, and the
            // next load-more sends page 2.
            request.setPageIndex(++pageIndex);
            request.setDepartmentId(departmentId);
            request.submit();
        }
    }

    @Override
    public void handleClick(View v) {
        switch (v.getId()) {
            case R.id.layout_department:
                UserOperationRecord.getInstance().addRecord(20018, 0);
                showDepartmentPopup();
                break;
            case R.id.layout_city:
                showCityPopup();
                break;
            // Lately and private doctor items carry their Doctor in the view tag.
            case R.id.item_lately_doctor_container:
            case R.id.item_private_doctor_container:
                openDoctorProfile((Doctor) v.getTag());
                UserOperationRecord.getInstance().addRecord(20004, 2);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadMore() {
        requestDoctors(2);
    }

    /**
     * Unlike loadConsultDoctors, this reloads only the doctor list from page 1 and leaves the
     * recent-doctor header as it is.
     */
    final void refresh() {
        //重置分页
        pageIndex = 0;
        showLoading();
        requestDoctors(1);
    }

    private void showCityPopup() {
        if (!cityPopup.isShowing()) {
            // The popup fills the root's height less 45dp. The negative y offset moves it up by
            // the title bar's height, so it opens over the title bar rather than below it.
            cityPopup.setHeight(layoutRoot.getHeight() - DensityUtil.dip2px(45));
            cityPopup.showAsDropDown(titleBar, 0, -titleBar.getHeight());
        }
    }

    private void showDepartmentPopup() {
        if (!departmentPopup.isShowing()) {
            departmentPopup.setHeight(layoutRoot.getHeight() - DensityUtil.dip2px(45));
            departmentPopup.showAsDropDown(titleBar, 0, -titleBar.getHeight());
        }
    }

    @Override
    public void onDepartmentSelected(Patient patient, Department department, SubDepartment subDepartment) {
        departmentPopup.dismiss();

        CharSequence departmentName;
        //选择全部科室
        if (department.getId() == 0 && subDepartment == null) {
            departmentId = department.getId();
            departmentName = getText(R.string.all_department);
        } else { //展示子科室和子科室id
            departmentId = subDepartment.getId();
            departmentName = subDepartment.getName();
            //子科室id记录
            UserOperationRecord.getInstance().addRecord(20006, departmentId);
        }

        // The text view's tag holds the last applied department id. Choosing the same department
        // again leaves the tag equal, so no reload happens.
        Object tag = departmentText.getTag();
        //科室改变
        if (tag == null || !tag.equals(departmentId)) {
            departmentText.setTag(departmentId);
            departmentText.setText(ellipsize(departmentName.toString(), 5));

            // The reload is delayed 500 ms after the popup is dismissed.
            doctorListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            }, 500);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rapid repeated taps are ignored.
        if (UiUtils.isFastClick()) {
            return;
        }
        // ListView positions include headers. With the recent-doctor header present, tapping the
        // first doctor gives position 1, which becomes adapter index 0.
        position -= doctorListView.getHeaderViewsCount();
        Doctor item = (Doctor) doctorAdapter.getItem(position);
        if (item != null) {
            openDoctorProfile(item);
            UserOperationRecord.getInstance().addRecord(20004, 3);
        }
    }

    @Override
    protected void onDestroy() {
        // Popups are released here only if they are still showing.
        if (cityPopup != null && cityPopup.isShowing()) {
            cityPopup.release();
        }
        if (departmentPopup != null && departmentPopup.isShowing()) {
            departmentPopup.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code RESULT_OK for request 1001 closes this screen as well.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            finish();
        }
    }

    private DepartmentPopup.OnDepartmentEntryClickListener departmentPopupCallback = new DepartmentPopup.OnDepartmentEntryClickListener() {
        @Override
        public void onDepartmentEntryClick(Department department) {
            // The department label is cleared while an entry is being picked and is set again in
            // onDepartmentSelected.
            departmentText.setText(null);
        }
    };

    private CityPopup.OnCityChangeListener cityPopupCallback = new CityPopup.OnCityChangeListener() {
        @Override
        public void onCityChanged(City city) {
            // Moving between cities only updates the label; a reload waits for onCitySelected or
            // dismissal.
            cityText.setText(ellipsize(city.name, 5));
        }

        @Override
        public void onCitySelected(City city) {
            cityText.setText(ellipsize(city.name, 5));

            cityPopup.dismiss();
            refresh();
        }
    };

    private CityPopup.OnCityDismissListener cityPopupDismissListener = new CityPopup.OnCityDismissListener() {
        @Override
        public void onDismiss() {
            // The label follows the popup's current selection, which may be null, and paging
            // restarts from page 1.
            City city = cityPopup.getSelectedCity();
            cityText.setText(ellipsize(city == null ? null : city.name, 5));

            refresh();
        }
    };

    private void openDoctorProfile(Doctor doctor) {
        DoctorProfileActivity.start(this, doctor.getUin());
    }

    private void showLoadError(int requestType, String msg, int code) {
        // Codes above -4 get the generic network message, and lower codes show the message from
        // the response.
        if (code > -4) {
            ToastUtils.showToastResource(R.string.network_exception);
        } else {
            ToastUtils.showToast(msg);
        }

        // Doctors already listed stay visible after a failure; only an empty adapter shows the
        // empty state.
        if (doctorAdapter != null && !doctorAdapter.isEmpty()) {
            showContent();
        } else {
            showEmpty();
        }

        // A failed load-more stops further paging.
        if (requestType == 2) {
            doctorListView.finishLoadMore();
            doctorListView.setLoadMoreEnable(false);
        }
    }

    final void showAllLoaded() {
        // The adapter is flagged complete, load-more is switched off and the footer is hidden.
        doctorAdapter.setAllLoaded(true);

        doctorListView.finishLoadMore();
        doctorListView.setLoadMoreEnable(false);
        doctorListView.setFooterViewVisibility(View.GONE);
    }

    @Override
    protected void clickReload(View v) {
        showLoading();
        // The header is removed so that the next consulted-doctor success can add it again.
        doctorListView.removeHeaderView(latelyHeaderView);

        doctorListView.removeHeaderView(footerView);

        // A reload repeats the full sequence: the consulted doctors first, then page 1 of the
        // list.
        loadConsultDoctors();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open popup first and only leaves the screen when neither is showing.
        if (departmentPopup.isShowing()) {
            departmentPopup.dismiss();
        } else if (cityPopup.isShowing()) {
            cityPopup.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onTitleParentClick() {
        doctorListView.smoothScrollToPosition(0);
    }

    /**
     * Shortens labels. Example: "ABCDEFG" with len 5 becomes "ABCDE...". A string of exactly 5
     * characters, an empty string or null is returned unchanged.
     */
    private String ellipsize(String str, int len) {
        if (!TextUtils.isEmpty(str) && str.length() > len) {
            return str.substring(0, len) + "...";
        }

        return str;
    }

    public void onEventMainThread(Integer event) {
        // Integer event 5 closes this screen.
        if (5 == event.intValue()) {
            finish();
        }
    }

    public void onEventMainThread(String event) {
        // "city" reloads the city list into the popup (and loads the doctors when they waited for a
        // city), and "symptom_dep" reloads the patient and department data.
        if (event.equals("city")) {
            boolean waiting = cityPopup.getSelectedCity() == null;
            setCityData();
            if (waiting) {
                loadConsultDoctors();
            }
        } else if (event.equals("symptom_dep")) {
            setPatientData();
        }
    }
}
