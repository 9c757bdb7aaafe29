/*
 * Shows one doctor's details and lets the user pick a consultation time, confirm a phone number
 * and create an order that is then paid. onCreate takes the doctor from the saved state or the
 * intent and binds the header. requestAppointTime then loads the available times and splits them
 * into three per-day tag lists. Up to three style-0 tags become the recommended buttons, and the
 * bottom dialog lists the tags of one day at a time. selectedStartMills holds the pending pick and
 * chosenStartMills the committed one; the dialog's sure button commits through refreshHandler.
 * Submitting runs the SMS check, creates the order and opens PayActivity, whose result or a later
 * onResume status query moves on to the medical record screen.
 */
package com.pribelio.usereasyhin.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import com.pribelio.common.protocol.Request;
import com.pribelio.common.statistics.StatisticsManager;
import com.pribelio.common.utils.SharePreferenceUtil;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.AppointTimeTagAdapter;
import com.pribelio.usereasyhin.callback.MessageListener;
import com.pribelio.usereasyhin.callback.TextSelectListener;
import com.pribelio.usereasyhin.callback.TextSubmitListener;
import com.pribelio.usereasyhin.callback.ViewClickListener;
import com.pribelio.usereasyhin.entity.AppointTime;
import com.pribelio.usereasyhin.entity.AppointTimeTag;
import com.pribelio.usereasyhin.entity.BabyConsulter;
import com.pribelio.usereasyhin.entity.Consulter;
import com.pribelio.usereasyhin.entity.DoctorInfo;
import com.pribelio.usereasyhin.entity.EHOrder;
import com.pribelio.usereasyhin.entity.MomConsulter;
import com.pribelio.usereasyhin.manager.UserManager;
import com.pribelio.usereasyhin.request.AppointTimeRequest;
import com.pribelio.usereasyhin.request.CreateConsultOrderRequest;
import com.pribelio.usereasyhin.request.OrderInfoRequest;
import com.pribelio.usereasyhin.ui.dialog.BottomDialog;
import com.pribelio.usereasyhin.ui.dialog.DialogHelper;
import com.pribelio.usereasyhin.ui.dialog.SmsCodeDialog;
import com.pribelio.usereasyhin.utils.AppointTimeUtils;
import com.pribelio.usereasyhin.utils.PhoneCodeSender;
import com.pribelio.usereasyhin.utils.StringUtils;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.utils.ImageLoader;
import com.pribelio.usereasyhin.view.ChoosePatientView;
import com.pribelio.usereasyhin.view.multi_image_selector.DateFormatHelper.TimeFormatter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 挂号详情
 */
