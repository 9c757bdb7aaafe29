/*
 * Shows a paged, filterable list of doctors below a banner and epidemic header, with city,
 * department and sort chosen through three popup windows. onCreateView builds the views and
 * popups, then initData restores the saved city, department and sort and requests page 1. Each
 * filter choice returns through onValueChanged, which resets to page 1 and requests again.
 * requestDoctors sends the current pageIndex, cityId, departmentId, patientType and sortType, and
 * its request type (1 refresh, 2 load more) decides whether results replace or extend the
 * adapter's rows. SharedPreferences hold the located city id and the chosen city position, and the
 * onEventMainThread handlers rebuild departments or reset every filter when the patient type
 * changes.
 */
package com.pribelio.usereasyhin.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.common.entity.Doctor;
import com.pribelio.common.entity.DoctorListEntity;
import com.pribelio.common.entity.RecommendListItem;
import com.pribelio.common.entity.ValueHolder;
import com.pribelio.common.protocol.GetDoctorListRequest;
import com.pribelio.common.utils.SharePreferenceUtil;
import com.pribelio.common.utils.UiUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.DoctorProfileActivity;
import com.pribelio.usereasyhin.adapter.EmergencyDepartmentAdapter2;
import com.pribelio.usereasyhin.adapter.DoctorListAdapter;
import com.pribelio.usereasyhin.adapter.SortAdapter;
import com.pribelio.usereasyhin.entity.CityEntity;
import com.pribelio.usereasyhin.entity.Department;
import com.pribelio.usereasyhin.entity.DoctorBanner;
import com.pribelio.usereasyhin.entity.DoctorBannerList;
import com.pribelio.usereasyhin.entity.EmergencyPatientWrap;
import com.pribelio.usereasyhin.entity.EncyclopediaBannerEntity;
import com.pribelio.usereasyhin.entity.Epidemiologist;
import com.pribelio.usereasyhin.entity.HttpDataPackage;
import com.pribelio.usereasyhin.entity.SortEntity;
import com.pribelio.usereasyhin.callback.ValueChangeListener;
import com.pribelio.usereasyhin.popup.BasePopupWindow;
import com.pribelio.usereasyhin.popup.CityListWindow;
import com.pribelio.usereasyhin.popup.DepartmentPopupWindow;
import com.pribelio.usereasyhin.popup.SortWindow;
import com.pribelio.usereasyhin.view.BannerView;
import com.pribelio.usereasyhin.view.EpidemicView;
import com.pribelio.usereasyhin.view.PinnedPullToRefreshListView;
import com.pribelio.usereasyhin.view.PinnedSectionListView;
import com.pribelio.usereasyhin.ui.dialog.DialogHelper;
import com.pribelio.usereasyhin.utils.ApiRequest;
import com.pribelio.usereasyhin.utils.BannerManager;
import com.pribelio.usereasyhin.utils.JsonUtils;
import com.pribelio.usereasyhin.utils.ApiUrls;
import com.pribelio.usereasyhin.utils.EventTracker;
import com.pribelio.usereasyhin.utils.LocationUtils;
import com.pribelio.usereasyhin.utils.PatientTypeUtil;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.utils.ValidationUtils;
import com.pribelio.usereasyhin.utils.PathTracker;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class AssignDoctorListFragment extends VolleyFragment implements AdapterView.OnItemClickListener,
        ValueChangeListener, BasePopupWindow.WindowListener,
        PinnedPullToRefreshListView.OnPullToRefreshListener {
    private PinnedPullToRefreshListView pullToRefreshList;
    private PinnedSectionListView listView;
    private TextView areaText;
    private ImageView areaArrow;
    private View dividerArea;
    private View emptyLayout;

    private BannerView bannerView;
    private EpidemicView epidemicView;

    /**
     * Time of the last successful refresh in milliseconds; it starts at 0, so the first initData
     * always loads.
     */
    private long lastLoadTime;
    /**
     * One-based page number sent with each request; it is raised before a load-more and lowered
     * again if that page fails or comes back empty.
     */
    private int pageIndex;
    /**
     * Index into the city window's list, persisted as "key_city_position"; cityId holds the id of
     * the city at that index.
     */
    private int cityPosition;
    private int departmentPosition;
    private int cityId;
    /**
     * Id of the located city, or -1 when none is known; restoreCity uses it to prefix the area
     * label with the current-location text.
     */
    private int currentCityId = -1;
    private int departmentId;
    private int sortType;
    private int patientType;

    private CityListWindow cityWindow;
    private DepartmentPopupWindow departmentWindow;
    private SortWindow sortWindow;

    private List<ValueHolder> listItems = new ArrayList<>();
    private DoctorListAdapter adapter;
    private EmergencyPatientWrap emergencyWrap;

    /**
     * Banner lists filled by handleBannerResponse and chosen by patientType (1 selects
     * babyBanners, anything else momBanners).
     */
    List<EncyclopediaBannerEntity> babyBanners = null;
    List<EncyclopediaBannerEntity> momBanners = null;
    List<Epidemiologist> epidemicList = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are built only when the fragment has none yet, so recreating the view does not
        // rebuild popups or reload data.
        if (getView() == null) {
            View view = inflater.inflate(R.layout.fragment_assign_doctor_list, container, false);
            // initAreaViews must run before initData, because initData uses cityWindow,
            // departmentWindow, listView and bannerView, which are created there.
            wrapWithStateLayout(view);
            initAreaViews(view);
            initData();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerView != null) {
            bannerView.startAutoScroll();
        }
        if (adapter != null) {
            adapter.startAutoPlay();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (bannerView != null) {
            bannerView.stopAutoScroll();
        }
        if (adapter != null) {
            adapter.stopAutoPlay();
        }
    }

    private void initData() {
        // The stored id is read before checkLocation runs, so restoreCity can already mark the
        // saved city as the current location.
        currentCityId = SharePreferenceUtil.getInt(getActivity(), "key_city_id", -1);
        loadCityList();
        loadEmergencyWrap();
        patientType = PatientTypeUtil.getPatientType();
        updateDepartments();
        restoreCity();
        selectDepartment(0);
        selectSort(sortType);
        // Skips the network request when the last refresh was under 10 seconds ago; with
        // lastLoadTime at 0 the first call always loads.
        if (lastLoadTime + 10000L < System.currentTimeMillis()) {
            showLoading();
            requestDoctors(1);
        }
        // The location check is delayed 300 ms, until after the list's first load has started.
        listView.postDelayed(() -> checkLocation(), 300L);
    }

    private void initAreaViews(View container) {
        dividerArea = container.findViewById(R.id.divider_area);
        areaText = (TextView) container.findViewById(R.id.doctor_list_area_text);
        areaArrow = (ImageView) container.findViewById(R.id.doctor_list_area_arrow_img);

        View areaLayout = container.findViewById(R.id.doctor_list_area_layout);
        areaLayout.setOnClickListener(this);

        initListView(container);

        cityWindow = new CityListWindow(getActivity(), null, this);
        cityWindow.setWindowListener(this);

        departmentWindow = new DepartmentPopupWindow(getActivity(), null, this);
        departmentWindow.setWindowListener(this);

        sortWindow = new SortWindow(getActivity(), this);
        sortWindow.setWindowListener(this);

        loadBannerData();
    }

    /**
     * Offers a switch only when the located city differs both from the stored id and from the city
     * now shown. The stored id is overwritten before the dialog appears, so the same located city
     * is not offered again even if the user cancels.
     */
    final void checkLocation() {
        CityEntity locationCity = LocationUtils.getLocatedCity(getActivity());
        if (locationCity != null) {
            currentCityId = locationCity.getCityId();
            boolean locationCityChanged = SharePreferenceUtil.getInt(getActivity(), "key_city_id", -1) != currentCityId;
            if (locationCityChanged && cityId != currentCityId) {

                SharePreferenceUtil.putInt(getActivity(), "key_city_id", currentCityId);

                String cityName = locationCity.getCityName();
                String content = "系统定位到您在" + cityName + "，需要切换至" + cityName + "吗？将为您推荐同城三甲医生。";
                DialogHelper.showDialogWithButtons(getActivity(), R.drawable.img_location, content,
                        "取消", null, "确定", () -> showCurrentArea(cityName));
            }
        }
    }

    /**
     * Shows the located city, loads its doctors, then finds the city's index in the city window so
     * it can be persisted and highlighted later; if the city is not in the list, cityPosition
     * keeps its old value.
     */
    private void showCurrentArea(String cityName) {
        areaText.setText("当前定位: " + cityName);
        cityId = currentCityId;
        requestDoctors(1);

        List<CityEntity> cities = cityWindow.getAdapter().getItems();
        for (int i = 0; i < cities.size(); i++) {
            CityEntity city = cities.get(i);
            if (currentCityId == city.getCityId()) {
                cityPosition = i;
                SharePreferenceUtil.putInt(getActivity(), "key_city_position", i);
                break;
            }
        }
    }

    private void loadBannerData() {
        String bannerUrl = ApiUrls.bannerListUrl + "?patient_type=" + PatientTypeUtil.getPatientType();
        // The success callback parses banners and epidemic data; the error callback only hides the
        // epidemic layout.
        ApiRequest request = new ApiRequest(0, bannerUrl, this::handleBannerResponse, this::resetEpidemic);
        addRequest(request);
    }

    private void handleBannerResponse(String response) {
        HttpDataPackage<DoctorBannerList> dataPackage = JsonUtils.fromJson(response,
                new TypeToken<HttpDataPackage<DoctorBannerList>>() {
                });
        // A missing package, a missing result or a non-zero errCode leaves the earlier banner and
        // epidemic lists unchanged, but the views below are still refreshed from them.
        if (dataPackage != null && dataPackage.getResult() != null &&
                dataPackage.getResult().getErrCode() == 0) {
            List<DoctorBanner> bannerList = dataPackage.getResult().getBanner_list();
            if (ValidationUtils.isNotEmpty(bannerList)) {
                for (int i = 0; i < bannerList.size(); i++) {
                    DoctorBanner doctorBanner = bannerList.get(i);
                    // Entries with period id "1" fill the baby banners and every other entry fills
                    // the mom banners; if several entries map to the same group, the last one
                    // wins.
                    if ("1".equals(doctorBanner.getPeriod_id())) {
                        babyBanners = doctorBanner.getPeriod_pic_list();
                    } else {
                        momBanners = doctorBanner.getPeriod_pic_list();
                    }
                }
            }
            epidemicList = dataPackage.getResult().getEpidemic_list();
        }
        // Runs on success and failure alike, so the views always show the list that matches the
        // current patientType.
        bannerView.setBanners(getChildFragmentManager(), patientType == 1 ? babyBanners : momBanners);
        epidemicView.setEpidemicInfo(epidemicList);
    }

    /**
     * The error code is ignored; any banner request failure hides the epidemic area.
     */
    private void resetEpidemic(int code) {
        epidemicView.hideEpidemicLayout();
    }

    private void initListView(View container) {
        pullToRefreshList = (PinnedPullToRefreshListView) container.findViewById(R.id.doctor_list_pulllistview);
        pullToRefreshList.setOnPullToRefreshListener(this);
        pullToRefreshList.setOnItemClickListener(this);
        listView = (PinnedSectionListView) pullToRefreshList.getListView();
        // Pins the list to its measured height once layout has settled after one second.
        listView.postDelayed(() -> adjustListHeight(), 1000L);

        // A placeholder row with value 2 sits at adapter index 0; onItemClick ignores taps on it.
        listItems.add(0, new ValueHolder(2));

        adapter = new DoctorListAdapter(getActivity(), listItems);
        adapter.setFragmentManager(getChildFragmentManager());
        adapter.setOnFilterClickListener(new DoctorListAdapter.OnFilterClickListener() {
            @Override
            public void onDepartmentClick() {
                adapter.setDepartmentSelected(true);
                adapter.notifyDataSetChanged();

                showDepartmentWindow();
            }

            @Override
            public void onSortClick() {
                adapter.setSortSelected(true);
                adapter.notifyDataSetChanged();

                showSortWindow();
            }
        });

        bannerView = new BannerView(getActivity());
        epidemicView = new EpidemicView(getActivity());
        epidemicView.setPtr(pullToRefreshList);
        // The banner is added as a non-selectable header and the epidemic view as a second header,
        // which is why onItemClick subtracts 2 from the list position.
        listView.addHeaderView(bannerView, null, false);
        listView.addHeaderView(epidemicView);
        // The empty-state layout lives in a footer, so the headers stay visible when no doctors
        // are found.
        listView.addFooterView(createEmptyView());
        listView.setAdapter(adapter);
    }

    final void adjustListHeight() {
        int listTotalHeight = listView.getHeight();
        // A height of 0 means the list has not been laid out yet, and the params are then left
        // alone.
        if (listTotalHeight != 0) {
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = listTotalHeight;
            listView.setLayoutParams(params);
        }
    }

    private View createEmptyView() {
        View view = View.inflate(getActivity(), R.layout.view_empty_layout, null);
        emptyLayout = view.findViewById(R.id.layout_empty);
        emptyLayout.setVisibility(View.GONE);
        return view;
    }

    private void loadEmergencyWrap() {
        emergencyWrap = BannerManager.getInstance().getEmergencyPatientWrap();
    }

    private void loadCityList() {
        List<CityEntity> cities = BannerManager.getInstance().getCityList();
        cityWindow.setCities(cities);
    }

    /**
     * requestType is only passed through to the callbacks: 1 replaces the list, 2 appends a page.
     * Callers must set pageIndex and the filter fields before calling, because their values are
     * read here.
     */
    private void requestDoctors(final int requestType) {
        GetDoctorListRequest request = new GetDoctorListRequest(getActivity());
        request.registerListener(requestType, this::onDoctorsLoaded, this::onDoctorsError);
        request.setPageIndex(pageIndex);
        request.setCityId(cityId);
        request.setDepartmentId(departmentId);
        // The request's type field carries patientType, not the refresh/load-more requestType.
        request.setRequestType(patientType);
        request.setSortType(sortType);
        request.submit();
    }

    /**
     * Refresh results replace the rows and restart the 10-second throttle; load-more results are
     * appended, and an empty page rolls pageIndex back and stops further loading.
     */
    private void onDoctorsLoaded(int requestType, List<Doctor> doctors) {
        DoctorListEntity entity = new DoctorListEntity();
        entity.setDoctors(new ArrayList<ValueHolder>(doctors));
        List<ValueHolder> items = buildList(entity, requestType);
        if (requestType == 1) {
            lastLoadTime = System.currentTimeMillis();
            adapter.setItems(items, true);

            pullToRefreshList.onRefreshComplete();
            if (entity.getDoctors().isEmpty()) {
                pullToRefreshList.onRefreshComplete();
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                emptyLayout.setVisibility(View.GONE);
                if (pageIndex == 1) {
                    // Counts the built rows, including any recommend row, so load-more is enabled
                    // only for a full first page of at least 10 rows.
                    if (items.size() >= 10) {
                        pullToRefreshList.setLoadMoreEnable(true);
                        pullToRefreshList.setLoadMoreFooterViewVisibility(View.VISIBLE);
                    } else {
                        pullToRefreshList.setLoadMoreEnable(false);
                    }
                }
            }
            showContent();
        } else if (requestType == 2) {
            pullToRefreshList.onLoadMoreComplete();
            if (entity.getDoctors().isEmpty()) {
                pageIndex--;
                pullToRefreshList.setLoadMoreEnable(false);
            } else {
                adapter.addItems(items, true);
            }
        }
    }

    private void onDoctorsError(int requestType, int ret, int errorCode, String errorMsg) {
        // A failed refresh and the empty state clear the adapter's data; a failed load-more keeps
        // the pages already shown.
        if (requestType == 1 || errorCode == 1091) {
            adapter.setItems(null, true);
        }
        // Error code 1091 is handled as "no results": the empty layout is shown and load-more is
        // turned off instead of showing an error.
        if (errorCode == 1091) {
            showContent();
            pullToRefreshList.onRefreshComplete();
            pullToRefreshList.setLoadMoreEnable(false);
            pullToRefreshList.setLoadMoreFooterViewVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            if (requestType == 1) {
                pullToRefreshList.onRefreshComplete();
            } else if (requestType == 2) {
                // Undoes the increment made in onLoadMore, so the next load-more asks for the same
                // page again.
                pageIndex--;
            }
            showLoadError(requestType, errorMsg, ret);
        }
    }

    private void showLoadError(int requestType, String message, int ret) {
        // Return codes above -4 (for example -3) get the generic network-error toast and error
        // view; -4 and below (for example -5) show the server's message.
        if (ret > -4) {
            ToastUtils.showToastResource(R.string.network_exception);
            showNetworkError();
        } else {
            ToastUtils.showToast(message);
        }
        // A failed load-more disables further loading. showContent switches it back on once the
        // adapter holds at least 10 rows.
        if (requestType == 2) {
            pullToRefreshList.onLoadMoreComplete();
            pullToRefreshList.setLoadMoreEnable(false);
        }
    }

    /**
     * Copies the doctors and, on a refresh with a non-empty recommend list, inserts one recommend
     * row. The server's insert position is treated as one-based and clamped to the list length.
     */
    private List<ValueHolder> buildList(DoctorListEntity entity, int requestType) {
        List<ValueHolder> items = new ArrayList<>();
        if (entity != null) {
            List<ValueHolder> normalDoctors = entity.getDoctors();
            List<ValueHolder> goodDoctors = entity.getRecommends();
            items.addAll(normalDoctors);
            if (requestType == 1 && goodDoctors != null && goodDoctors.size() != 0) {
                int insertPosition = entity.getInsertPosition();
                // For example, position 3 with 5 doctors gives index 2; position 8 with 5 doctors
                // becomes 7 and is then clamped to 5, putting the row at the end; position 0 stays
                // 0.
                insertPosition = insertPosition > 0 ? insertPosition - 1 : insertPosition;
                RecommendListItem header = new RecommendListItem();
                int length = normalDoctors.size();
                insertPosition = length < insertPosition ? length : insertPosition;
                header.setRecommends(entity.getRecommends());
                items.add(insertPosition, header);
            }
        }
        return items;
    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.doctor_list_area_layout:
                showCityWindow();
                break;
        }
    }

    @Override
    public void onValueChanged(String type, int position) {
        EventTracker.getInstance().trackProductClickByName(getClass().getSimpleName(), "切换科室");
        pageIndex = 1;
        // This literal is the city window's tag, also matched in onShow and
        // onDismiss.
        if (type.equals("DoctorListCityWindow")) {
            // The position is persisted first because restoreCity reads it back from preferences,
            // not from the argument.
            SharePreferenceUtil.putInt(getActivity(), "key_city_position", position);
            restoreCity();
        } else if (type.equals(DepartmentPopupWindow.TAG)) {
            selectDepartment(position);
        } else {
            selectSort(position);
        }
        showLoading();
        requestDoctors(1);
    }

    /**
     * Picks the baby or mom department list and the matching banners from patientType. When
     * emergencyWrap is null, the department window keeps its earlier data.
     */
    private void updateDepartments() {
        pageIndex = 1;
        List<Department> departments = null;
        if (patientType == 1) {
            if (emergencyWrap != null) {
                departments = emergencyWrap.getBaby().getDepartmentList();
            }
            bannerView.setBanners(getChildFragmentManager(), babyBanners);
        } else {
            if (emergencyWrap != null) {
                departments = emergencyWrap.getMom().getDepartmentList();
            }
            bannerView.setBanners(getChildFragmentManager(), momBanners);
        }
        if (departments != null) {
            departmentWindow.setData(departments);
        }
    }

    private void showCityWindow() {
        if (!cityWindow.isShowing()) {
            // Each window scrolls to the current selection before showing, and the isShowing guard
            // stops a second show while it is open.
            cityWindow.scrollToPosition(cityPosition);
            cityWindow.showAsDropDown(dividerArea, 0, 0);
        }
    }

    private void showDepartmentWindow() {
        if (!departmentWindow.isShowing()) {
            departmentWindow.scrollToPosition(departmentPosition);
            departmentWindow.showAtLocation(areaText, 0, 0, 0);
        }
    }

    private void showSortWindow() {
        if (!sortWindow.isShowing()) {
            sortWindow.scrollToItem(sortType);
            sortWindow.showAtLocation(areaText, 0, 0, 0);
        }
    }

    /**
     * Returns the department and sort filters to their first entries, using fixed labels when a
     * window's adapter has no first item. It then reloads doctors and banners for the new patient
     * type.
     */
    private void resetFilters() {
        departmentId = 0;
        departmentPosition = 0;
        sortType = 0;

        updateDepartments();
        if (departmentWindow != null) {
            departmentWindow.scrollToPosition(departmentPosition);
            Department department = departmentWindow.getAdapter().getItem(0);
            adapter.setDepartmentName(department != null ? department.getName() : "全部科室");
        }
        if (sortWindow != null) {
            sortWindow.scrollToItem(sortType);
            SortEntity sortEntity = sortWindow.getAdapter().getItem(0);
            adapter.setSortName(sortEntity != null ? sortEntity.getText() : "推荐排序");
        }

        showLoading();
        requestDoctors(1);

        loadBannerData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracting the two header rows turns the list position into an adapter index.
        ValueHolder item = adapter.getItem(position - 2);
        // Fast repeated taps, missing items and the placeholder row (value 2) are ignored; only
        // Doctor rows open a profile.
        if (!UiUtils.isFastClick() && item != null && item.getValue() != 2) {
            EventTracker.getInstance().trackProductClickByName(getClass().getSimpleName(), "doctor");
            PathTracker.setSecondPath(10);
            if (item instanceof Doctor) {
                Doctor doctor = (Doctor) item;
                if (position < 20) {
                    com.c.a.b.a(getActivity(), "special_click_event", "名医馆前20名医生，id:" + doctor
                            .getUin() + ", name:" + doctor.getName());
                }
                DoctorProfileActivity.start(getActivity(), doctor.getUin());
            }
        }
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        requestDoctors(1);
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request; onDoctorsLoaded and onDoctorsError lower it again
        // when the page is empty or fails.
        pageIndex++;
        requestDoctors(2);
    }

    /**
     * Does nothing while the city list is empty; otherwise it restores the saved position (default
     * 0) and sets both the area label and cityId from that city.
     */
    private void restoreCity() {
        EmergencyDepartmentAdapter2 cityAdapter = cityWindow.getAdapter();
        if (cityAdapter.getCount() != 0) {
            cityPosition = SharePreferenceUtil.getInt(getActivity(), "key_city_position", 0);
            CityEntity city = cityAdapter.getItem(cityPosition);
            String text = city.getCityId() == currentCityId ? "当前定位: " + city
                    .getCityName() : city.getCityName();
            areaText.setText(text);
            cityId = city.getCityId();
        }
    }

    /**
     * The position is stored even when no department exists there; departmentId then keeps its
     * previous value.
     */
    private void selectDepartment(int position) {
        this.departmentPosition = position;
        Department department = departmentWindow.getAdapter().getItem(position);
        if (department != null) {
            adapter.setDepartmentName(department.getName());
            departmentId = department.getId();
        }
    }

    /**
     * The position indexes the sort window's list; initData passes the current sortType, which is
     * 0 on the first load.
     */
    private void selectSort(int position) {
        SortAdapter sortAdapter = sortWindow.getAdapter();
        if (sortAdapter != null && sortAdapter.getCount() != 0) {
            SortEntity sort = sortAdapter.getItem(position);
            adapter.setSortName(sort.getText());
            sortType = sort.getType();
        }
    }

    @Override
    public void onShow(String tag) {
        if (tag.equals("DoctorListCityWindow")) {
            areaArrow.animate().rotation(90).setDuration(200L).start();
        } else if (tag.equals(DepartmentPopupWindow.TAG)) {
            adapter.setDepartmentSelected(true);
        } else if (tag.equals(SortWindow.TAG)) {
            adapter.setSortSelected(true);
        }
    }

    @Override
    public void onDismiss(String tag) {
        if (tag.equals("DoctorListCityWindow")) {
            areaArrow.animate().rotation(-90).setDuration(200L).start();
        } else if (tag.equals(DepartmentPopupWindow.TAG)) {
            adapter.setDepartmentSelected(false);
        } else if (tag.equals(SortWindow.TAG)) {
            adapter.setSortSelected(false);
        }
    }

    /**
     * onDismiss is called directly so the area arrow and the adapter's expanded state are
     * reset along with the dismissal.
     */
    private void dismissWindows() {
        if (cityWindow != null && cityWindow.isShowing()) {
            cityWindow.dismissNow();
            onDismiss("DoctorListCityWindow");
        }
        if (departmentWindow != null && departmentWindow.isShowing()) {
            departmentWindow.dismissNow();
            onDismiss(DepartmentPopupWindow.TAG);
        }
    }

    @Override
    public void onDestroy() {
        // Open windows are closed and pending requests cancelled before the fragment is torn down.
        dismissWindows();
        cancelRequests();
        super.onDestroy();
    }

    /**
     * Runs when the "emergency_department" event arrives and reloads department data from
     * BannerManager for the current patient type.
     */
    public void onEventMainThread(String event) {
        if (event.equals("emergency_department")) {
            emergencyWrap = BannerManager.getInstance().getEmergencyPatientWrap();
            patientType = PatientTypeUtil.getPatientType();
            updateDepartments();
        }
    }

    public void onEventMainThread(Integer integer) {
        // Event 18 signals a patient type change; every filter is reset and the list and banners
        // are reloaded.
        if (integer == 18) {
            patientType = PatientTypeUtil.getPatientType();
            resetFilters();
        }
    }

    @Override
    public void showContent() {
        super.showContent();
        // The null checks cover calls made before initListView has created the list and adapter.
        if (listView != null && adapter != null && adapter.getCount() >= 10) {
            pullToRefreshList.setLoadMoreEnable(true);
        }
    }

    @Override
    public void onReload(View container) {
        super.onReload(container);
        showLoading();
        loadBannerData();
        onRefresh();
    }
}
