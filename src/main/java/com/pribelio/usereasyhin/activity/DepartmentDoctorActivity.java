/*
 * Shows the doctors of one department as a paged pull-to-refresh list. When consultType is 0 the
 * list is filtered by city and sort order; when it is 1 it is not filtered. The type, department
 * and the caller's own doctors come from the launch extras, or from saved state after recreation.
 * loadData then either fetches the city list and requests page 1 once it arrives, or asks the list
 * view to refresh itself. Every fetch goes through loadDoctors, which reads the shared pageIndex,
 * cityId and sortType fields, so callers set pageIndex first. The two popup windows report back
 * through onShow, onDismiss and onValueChanged, which recolour the filter bar and reload from page
 * 1.
 */
package com.pribelio.usereasyhin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pribelio.common.entity.Doctor;
import com.pribelio.common.protocol.Request;
import com.pribelio.common.utils.EHSingleObserve;
import com.pribelio.common.utils.EHUtils;
import com.pribelio.common.utils.UiUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.DoctorAdapter;
import com.pribelio.usereasyhin.adapter.EmergencyDepartmentAdapter2;
import com.pribelio.usereasyhin.adapter.SortAdapter;
import com.pribelio.usereasyhin.callback.ValueChangeListener;
import com.pribelio.usereasyhin.entity.CityEntity;
import com.pribelio.usereasyhin.entity.SortEntity;
import com.pribelio.usereasyhin.manager.ConfigFileManager;
import com.pribelio.usereasyhin.popup.BasePopupWindow;
import com.pribelio.usereasyhin.popup.CityListWindow;
import com.pribelio.usereasyhin.popup.SortWindow;
import com.pribelio.usereasyhin.request.DoctorListRequest;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.utils.ValidationUtils;
import com.pribelio.usereasyhin.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：科室医生列表页面
 */