public class AppointmentDetailActivity extends VolleyActivity implements DialogInterface.OnDismissListener,AppointTimeTagAdapter.OnTagClickListener
        ,MessageListener{
    private CircleImageView doctorHeadIcon;
    private TextView doctorNameText;
    private TextView doctorHospitalText;
    private TextView telPriceText;
    private TextView telTimeText;
    private ImageView doctorOnlineIcon;

    private TextView timeChooseLeft;
    private TextView timeChooseMid;
    private TextView timeChooseRight;
    /**
     * Index 0, 1 and 2 hold the left, middle and right buttons, the same indexes used by
     * allTimeTags, timeSelected and the onClick cases.
     */
    private TextView[] timeChooseViews;
    private TextView showOtherTimeText;
    private TextView otherTimeBtn;
    private RelativeLayout payLayout;

    private TextView priceText;
    private TextView submitButton;
    private TextView doctorTagText;//医生标题
    private TextView normalTimeTitle;
    private LinearLayout normalTimeLayout;
    private Space emptyView;
    private TextView chooseTimeTitle;//选择时间标题

    //时间标签
    private List<AppointTimeTag> allTimeTags;
    /**
     * The per-day lists are built by splitTimeTags in date order and are read again by the dialog
     * tabs, their icons and the recommendations.
     */
    private List<AppointTimeTag> todayTimeTags;
    private List<AppointTimeTag> tomorrowTimeTags;
    private List<AppointTimeTag> dayAfterTomorrowTimeTags;
    /**
     * Backs the dialog's adapter. copyTags refills this same list instance, so the adapter only
     * needs notifyDataSetChanged after a tab switch.
     */
    private List<AppointTimeTag> appointTimeTags;

    private RecyclerView dateList;//时间列表
    /**
     * These three-slot arrays are rebuilt by findDialogViews each time the bottom dialog opens.
     */
    private RelativeLayout[] dateMenuLayouts;//日期选择
    private TextView[] dateTextViews;
    private TextView[] dateIconViews;
    private View[] redBars;
    /**
     * Inflated once in findViews and handed to every new BottomDialog, so the dialog's child views
     * keep their state between openings.
     */
    private View dialogView;
    private BottomDialog bottomDialog;
    private AppointTimeTagAdapter timeAdapter;

    private DoctorInfo doctorInfo;
    /**
     * 0 means nothing is pending. It is written by onTagClick, toggleTimeSelection and
     * restoreTimeSelection, and submitOrder sends this value as the start time.
     */
    private long selectedStartMills;//当前选中的时间
    private long chosenStartMills;//正式选中的时间
    private AppointTime appointTime;
    /**
     * Filled in step with allTimeTags by collectTags, holding each recommended tag's position
     * inside its own day list.
     */
    protected List<Integer> timeIndexes;
    /**
     * selectOnlyTime keeps at most one entry true, so only one recommended button counts as
     * selected.
     */
    private boolean[] timeSelected = new boolean[]{false,false,false};//当前是否已存在选择
    /**
     * Set true only in bindDoctorInfo when the phone state is "1" and the busy state is 1.
     * startOnlineCall does nothing while it is false.
     */
    private boolean doctorOnline = false;//当前是否在线
    private boolean anyTimeSelected = false;//推荐时间或自己选的时间
    private String selectedDate;//选择的日期
    private EHOrder order;//创建的订单
    /**
     * Set by gotoPay before PayActivity opens and cleared by onResume or onOrderPaid, so the order
     * status is queried at most once per payment launch.
     */
    private boolean orderPending;//是否需要查询订单状态


    private SmsCodeDialog phoneVerifyDialog;//手机验证的弹窗
    /**
     * Starts true and becomes false only when an 11-character number matches neither the account
     * phone nor the stored checked phone. submitOrder refuses to send while it is false.
     */
    private boolean phoneVerified = true;//手机是否验证过？
    private ChoosePatientView consulterView;


    /**
     * Stores the doctor under "key_doctor_info", the same key onCreate and onSaveInstanceState
     * use.
     */
    public static void start(Activity activity,DoctorInfo doctorInfo){
        Intent intent = new Intent(activity,AppointmentDetailActivity.class);
        intent.putExtra("key_doctor_info",doctorInfo);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_detail);
        // Saved state takes priority over the intent because onSaveInstanceState writes the doctor
        // under the same key. Without a doctor from either source, the screen closes before any
        // view is touched.
        if (savedInstanceState != null){
            doctorInfo = savedInstanceState.getParcelable("key_doctor_info");
        }else {
            doctorInfo = getIntent().getParcelableExtra("key_doctor_info");
        }
        if (doctorInfo == null) {
            finish();
            return;
        }
        // findViews must run first, because the listener binding and refreshPage both use the view
        // fields it assigns.
        findViews();
        bindClickListeners();
        refreshPage();
        // Paired with the onPageEnd call in onDestroy.
        StatisticsManager.getInstance().onPageStart("11");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("key_doctor_info",doctorInfo);
    }

    @Override
    protected void initTitleBar(ImageView prevImage, TextView titleText, Button nextBtn, ImageView nextImage) {
        super.initTitleBar(prevImage, titleText, nextBtn, nextImage);
        prevImage.setVisibility(View.VISIBLE);
        nextBtn.setVisibility(View.VISIBLE);
        nextBtn.setText(R.string.contact_customer_service);
        nextBtn.setTextColor(ContextCompat.getColor(this,R.color.eh_red));
        titleText.setText(R.string.appointment_title);
    }

    @Override
    protected void onTitleRightClick(View nextBtn) {
        super.onTitleRightClick(nextBtn);
        //联系客服
        DialogHelper.showDefaultCustomerServiceDialog(this);
    }

    private void refreshPage() {
        bindDoctorInfo(doctorInfo);
        requestAppointTime();//可预约时间
    }

    private void requestAppointTime() {
        // The request's callbacks decide the final state. A non-null result hides the loading
        // view, a null result shows the no-network view, and a failure toasts the message and
        // shows the empty view.
        showNetworkError();
        AppointTimeRequest timeRequest = new AppointTimeRequest(this);
        timeRequest.setServerType(1);
        // Integer.valueOf throws NumberFormatException if the doctor id is not numeric.
        timeRequest.setDoctorId(Integer.valueOf(doctorInfo.getDoctorId()));
        timeRequest.registerListener(228, new Request.SuccessResponseListener() {
            @Override
            public void onSuccess(int cmdId, Object result) {
                AppointTime appointTime = (AppointTime) result;
                if (appointTime != null) {
                    AppointmentDetailActivity.this.appointTime = appointTime;
                    // splitTimeTags must come before fillTimeTagLists, which reads the three
                    // per-day lists it builds.
                    splitTimeTags(appointTime);
                    fillTimeTagLists();
                    hideLoading();
                }else {
                    showNoNetwork();
                }
            }
        }, new Request.FailResponseListener() {
            @Override
            public void onFailure(int cmdId, int resultCode, int errorCode, String resultMsg) {
                ToastUtils.showToast(resultMsg);
                showEmpty();
            }
        });
        timeRequest.submit();
    }

    /**
     * 将时间按三天分类
     */
    private void splitTimeTags(AppointTime times) {
        // todayTimeTags, tomorrowTimeTags and dayAfterTomorrowTimeTags hold the tags of the first,
        // second and third date from formatDateVariants. Tabs, icons and recommendations all index
        // them in that order.
        String[] dates = AppointTimeUtils.formatDateVariants(times.getCurrentTime());
        todayTimeTags = AppointTimeUtils.buildTimeTags(20, dates[0],times);
        tomorrowTimeTags = AppointTimeUtils.buildTimeTags(20, dates[1],times);
        dayAfterTomorrowTimeTags = AppointTimeUtils.buildTimeTags(20, dates[2],times);
    }

    private void fillTimeTagLists() {
        // Both lists are created anew on every load, so a reload through clickReload does not
        // append to old recommendations.
        allTimeTags = new ArrayList<>();
        timeIndexes = new ArrayList<>();
        // Days are scanned earliest first, so earlier days fill the three slots first. For
        // example, if today has one style-0 tag and tomorrow has four, allTimeTags gets today's
        // tag plus tomorrow's first two.
        collectTags(todayTimeTags,allTimeTags);
        collectTags(tomorrowTimeTags,allTimeTags);
        collectTags(dayAfterTomorrowTimeTags,allTimeTags);
        // collectTags caps the list at three entries, so fillTimeButtons never indexes past
        // timeChooseViews.
        updateTimeEmptyState(allTimeTags.size());
        fillTimeButtons(allTimeTags);
    }

    private void collectTags(List<AppointTimeTag> timeTags,List<AppointTimeTag> allTags) {
        int timeTagSize = timeTags.size();
        for (int i = 0; i < timeTagSize; i++) {
            // Only tags with dateStyle 0 are taken. For example, with two tags already collected
            // and a list whose styles are [2, 0, 0], index 0 is skipped, index 1 is added and
            // makes three, and index 2 returns.
            if (allTags.size() < 3 && timeTags.get(i).getDateStyle() == 0){
                allTags.add(timeTags.get(i));
                timeIndexes.add(i);
            }else if (allTags.size() == 3){
                return;
            }
        }
    }


    /**
     * 根据时间tag来更新提交订单样式
     */
    private void updateSubmitState() {
        // Only the recommended buttons' flags count here. A time picked in the dialog enables
        // submit through refreshHandler instead.
        checkAnyTimeSelected();
        setSubmitEnabled(anyTimeSelected);
    }

    private void setSubmitEnabled(boolean isEnabled) {
        if (isEnabled){
            // Enabled state, clickability and background are switched together, so a disabled
            // button both looks gray and ignores taps.
            submitButton.setClickable(true);
            submitButton.setEnabled(true);
            submitButton.setBackgroundResource(R.drawable.click_red_to_red_80);
        }else {
            submitButton.setEnabled(false);
            submitButton.setClickable(false);
            submitButton.setBackgroundResource(R.color.eh_dark_gray);
        }
    }

    private void checkAnyTimeSelected() {
        // Reset first, so clearing the only selection turns the result back to false.
        anyTimeSelected = false;
        for (boolean selected : timeSelected){
            if (selected){
                anyTimeSelected = true;
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after returning from PayActivity. The flag is cleared so that later resumes do not
        // query the same order again.
        if (order != null && orderPending){
            checkOrderStatus(order);
            orderPending = false;
        }
    }

    /**
     * 填充推荐时间控件
     */
    private void fillTimeButtons(List<AppointTimeTag> timeTags) {
        int timeCount = timeTags.size();
        long timeMills;
        String timeText;
        for (int i = 0; i < timeCount; i++) {
            timeMills = timeTags.get(i).getStartMills();
            // Each button shows a day label relative to the server's current time and the start
            // time, then the tag's date on a second line.
            timeText = AppointTimeUtils.dayLabelFor(appointTime.getCurrentTime(),timeMills) + " " + AppointTimeUtils.formatHourMinute(timeMills) + "\n" + timeTags.get(i).getDate();
            timeChooseViews[i].setText(timeText);
        }
    }

    /**
     * 根据推荐时间数目来更新页面
     */
    private void updateTimeEmptyState(int size) {
        // Empty state switches the page to its no-time layout. With one or two tags the unused
        // buttons become invisible but keep their space, and three tags leave all buttons shown.
        switch (size){
            case 0:
                showNoTimeState();
                break;
            case 1:
                timeChooseMid.setVisibility(View.INVISIBLE);
                timeChooseRight.setVisibility(View.INVISIBLE);
                break;
            case 2:
                timeChooseRight.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * 没有时间的状态
     */
    private void showNoTimeState() {
        // Makes the other-time button unclickable and hides the pay area, so no time can be chosen
        // and no order started.
        otherTimeBtn.setClickable(false);
        otherTimeBtn.setBackgroundResource(R.drawable.shape_dark_gray_solid_corner_3);
        showOtherTimeText.setText(R.string.none_appoint_time_tips);
        payLayout.setVisibility(View.GONE);
        normalTimeTitle.setVisibility(View.GONE);
        normalTimeLayout.setVisibility(View.GONE);
        chooseTimeTitle.setText(R.string.no_date_choose_title);
        emptyView.setVisibility(View.VISIBLE);
    }

    private void bindDoctorInfo(DoctorInfo doctorInfo) {
        doctorNameText.setText(doctorInfo.getDocName());
        // The rank is prefixed with " | " only when it is non-empty, and otherwise only the
        // hospital is shown.
        if (TextUtils.isEmpty(doctorInfo.getHospitalRank())){
            doctorHospitalText.setText(doctorInfo.getHospital());
        }else {
            doctorHospitalText.setText(doctorInfo.getHospitalRank() + " | " + doctorInfo.getHospital());
        }
        ImageLoader.loadDoctorImage(doctorHeadIcon,doctorInfo.getHeadUrl());
        // The icon appears only for phone state "1". Busy state 1 shows the online image and sets
        // doctorOnline, and any other busy state shows the busy image.
        if ("1".equals(doctorInfo.getPhoneState())){
            doctorOnlineIcon.setVisibility(View.VISIBLE);

            if (doctorInfo.getBusyState() == 1){
                doctorOnlineIcon.setImageResource(R.mipmap.btn_doc_online);
                doctorOnline = true;
            }else {
                doctorOnlineIcon.setImageResource(R.mipmap.btn_doc_busy);
            }
        }else {
            doctorOnlineIcon.setVisibility(View.GONE);
        }
        StringUtils.setTextOrHide(doctorTagText,doctorInfo.getDocTitle());

        telTimeText.setText(getString(R.string.tel_time_title) + doctorInfo.getTelTime() + getString(R.string.minute_title));


        // Both fees are parsed as integers, falling back to 0 when the text cannot be parsed, and
        // are then formatted by formatCents with the pattern "0.00".
        telPriceText.setText(getString(R.string.tel_price_title) + StringUtils.formatCents(StringUtils.parseIntOrDefault(doctorInfo.getTelFee(), 0), "0.00") + getString(R.string.price_yuan));
        priceText.setText(StringUtils.formatCents(StringUtils.parseIntOrDefault(doctorInfo.getReducedRates(), 0), "0.00"));
    }

    private void bindClickListeners() {
        // Every listener is this activity, so all taps are routed through the id switch in
        // onClick.
        timeChooseMid.setOnClickListener(this);
        timeChooseLeft.setOnClickListener(this);
        timeChooseRight.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        otherTimeBtn.setOnClickListener(this);
        doctorOnlineIcon.setOnClickListener(this);
    }

    @SuppressLint("InflateParams")
    private void findViews() {
        doctorHeadIcon = (CircleImageView) findViewById(R.id.doctor_head_icon);
        doctorNameText = (TextView) findViewById(R.id.doctor_name);
        doctorHospitalText = (TextView) findViewById(R.id.doctor_hospital);

        telPriceText = (TextView) findViewById(R.id.appointment_information_price);
        telTimeText = (TextView) findViewById(R.id.appointment_information_time);

        doctorOnlineIcon = (ImageView) findViewById(R.id.doctor_online_icon);

        normalTimeTitle = (TextView) findViewById(R.id.select_normal_time_title);
        timeChooseLeft = (TextView) findViewById(R.id.time_choose_left);
        timeChooseMid = (TextView) findViewById(R.id.time_choose_mid);
        timeChooseRight = (TextView) findViewById(R.id.time_choose_right);
        showOtherTimeText = (TextView) findViewById(R.id.show_other_time_text);
        otherTimeBtn = (TextView) findViewById(R.id.other_time_btn);
        payLayout = (RelativeLayout) findViewById(R.id.pay_layout);
        priceText = (TextView) findViewById(R.id.price);
        submitButton = (TextView) findViewById(R.id.submit_order_btn);
        doctorTagText = (TextView) findViewById(R.id.doctor_tag);
        normalTimeLayout = (LinearLayout) findViewById(R.id.normal_time_layout);
        emptyView = (Space) findViewById(R.id.empty_view_30);
        chooseTimeTitle = (TextView) findViewById(R.id.choose_time_title);
        // Inflated without a parent, because the view is attached later as the bottom dialog's
        // custom view.
        dialogView = LayoutInflater.from(this).inflate(R.layout.half_dialog, null);
        collectTimeViews();

        consulterView = (ChoosePatientView) findViewById(R.id.flow_consulter);
    }

    private void collectTimeViews() {
        timeChooseViews = new TextView[3];
        timeChooseViews[0] = timeChooseLeft;
        timeChooseViews[1] = timeChooseMid;
        timeChooseViews[2] = timeChooseRight;
    }

    @Override
    public void onClick(View v) {
        // The date tab ids are also handled here, because findDialogViews registers this activity
        // as the click listener of the dialog's tab layouts.
        super.onClick(v);
        switch (v.getId()){
            case R.id.other_time_btn:
                showDatePicker();
                break;
            case R.id.time_choose_left:
                onTimeClick(0);
                break;
            case R.id.time_choose_mid:
                onTimeClick(1);
                break;
            case R.id.time_choose_right:
                onTimeClick(2);
                break;
            case R.id.submit_order_btn:
                // The submit button does not create the order itself. The order is sent only from
                // the verification dialog's submit action.
                showPhoneVerifyDialog();
                break;
            case R.id.doctor_online_icon:
                startOnlineCall();
                break;
            case R.id.date_menu_left:
                switchDateTab(0);
                break;
            case R.id.date_menu_mid:
                switchDateTab(1);
                break;
            case R.id.date_menu_right:
                switchDateTab(2);
                break;
        }
    }

    private void postRefresh() {
        // Sends an empty message, and refreshHandler commits the pending pick when it handles it.
        refreshHandler.sendEmptyMessage(0);
    }

    private void switchDateTab(int dateType) {
        switch (dateType){
            case 0:
                // copyTags refills the adapter's list with the chosen day. updateSelection then
                // marks the pending time, not the committed one, so a pick survives switching tabs
                // inside the dialog.
                AppointTimeUtils.copyTags(appointTimeTags,todayTimeTags);
                break;
            case 1:
                AppointTimeUtils.copyTags(appointTimeTags,tomorrowTimeTags);
                break;
            case 2:
                AppointTimeUtils.copyTags(appointTimeTags,dayAfterTomorrowTimeTags);
                break;
        }
        AppointTimeUtils.updateSelection(selectedStartMills,appointTimeTags);
        timeAdapter.notifyDataSetChanged();

        // Exactly the chosen tab gets the light background and its red bar, and the other two are
        // reset.
        for (int i = 0; i < 3; i++) {
            if (i == dateType){
                dateMenuLayouts[i].setBackgroundResource(R.color.eh_light_gray);
                redBars[i].setVisibility(View.VISIBLE);
            }else {
                dateMenuLayouts[i].setBackgroundResource(R.color.eh_gray);
                redBars[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    private void startOnlineCall() {
        if (doctorOnline){
            // Stores 3 under "key_from_doctor", opens the call screen and closes this one.
            SharePreferenceUtil.putInt(this,"key_from_doctor",3);
            ApplyCallActivity.start(this,doctorInfo,0);
            finish();
        }
    }

    /**
     * 显示时间选择框
     */
    private void showDatePicker() {
        // The dialog always opens on the first day's tab.
        showBottomDialog();
        switchDateTab(0);
    }

    private void showBottomDialog() {
        // Each opening creates a new dialog but reuses dialogView. The custom view is set after
        // show, and the child views are then looked up again.
        bottomDialog = BottomDialog.newInstance();
        bottomDialog.show(getFragmentManager(),"bottomDialog");
        bottomDialog.setCustomView(dialogView);
        findDialogViews(dialogView);
        bindDateTabs();
        setupDateList();
        // Confirming does not commit directly. It posts to refreshHandler, which copies the
        // pending time into the committed one.
        bottomDialog.setSureListener(new BottomDialog.OnSureListener() {
            @Override
            public void onSureClick(View sureView) {
                AppointmentDetailActivity.this.postRefresh();
            }
        });
    }

    /**
     * 从dialogView中寻找控件
     */
    private void findDialogViews(View dialogView) {
        RelativeLayout leftLayout = (RelativeLayout) dialogView.findViewById(R.id.date_menu_left);
        RelativeLayout midLayout = (RelativeLayout) dialogView.findViewById(R.id.date_menu_mid);
        RelativeLayout rightLayout = (RelativeLayout) dialogView.findViewById(R.id.date_menu_right);
        dateList = (RecyclerView) dialogView.findViewById(R.id.date_list);
        dateMenuLayouts = new RelativeLayout[3];
        dateMenuLayouts[0] = leftLayout;
        dateMenuLayouts[1] = midLayout;
        dateMenuLayouts[2] = rightLayout;

        redBars = new View[3];
        redBars[0] = dialogView.findViewById(R.id.red_bar_left);
        redBars[1] = dialogView.findViewById(R.id.red_bar_mid);
        redBars[2] = dialogView.findViewById(R.id.red_bar_right);

        dateTextViews = new TextView[3];
        dateTextViews[0] = (TextView) dialogView.findViewById(R.id.date_text_left);
        dateTextViews[1] = (TextView) dialogView.findViewById(R.id.date_text_mid);
        dateTextViews[2] = (TextView) dialogView.findViewById(R.id.date_text_right);

        dateIconViews = new TextView[3];
        dateIconViews[0] = (TextView) dialogView.findViewById(R.id.date_icon_left);
        dateIconViews[1] = (TextView) dialogView.findViewById(R.id.date_icon_mid);
        dateIconViews[2] = (TextView) dialogView.findViewById(R.id.date_icon_right);

        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
        midLayout.setOnClickListener(this);
    }

    //设置日期列表
    private void setupDateList() {
        dateList.setLayoutManager(new GridLayoutManager(this,4));
        appointTimeTags = new ArrayList<>();
        // The list starts with the first day's tags and marks the committed time, so a previous
        // choice appears selected on opening.
        AppointTimeUtils.copyTags(appointTimeTags,todayTimeTags);
        AppointTimeUtils.updateSelection(chosenStartMills,appointTimeTags);
        timeAdapter = new AppointTimeTagAdapter(this,appointTimeTags);
        dateList.setAdapter(timeAdapter);
        timeAdapter.setTagClickListener(this);
    }

    //设置日期文本内容和日期同一状态
    private void bindDateTabs() {
        // Tab labels come from nextThreeDays, while the tab contents come from formatDateVariants
        // in splitTimeTags. Both are based on the server's current time.
        String[] dates = AppointTimeUtils.nextThreeDays(appointTime.getCurrentTime());
        for (int i = 0; i < 3; i++) {
            dateTextViews[i].setText(AppointTimeUtils.dayNames[i] + " " + dates[i]);
            setDateIconState(i,dateIconViews[i]);
        }
    }

    private void setDateIconState(int dateType, TextView iconText) {
        switch (dateType){
            case 0:
                setDateIconStyle(todayTimeTags, iconText);
                break;
            case 1:
                setDateIconStyle(tomorrowTimeTags, iconText);
                break;
            case 2:
                setDateIconStyle(dayAfterTomorrowTimeTags, iconText);
                break;
        }
    }

    /**
     * 先寻找绿色标签，没有就寻找黑色标签，都没有则显示灰色
     */
    private void setDateIconStyle(List<AppointTimeTag> list,TextView textView){
        // Style 0 wins, then style 2, then the gray default. For example, tags with styles [1, 2]
        // give the black icon, and an empty list gives gray.
        boolean greenExist = false;
        for (AppointTimeTag tag : list){
            if (tag.getDateStyle() == 0){
                textView.setText(R.string.date_icon_text_green);
                textView.setBackgroundResource(R.drawable.shape_green_corner_8);
                greenExist = true;
                break;
            }
        }

        if (!greenExist){
            boolean blackExist = false;
            for (AppointTimeTag tag : list){
                if (tag.getDateStyle() == 2){
                    textView.setText(R.string.date_icon_text_black);
                    textView.setBackgroundResource(R.drawable.shape_light_black_corner_8);
                    blackExist = true;
                    break;
                }
            }
            if (!blackExist){
                textView.setText(R.string.date_icon_text_gray);
                textView.setBackgroundResource(R.drawable.shape_dark_gray_corner_8);
            }
        }
    }

    /**
     * 显示手机验证弹窗
     */
    private void showPhoneVerifyDialog() {
        phoneVerifyDialog = new SmsCodeDialog(this);
        // Prefilled with the account phone, which checkPhoneNumber treats as already verified.
        phoneVerifyDialog.setPhone(UserManager.getPersonalInfo().getPhone());

        //按钮先开放
        phoneVerifyDialog.setSubmitEnabled(true);

        phoneVerifyDialog.setActionListener(new ViewClickListener() {
            @Override
            public void onViewClick(int tag, View sender) {
                // Tag 1 starts the send-code countdown on the dialog's button and clears the code
                // field. Tag 2 submits the order and closes the dialog, with submitOrder
                // re-checking the number and phoneVerified.
                if (tag == 1){
                    PhoneCodeSender.getInstance(AppointmentDetailActivity.this).startCountdownWithFlag(phoneVerifyDialog.getPhone(),phoneVerifyDialog.getSendCodeButton(),true);//发送验证码
                    phoneVerifyDialog.clearCode();
                }else if (tag == 2){
                    submitOrder(phoneVerifyDialog.getPhone());//提交
                    phoneVerifyDialog.dismiss();
                }
            }
        });
        phoneVerifyDialog.setPhoneListener(new TextSelectListener() {
            @Override
            public void onTextSelected(String content) {
                checkPhoneNumber(content,phoneVerifyDialog);
            }
        });
        phoneVerifyDialog.setCodeListener(new TextSubmitListener() {
            @Override
            public void onTextSubmitted(String code) {
                verifyCodeInput(code,phoneVerifyDialog);
            }
        });
        phoneVerifyDialog.show();
    }

    /**
     * 验证code
     */
    private void verifyCodeInput(String code, SmsCodeDialog phoneVerifyDialog) {
        // Only a four-character code is sent for network verification. The outcome arrives later
        // in onItemTextChanged or onTextChanged, because this activity is passed as the listener.
        if (code.length() == 4){

            phoneVerifyDialog.setProgressVisible(true);
            //网络验证
            PhoneCodeSender.getInstance(this).verifyCode(phoneVerifyDialog.getPhone(),code,this);
        }else {
            phoneVerifyDialog.getCodeIcon().setVisibility(View.GONE);
        }
    }

    /**
     * 检查手机号码
     */
    private void checkPhoneNumber(String phoneNum, SmsCodeDialog confirmDialog) {
        // Only the length is checked here, and submitOrder applies StringUtils.isPhoneNumber
        // later.
        if (phoneNum.length() == 11){//首先检查格式
            String phoneTime = SharePreferenceUtil.getString(this,"key_check_phone_time");
            long time = TimeFormatter.getElapsedTime(phoneTime);
            // Once the elapsed time since the last successful check exceeds 30, the stored number
            // and time are cleared, so that number must be verified again.
            if (time > 30L){//距离上次验证时间过长，需要重新验证
                SharePreferenceUtil.putString(this,"key_check_phone_time",null);
                SharePreferenceUtil.putString(this,"key_checked_phone",null);
            }
            // The account phone or the recently verified number skips the SMS step. Any other
            // number shows the code field and keeps submit disabled until verification.
            if (phoneNum.equals(UserManager.getPersonalInfo().getPhone()) || phoneNum.equals(SharePreferenceUtil.getString(this,"key_checked_phone"))){
                phoneVerified = true;
                //使用的确认的本机号码
                confirmDialog.setSmsCheckVisible(false);
                confirmDialog.setSubmitEnabled(true);
            }else {
                phoneVerified = false;
                confirmDialog.setSmsCheckVisible(true);
                confirmDialog.clearCode();
                confirmDialog.setSubmitEnabled(false);
            }
        }else {
            // A number of the wrong length hides the SMS field but disables submit, so nothing can
            // be sent until the length is 11.
            phoneVerified = true;
            confirmDialog.setSmsCheckVisible(false);
            confirmDialog.setSubmitEnabled(false);
        }
    }

    /**
     * 发送订单并支付
     */
    private void submitOrder(String phone) {
        if (!StringUtils.isPhoneNumber(phone)){
            ToastUtils.showToast("手机号码格式有误");
            return;
        }
        if (!phoneVerified){
            ToastUtils.showToast("手机未通过验证");
            return;
        }
        showLoading();
        // Any consulter that is not a MomConsulter is cast to BabyConsulter below to read its
        // gender.
        Consulter consulter = consulterView.getSelectedConsulter();
        boolean isMom = consulter instanceof MomConsulter;

        CreateConsultOrderRequest request = new CreateConsultOrderRequest(this);
        request.setDoctorId(Integer.valueOf(doctorInfo.getDoctorId()));
        // The end time is the start plus 1,200,000 ms, which is 20 minutes. For example, a start
        // at 10:00 gives an end at 10:20.
        request.setStartTime(AppointTimeUtils.formatDateTime(selectedStartMills));
        request.setEndTime(AppointTimeUtils.formatDateTime(selectedStartMills + 1200000L));
        request.setMyNumber(phone);
        request.setConsulterName(consulter.name);
        request.setConsulterAvatar(consulter.avatar);

        request.setConsulterId(consulter.id);
        request.setConsulterDate(consulter.date);

        request.setConsulterAge(UserManager.getPersonalInfo().getAge());
        // A mother is always sent with gender 0, and a baby with its own gender field.
        request.setConsulterGender(isMom ? 0:((BabyConsulter)consulter).gender);
        request.setConsulterType(isMom ? 2:1);//1为宝宝2为妈妈
        request.registerListener(229, new Request.SuccessResponseListener() {
            @Override
            public void onSuccess(int cmdId, Object result) {
                // The order is kept, because gotoPay passes it to PayActivity and onResume queries
                // its status afterwards.
                order = (EHOrder) result;
                //跳入付款界面
                gotoPay();
                hideLoading();
            }
        }, new Request.FailResponseListener() {
            @Override
            public void onFailure(int cmdId, int resultCode, int errorCode, String resultMsg) {
                ToastUtils.showToast(resultMsg);
                hideLoading();
            }
        });
        request.submit();

    }

    private void gotoPay() {
        // Set before launching payment, so the onResume that follows the return knows to query the
        // order.
        orderPending = true;
        PayActivity.start(this,order,doctorInfo,4231);
    }
    //查询此订单的状态
    private void checkOrderStatus(EHOrder order) {
        OrderInfoRequest infoRequest = new OrderInfoRequest(order.getOrderNumber());
        // The listener is registered with no failure callback, so a failed query changes nothing
        // and the user stays on this screen.
        infoRequest.changeCmdId(442);
        infoRequest.registerListener(0, new Request.SuccessResponseListener() {
            @Override
            public void onSuccess(int cmdId, Object result) {
                EHOrder order = (EHOrder) result;
                // The order counts as paid only when its status is 3 and it has a positive owner
                // id. Otherwise nothing happens.
                if (order.getStatus() == 3 && order.getOwnerId() > 0){//转去提交病历
                    onOrderPaid(1,order);
                }
            }
        },null);
        infoRequest.submit();
    }


    private void onOrderPaid(int resultType,EHOrder order) {
        // Only result type 1 is acted on. Clearing orderPending stops a later resume from querying
        // the order again before the screen closes.
        if (resultType == 1){
            //去提交病历
            orderPending = false;
            TelAddDiseaseActivity.startWithAppointment(this,"tel_appointment_activity",order.getOwnerId());
            finish();
        }
    }

    /**
     * 时间点击
     */
    private void onTimeClick(int position) {
        // Order matters: the toggle updates timeSelected, which updateSubmitState reads, and
        // chosenStartMills, which showSelectedTimeText reads.
        toggleTimeSelection(position);
        updateSubmitState();
        showSelectedTimeText(position);
    }

    private void toggleTimeSelection(int position) {
        // clearTimeSelection resets only the looks and not timeSelected, so the check below still
        // sees the old state. Tapping the selected button deselects it, while tapping another one
        // selects that button alone.
        clearTimeSelection();
        if (!timeSelected[position]){
            setTimeSelected(timeChooseViews[position]);
            selectOnlyTime(position);
            chosenStartMills = allTimeTags.get(position).getStartMills();
        }else {
            setTimeUnselected(timeChooseViews[position]);
            timeSelected[position] = false;
            chosenStartMills = 0;
        }
        // The pending time follows the committed one, so the dialog opens with the same pick
        // marked.
        selectedStartMills = chosenStartMills;
    }

    private void showSelectedTimeText(int position) {
        // On deselection the committed time is 0, and the previously shown text is left unchanged.
        if (chosenStartMills > 0){
            selectedDate = allTimeTags.get(position).getDate();
            showOtherTimeText.setText(AppointTimeUtils.formatHourMinute(chosenStartMills) + " " + selectedDate);
            showOtherTimeText.setTextColor(ContextCompat.getColor(this,R.color.eh_light_black));
        }
    }

    private void selectOnlyTime(int index) {
        for (int i = 0; i < timeSelected.length; i++) {
            timeSelected[i] = i == index;
        }
    }

    private void setTimeUnselected(TextView timeView){
        timeView.setBackgroundResource(R.drawable.shape_red_stroke_transparent_solid_corners);
        timeView.setTextColor(ContextCompat.getColor(this,R.color.eh_red));
    }

    private void setTimeSelected(TextView timeView){
        timeView.setBackgroundResource(R.drawable.shape_red_bg);
        timeView.setTextColor(ContextCompat.getColor(this,R.color.white));
    }

    private void clearTimeSelection() {
        for (TextView timeView : timeChooseViews){
            setTimeUnselected(timeView);
        }
    }

    /**
     * The handler is created during construction on the main thread, so its messages run there and
     * may touch views.
     */
    private Handler refreshHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only a positive pending time is committed, and it uses the selectedDate stored by
            // onTagClick. A cleared pick keeps the old committed time, but the buttons are still
            // re-synced below.
            if (selectedStartMills > 0){
                chosenStartMills = selectedStartMills;
                showOtherTimeText.setText(AppointTimeUtils.formatHourMinute(selectedStartMills) + " " + selectedDate);
                showOtherTimeText.setTextColor(ContextCompat.getColor(AppointmentDetailActivity.this,R.color.eh_light_black));
                setSubmitEnabled(true);
            }
            restoreTimeSelection();
        }
    };

    /**
     * If the committed time equals one of the recommended slots, that slot's button is marked
     * selected. Otherwise only the button looks are reset, as for a dialog pick that is
     * not among the three.
     */
    private void restoreTimeSelection() {
        boolean matched = false;
        for (int i = 0; i < allTimeTags.size(); i++) {
            if (allTimeTags.get(i).getStartMills() == chosenStartMills){
                clearTimeSelection();
                setTimeSelected(timeChooseViews[i]);
                selectOnlyTime(i);
                selectedStartMills = chosenStartMills;
                matched = true;
                break;
            }
        }
        if (!matched)
            clearTimeSelection();
    }

    @Override
    protected void clickReload(View v) {
        super.clickReload(v);
        // A reload repeats the initial request and replaces all recommendations.
        requestAppointTime();
    }

    @Override
    public void onTagClick(View view, int position, boolean isSelected) {
        // This only changes the pending pick. Nothing is committed until the dialog's sure button
        // posts the refresh.
        AppointTimeTag tag = appointTimeTags.get(position);
        if (isSelected){
            selectedStartMills = tag.getStartMills();
            selectedDate = tag.getDate();
        }else{
            selectedStartMills = 0;
            selectedDate = "";
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 4231 is the request code passed in gotoPay, and the paid order comes back in the "order"
        // extra. onActivityResult runs before onResume, and onOrderPaid clears orderPending, so
        // the status query is skipped after this path.
        if (resultCode == RESULT_OK){
            switch (requestCode){
                case 4231:
                    if (data != null){//付款成功
                        EHOrder order = data.getParcelableExtra("order");
                        onOrderPaid(1,order);
                    }
                    break;
            }
        }
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        // Discards any pending dialog pick, so that selection reverts to the committed time.
        selectedStartMills = chosenStartMills;
    }

    @Override
    public void onItemTextChanged(int type, String channel) {
        // For the "receiveCode" channel, type 0 stores the phone and the current time that
        // checkPhoneNumber later reads, and marks the phone verified. Every type is shown in the
        // dialog.
        if (channel.equals("receiveCode")){
            if (type == 0){
                SharePreferenceUtil.putString(this,"key_checked_phone",phoneVerifyDialog.getPhone());
                SharePreferenceUtil.putString(this,"key_check_phone_time",TimeFormatter.getCurrentTime());
                phoneVerified = true;
            }
            phoneVerifyDialog.showStatus(type);
        }
    }

    @Override
    public void onTextChanged(String channel) {
        if (channel.equals("receiveCode")){
            // Only the "receiveCode" channel shows the dialog's warning, and other channels are
            // ignored.
            phoneVerifyDialog.showWarning();
        }
    }


    public void onEventMainThread(Integer eventId){
        // Only event id 53 is handled, and it reloads the consulter choices.
        if (eventId.intValue() == 53){
            consulterView.refresh();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        StatisticsManager.getInstance().onPageEnd();
        // Open dialogs are dismissed here so that they do not outlive the activity.
        if (phoneVerifyDialog != null)
            phoneVerifyDialog.dismiss();
        if (bottomDialog != null)
            bottomDialog.dismiss();
    }
}
