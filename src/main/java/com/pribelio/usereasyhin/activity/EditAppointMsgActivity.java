/*
 * Runs the outpatient appointment form: it opens either from a web page with a JSON description of
 * the doctor and clinic, or from native code with an already built AppointMsg that fixes the type
 * and time. All user choices (type, time, baby, birthday, relation, rule consent, contact fields)
 * are gathered in the shared appointMsg, which submitAppoint checks and then passes to
 * AppointMsgConfirmActivity. onCreate must bind views before loading intent data, because loading
 * writes into the views and adapters, and it must bind listeners last, because the baby adapter is
 * created while binding views. Two network requests drive the editable path: one loads the
 * appointment types, and the other loads the free dates and time slots for the chosen type.
 */
package com.pribelio.usereasyhin.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.apkfuns.logutils.LogUtils;
import com.pribelio.common.utils.DateUtil;
import com.pribelio.common.utils.EHUtils;
import com.pribelio.common.utils.HttpUtils;
import com.pribelio.common.utils.NoDoubleClickUtlis;
import com.pribelio.common.utils.PhoneNumUtil;
import com.pribelio.common.utils.SharePreferenceUtil;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.AppointBabyAdapter;
import com.pribelio.usereasyhin.adapter.AppointDateAdapter;
import com.pribelio.usereasyhin.adapter.AppointTimeTagAdapter;
import com.pribelio.usereasyhin.adapter.AppointTypeAdapter;
import com.pribelio.usereasyhin.database.Baby;
import com.pribelio.usereasyhin.database.BabyInfoDao;
import com.pribelio.usereasyhin.database.ConsultRecord;
import com.pribelio.usereasyhin.database.DatabaseHelper;
import com.pribelio.usereasyhin.entity.AppointDate;
import com.pribelio.usereasyhin.entity.AppointDialogTime;
import com.pribelio.usereasyhin.entity.AppointItem;
import com.pribelio.usereasyhin.entity.AppointMsg;
import com.pribelio.usereasyhin.entity.AppointTimeTag;
import com.pribelio.usereasyhin.entity.AppointType;
import com.pribelio.usereasyhin.entity.HttpDataPackage;
import com.pribelio.usereasyhin.manager.BabyManager;
import com.pribelio.usereasyhin.ui.dialog.BottomDialog;
import com.pribelio.usereasyhin.ui.dialog.DatePickerDialog;
import com.pribelio.usereasyhin.ui.dialog.DialogHelper;
import com.pribelio.usereasyhin.utils.ApiRequest;
import com.pribelio.usereasyhin.utils.ApiUrls;
import com.pribelio.usereasyhin.utils.AppointTimeUtils;
import com.pribelio.usereasyhin.utils.EventTracker;
import com.pribelio.usereasyhin.utils.ImageLoader;
import com.pribelio.usereasyhin.utils.JsonUtils;
import com.pribelio.usereasyhin.utils.NetworkErrorMessages;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.view.multi_image_selector.DateFormatHelper;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 编辑预约资料页 - 支持网页/原生双入口
 */
public class EditAppointMsgActivity extends VolleyActivity implements AppointBabyAdapter.OnBabyClickListener {

    /**
     * View references are all filled by bindViews; code that reads them must run after it.
     */
    private ImageView doctorHeadIcon;
    private TextView doctorName;
    private TextView typeTag;
    private TextView appointTimeText;
    private EditText realNameInput;
    private TextView changeStringTips;
    private RelativeLayout paintDescLayout;
    private EditText contractNameInput;
    private TextView momTag;
    private TextView dadTag;
    private TextView otherTag;
    private EditText phoneNumberInput;
    private ImageView knownIcon;
    private RecyclerView babyListView;
    private TextView submitButton;
    private TextView illustrateText;
    private TextView birthdayText;

