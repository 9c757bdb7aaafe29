/*
 * Shows a paged doctor list under a banner header and an epidemic header, filtered by city,
 * department and sort order chosen in three popups. On first view creation it reads the saved
 * city, loads the city list, then the patient data, applies the saved filters and requests page 1.
 * About 300 ms later it locates the user and offers to switch city if the located one is new.
 * Filter changes, pull-to-refresh and reload all end in loadDoctors, where pageId 1 replaces the
 * list and 2 appends to it. pageIndex, cityId, departmentId, requestType and sortPosition are the
 * shared state read whenever a request is built.
 */
package com.pribelio.usereasyhin.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.b.a.b;
import com.pribelio.common.entity.Doctor;
import com.pribelio.common.entity.DoctorListEntity;
import com.pribelio.common.entity.ValueHolder;
import com.pribelio.common.entity.RecommendListItem;
import com.pribelio.common.protocol.GetDoctorListRequest;
import com.pribelio.common.protocol.Request;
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
import com.pribelio.usereasyhin.manager.DataManager;
import com.pribelio.usereasyhin.popup.BasePopupWindow;
import com.pribelio.usereasyhin.popup.CityListWindow;
import com.pribelio.usereasyhin.popup.DepartmentPopupWindow;
import com.pribelio.usereasyhin.popup.SortWindow;
import com.pribelio.usereasyhin.ui.dialog.BaseDialog;
import com.pribelio.usereasyhin.ui.dialog.DialogHelper;
import com.pribelio.usereasyhin.utils.EventTracker;
import com.pribelio.usereasyhin.utils.ApiUrls;
import com.pribelio.usereasyhin.utils.CityLocationManager;
import com.pribelio.usereasyhin.utils.PathTracker;
import com.pribelio.usereasyhin.utils.DataCallback;
import com.pribelio.usereasyhin.utils.ApiRequest;
import com.pribelio.usereasyhin.utils.JsonUtils;
import com.pribelio.usereasyhin.utils.ValidationUtils;
import com.pribelio.usereasyhin.utils.PatientTypeUtil;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.view.BannerView;
import com.pribelio.usereasyhin.view.EpidemicView;
import com.pribelio.usereasyhin.view.PinnedPullToRefreshListView;
import com.pribelio.usereasyhin.view.PinnedSectionListView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is itself the listener it hands to its list and popups, so item clicks, popup value
 * changes, popup show and dismiss, and pull-to-refresh callbacks all come back here.
 */
