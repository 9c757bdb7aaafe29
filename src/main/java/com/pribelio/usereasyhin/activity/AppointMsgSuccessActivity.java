/*
 * Shows the outcome of a booking from the SubmitClinicScheduleInfoEntity passed as a Serializable
 * extra, and offers route guidance, clinic details and cancellation. fillData reads the entity
 * into a field that handleClick and cancelAppoint use later, and it shows or hides each action
 * link depending on whether its data is present. Cancellation opens CancelAppointActivity when
 * more than 24 hours remain. Otherwise a dialog, built from the emergency config, offers to call
 * the service phone. An Integer event 0x45 closes the screen.
 */
package com.pribelio.usereasyhin.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.common.utils.EHSingleObserve;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.entity.EmergencyConfig;
import com.pribelio.usereasyhin.entity.SubmitClinicScheduleInfoEntity;
import com.pribelio.usereasyhin.manager.ConfigFileManager;
import com.pribelio.usereasyhin.ui.dialog.BaseDialog;
import com.pribelio.usereasyhin.utils.PermissionUtil;
import com.pribelio.usereasyhin.utils.StringUtils;
import com.pribelio.usereasyhin.view.multi_image_selector.DateFormatHelper.TimeFormatter;

public class AppointMsgSuccessActivity extends VolleyActivity{
    private TextView timeText, clinicText, doctorNameText, addrGuideText, clinicDetailsText,
            cancelText, successTitleText, stateDescText;
    /**
     * Set in fillData and read later by handleClick and cancelAppoint.
     */
    private SubmitClinicScheduleInfoEntity entity;
    /**
     * Started with startActivity, not for a result. The extra key matches the one that fillData
     * reads.
     */
    public static void start(Activity activity, SubmitClinicScheduleInfoEntity entity){
        Intent intent = new Intent(activity, AppointMsgSuccessActivity.class);
        intent.putExtra("submitClinicScheduleInfoEntity", entity);
        activity.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_msg_success);
        initViews();
        setListeners();
        fillData();
    }

    private void initViews(){
        timeText = (TextView) findViewById(R.id.appoint_success_time);
        clinicText = (TextView) findViewById(R.id.appoint_success_clinic);
        doctorNameText = (TextView) findViewById(R.id.appoint_success_doctor_name);
        addrGuideText = (TextView) findViewById(R.id.appoint_success_address_guide);
        clinicDetailsText = (TextView) findViewById(R.id.appoint_success_clinic_details);
        cancelText = (TextView) findViewById(R.id.appoint_success_cancel);
        successTitleText = (TextView) findViewById(R.id.appoint_success_title);
        stateDescText = (TextView) findViewById(R.id.state_desc);
    }

    private void setListeners(){
        addrGuideText.setOnClickListener(this);
        clinicDetailsText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
    }

    private void fillData(){
        entity = (SubmitClinicScheduleInfoEntity) getIntent().getSerializableExtra("submitClinicScheduleInfoEntity");
        if(entity == null){
            showError("查询不到预约单", "");
        } else {
            // scheduleTime holds seconds as a string and is scaled to milliseconds; "1000" becomes
            // 1,000,000 ms. A result of 0 or less, including the default 0L, leaves the time text
            // unset.
            long scheduleMillis = StringUtils.parseLongOrDefault(entity.getScheduleTime(), 0L) * 1000L;
            if(scheduleMillis > 0){
                timeText.setText("预约时间: " + TimeFormatter.formatTime(scheduleMillis, "yyyy年MM月dd日 HH:mm"));
            }
            clinicText.setText(entity.getClinicAddr());
            doctorNameText.setText(entity.getDoctorName());
            if(!TextUtils.isEmpty(entity.getAddrGuide())) {
                addrGuideText.setVisibility(View.VISIBLE);
            } else {
                addrGuideText.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(entity.getClinicDetailsUrl())) {
                clinicDetailsText.setVisibility(View.VISIBLE);
            } else {
                clinicDetailsText.setVisibility(View.GONE);
            }
            // The cancel link needs status 1 and also some time left; for example, status 1 with
            // leftTime 0 hides it.
            if(entity.getAppointmentStatus() == 1 && entity.getLeftTime() > 0){
                cancelText.setVisibility(View.VISIBLE);
            } else {
                cancelText.setVisibility(View.GONE);
            }
            // Status 1 is shown as success and any other status as cancelled. titleText is updated
            // as well, so the title matches the status text.
            if(entity.getAppointmentStatus() == 1){
                stateDescText.setText("尊敬的妈咪知道VIP会员,恭喜您预约成功");
                successTitleText.setText("预约成功");
                titleText.setText("预约成功");
            } else {
                stateDescText.setText("尊敬的妈咪知道 VIP 会员，您的预约已取消");
                successTitleText.setText("预约取消");
                titleText.setText("预约取消");
            }
        }
    }

    @Override
    protected void initTitleBar(ImageView titleReturn, TextView titleContent, Button titleMore, ImageView rightIcon) {
        super.initTitleBar(titleReturn, titleContent, titleMore, rightIcon);
        titleReturn.setVisibility(View.VISIBLE);
        titleContent.setText("预约成功");
    }

    @Override
    protected void handleClick(View v) {
        super.handleClick(v);
        switch (v.getId()){
            case R.id.appoint_success_address_guide:
                // Both link targets come from the entity. fillData makes each link visible only
                // when its URL is non-empty.
                WebViewActivity.start(this, "线路指引", entity.getAddrGuide());
                break;
            case R.id.appoint_success_clinic_details:
                WebViewActivity.start(this, "诊所详情", entity.getClinicDetailsUrl());
                break;
            case R.id.appoint_success_cancel:
                cancelAppoint();
                break;
        }
    }

    /**
     * Chooses the cancel route from leftTime. 24 * 3600 is 86,400, so leftTime 90,000 opens
     * CancelAppointActivity, while 86,400 or less shows the phone dialog.
     */
    private void cancelAppoint(){
        // online cancellation is only allowed more than 24 hours ahead
        if(entity.getLeftTime() > 24 * 3600){
            CancelAppointActivity.start(this, entity);
        } else {
            showCancelDialog();
        }
    }

    private void showCancelDialog(){
        // The dialog is built only after the emergency config arrives asynchronously. If the
        // service phone is empty, phone stays "" and the dialog still shows, but without a number.
        ConfigFileManager.getEmergencyConfig().subscribe(new EHSingleObserve<EmergencyConfig>() {
            @Override
            public void onSuccess(EmergencyConfig emergencyConfig) {
                String phone = "";
                if (!TextUtils.isEmpty(emergencyConfig.getServicePhone())) {
                    phone = emergencyConfig.getServicePhone();
                }
                BaseDialog baseDialog = new BaseDialog(AppointMsgSuccessActivity.this);
                baseDialog.hideAvatar();
                String content = "距离您预约的就诊时间不足24小时，不可进行线上取消预约操作，如需取消预约，请拨打客服电话操作\n" + phone;
                SpannableString spannableString = new SpannableString(content);
                // The red span starts right after the fixed sentence, so it covers the newline and
                // the phone number, while the bold span covers the whole text. With an empty
                // phone, only the newline is red.
                int startIndex = ("距离您预约的就诊时间不足24小时，不可进行线上取消预约操作，如需取消预约，请拨打客服电话操作").length();
                int end = content.length();
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(AppointMsgSuccessActivity.this, R.color.eh_red)), startIndex, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                baseDialog.setContentTextSize(13.5f);
                baseDialog.setContentText(spannableString);
                final String finalPhone = phone;
                baseDialog.setNegativeButton("拨打客服电话\n取消预约", new BaseDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick() {
                        // The call starts only when requestPermission returns true; otherwise this
                        // click dials nothing.
                        if (PermissionUtil.requestPermission(AppointMsgSuccessActivity.this, Manifest.permission.CALL_PHONE, 90004)) {
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + finalPhone));
                            startActivity(intent);
                        }
                    }
                });
                baseDialog.setNegativeTextSize(12);
                baseDialog.setPositiveButton("暂不取消", null);
                // The config can arrive after the activity has begun finishing, and in that case
                // the dialog is not shown.
                if (!isFinishing()) {
                    baseDialog.show();
                }
            }
        });
    }

    /**
     * Receives Integer events: 0x45 closes the screen, and every other code is ignored.
     */
    public void onEventMainThread(Integer code){
        switch (code){
            case 0x45:
                finish();
                break;
        }
    }
}