    /**
     * Single model for the whole form; loadIntentData replaces this default instance with the JSON
     * or parcel version, so earlier writes to it are lost.
     */
    private AppointMsg appointMsg = new AppointMsg();
    /**
     * Mirrors appointMsg's known flag and is the value submitAppoint checks for rule consent.
     */
    private boolean isKnown;
    /**
     * Set only on the native entry; it blocks the type and time pickers but leaves baby, birthday,
     * relation and contact fields editable.
     */
    private boolean readOnly = false;

    // 预约类型选择
    private BottomDialog typeDialog;
    private AppointTypeAdapter typeAdapter;
    /**
     * Last confirmed type position, written back into the adapter before each showing so that a
     * cancelled selection does not stick.
     */
    private int selectedTypeIndex = 0;

    // 日期时间选择
    private View timePickerView;
    /**
     * These lists live inside timePickerView, which is inflated once and placed into each new time
     * BottomDialog.
     */
    private RecyclerView dateListView;
    private RecyclerView timeListView;
    private AppointDateAdapter dateAdapter;
    private AppointTimeTagAdapter timeAdapter;
    /**
     * The date and time adapters hold these same list instances, so they are refilled with clear
     * and addAll and never reassigned.
     */
    private List<AppointDate> dates;
    private List<AppointTimeTag> timeTags;
    /**
     * Kept between time requests; onAppointTimeLoaded resets it to 0 when it no longer fits the
     * new date list.
     */
    private int selectedDateIndex = 0;

    // 就诊人
    private List<Baby> babies;
    private AppointBabyAdapter babyAdapter;

    // 出生日期选择
    private DatePickerDialog birthdayDialog;

    /**
     * Web entry: the JSON goes under "keyWebJson", and a non-empty value makes loadIntentData take
     * the editable path.
     */
    public static void startWithJson(Activity activity, String jsonString) {
        Intent intent = new Intent(activity, EditAppointMsgActivity.class);
        intent.putExtra("keyWebJson", jsonString);
        activity.startActivity(intent);
    }