public class DoctorListFragment extends VolleyFragment implements AdapterView.OnItemClickListener, ValueChangeListener,
        BasePopupWindow.WindowListener, PinnedPullToRefreshListView.OnPullToRefreshListener {
    private PinnedPullToRefreshListView pullListView;
    private PinnedSectionListView listView;
    private DoctorListAdapter doctorAdapter;
    /**
     * Given to the adapter when it is built; initListView puts the header holder at index 0.
     */
    private List<ValueHolder> doctorList = new ArrayList<>();
    /**
     * Page number sent with each doctor request: onLoadMore raises it, refreshes and filter
     * changes set it back to 1, and it is lowered again when a load-more returns nothing or fails.
     */
    private int pageIndex;

    private CityListWindow cityPopup;
    private SortWindow sortPopup;
    private DepartmentPopupWindow departmentPopup;

    /**
     * Department and city ids sent with every doctor request; they are set by selectDepartment and
     * by updateCityArea or the located-city dialog.
     */
    private int departmentId;
    private int cityId;

    private TextView areaText;
    private ImageView areaArrow;

    /**
     * Indices of the current choice in each popup, used to scroll the popup to that choice when it
     * opens.
     */
    private int cityPosition;
    private int departmentPosition;
    /**
     * Holds the selected SortEntity's type, set by selectSort, and loadDoctors sends it as the
     * sort type.
     */
    private int sortPosition;

    /**
     * Patient type; the value 1 picks the baby department list and the period banners, any other
     * value picks the mom departments and the other banners.
     */
    private int requestType;
    private EmergencyPatientWrap emergencyPatient;
    private BannerView bannerView;
    private EpidemicView epidemicView;
    private View dividerView;
    private View emptyView;

    /**
     * Filled by loadBanners and kept so updateDepartments can swap the banner set when requestType
     * changes without making another request.
     */
    List<EncyclopediaBannerEntity> periodBanners = null;
    List<EncyclopediaBannerEntity> otherBanners = null;
    List<Epidemiologist> epidemics = null;

    /**
     * Time of the last successful page-1 load; loadCities skips its doctor request within 10 s of
     * it.
     */
    private long lastRefreshTime;
    /**
     * Stays -1 until a city id is read from preferences or returned by location.
     */
    private int locationCityId = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation, view setup and the city load run only when detachContentView() returns null,
        // so a later call does not build a second set of popups or start the load chain again.
        if (detachContentView() == null) {
            View view = inflater.inflate(R.layout.fragment_assign_doctor_list, container, false);
            wrapWithStateLayout(view);
            initViews(view);
            loadLocationCity();
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Banner and adapter autoplay start together here and stop together in onPause().
        if (bannerView != null) {
            bannerView.startAutoScroll();
        }
        if (doctorAdapter != null) {
            doctorAdapter.startAutoPlay();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (bannerView != null) {
            bannerView.stopAutoScroll();
        }
        if (doctorAdapter != null) {
            doctorAdapter.stopAutoPlay();
        }
    }


    private void loadLocationCity() {
        // Read before loadCities, so that updateCityArea can prefix the label when the saved city
        // is the located one.
        locationCityId = SharePreferenceUtil.getInt(getActivity(), "key_city_id", -1);
        loadCities();
    }


    private void initViews(View view) {
        dividerView = view.findViewById(R.id.divider_area);
        areaText = (TextView) view.findViewById(R.id.doctor_list_area_text);
        areaArrow = (ImageView) view.findViewById(R.id.doctor_list_area_arrow_img);
        // The fragment is the click listener, and onViewClick opens the city popup for this id.
        view.findViewById(R.id.doctor_list_area_layout).setOnClickListener(this);
        initListView(view);
        // Each popup reports selections to onValueChanged and its show and dismiss to onShow and
        // onDismiss.
        cityPopup = new CityListWindow(getActivity(), null, this);
        cityPopup.setWindowListener(this);
        departmentPopup = new DepartmentPopupWindow(getActivity(), null, this);
        departmentPopup.setWindowListener(this);
        sortPopup = new SortWindow(getActivity(), this);
        sortPopup.setWindowListener(this);
        // Runs after initListView, because the response writes into bannerView and epidemicView,
        // which are created there.
        loadBanners();
    }

    private void listenCityLocation() {
        CityLocationManager.getInstance().locate(new DataCallback<CityEntity>() {
            @Override
            public void onResult(CityEntity entity) {
                onCityLocated(entity);
            }
        });
    }

    private void onCityLocated(CityEntity entity) {
        locationCityId = entity.getCityId();
        boolean differentFromLast = SharePreferenceUtil.getInt(getActivity(), "key_city_id", -1) != locationCityId;
        // Prompts only when the located city differs from both the stored id and the city now
        // shown. For example, stored 5, shown 5, located 7 gives a prompt; on the next launch,
        // stored 7 and located 7 give none.
        if (differentFromLast && cityId != locationCityId) {
            // The id is stored before the dialog appears, so cancelling still stops the same city
            // from being offered again.
            SharePreferenceUtil.putInt(getActivity(), "key_city_id", locationCityId);
            final String cityName = entity.getCityName();
            String message = "系统定位到您在" + cityName + "，需要切换至" + cityName + "吗？将为您推荐同城三甲医生。";
            DialogHelper.showDialogWithButtons(getActivity(), R.drawable.img_location, message, "取消", null, "确定", new BaseDialog.ButtonClickListener() {
                @Override
                public void onButtonClick() {
                    areaText.setText("当前定位: " + cityName);
                    cityId = locationCityId;
                    loadDoctors(1);
                    List<CityEntity> cities = cityPopup.getAdapter().getItems();
                    // Stores the located city's index so that updateCityArea and the popup's
                    // scroll position agree with it; if no city matches, the stored position stays
                    // as it was.
                    for (int i = 0; i < cities.size(); i++) {
                        if (locationCityId == cities.get(i).getCityId()) {
                            cityPosition = i;
                            SharePreferenceUtil.putInt(getActivity(), "key_city_position", i);
                            break;
                        }
                    }
                }
            });
        }
    }


    private void loadBanners() {
        String url = ApiUrls.bannerListUrl + "?patient_type=" + PatientTypeUtil.getPatientType();
        addRequest(new ApiRequest(0, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        HttpDataPackage<DoctorBannerList> dataPackage = JsonUtils.fromJson(response, new TypeToken<HttpDataPackage<DoctorBannerList>>() {});
                        // Banners and epidemics are replaced only when the response parsed and
                        // errCode is 0.
                        if (dataPackage != null && dataPackage.getResult() != null && dataPackage.getResult().getErrCode() == 0) {
                            List<DoctorBanner> banner_list = dataPackage.getResult().getBanner_list();
                            if (ValidationUtils.isNotEmpty(banner_list)) {
                                for (int i = 0; i < banner_list.size(); i++) {
                                    DoctorBanner banner = banner_list.get(i);
                                    // A period_id of "1" fills periodBanners and any other value
                                    // fills otherBanners; a later entry of the same kind
                                    // overwrites an earlier one.
                                    if ("1".equals(banner.getPeriod_id())) {
                                        periodBanners = banner.getPeriod_pic_list();
                                    } else {
                                        otherBanners = banner.getPeriod_pic_list();
                                    }
                                }
                            }
                            epidemics = dataPackage.getResult().getEpidemic_list();
                        }
                        // Runs even when the check above failed, so the view then gets whatever
                        // lists were kept from before, which may be null.
                        bannerView.setBanners(getChildFragmentManager(), requestType == 1 ? periodBanners : otherBanners);
                        epidemicView.setEpidemicInfo(epidemics);
                    }
                }, new ApiRequest.ErrorListener() {
            @Override
            public void onError(int systemError) {
                // A failed banner request only hides the epidemic section and leaves the banner
                // view unchanged.
                epidemicView.hideEpidemicLayout();
            }
        }));
    }

    private void initListView(View view) {
        pullListView = (PinnedPullToRefreshListView) view.findViewById(R.id.doctor_list_pulllistview);
        pullListView.setOnPullToRefreshListener(this);
        pullListView.setOnItemClickListener(this);
        listView = (PinnedSectionListView) pullListView.getListView();
        // After one second, fixes the list's layout height at its measured height, but only if it
        // has been laid out by then (non-zero height).
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                int height = listView.getHeight();
                if (height != 0) {
                    ViewGroup.LayoutParams params = listView.getLayoutParams();
                    params.height = height;
                    listView.setLayoutParams(params);
                }
            }
        }, 1000L);

        // Header item (type 2) at the top of the list, ignored on click
        doctorList.add(0, new ValueHolder(2));
        doctorAdapter = new DoctorListAdapter(getActivity(), doctorList);
        doctorAdapter.setFragmentManager(getChildFragmentManager());
        // Marks the filter as selected and redraws the rows before the popup opens, so the header
        // shows the highlighted state.
        doctorAdapter.setOnFilterClickListener(new DoctorListAdapter.OnFilterClickListener() {
            @Override
            public void onDepartmentClick() {
                doctorAdapter.setDepartmentSelected(true);
                doctorAdapter.notifyDataSetChanged();
                showDepartmentPopup();
            }

            @Override
            public void onSortClick() {
                doctorAdapter.setSortSelected(true);
                doctorAdapter.notifyDataSetChanged();
                showSortPopup();
            }
        });

        bannerView = new BannerView(getActivity());
        epidemicView = new EpidemicView(getActivity());
        // The banner is added as a non-selectable header. Together with the epidemic header, this
        // shifts adapter positions by two, which onItemClick subtracts.
        listView.addHeaderView(bannerView, null, false);
        listView.addHeaderView(epidemicView);
        // The empty view sits in a footer so it scrolls below the headers; loadDoctors shows or
        // hides it.
        listView.addFooterView(createEmptyView());
        listView.setAdapter(doctorAdapter);
    }

    private View createEmptyView() {
        View view = View.inflate(getActivity(), R.layout.view_empty_layout, null);
        emptyView = view.findViewById(R.id.layout_empty);
        emptyView.setVisibility(View.GONE);
        return view;
    }

    private void loadEmergencyPatient() {
        DataManager.emergencyPatient().load(new DataCallback<EmergencyPatientWrap>() {
            @Override
            public void onResult(EmergencyPatientWrap data) {
                emergencyPatient = data;
                // requestType is read again once patient data arrives, so updateDepartments can
                // now fill the department popup from the baby or mom data.
                requestType = PatientTypeUtil.getPatientType();
                updateDepartments();
            }
        });
    }

    private void loadCities() {
        DataManager.cities().load(new DataCallback<List<CityEntity>>() {
            @Override
            public void onResult(List<CityEntity> data) {
                // The popup needs its cities before updateCityArea can read the saved position
                // from its adapter.
                cityPopup.setCities(data);
                // This starts asynchronously, so the updateDepartments call below may still see a
                // null emergencyPatient and leave the department popup unchanged.
                loadEmergencyPatient();
                requestType = PatientTypeUtil.getPatientType();
                updateDepartments();
                updateCityArea();
                selectDepartment(0);
                selectSort(sortPosition);
                // lastRefreshTime starts at 0, so the first pass always loads; a second pass
                // within 10 s of a successful page-1 load (for example 4 s later) skips the
                // request.
                if (lastRefreshTime + 10 * 1000 < System.currentTimeMillis()) {
                    showLoading();
                    loadDoctors(1);
                }
                // Location starts 300 ms later, after the city list and saved city have been
                // applied, so onCityLocated can compare against cityId.
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listenCityLocation();
                    }
                }, 300);
            }
        });
    }

    /**
     * currentPage is only the pageId echoed back to the listeners (1 means replace, 2 means
     * append); the page actually requested is pageIndex.
     */
    private void loadDoctors(int currentPage) {
        GetDoctorListRequest request = new GetDoctorListRequest(getActivity());
        request.registerListener(currentPage, new Request.SuccessResponseListener<List<Doctor>>() {
            @Override
            public void onSuccess(int pageId, List<Doctor> doctors) {
                DoctorListEntity data = new DoctorListEntity();
                data.setDoctors(new ArrayList<ValueHolder>(doctors));
                List<ValueHolder> newList = buildDoctorList(data, pageId);
                // A page-1 result replaces all rows and records the refresh time.
                if (pageId == 1) {
                    lastRefreshTime = System.currentTimeMillis();
                    doctorAdapter.setItems(newList, true);
                    pullListView.onRefreshComplete();
                    if (data.getDoctors().isEmpty()) {
                        pullListView.onRefreshComplete();
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        if (pageIndex == 1) {
                            // Only a first page of 10 or more rows turns load-more on. For
                            // example, 7 doctors disable it and 10 enable it with the footer
                            // visible.
                            if (newList.size() >= 10) {
                                pullListView.setLoadMoreEnable(true);
                                pullListView.setLoadMoreFooterViewVisibility(View.VISIBLE);
                            } else {
                                pullListView.setLoadMoreEnable(false);
                            }
                        }
                    }
                    // showContent may also re-enable load-more when the adapter holds at least 10
                    // rows.
                    showContent();
                } else if (pageId == 2) {
                    pullListView.onLoadMoreComplete();
                    if (data.getDoctors().isEmpty()) {
                        // An empty next page lowers pageIndex back to the last page that had data
                        // and stops further load-more.
                        --pageIndex;
                        pullListView.setLoadMoreEnable(false);
                    } else {
                        doctorAdapter.addItems(newList, true);
                    }
                }
            }
        }, new Request.FailResponseListener() {
            @Override
            public void onFailure(int pageId, int systemError, int businessError, String errorDesc) {
                // A failed page 2 keeps the doctors already shown.
                if (pageId == 1 || businessError == 1091) {
                    doctorAdapter.setItems(null, true);
                }
                // Business error 1091 is shown as an empty list rather than as an error: rows are
                // cleared, load-more is off and its footer hidden, and the empty view is visible.
                if (businessError == 1091) {
                    showContent();
                    pullListView.onRefreshComplete();
                    pullListView.setLoadMoreEnable(false);
                    pullListView.setLoadMoreFooterViewVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    if (pageId == 1) {
                        pullListView.onRefreshComplete();
                    } else if (pageId == 2) {
                        --pageIndex;
                    }
                    // Other failures show a toast and, for page 2, stop load-more; see
                    // onLoadFailed.
                    onLoadFailed(pageId, errorDesc, systemError);
                }
            }
        });
        // The filters are read when the request is built, so they must be set before loadDoctors
        // is called.
        request.setPageIndex(pageIndex);
        request.setCityId(cityId);
        request.setDepartmentId(departmentId);
        request.setRequestType(requestType);
        request.setSortType(sortPosition);
        request.submit();
    }

    private void onLoadFailed(int pageId, String errorDesc, int errorCode) {
        // Codes above -4 (for example -1) show the generic network message and the network-error
        // state; lower codes (for example -5) show the server's description.
        if (errorCode > -4) {
            ToastUtils.showToastResource(R.string.network_exception);
            showNetworkError();
        } else {
            ToastUtils.showToast(errorDesc);
        }
        // A failed load-more ends the spinner and disables further paging.
        if (pageId == 2) {
            pullListView.onLoadMoreComplete();
            pullListView.setLoadMoreEnable(false);
        }
    }


    /**
     * Copies the doctors and, on page 1 only, inserts a single RecommendListItem that holds all
     * recommendations.
     */
    private List<ValueHolder> buildDoctorList(DoctorListEntity data, int pageId) {
        List<ValueHolder> newList = new ArrayList<>();
        if (data != null) {
            List<ValueHolder> lists = data.getDoctors();
            List<ValueHolder> recommendLists = data.getRecommends();
            newList.addAll(lists);
            if (pageId == 1 && recommendLists != null && recommendLists.size() != 0) {
                int index = data.getInsertPosition();
                // A positive position is lowered by one before use. For example, position 3 with 5
                // doctors inserts at index 2, and position 9 becomes 8 and is then capped to 5,
                // which appends at the end.
                if (index > 0) {
                    index -= 1;
                }
                // Recommend item, inserted at the given position but not past the end
                RecommendListItem recommendItem = new RecommendListItem();
                int lastIndex = lists.size();
                if (lastIndex < index) {
                    index = lastIndex;
                }
                recommendItem.setRecommends(data.getRecommends());
                newList.add(index, recommendItem);
            }
        }

        return newList;
    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.doctor_list_area_layout:
                showCityPopup();
                break;
        }
    }

    @Override
    public void onValueChanged(String tag, int position) {
        // Each popup selection is tracked under the same event name, whatever the popup.
        EventTracker.getInstance().trackProductClickByName(getClass().getSimpleName(), "切换科室");

        // Any filter change restarts from the first page.
        pageIndex = 1;
        // The city tag is compared as a literal string; any tag that is neither city nor
        // department is treated as the sort popup.
        if (tag.equals("DoctorListCityWindow")) {
            SharePreferenceUtil.putInt(getActivity(), "key_city_position", position);
            // The position is stored first because updateCityArea reads it back from preferences
            // to set cityId and the label.
            updateCityArea();
        } else if (tag.equals(DepartmentPopupWindow.TAG)) {
            selectDepartment(position);
        } else {
            selectSort(position);
        }
        showLoading();
        loadDoctors(1);
    }

    private void updateDepartments() {
        // Resets paging, since the department list may change with requestType.
        pageIndex = 1;
        List<Department> departmentList = null;
        if (requestType == 1) {
            if (emergencyPatient != null) {
                departmentList = emergencyPatient.getBaby().getDepartmentList();
            }
            bannerView.setBanners(getChildFragmentManager(), periodBanners);
        } else {
            if (emergencyPatient != null) {
                departmentList = emergencyPatient.getMom().getDepartmentList();
            }
            bannerView.setBanners(getChildFragmentManager(), otherBanners);
        }

        // When there is no department list, the popup keeps its previous data.
        if (departmentList != null) {
            departmentPopup.setData(departmentList);
        }
    }

    private void showCityPopup() {
        // Scrolls to the current choice before showing, and does nothing if the popup is already
        // open.
        if (!cityPopup.isShowing()) {
            cityPopup.scrollToPosition(cityPosition);
            cityPopup.showAsDropDown(dividerView, 0, 0);
        }
    }

    private void showDepartmentPopup() {
        if (!departmentPopup.isShowing()) {
            departmentPopup.scrollToPosition(departmentPosition);
            departmentPopup.showAtLocation(areaText, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    private void showSortPopup() {
        if (!sortPopup.isShowing()) {
            sortPopup.scrollToItem(sortPosition);
            sortPopup.showAtLocation(areaText, Gravity.NO_GRAVITY, 0, 0);
        }
    }


    private void resetFilters() {
        // Reset department and sort filters to their first entries
        departmentId = 0;
        departmentPosition = 0;
        sortPosition = 0;
        // Picks the department list and banners again for the requestType just read by the caller.
        updateDepartments();

        if (departmentPopup != null) {
            departmentPopup.scrollToPosition(departmentPosition);
            Department department = departmentPopup.getAdapter().getItem(0);
            // Uses fixed fallback labels when the popup has no first entry yet.
            doctorAdapter.setDepartmentName(department != null ? department.getName() : "全部科室");
        }
        if (sortPopup != null) {
            sortPopup.scrollToItem(sortPosition);
            SortEntity sort = sortPopup.getAdapter().getItem(0);
            doctorAdapter.setSortName(sort != null ? sort.getText() : "推荐排序");
        }
        showLoading();
        loadDoctors(1);

        // Banners are requested again because their patient_type parameter depends on the new
        // patient type.
        loadBanners();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracts the two header views; adapter index 0 is the header holder, which the value-2
        // check skips.
        ValueHolder item = doctorAdapter.getItem(position - 2);
        if (UiUtils.isFastClick() || item == null || item.getValue() == 2) {// 快速点击
            return;
        }
        EventTracker.getInstance().trackProductClickByName(getClass().getSimpleName(), "doctor");
        PathTracker.setSecondPath(10);
        // Only Doctor rows open a profile; any other row type (such as the recommend item) is
        // ignored.
        if (item instanceof Doctor) {
            Doctor doctor = (Doctor) item;
            // This position still counts the two header views.
            if (position < 20) {
                b.a(getActivity(), "special_click_event", "名医馆前20名医生，id:" + doctor.getUin() + ", name:" + doctor.getName());
            }
            // 跳转到医生详情
            DoctorProfileActivity.start(getActivity(), doctor.getUin());
        }
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        loadDoctors(1);
    }

    @Override
    public void onLoadMore() {
        // The page number goes up before the request; an empty or failed page 2 lowers it again.
        ++pageIndex;
        loadDoctors(2);
    }

    private void updateCityArea() {
        EmergencyDepartmentAdapter2 adapter = cityPopup.getAdapter();
        int total = adapter.getCount();
        // With no cities loaded, the label and cityId keep their current values.
        if (total == 0) {
            return;
        }
        // The saved position defaults to 0, the first city, when nothing has been stored.
        cityPosition = SharePreferenceUtil.getInt(getActivity(), "key_city_position", 0);
        CityEntity cityEntity = adapter.getItem(cityPosition);
        String cityName = cityEntity.getCityId() == locationCityId ? "当前定位: " + cityEntity.getCityName() : cityEntity.getCityName();
        areaText.setText(cityName);
        cityId = adapter.getItem(cityPosition).getCityId();
    }


    private void selectDepartment(int position) {
        // The position is kept even when there is no department at it; the label and departmentId
        // change only when one exists.
        departmentPosition = position;
        Department department = departmentPopup.getAdapter().getItem(departmentPosition);
        if (department != null) {
            doctorAdapter.setDepartmentName(department.getName());
            departmentId = department.getId();
        }
    }

    private void selectSort(int position) {
        SortAdapter adapter = sortPopup.getAdapter();
        // Does nothing until the sort popup has entries, leaving sortPosition unchanged.
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        SortEntity sort = adapter.getItem(position);
        doctorAdapter.setSortName(sort.getText());
        sortPosition = sort.getType();
    }

    @Override
    public void onShow(String tag) {
        if (tag.equals("DoctorListCityWindow")) {
            // The city arrow rotates to 90 on show and -90 on dismiss, so show and dismiss have to
            // come in pairs.
            areaArrow.animate().rotation(90).setDuration(200).start();
        } else if (tag.equals(DepartmentPopupWindow.TAG)) {
            // Department and sort only set the highlight flag here; no notifyDataSetChanged is
            // called.
            doctorAdapter.setDepartmentSelected(true);
        } else if (tag.equals(SortWindow.TAG)) {
            doctorAdapter.setSortSelected(true);
        }
    }

    @Override
    public void onDismiss(String tag) {
        if (tag.equals("DoctorListCityWindow")) {
            areaArrow.animate().rotation(-90).setDuration(200).start();
        } else if (tag.equals(DepartmentPopupWindow.TAG)) {
            doctorAdapter.setDepartmentSelected(false);
        } else if (tag.equals(SortWindow.TAG)) {
            doctorAdapter.setSortSelected(false);
        }
    }

    /**
     * onDismiss is called by hand so the arrow and the selected flags reset together with the
     * popup.
     */
    private void dismissPopups() {
        if (cityPopup != null && cityPopup.isShowing()) {
            cityPopup.dismissNow();
            onDismiss("DoctorListCityWindow");
        }
        if (departmentPopup != null && departmentPopup.isShowing()) {
            departmentPopup.dismissNow();
            onDismiss(DepartmentPopupWindow.TAG);
        }
    }

    @Override
    public void onDestroy() {
        // Popups are closed before pending requests are cancelled and the fragment is destroyed.
        dismissPopups();
        cancelRequests();
        super.onDestroy();
    }


    public void onEventMainThread(Integer index) {
        // Only event value 18 is acted on: it re-reads the patient type and resets the filters,
        // which reloads the doctors and banners.
        if (index == 18) {
            requestType = PatientTypeUtil.getPatientType();
            resetFilters();
        }
    }

    @Override
    public void showContent() {
        super.showContent();
        // Re-enables load-more whenever the adapter holds 10 or more rows, in addition to the
        // page-1 check in loadDoctors.
        if (listView != null && doctorAdapter != null && doctorAdapter.getCount() >= 10) {
            pullListView.setLoadMoreEnable(true);
        }
    }

    @Override
    public void onReload(View v) {
        super.onReload(v);
        showLoading();
        // Reload fetches the banners again and restarts the list from page 1 through onRefresh.
        loadBanners();
        onRefresh();
    }
}