public class DepartmentDoctorActivity extends BaseActivity implements AdapterView.OnItemClickListener, ValueChangeListener,
        BasePopupWindow.WindowListener, PullToRefreshListView.RefreshListener {

    /**
     * Filter bar holding the city and sort selectors; loadData makes it visible only for
     * consultType 0 and hides it for 1.
     */
    private LinearLayout sortBar;
    private LinearLayout cityLayout;
    private LinearLayout sortLayout;
    private TextView cityText;
    private TextView sortText;
    private ImageView cityArrow;
    private ImageView sortArrow;

    /**
     * True while the matching popup is open; updateFilterColors reads both flags to pick the text
     * colour and arrow image.
     */
    private boolean cityOpened;
    private boolean sortOpened;

    // 城市选择窗口
    private CityListWindow cityPopup;
    /**
     * Sort popup. Like the city popup, it reports a pick through onValueChanged and its visibility
     * through onShow/onDismiss, both identified by tag.
     */
    private SortWindow sortPopup;

    // 城市和排序弹窗中选中的位置
    private int selectedCityIndex;
    /**
     * Both indexes start at 0 and are passed to the popups when they reopen, so the last choice is
     * scrolled into view.
     */
    private int selectedSortIndex;

    private PullToRefreshListView listView;
    private ListView doctorListView;
    /**
     * Built once in initViews; later loads replace or append its rows rather than creating a new
     * adapter.
     */
    private DoctorAdapter doctorAdapter;

    private View emptyLayout;
    private TextView descText;

    /**
     * Only 0 and 1 are acted on. With 0, the chosen city and sort are sent; with 1, city 0 and
     * sort 0 are sent.
     */
    private int consultType;// 接收类型
    private String departmentName;// 科室名称
    private int departmentId;// 科室Id
    /**
     * cityId and sortType stay 0 until onCitySelected or onSortSelected copies them from the
     * picked entity.
     */
    private int cityId;// 城市Id
    private int sortType; // 排序类型
    /**
     * 1-based page sent with each request. onLoadMore increments it before requesting. An empty
     * load-more result, or a failure other than code 1091, steps it back, so the next load-more
     * asks for the same page number again.
     */
    private int pageIndex = 1;

    /**
     * The caller's own doctors, appended below the server list once that list runs out: after a
     * short first page or an empty load-more page. getParcelableArrayListExtra returns null when
     * the extra is absent, so every use goes through EHUtils.isListNotEmpty.
     */
    private List<Doctor> myDoctors;

    /**
     * Packs the arguments under the same keys onCreate reads back; myDoctors travels as a
     * Parcelable list.
     */
    public static void start(Context context, int consultType, int departmentId,
                             String departmentName, ArrayList<Doctor> myDoctors) {
        Intent intent = new Intent(context, DepartmentDoctorActivity.class);
        intent.putExtra("consultType", consultType);
        intent.putExtra("departmentId", departmentId);
        intent.putExtra("departmentName", departmentName);
        intent.putParcelableArrayListExtra("myDoctors", myDoctors);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_department_doctor);
        // After recreation the values come from the bundle written in onSaveInstanceState. On
        // first launch they come from the intent, where a missing int extra becomes 0, the
        // filtered mode.
        if (savedInstanceState != null) {
            consultType = savedInstanceState.getInt("consultType");
            departmentId = savedInstanceState.getInt("departmentId");
            departmentName = savedInstanceState.getString("departmentName");
            myDoctors = savedInstanceState.getParcelableArrayList("myDoctors");
        } else {
            Intent intent = getIntent();
            consultType = intent.getIntExtra("consultType", 0);
            departmentId = intent.getIntExtra("departmentId", 0);
            departmentName = intent.getStringExtra("departmentName");
            myDoctors = intent.getParcelableArrayListExtra("myDoctors");
        }
        // The fields must be set before initViews, because it hands consultType to the adapter and
        // ends by calling loadData.
        setTitleText(departmentName);
        initViews();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("consultType", consultType);
        outState.putInt("departmentId", departmentId);
        outState.putString("departmentName", departmentName);
        outState.putParcelableArrayList("myDoctors", (ArrayList<Doctor>) myDoctors);
    }

    private void initViews() {
        descText = (TextView) findViewById(R.id.text_consult_desc);
        sortBar = (LinearLayout) findViewById(R.id.sort_layout);

        // 城市选择后显示文字
        cityLayout = (LinearLayout) findViewById(R.id.doctor_list_city_layout);
        sortLayout = (LinearLayout) findViewById(R.id.doctor_list_sort_layout);
        // The activity itself is the click listener; handleClick below switches on these two
        // layout ids.
        cityLayout.setOnClickListener(this);
        sortLayout.setOnClickListener(this);

        cityText = (TextView) findViewById(R.id.doctor_list_city_text);
        sortText = (TextView) findViewById(R.id.doctor_list_sort_text);
        cityArrow = (ImageView) findViewById(R.id.doctor_list_city_arrow_img);
        sortArrow = (ImageView) findViewById(R.id.doctor_list_sort_arrow_img);

        // 科室列表
        listView = (PullToRefreshListView) findViewById(R.id.list_view);
        listView.setOnPullToRefreshListener(this);
        // The load-more footer stays hidden until a refresh returns rows or own doctors exist.
        listView.setLoadMoreFooterViewVisibility(View.GONE);

        emptyLayout = findViewById(R.id.layout_empty);
        emptyLayout.setVisibility(View.GONE);

        doctorListView = listView.getListView();
        doctorListView.setOnItemClickListener(this);
        // The list starts empty; rows arrive later from loadDoctors.
        doctorAdapter = new DoctorAdapter(this, new ArrayList<Doctor>(), consultType);
        doctorListView.setAdapter(doctorAdapter);

        // Both popups are created before loadData, because loadCities fills cityPopup when the
        // city list arrives.
        cityPopup = new CityListWindow(this, null, this);
        cityPopup.setWindowListener(this);
        sortPopup = new SortWindow(this, this);
        sortPopup.setWindowListener(this);
        loadData();
    }

    /**
     * 获取数据
     */
    private void loadData() {
        showNetworkError();
        // Only consultType 0 and 1 start a load; any other value leaves the list empty.
        if (consultType == 0) {

            // 图文咨询模式，才显示排序栏
            sortBar.setVisibility(View.VISIBLE);
            loadCities();
            // The notice is built as HTML so several font colours fit in one TextView;
            // Html.fromHtml turns the font tags into styled spans.
            if(ValidationUtils.isNightTime()) {
                String message = "<"+"<font color='#FFFFFF'>"+"夜间时间"+" "+"</font>"+
                        "<font color='#FBD334'>"+"23:00-凌晨7:00"+"</font>"+
                        " <font color='#FFFFFF'> "+ "，回复可能会延时" + "</font>";
                descText.setText(Html.fromHtml(message));
                descText.setVisibility(View.VISIBLE);
            } else {
                descText.setVisibility(View.GONE);
            }
        } else if (consultType == 1) {

            // 视频咨询模式，隐藏排序栏
            sortBar.setVisibility(View.GONE);
            // Video mode skips the city list and lets the list view start its own refresh instead
            // of calling loadDoctors directly.
            listView.autoRefresh();
            descText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initTitleBar(ImageView leftIcon,
                                 TextView titleName, Button rightButton, ImageView rightIcon) {
        super.initTitleBar(leftIcon, titleName, rightButton, rightIcon);
        leftIcon.setVisibility(View.VISIBLE);
    }

    /**
     * 获取城市列表
     */
    private void loadCities() {
        // The result arrives as a plain Object and is cast to List<CityEntity> in onSuccess.
        ConfigFileManager.getCityList().subscribe(new EHSingleObserve() {
            @Override
            public void onSuccess(Object data) {
                handleCities((List<CityEntity>) data);
            }

            /**
             * 获取城市后，再获取医生列表
             */
            public void handleCities(List<CityEntity> cities) {
                cityPopup.setCities(cities);

                showNetworkError();
                // Doctors are requested only after cities arrive, so the city choices exist before
                // the list can be filtered. A reload starts again from page 1.
                pageIndex = 1;
                loadDoctors(1);
            }
        });

    }

    /**
     * 获取列表医生信息
     *
     * @param loadMode 1 下拉刷新，2 上拉加载更多
     */
    private void loadDoctors(final int loadMode) {
        // Callers set pageIndex first: onPullDownRefresh, onValueChanged and handleCities reset it
        // to 1, and onLoadMore increments it. Mode 1 replaces the adapter contents; mode 2 appends
        // to them.
        DoctorListRequest request = new DoctorListRequest(this);
        // handleDoctors branches on the captured loadMode, not on the requestType passed back with
        // the response.
        request.registerListener(259, new Request.SuccessResponseListener<List<Doctor>>() {
            @Override
            public void onSuccess(int requestType, List<Doctor> response) {
                handleDoctors(requestType, response);
            }

            public void handleDoctors(int requestType, List<Doctor> result) {
                if (loadMode == 1) {
                    doctorAdapter.replaceItems(result, true);
                    listView.refreshComplete();
                    // The empty layout is shown only when the server returned nothing and there
                    // are no own doctors to show in their place.
                    if (result.isEmpty() && !EHUtils.isListNotEmpty(myDoctors)) {
                        listView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        listView.refreshComplete();
                        listView.setLoadMoreFooterViewVisibility(View.GONE);
                    } else {
                        listView.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                        listView.setLoadMoreFooterViewVisibility(View.VISIBLE);
                        // A full page is 10 rows. With 10 or more, load-more is enabled. With
                        // fewer, the list is complete and own doctors go straight below it.
                        // Example: 7 rows disable load-more and add myDoctors after row 7.
                        if (pageIndex == 1) {
                            if (result.size() >= 10) {
                                listView.setLoadMoreEnable(true);
                            } else {
                                listView.setLoadMoreEnable(false);

                                // 数据不够一页，插入我的医生
                                if (EHUtils.isListNotEmpty(myDoctors)) {
                                    doctorAdapter.appendItems(myDoctors, true);
                                }
                            }
                        }
                    }
                    hideLoading();
                } else if (loadMode == 2) {
                    listView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    listView.loadMoreComplete();
                    // An empty page marks the end, so load-more is switched off and own doctors
                    // are added at the bottom.
                    if (result.isEmpty()) {
                        // 没有更多数据，禁止加载更多
                        pageIndex--;
                        listView.setLoadMoreEnable(false);
                        // 已无更多数据，追加我的医生
                        if (EHUtils.isListNotEmpty(myDoctors)) {
                            doctorAdapter.appendItems(myDoctors, true);
                        }
                    } else {
                        doctorAdapter.appendItems(result, true);
                    }
                }
            }
        }, new Request.FailResponseListener() {
            @Override
            public void onFailure(int requestType, int errorType, int errorCode, String desc) {
                // Code 1091 is handled like an empty list in either mode: the list and footer are
                // hidden, load-more is disabled and the empty layout is shown.
                if (errorCode == 1091) {
                    hideLoading();
                    listView.refreshComplete();
                    listView.setLoadMoreEnable(false);
                    listView.setLoadMoreFooterViewVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    if (loadMode == 1) {
                        listView.refreshComplete();
                    } else if (loadMode == 2) {
                        // The requested page was never shown, so undo the increment made by
                        // onLoadMore.
                        pageIndex--;
                    }
                    // handleRequestFailure gets the error type, not the error code.
                    handleRequestFailure(loadMode, desc, errorType);
                }
            }
        });
        // Parameters are read from the fields at this point, so the pageIndex, cityId and sortType
        // current now are what the server receives.
        request.setPageIndex(pageIndex);
        request.setConsultType(consultType);
        request.setDepartmentId(departmentId);
        if (consultType == 0) {
            // 图文咨询模式
            request.setCityId(cityId);
            request.setSortType(sortType);
        } else if (consultType == 1) {
            // 视频咨询模式
            request.setCityId(0);
            request.setSortType(0);
        }
        request.submit();
    }

    /**
     * 请求失败时的处理
     *
     * @param loadMode    请求类型，下拉刷新 或者上拉加载更多
     * @param desc        失败描述
     * @param errorType   失败状态码
     */
    private void handleRequestFailure(int loadMode, String desc, int errorType) {
        // Error types above -4 get the generic network message and the empty view; -4 and below
        // show the server's desc.
        if (errorType > -4) {
            ToastUtils.showToastResource(R.string.network_exception);
            showEmpty();
        } else {
            ToastUtils.showToast(desc);
        }

        // A failed load-more also turns off further loading until a refresh returns 10 or more
        // rows and re-enables it.
        if (loadMode == 2) {
            listView.loadMoreComplete();
            listView.setLoadMoreEnable(false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps that UiUtils.isFastClick reports are ignored, so one quick double tap opens a
        // single profile.
        if (!UiUtils.isFastClick()) {
            DoctorProfileActivity.start(this, doctorAdapter.getItem(
                    position).getUin());
        }
    }

    @Override
    public void onPullDownRefresh() {
        // A pull-down always starts again from the first page and replaces the list.
        pageIndex = 1;
        loadDoctors(1);
    }

    @Override
    public void onLoadMore() {
        // The page advances before the request; the empty and failure paths in loadDoctors step it
        // back.
        pageIndex++;
        loadDoctors(2);
    }

    @Override
    protected void handleClick(View v) {
        // Setting the opened flag here, as well as in onShow, recolours the selector as soon as it
        // is tapped.
        super.handleClick(v);
        switch (v.getId()) {
            case R.id.doctor_list_city_layout:

                // 显示城市
                cityOpened = true;
                showCityPopup();
                updateFilterColors();
                break;
            case R.id.doctor_list_sort_layout:

                // 显示排序对话框
                sortOpened = true;
                showSortPopup();
                updateFilterColors();
                break;
        }
    }

    private void showCityPopup() {
        // The isShowing check keeps a repeated tap from showing an open popup again; scrolling
        // first brings the last selection into view.
        if (!cityPopup.isShowing()) {
            cityPopup.scrollToPosition(selectedCityIndex);
            cityPopup.showAsDropDown(cityText, 0, 0);
        }
    }

    private void showSortPopup() {
        if (!sortPopup.isShowing()) {
            sortPopup.scrollToItem(selectedSortIndex);
            sortPopup.showAsDropDown(sortText, 0, 0);
        }
    }

    @Override
    public void clickReload(View v) {
        super.clickReload(v);
        // Reload runs loadData again, so mode 0 fetches the city list again before the doctors.
        loadData();
    }

    @Override
    public void onShow(String tag) {
        // The city window is matched by a literal tag and the sort window by its TAG constant; a
        // null tag would make equals throw.
        if (tag.equals("DoctorListCityWindow")) {
            cityOpened = true;
        } else if (tag.equals(SortWindow.TAG)) {
            sortOpened = true;
        }
        updateFilterColors();
    }

    @Override
    public void onDismiss(String tag) {
        if (tag.equals("DoctorListCityWindow")) {
            cityOpened = false;
        } else if (tag.equals(SortWindow.TAG)) {
            sortOpened = false;
        }
        updateFilterColors();
    }


    @Override
    public void onValueChanged(String tag, int positionInGroup) {
        // Any pick restarts paging at 1 and reloads with mode 1, even when the tag matches neither
        // window.
        pageIndex = 1;
        if (tag.equals("DoctorListCityWindow")) {
            onCitySelected(positionInGroup);
        } else if (tag.equals(SortWindow.TAG)) {
            onSortSelected(positionInGroup);
        }
        showNetworkError();
        loadDoctors(1);
    }

    /**
     * 选择排序后的处理
     *
     * @param sortIndex
     */
    private void onSortSelected(int sortIndex) {
        selectedSortIndex = sortIndex;
        SortAdapter adapter = sortPopup.getAdapter();
        // With a null or empty adapter the label and sortType keep their old values, but the
        // reload in onValueChanged still runs.
        if (adapter != null && adapter.getCount() != 0) {
            SortEntity sortEntity = adapter.getItem(sortIndex);
            sortText.setText(sortEntity.getText());
            sortType = sortEntity.getType();
        }
    }

    /**
     * 选择城市后的处理
     *
     * @param cityIndex
     */
    private void onCitySelected(int cityIndex) {
        selectedCityIndex = cityIndex;
        EmergencyDepartmentAdapter2 adapter = cityPopup.getAdapter();
        // cityIndex is a position in the popup's adapter; that entity supplies both the shown name
        // and the cityId sent with the next request.
        if (adapter.getCount() != 0) {
            CityEntity city = adapter.getItem(cityIndex);
            cityText.setText(city.getCityName());
            cityId = city.getCityId();
        }
    }

    /**
     * Each selector turns red with the selected arrow while its popup is open and dark grey
     * otherwise; both are recomputed on every call.
     */
    private void updateFilterColors() {
        if (cityOpened) {
            cityText.setTextColor(ContextCompat.getColor(this, R.color.eh_red));
            cityArrow.setImageResource(R.drawable.btn_select_arrow);
        } else {
            cityText.setTextColor(ContextCompat.getColor(this, R.color.eh_dark_gray));
            cityArrow.setImageResource(R.drawable.btn_noselect_arrow);
        }

        if (sortOpened) {
            sortText.setTextColor(ContextCompat.getColor(this, R.color.eh_red));
            sortArrow.setImageResource(R.drawable.btn_select_arrow);
        } else {
            sortText.setTextColor(ContextCompat.getColor(this, R.color.eh_dark_gray));
            sortArrow.setImageResource(R.drawable.btn_noselect_arrow);
        }
    }

}