    /**
     * Native entry: the parcelable goes under "key_time" and no JSON is set, so the form opens
     * with type and time locked.
     */
    public static void startWithMsg(Activity activity, AppointMsg msg) {
        Intent intent = new Intent(activity, EditAppointMsgActivity.class);
        intent.putExtra("key_time", msg);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_appoint_msg);
        // Swipe-back is turned off so that leaving always goes through the back-tips dialog.
        setSwipeBackEnable(false);
        EventTracker.getInstance().trackProductClickFlag(
                EditAppointMsgActivity.class.getSimpleName(), "门诊预约下单", true);
        bindViews();
        loadIntentData();
        bindClickListeners();
    }

    @Override
    protected void initTitleBar(ImageView leftView, TextView centerView, Button centerRightBtn, ImageView rightIcon) {
        super.initTitleBar(leftView, centerView, centerRightBtn, rightIcon);
        leftView.setVisibility(View.VISIBLE);
        centerView.setText(R.string.title_edit_appoint_msg);
        // The title back arrow shows the same confirmation dialog as the hardware back key.
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBackTipsDialog();
            }
        });
    }

    private void showBackTipsDialog() {
        DialogHelper.showFinishDialog(this, getString(R.string.appoint_msg_back_tips));
    }

    @SuppressLint("InflateParams")
    private void bindViews() {
        doctorHeadIcon = (ImageView) findViewById(R.id.doctor_head_icon);
        doctorName = (TextView) findViewById(R.id.doctor_name);
        typeTag = (TextView) findViewById(R.id.type_tag);
        appointTimeText = (TextView) findViewById(R.id.time_appoint);
        realNameInput = (EditText) findViewById(R.id.real_name);
        changeStringTips = (TextView) findViewById(R.id.change_string_tips);
        paintDescLayout = (RelativeLayout) findViewById(R.id.paint_desc_layout);
        contractNameInput = (EditText) findViewById(R.id.contract_name);
        momTag = (TextView) findViewById(R.id.mom_tag);
        dadTag = (TextView) findViewById(R.id.dad_tag);
        otherTag = (TextView) findViewById(R.id.other_tag);
        phoneNumberInput = (EditText) findViewById(R.id.phone_number);
        knownIcon = (ImageView) findViewById(R.id.known_icon);
        babyListView = (RecyclerView) findViewById(R.id.baby_list);
        submitButton = (TextView) findViewById(R.id.submit_btn);
        illustrateText = (TextView) findViewById(R.id.illustrate_text);
        birthdayText = (TextView) findViewById(R.id.birthday_text);

        babies = new ArrayList<>();
        dates = new ArrayList<>();
        timeTags = new ArrayList<>();

        // Inflated with no parent because it is attached later as the custom view of a
        // BottomDialog.
        timePickerView = LayoutInflater.from(this).inflate(R.layout.include_edit_appoint_time, null);
        dateListView = (RecyclerView) timePickerView.findViewById(R.id.date_list);
        timeListView = (RecyclerView) timePickerView.findViewById(R.id.time_list);

        // Adapters must exist before loadIntentData, because showAppointTime resets timeAdapter
        // and fillBabyInfo works through views the baby list depends on.
        initAdapters();
        refreshBabyList(false);
        initTypeTags();
        initBirthdayDialog();
    }

    /**
     * Built only once; the years offered run from thirty years before the current year up to the
     * current year, e.g. Y-30 through Y.
     */
    private void initBirthdayDialog() {
        if (birthdayDialog == null) {
            int year = DateUtil.getCurrentYear();
            birthdayDialog = new DatePickerDialog(this, year - 30, year);
            birthdayDialog.setOnDateSelectedListener(new DatePickerDialog.OnDateSelectedListener() {
                @Override
                public void onDateSelected(CharSequence dateStr) {
                    // The formatted text is shown, while the raw picked string is stored on the
                    // selected baby; with no selected baby only the label changes.
                    birthdayText.setText(DateFormatHelper.TimeFormatter.formatDate(String.valueOf(dateStr), true));
                    // 更新当前选中宝宝的生日
                    Baby baby = appointMsg.getSelectedBaby();
                    if (baby != null) {
                        baby.setBirthday(dateStr.toString());
                        appointMsg.setSelectedBaby(baby);
                    }
                }
            });
        }
    }

    /**
     * Time slots appear in a 4-column grid and dates in a horizontal row.
     */
    private void initAdapters() {
        timeAdapter = new AppointTimeTagAdapter(this, timeTags);
        timeListView.setLayoutManager(new GridLayoutManager(this, 4));
        timeListView.setAdapter(timeAdapter);

        dateAdapter = new AppointDateAdapter(this, dates);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        dateListView.setLayoutManager(layoutManager);
        dateListView.setAdapter(dateAdapter);
    }

    /**
     * With more than 3 babies a plain 4-column grid is used; with 3 or fewer the auto-measuring
     * subclass is used so the list wraps its content. resetAdapter true reuses the existing
     * adapter and so needs an earlier call with false.
     */
    private void refreshBabyList(boolean resetAdapter) {
        List<Baby> allBabies = BabyManager.getBabies();
        if (allBabies.size() > 3) {
            babyListView.setLayoutManager(new GridLayoutManager(this, 4));
        } else {
            GridLayoutManager gridLayoutManager = new AutoMeasureGridLayoutManager(this, 4);
            babyListView.setLayoutManager(gridLayoutManager);
        }
        if (resetAdapter) {
            babies.clear();
            // Refills the shared list in place so the existing adapter sees the new babies after
            // notifyDataSetChanged.
            AppointTimeUtils.arrangeBabies(allBabies, babies);
            babyAdapter.notifyDataSetChanged();
        } else {
            AppointTimeUtils.arrangeBabies(allBabies, babies);
            babyAdapter = new AppointBabyAdapter(this, babies);
            babyListView.setAdapter(babyAdapter);
        }
    }

    /**
     * Default look: type tag highlighted and mother chosen as the relation.
     */
    private void initTypeTags() {
        setTagSelected(typeTag, true);
        setTagSelected(momTag, true);
    }

    /**
     * An empty or missing JSON extra selects the native, read-only path. Either way the doctor
     * header is filled, and if any baby exists the first one is preselected and its stored form
     * data and birthday are loaded.
     */
    @SuppressLint("SetTextI18n")
    private void loadIntentData() {
        String jsonString = getIntent().getStringExtra("keyWebJson");
        if (TextUtils.isEmpty(jsonString)) {
            appointMsg = getIntent().getParcelableExtra("key_time");
            readOnly = true;
            fillReadOnlyFields();
        } else {
            appointMsg = (AppointMsg) JsonUtils.fromJson(jsonString, new TypeToken<AppointMsg>() {});
            // Only the web path asks for appointment types; the native path already carries its
            // type string.
            requestAppointType(appointMsg.getDoctorId(), appointMsg.getSpotId());
        }
        showDoctorInfo();

        if (!BabyManager.getBabies().isEmpty()) {
            Baby firstBaby = BabyManager.getBabies().get(0);
            fillBabyInfo(firstBaby);
            // The selected baby is a new Baby built from the first entry; birthday edits are
            // written to this object.
            appointMsg.setSelectedBaby(new Baby(firstBaby));
            String birthday = appointMsg.getSelectedBaby().getBirthday();
            // "0000-00-00" counts as no birthday, so the prompt string is shown instead;
            // submitAppoint later blocks on that prompt text.
            if (!TextUtils.isEmpty(birthday) && !"0000-00-00".equals(birthday)) {
                birthdayText.setText(DateFormatHelper.TimeFormatter.formatDate(birthday, true));
            } else {
                birthdayText.setText(getString(R.string.birthday_tips));
            }
        }
    }

    /**
     * Loads the types for one doctor and clinic. Success fills the type picker and hides the
     * loading state; failure shows a toast for the status code plus the empty view, from which
     * clickReload can retry.
     */
    private void requestAppointType(String doctorId, String spotId) {
        showNetworkError();
        Map<String, String> params = new HashMap<>();
        params.put("doctor_id", doctorId);
        params.put("spot_id", spotId);
        // The query string is built from doctor_id and spot_id through HttpUtils.joinParams.
        String url = ApiUrls.appointmentTypeUrl + "?" + HttpUtils.joinParams(params);
        LogUtils.i("url-->" + url);
        addRequest(new ApiRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseAppointType(response);
            }

            public void parseAppointType(String jsonString) {
                HttpDataPackage<AppointType> dataPackage = JsonUtils.fromJson(jsonString,
                        new TypeToken<HttpDataPackage<AppointType>>() {});
                final AppointType appointType = dataPackage.getResult();
                onAppointTypeLoaded(appointType);
                hideLoading();
            }
        }, new ApiRequest.ErrorListener() {
            @Override
            public void onError(int statusCode) {
                ToastUtils.showToast(NetworkErrorMessages.getErrorMessage(statusCode));
                showEmpty();
            }
        }));
    }

    /**
     * Selects the first type by default and shows any time carried in the JSON (stored in seconds,
     * scaled to milliseconds). It then builds the single-choice type dialog and the explanation
     * text.
     */
    private void onAppointTypeLoaded(AppointType appointType) {
        selectAppointType(appointType, 0);
        showAppointTime(appointMsg.getAppointTime() * 1000L);
        typeAdapter = new AppointTypeAdapter(this, appointType.getAppointmentList());
        typeDialog = DialogHelper.showSingleListDialog(this, typeAdapter);
        illustrateText.setText(appointType.getIllustrate());
        typeDialog.setSureListener(new BottomDialog.OnSureListener() {
            @Override
            public void onSureClick(View view) {
                // Time slots are fetched per type, so confirming a type clears any chosen time and
                // the user must pick the time again.
                if (appointMsg.getAppointTime() != 0) {
                    showAppointTime(0);
                }
                selectedTypeIndex = typeAdapter.getSelectedPosition();
                selectAppointType(appointType, typeAdapter.getSelectedPosition());
            }
        });
    }

    /**
     * An empty appointment list leaves the tag and model unchanged; otherwise index must be within
     * the list. The item's status value becomes the typeId that requestAppointTime sends as
     * "type".
     */
    private void selectAppointType(AppointType appointType, int index) {
        if (EHUtils.isListNotEmpty(appointType.getAppointmentList())) {
            AppointItem appointItem = appointType.getAppointmentList().get(index);
            typeTag.setText(appointItem.getTypeName() + "  ");
            appointMsg.setTypeStr(appointItem.getTypeName());
            appointMsg.setTypeId(appointItem.getStatus());
        }
    }

    /**
     * Read-only display: the time is shown as "MM月dd日 HH:mm" from seconds×1000, and setTagText
     * removes the tag styling so type and time look like plain text.
     */
    private void fillReadOnlyFields() {
        String appointTimeStr = DateFormatHelper.TimeFormatter.formatTime(appointMsg.getAppointTime() * 1000L, "MM月dd日 HH:mm");
        setTagText(appointTimeText, appointTimeStr);
        illustrateText.setText(appointMsg.getIllustrate());
        setTagText(typeTag, appointMsg.getTypeStr());
    }

    /**
     * Clears the background and padding so the view no longer looks tappable.
     */
    private void setTagText(TextView textView, String text) {
        textView.setText(text);
        textView.setTextColor(ContextCompat.getColor(this, R.color.eh_light_black));
        textView.setBackgroundResource(0);
        textView.setPadding(0, 0, 0, 0);
    }

    private void showDoctorInfo() {
        ImageLoader.loadDoctorImage(doctorHeadIcon, appointMsg.getDoctorHeadIcon());
        doctorName.setText(appointMsg.getDoctorName());
    }

    /**
     * Looks up stored records for the baby's id and takes the first match for real name, contact
     * name and phone. The stored duration is a 1-based relation: 2 gives index 1, which selects
     * father and relations 2. With no record the fields are cleared and mother is chosen.
     */
    private void fillBabyInfo(Baby baby) {
        if (baby != null) {
            List<ConsultRecord> consultRecords = DatabaseHelper.getDaoSession().getBabyInfoDao()
                    .queryBuilder()
                    .where(BabyInfoDao.Properties.BabyId.eq(baby.getBabyId()), new WhereCondition[0])
                    .list();
            if (!consultRecords.isEmpty()) {
                ConsultRecord consultRecord = consultRecords.get(0);
                if (consultRecord != null) {
                    realNameInput.setText(consultRecord.getAnalysis());
                    contractNameInput.setText(consultRecord.getAdvice());
                    phoneNumberInput.setText(consultRecord.getText());
                    selectRelation(consultRecord.getDuration() - 1);
                    // Stores the raw value again; for values outside 1..3 selectRelation changes
                    // nothing, but relations still takes this number.
                    appointMsg.setRelations(consultRecord.getDuration());
                }
            } else {
                appointMsg.setRelations(1);
                realNameInput.setText("");
                contractNameInput.setText("");
                phoneNumberInput.setText("");
                selectRelation(0);
            }
            // The consent flag is read per logged-in user and can only switch consent on here; it
            // never clears it.
            if (SharePreferenceUtil.getBoolean(this, "key_known_rule" + EHApp.getInstance().getLoginUserId(), false)) {
                knownIcon.setImageResource(R.mipmap.ic_noticket_press);
                isKnown = true;
                appointMsg.setKnown(true);
            }
        }
    }

    /**
     * Every tag, text and button reports to this activity's onClick; the baby adapter reports to
     * onBabyClick and onAddBabyClick.
     */
    private void bindClickListeners() {
        typeTag.setOnClickListener(this);
        dadTag.setOnClickListener(this);
        momTag.setOnClickListener(this);
        otherTag.setOnClickListener(this);
        knownIcon.setOnClickListener(this);
        paintDescLayout.setOnClickListener(this);
        appointTimeText.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        babyAdapter.setOnBabyClickListener(this);
        birthdayText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.submit_btn:
                submitAppoint();
                break;
            case R.id.type_tag:
                // Type and time pickers are blocked in read-only mode and against rapid repeat
                // taps.
                if (!readOnly && !NoDoubleClickUtlis.isDoubleClick()) {
                    showTypeDialog();
                }
                break;
            case R.id.time_appoint:
                if (!readOnly && !NoDoubleClickUtlis.isDoubleClick()) {
                    requestAppointTime();
                }
                break;
            case R.id.birthday_text:
                showBirthdayDialog();
                break;
            case R.id.paint_desc_layout:
                TelAddDiseaseActivity.startWithInfo(this, "EditAppointMsg", appointMsg.getPaintDesc());
                break;
            case R.id.other_tag:
                selectRelation(2);
                break;
            case R.id.dad_tag:
                selectRelation(1);
                break;
            case R.id.mom_tag:
                selectRelation(0);
                break;
            case R.id.known_icon:
                toggleKnown();
                break;
            default:
                break;
        }
    }

    private void showBirthdayDialog() {
        if (birthdayDialog != null && !isFinishing()) {
            birthdayDialog.show();
        }
    }

    /**
     * Restores the last confirmed index so the list opens on the current type.
     */
    private void showTypeDialog() {
        typeAdapter.setSelectedPosition(selectedTypeIndex);
        typeDialog.show(getFragmentManager(), "BottomDialog");
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast: time, baby,
     * birthday, real name, contact name, phone presence, phone format, then consent. Only when all
     * pass are the text fields copied into appointMsg and the confirm page opened.
     */
    private void submitAppoint() {
        if (appointMsg.getAppointTime() <= 0) {
            ToastUtils.showToast("您还没有选择时间");
        } else if (appointMsg.getSelectedBaby() == null) {
            ToastUtils.showToast("请添加就诊人");
        } else if (getString(R.string.birthday_tips).equals(birthdayText.getText().toString())) {
            ToastUtils.showToast("请选择就诊人生日");
        } else if (TextUtils.isEmpty(realNameInput.getText().toString().trim())) {
            ToastUtils.showToast("您还没有填写真实姓名");
        } else if (TextUtils.isEmpty(contractNameInput.getText().toString().trim())) {
            ToastUtils.showToast("您还没有填写联系人姓名");
        } else if (TextUtils.isEmpty(phoneNumberInput.getText().toString().trim())) {
            ToastUtils.showToast("您还没有填写联系人电话");
        } else if (!PhoneNumUtil.isPhoneNum(phoneNumberInput.getText().toString())) {
            ToastUtils.showToast("手机格式不正确");
        } else if (!isKnown) {
            ToastUtils.showToast("请在“我已经了解”后面勾选门诊预约规则");
        } else {
            saveFormFields();
            AppointMsgConfirmActivity.start(this, appointMsg);
        }
    }

    private void saveFormFields() {
        appointMsg.setRealName(realNameInput.getText().toString().trim());
        appointMsg.setContractName(contractNameInput.getText().toString().trim());
        appointMsg.setPhoneNum(phoneNumberInput.getText().toString().trim());
    }

    @SuppressLint("SetTextI18n")
    private void showTimeDialog() {
        // A new dialog is made for each showing, but it always hosts the same timePickerView, so
        // the date and slot lists keep their state.
        BottomDialog dialog = BottomDialog.newInstance();
        dialog.setCustomView(timePickerView);
        dialog.show(getFragmentManager(), "bottomDialog");
        dialog.setSureListener(new BottomDialog.OnSureListener() {
            @Override
            public void onSureClick(View view) {
                // Only a positive slot value is stored; a value of 0 reaches showAppointTime as 0,
                // which resets the time to the prompt. For example, 90 seconds is shown as 90000
                // ms.
                if (timeAdapter.getSelectedTimeMills() > 0) {
                    appointMsg.setAppointTime(timeAdapter.getSelectedTimeMills());
                }
                showAppointTime(timeAdapter.getSelectedTimeMills() * 1000L);
            }
        });
    }

    /**
     * Expects milliseconds. Any value of 0 or less wipes the chosen time from both the model and
     * the slot adapter and shows the prompt.
     */
    private void showAppointTime(long timestamp) {
        if (timestamp > 0) {
            String timeStr = DateFormatHelper.TimeFormatter.formatTime(timestamp, "MM月dd日 HH:mm");
            appointTimeText.setText(timeStr + "  ");
        } else {
            appointMsg.setAppointTime(0);
            appointTimeText.setText("请选择时间  ");
            timeAdapter.setSelectedTimeMills(0);
        }
    }

    /**
     * Requests the free slots for the current clinic, doctor and typeId. A parsable response fills
     * the lists and opens the picker; a null result or network error shows a toast, and both paths
     * hide the loading state.
     */
    private void requestAppointTime() {
        showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("spot_id", appointMsg.getSpotId());
        params.put("doctor_id", appointMsg.getDoctorId());
        params.put("type", appointMsg.getTypeId() + "");
        String url = ApiUrls.doctorTimeUrl + "?" + HttpUtils.joinParams(params);
        LogUtils.i("url-->" + url);
        addRequest(new ApiRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseAppointTime(response);
            }

            public void parseAppointTime(String jsonString) {
                final AppointDialogTime time = JsonUtils.fromJsonEntity(jsonString,
                        new TypeToken<HttpDataPackage<AppointDialogTime>>() {});
                if (time != null) {
                    onAppointTimeLoaded(time);
                    showTimeDialog();
                } else {
                    ToastUtils.showToast(getString(R.string.get_appoint_error));
                }
                hideLoading();
            }
        }, new ApiRequest.ErrorListener() {
            @Override
            public void onError(int statusCode) {
                ToastUtils.showToast(getString(R.string.network_exception));
                hideLoading();
            }
        }));
    }

    /**
     * Replaces the date list, then tries to re-select the date of the current appointment. An
     * index left from a longer list is reset, e.g. index 7 with 5 dates becomes 0. The slots shown
     * are those of the selected date, and tapping another date swaps them.
     */
    private void onAppointTimeLoaded(final AppointDialogTime time) {
        dates.clear();
        dates.addAll(time.getList());
        dateAdapter.notifyDataSetChanged();
        locateSelectedDate();
        if (selectedDateIndex >= dates.size()) {
            selectedDateIndex = 0;
        }
        dateAdapter.setSelectedPosition(selectedDateIndex);
        dateListView.scrollToPosition(selectedDateIndex);
        timeTags.clear();
        // No dates means no slots, and the index is not used for lookup.
        if (!dates.isEmpty()) {
            timeTags.addAll(time.getList().get(selectedDateIndex).getTagList());
        }
        timeAdapter.notifyDataSetChanged();
        dateAdapter.setOnDateClickListener(new AppointDateAdapter.OnDateClickListener() {
            @Override
            public void onTagItemClick(View view, int position) {
                timeTags.clear();
                timeTags.addAll(time.getList().get(position).getTagList());
                timeAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Picks the first date whose getFormatDate differs from the appointment date by less than
     * 86400. With no match the earlier index stays.
     */
    private void locateSelectedDate() {
        for (int i = 0; i < dates.size(); i++) {
            if (Math.abs(dates.get(i).getFormatDate() - appointMsg.getAppointDateMills()) < 86400L) {
                selectedDateIndex = i;
                break;
            }
        }
    }

    /**
     * Flips the icon, the field and the model together; the shared preference read in fillBabyInfo
     * is not written here.
     */
    private void toggleKnown() {
        if (!isKnown) {
            knownIcon.setImageResource(R.mipmap.ic_noticket_press);
            isKnown = true;
            appointMsg.setKnown(true);
        } else {
            knownIcon.setImageResource(R.mipmap.ic_noticket_normal);
            isKnown = false;
            appointMsg.setKnown(false);
        }
    }

    /**
     * Tag index 0, 1 and 2 map to relations 1, 2 and 3 (mother, father, other); any other index
     * changes nothing.
     */
    private void selectRelation(int index) {
        if (index == 0) {
            setTagSelected(momTag, true);
            setTagSelected(dadTag, false);
            setTagSelected(otherTag, false);
            appointMsg.setRelations(1);
        } else if (index == 1) {
            setTagSelected(momTag, false);
            setTagSelected(dadTag, true);
            setTagSelected(otherTag, false);
            appointMsg.setRelations(2);
        } else if (index == 2) {
            setTagSelected(momTag, false);
            setTagSelected(dadTag, false);
            setTagSelected(otherTag, true);
            appointMsg.setRelations(3);
        }
    }

    /**
     * Selected tags are red and filled with white text; unselected tags are gray-outlined.
     */
    private void setTagSelected(TextView tagView, boolean selected) {
        if (selected) {
            tagView.setBackgroundResource(R.drawable.shape_red_solid_corner_5);
            tagView.setTextColor(ContextCompat.getColor(this, R.color.white));
        } else {
            tagView.setBackgroundResource(R.drawable.shape_gray_stroke_corner_5);
            tagView.setTextColor(ContextCompat.getColor(this, R.color.eh_dark_gray));
        }
    }

    @Override
    public void onBackPressed() {
        showBackTipsDialog();
    }

    /**
     * The tapped baby is wrapped in a new Baby for the model, its stored form data is reloaded
     * from the database, and its birthday or the prompt is shown, with "0000-00-00" treated as
     * empty.
     */
    @Override
    public void onBabyClick(View view, int position) {
        babyAdapter.notifyDataSetChanged();
        appointMsg.setSelectedBaby(new Baby(babies.get(position)));
        fillBabyInfo(babies.get(position));

        if (!TextUtils.isEmpty(babies.get(position).getBirthday()) &&
                !"0000-00-00".equals(babies.get(position).getBirthday())) {
            Baby baby = babies.get(position);
            final String birthdayStr = DateFormatHelper.TimeFormatter.formatDate(baby.getBirthday(), true);
            birthdayText.setText(birthdayStr);
        } else {
            birthdayText.setText(getString(R.string.birthday_tips));
        }
    }

    @Override
    public void onAddBabyClick(View view) {
        // The cap is tested by equality with 5; otherwise AddBabyActivity opens with request code
        // 100.
        if (BabyManager.getBabies().size() == 5) {
            ToastUtils.showToast("最多添加5个宝宝");
        } else {
            AddBabyActivity.start(this, 100);
        }
    }

    /**
     * Only RESULT_OK is handled: 100 reloads the baby list into the existing adapter, 0 stores the
     * "information1" text as the illness description and shows the changed hint, and 10000 closes
     * this page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                refreshBabyList(true);
            } else if (requestCode == 0) {
                changeStringTips.setVisibility(View.VISIBLE);
                appointMsg.setPaintDesc(data.getStringExtra("information1"));
            } else if (requestCode == 10000) {
                finish();
            }
        }
    }

    /**
     * Runs the whole intent load again, which on the web path requests the appointment types again
     * and resets the selected baby to the first one.
     */
    @Override
    protected void clickReload(View v) {
        super.clickReload(v);
        loadIntentData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the birthday dialog so that it does not outlive the activity.
        if (birthdayDialog != null) {
            birthdayDialog.dismiss();
        }
    }

    /**
     * Forces RecyclerView auto-measure so a short baby list takes only the height of its rows;
     * refreshBabyList uses it for 3 or fewer babies.
     */
    private class AutoMeasureGridLayoutManager extends GridLayoutManager {
        AutoMeasureGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        @Override
        public boolean isAutoMeasureEnabled() {
            return true;
        }
    }
}
