/*
 * Shows a clinic's bookable doctor time slots. A JSON string in the intent supplies a spot id and
 * a date, and each request to the spot list URL returns a DepAppoint holding the date strip, the
 * appointment types and, per date, the doctors with their time tags. The response refills, in
 * place, the lists behind the horizontal date adapter, the doctor adapter and a bottom dialog of
 * types. It then shows either the selected date's doctors or the empty image. Tapping a date or
 * confirming a type re-requests with the current date and type; tapping a time slot fills the
 * AppointMsg and opens EditAppointMsgActivity.
 */
package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.apkfuns.logutils.LogUtils;
import com.pribelio.common.utils.EHUtils;
import com.pribelio.common.utils.HttpUtils;
import com.pribelio.common.utils.NoDoubleClickUtlis;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.AppointDateAdapter;
import com.pribelio.usereasyhin.adapter.AppointTypeAdapter;
import com.pribelio.usereasyhin.adapter.DoctorTimeAdapter;
import com.pribelio.usereasyhin.entity.AppointDate;
import com.pribelio.usereasyhin.entity.AppointItem;
import com.pribelio.usereasyhin.entity.AppointMsg;
import com.pribelio.usereasyhin.entity.DepAppoint;
import com.pribelio.usereasyhin.entity.DocAppointTime;
import com.pribelio.usereasyhin.entity.HttpDataPackage;
import com.pribelio.usereasyhin.entity.ListItem;
import com.pribelio.usereasyhin.ui.dialog.BottomDialog;
import com.pribelio.usereasyhin.ui.dialog.DialogHelper;
import com.pribelio.usereasyhin.utils.ApiRequest;
import com.pribelio.usereasyhin.utils.ApiUrls;
import com.pribelio.usereasyhin.utils.JsonUtils;
import com.pribelio.usereasyhin.utils.NetworkErrorMessages;
import com.pribelio.usereasyhin.utils.StringUtils;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.utils.ValidationUtils;
import com.pribelio.usereasyhin.view.multi_image_selector.DateFormatHelper;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppointDoctorTimeActivity extends VolleyActivity implements DoctorTimeAdapter.OnTimeItemClickListener, DoctorTimeAdapter.OnTypeClickListener,AppointDateAdapter.OnDateClickListener {

    private RecyclerView dateList,doctorTimeList;

    /**
     * dates, doctorTimes and appointItems are the very lists the adapters were built with, so they
     * are cleared and refilled rather than replaced.
     */
    private List<AppointDate> dates;

    private List<DocAppointTime> doctorTimes;

    private AppointDateAdapter dateAdapter;
    private DoctorTimeAdapter doctorAdapter;

    private List<AppointItem> appointItems;
    /**
     * One object reused across time-slot taps; type fields set from the dialog persist until
     * changed.
     */
    private AppointMsg appointMsg;

    private ImageView emptyView;

    /**
     * Last successful response; date taps and time-slot taps read from it, so it is null until the
     * first response arrives.
     */
    private DepAppoint depAppoint;

    private BottomDialog typeDialog;
    private AppointTypeAdapter typeAdapter;
    /**
     * Indexes into dates and appointItems that survive reloads; both start at the first entry.
     */
    private int selectedDateIndex = 0, selectedTypeIndex = 0;
    /**
     * Request parameters; date is replaced by each date tap and reused by reloads and type
     * changes.
     */
    private String spotId, date;

    public static void start(Activity activity, String jsonString) {
        Intent intent = new Intent(activity, AppointDoctorTimeActivity.class);
        intent.putExtra("jsonString", jsonString);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_time);
        // initViews creates the adapters before bindAdapterListeners attaches to them, and both
        // must precede the first request whose response fills them.
        initViews();
        bindAdapterListeners();
        parseIntentAndLoad();
    }

    @Override
    protected void initTitleBar(ImageView leftIcon, TextView titleText, Button rightBtn, ImageView rightIcon) {
        super.initTitleBar(leftIcon, titleText, rightBtn, rightIcon);
        leftIcon.setVisibility(View.VISIBLE);
        titleText.setText(R.string.appoint_doc_time_title);
    }

    private void initViews() {
        doctorTimeList = (RecyclerView) findViewById(R.id.doctor_time_list);
        dateList = (RecyclerView) findViewById(R.id.date_list);
        emptyView = (ImageView) findViewById(R.id.empty_view);
        dates = new ArrayList<>();
        appointItems = new ArrayList<>();
        appointMsg = new AppointMsg();

        initDoctorList();
        initDateList();
    }

    private void initTypeDialog() {
        // Runs on every bind, building a new adapter and dialog over the same appointItems list.
        typeAdapter = new AppointTypeAdapter(this, appointItems);
        typeDialog = DialogHelper.showSingleListDialog(this, typeAdapter);
        typeDialog.setSureListener(new BottomDialog.OnSureListener() {
            @Override
            public void onSureClick(View view) {
                // The item's status is what is sent as the type id and stored in appointMsg.
                selectedTypeIndex = typeAdapter.getSelectedPosition();
                AppointItem selectedItem = appointItems.get(selectedTypeIndex);
                doctorAdapter.setHintText(selectedItem.getTypeName());
                appointMsg.setTypeId(selectedItem.getStatus());
                appointMsg.setTypeStr(selectedItem.getTypeName());
                // Keeps the current date and passes false, so the loading indicator is used and
                // the date strip is not scrolled.
                requestAppointments(spotId, date, false, selectedItem.getStatus());
            }
        });
    }

    private void initDoctorList() {
        doctorTimeList.setLayoutManager(new LinearLayoutManager(this));
        doctorTimes = new ArrayList<>();
        doctorAdapter = new DoctorTimeAdapter(this, doctorTimes);
        doctorTimeList.setAdapter(doctorAdapter);
    }

    private void bindAdapterListeners() {
        doctorAdapter.setTypeClickListener(this);
        doctorAdapter.setItemClickListener(this);
    }

    private void parseIntentAndLoad() {
        String jsonString = getIntent().getStringExtra("jsonString");

        try {
            JSONObject object = new JSONObject(jsonString);
            // opt yields null for a missing key; on a JSON parse error both fields stay null and
            // the load still runs with them.
            spotId = (String) object.opt("spot_id");
            date = (String) object.opt("date");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loadAppointments(spotId, date, true);
    }

    private void loadAppointments(String id, String time, final boolean isFirstLoad) {
        // -1 means no type filter, because requestAppointments only sends positive type ids.
        requestAppointments(id, time, isFirstLoad, -1);
    }

    private void requestAppointments(String id, String time, final boolean isFirstLoad, int typeId) {
        // The first load and reloads use a different indicator from later requests.
        if (isFirstLoad) {
            showNetworkError();
        } else {
            showLoading();
        }
        Map<String, String> params = new HashMap<>();
        params.put("time", time);
        params.put("spot_id", id);
        // Example: typeId 3 adds type=3 to the query, while 0 and -1 send no type parameter.
        if (typeId > 0) {
            params.put("type", "" + typeId);
        }
        String url = ApiUrls.spotListUrl + "?" + HttpUtils.joinParams(params);
        LogUtils.i("url -->" + url);
        addRequest(new ApiRequest(0, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        HttpDataPackage<DepAppoint> httpData = JsonUtils.fromJson(response, new TypeToken<HttpDataPackage<DepAppoint>>() {}.getType());
                        // A missing package or result shows the empty state and leaves the
                        // previously bound lists untouched.
                        if (httpData == null || httpData.getResult() == null) {
                            showEmpty();
                            return;
                        }

                        depAppoint = httpData.getResult();
                        bindAppointData(depAppoint, isFirstLoad);
                    }
                },new ApiRequest.ErrorListener() {
            @Override
            public void onError(int code) {
                ToastUtils.showToast(NetworkErrorMessages.getErrorMessage(code));
                showEmpty();
            }
        }));
    }

    private void bindAppointData(DepAppoint depAppoint, boolean isRequest) {


        List<ListItem> dateItems = depAppoint.getList();
        dates.clear();
        if(EHUtils.isListNotEmpty(dateItems)) {
            for (int i = 0; i < dateItems.size(); i++) {
                AppointDate date = new AppointDate();
                // Date strings are seconds; a non-numeric one becomes 0, and the value is
                // multiplied by 1000 for the formatter.
                long dateLong = StringUtils.parseLongOrDefault(dateItems.get(i).getDate(), 0L);
                // The entry whose date equals the response's time becomes selected; if none
                // matches, the previous index is kept.
                if(depAppoint.getTime() == dateLong) {
                    this.selectedDateIndex = i;
                }
                date.setDateStr(DateFormatHelper.TimeFormatter.formatTime(dateLong * 1000, "MM月dd日"));
                date.setStyle(dateItems.get(i).getStatus());
                dates.add(date);
            }
            dateAdapter.setSelectedPosition(selectedDateIndex);
            dateAdapter.notifyDataSetChanged();
            // Only the first load scrolls the strip, so later taps do not move it.
            if(isRequest) {
                dateList.scrollToPosition(selectedDateIndex);
            }
        } else {
            ToastUtils.showToast(getString(R.string.get_appoint_error));
        }

        appointItems.clear();
        // selectedTypeIndex is reset to the first type when it no longer fits the refilled list.
        appointItems.addAll(depAppoint.getAppointmentList());
        // Example: with index 2 and a reply holding two types, the index becomes 0.
        if(selectedTypeIndex >= appointItems.size()) {
            selectedTypeIndex = 0;
        }
        // An empty type list leaves the previous hint text in place.
        if(appointItems.size() > 0) {
            doctorAdapter.setHintText(appointItems.get(selectedTypeIndex).getTypeName());
        }

        initTypeDialog();

        // Guards against an empty or short date list, where the kept index would be out of range.
        if(ValidationUtils.isValidIndex(dateItems, selectedDateIndex)) {
            // Status 1 shows that date's doctors with the header; any other status clears the list
            // and shows the empty image.
            if(dateItems.get(selectedDateIndex).getStatus() == 1) {
                emptyView.setVisibility(View.GONE);
                doctorTimes.clear();
                doctorTimes.addAll(depAppoint.getList().get(selectedDateIndex).getValue());
                doctorAdapter.setHeadVisibility(View.VISIBLE);
                doctorAdapter.notifyDataSetChanged();
            } else {
                emptyView.setVisibility(View.VISIBLE);
                doctorTimes.clear();
                doctorAdapter.setHeadVisibility(View.GONE);
                doctorAdapter.notifyDataSetChanged();
            }
            hideLoading();
        } else {
            showNoNetwork();
            ToastUtils.showToast(getString(R.string.get_appoint_error));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the doctor list whenever the screen returns to the foreground.
        doctorAdapter.notifyDataSetChanged();
    }

    private void initDateList() {
        dateAdapter = new AppointDateAdapter(this, dates);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        dateList.setLayoutManager(layoutManager);
        dateList.setAdapter(dateAdapter);
        dateAdapter.setOnDateClickListener(this);
    }

    @Override
    public void onTagItemClick(View view, int clickIndex) {
        selectedDateIndex = clickIndex;
        // The date comes from the last response at the clicked index; dates was built in the same
        // order, so the indexes match.
        date = depAppoint.getList().get(clickIndex).getDate();
        // Keeps the current type filter when its index is valid, otherwise requests without one.
        if(ValidationUtils.isValidIndex(appointItems, selectedTypeIndex)) {
            requestAppointments(spotId, date, false, appointItems.get(selectedTypeIndex).getStatus());
        } else {
            requestAppointments(spotId, date, false, -1);
        }
    }

    @Override
    public void typeClick(View view) {
        // Rapid repeated taps are dropped by NoDoubleClickUtlis.
        if (!NoDoubleClickUtlis.isDoubleClick()) {
            // Preselects the last confirmed type before showing the dialog.
            typeAdapter.setSelectedPosition(selectedTypeIndex);
            typeDialog.show(getFragmentManager(),"bottomDialog");
        }
    }

    @Override
    public void onTimeItemClick(View view, int timeTagIndex, int doctorIndex) {
        if (!NoDoubleClickUtlis.isDoubleClick()) {
            // If no type has been confirmed yet, the first type in the list is used for the
            // message.
            if(appointMsg.getTypeStr() == null) {
                appointMsg.setTypeStr(appointItems.get(0).getTypeName());
                appointMsg.setTypeId(appointItems.get(0).getStatus());
            }
            appointMsg.setDoctorHeadIcon(doctorTimes.get(doctorIndex).getDocHeadIcon());
            appointMsg.setDoctorId(doctorTimes.get(doctorIndex).getDocId());
            appointMsg.setDoctorName(doctorTimes.get(doctorIndex).getDocName());
            // The appointment time is the start in milliseconds of the tapped time tag of the
            // tapped doctor.
            appointMsg.setAppointTime(doctorTimes.get(doctorIndex).getTimeTags().get(timeTagIndex).getStartMills());
            appointMsg.setDoctorDepartment(doctorTimes.get(doctorIndex).getDocDepartment());
            appointMsg.setIllustrate(depAppoint.getIllustrate());
            appointMsg.setClinicName(depAppoint.getSpotName());
            appointMsg.setSpotId(spotId);
            EditAppointMsgActivity.startWithMsg(this, appointMsg);
        }
    }

    @Override
    protected void clickReload(View view) {
        super.clickReload(view);
        // Repeats the first load with the current spotId and date, so a date chosen earlier is
        // kept.
        loadAppointments(spotId, date, true);
    }
}
