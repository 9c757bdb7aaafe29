/*
 * Shows a read-only summary of an appointment passed in as an AppointMsg and, on submit, posts it
 * to the booking endpoint. start launches the screen for a result, and onCreate binds the views,
 * wires the submit button, then fills the views from the intent extra. The appointMsg field set in
 * fillData is shared by handleClick, submitAppoint and saveBabyInfo. A response with error code 0
 * stores the contact details locally, opens AppointMsgSuccessActivity, returns RESULT_OK to the
 * caller and closes. Any other code shows a toast and leaves the screen open, so the user can
 * submit again.
 */
package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.apkfuns.logutils.LogUtils;
import com.pribelio.common.utils.HttpUtils;
import com.pribelio.common.utils.SharePreferenceUtil;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.database.BabyInfoDao;
import com.pribelio.usereasyhin.database.ConsultRecord;
import com.pribelio.usereasyhin.database.DatabaseHelper;
import com.pribelio.usereasyhin.entity.AppointMsg;
import com.pribelio.usereasyhin.entity.HttpDataPackage;
import com.pribelio.usereasyhin.entity.SubmitClinicScheduleInfoEntity;
import com.pribelio.usereasyhin.utils.ApiRequest;
import com.pribelio.usereasyhin.utils.ApiUrls;
import com.pribelio.usereasyhin.utils.EventTracker;
import com.pribelio.usereasyhin.utils.ImageLoader;
import com.pribelio.usereasyhin.utils.JsonUtils;
import com.pribelio.usereasyhin.utils.NetworkErrorMessages;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.view.multi_image_selector.DateFormatHelper.TimeFormatter;
import com.google.gson.reflect.TypeToken;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppointMsgConfirmActivity extends VolleyActivity{
    private TextView clinicNameText, doctorNameText, orderTypeText, orderTimeText, patientNameText,
            contactNameText, contactPhoneText, diseaseDetailsText, submitBtn, patientBirthdayText;
    private CircleImageView doctorHeadIcon;

    /**
     * Read from the intent in fillData. handleClick passes it to submitAppoint, and saveBabyInfo
     * reads it after a successful submit, so both rely on fillData having run first.
     */
    private AppointMsg appointMsg;

    /**
     * Starts this screen with request code 10000, so the calling activity receives RESULT_OK after
     * a successful booking. The AppointMsg travels as the Parcelable extra "appointMsg", the same
     * key that fillData reads.
     */
    public static void start(Activity activity, AppointMsg appointMsg){
        Intent intent = new Intent(activity, AppointMsgConfirmActivity.class);
        intent.putExtra("appointMsg", appointMsg);
        activity.startActivityForResult(intent, 10000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_msg_confirm);
        // The order matters: setListeners and fillData both use the view fields that initViews
        // assigns.
        initViews();
        setListeners();
        fillData();
    }

    private void initViews(){
        clinicNameText = (TextView) findViewById(R.id.clinic_name_text);
        doctorNameText = (TextView) findViewById(R.id.doctor_name_text);
        orderTypeText = (TextView) findViewById(R.id.order_type_text);
        orderTimeText = (TextView) findViewById(R.id.order_time_text);
        patientNameText = (TextView) findViewById(R.id.patient_name_text);
        contactNameText = (TextView) findViewById(R.id.contact_name_text);
        contactPhoneText = (TextView) findViewById(R.id.contact_phone_text);
        diseaseDetailsText = (TextView) findViewById(R.id.disease_details_text);
        submitBtn = (TextView) findViewById(R.id.submit_btn);
        doctorHeadIcon = (CircleImageView) findViewById(R.id.doctor_head_icon);
        patientBirthdayText = (TextView) findViewById(R.id.patient_birthday_text);
    }

    private void setListeners(){
        // The activity itself is the click listener, and the submit button's id is dispatched in
        // handleClick.
        submitBtn.setOnClickListener(this);
    }

    private void fillData(){
        appointMsg = getIntent().getParcelableExtra("appointMsg");
        // Without the extra there is nothing to show or submit, so the screen closes before any
        // view is filled.
        if (appointMsg == null) {
            finish();
        } else {
            clinicNameText.setText(appointMsg.getClinicName());
            doctorNameText.setText(appointMsg.getDoctorName());
            orderTypeText.setText(appointMsg.getTypeStr());
            // The appointment time is held in seconds but formatted from milliseconds, so a value
            // of 1,000 s becomes 1,000,000 ms before it is formatted as month, day and 24-hour
            // time.
            orderTimeText.setText(TimeFormatter.formatTime(appointMsg.getAppointTime() * 1000L, "MM月dd日 HH:mm"));
            patientNameText.setText(appointMsg.getRealName());
            contactNameText.setText(appointMsg.getContractName());
            contactPhoneText.setText(appointMsg.getPhoneNum());
            // getSelectedBaby is dereferenced here and again in submitAppoint and saveBabyInfo, so
            // the AppointMsg must carry a selected baby.
            String birthday = appointMsg.getSelectedBaby().getBirthday();
            patientBirthdayText.setText(TimeFormatter.formatDate(birthday, true));
            // TextUtils.isEmpty is true for both null and "", so either case shows the placeholder
            // text. The description is then set to "", so the remark parameter in submitAppoint is
            // an empty string rather than null.
            if(!TextUtils.isEmpty(appointMsg.getPaintDesc())){
                diseaseDetailsText.setText(appointMsg.getPaintDesc());
            } else {
                diseaseDetailsText.setText("未填写病情描述");
                appointMsg.setPaintDesc("");
            }
            ImageLoader.loadDoctorImage(doctorHeadIcon, appointMsg.getDoctorHeadIcon());
        }
    }

    @Override
    protected void initTitleBar(ImageView titleReturn, TextView titleContent, Button titleMore, ImageView rightIcon) {
        super.initTitleBar(titleReturn, titleContent, titleMore, rightIcon);
        titleReturn.setVisibility(View.VISIBLE);
        titleContent.setText("确认预约信息");
    }

    @Override
    protected void handleClick(View v) {
        super.handleClick(v);
        // Only the submit button is handled here; any other id is left to the base class call
        // above.
        switch (v.getId()){
            case R.id.submit_btn:
                submitAppoint(appointMsg);
                break;
        }
    }

    /**
     * Shows the loading indicator, builds the request parameters from appointMsg and queues a
     * POST. Both the success callback and the error callback hide the indicator before doing
     * anything else.
     */
    private void submitAppoint(AppointMsg appointMsg){
        showLoading();
        Map<String, String> params = new HashMap<>();
        String birthday = appointMsg.getSelectedBaby().getBirthday();
        // The birthday string is parsed as yyyy-MM-dd into milliseconds and divided by 1000, so it
        // is sent in seconds, the same unit as the time parameter; for example, 86,400,000 ms is
        // sent as 86400.
        long birthdaySeconds = TimeFormatter.parseTime(birthday, "yyyy-MM-dd") / 1000;
        params.put("spotId", appointMsg.getSpotId());
        params.put("time", String.valueOf(appointMsg.getAppointTime()));
        params.put("type", String.valueOf(appointMsg.getTypeId()));
        params.put("iphone", appointMsg.getPhoneNum());
        params.put("patientName", appointMsg.getRealName());
        params.put("headImg", appointMsg.getSelectedBaby().getAvatarUrl());
        params.put("sex", String.valueOf(appointMsg.getSelectedBaby().getGender()));
        params.put("birthday", String.valueOf(birthdaySeconds));
        params.put("doctorId", appointMsg.getDoctorId());
        params.put("remark", appointMsg.getPaintDesc());
        params.put("familyName", appointMsg.getContractName());
        // The relation type is translated by familyRelationCode before it is sent; for example,
        // relation 1 goes out as "2".
        params.put("familyRelation", familyRelationCode(appointMsg.getRelations()));
        params.put("session_key", getEncryptedUserKey());
        // The parameters are joined onto the URL by HttpUtils.joinParams rather than sent in a
        // body. addRequest queues the request at the end of this method.
        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, ApiUrls.createAppointmentUrl + HttpUtils.joinParams(params), new Response.Listener<String>() {
            @Override
            public void onResponse(String responseStr) {
                hideLoading();
                // The response is parsed into a generic package whose result carries an error
                // code. If parsing yields null, or the package has no result, the code ends in the
                // generic failure toast below.
                HttpDataPackage<SubmitClinicScheduleInfoEntity> data = (HttpDataPackage<SubmitClinicScheduleInfoEntity>) JsonUtils.fromJson(responseStr, new TypeToken<HttpDataPackage<SubmitClinicScheduleInfoEntity>>(){}.getType());
                if(data != null && data.getResult() != null){
                    switch (data.getResult().getErrCode()){
                        // On success the local record is saved first and the success screen is
                        // started. setResult is called before finish, so the caller that used
                        // start receives RESULT_OK.
                        case 0:
                            SubmitClinicScheduleInfoEntity entity = data.getResult();
                            saveBabyInfo();
                            AppointMsgSuccessActivity.start(AppointMsgConfirmActivity.this, entity);
                            setResult(RESULT_OK);
                            EventTracker.getInstance().trackProductClickFlag(AppointMsgConfirmActivity.class.getSimpleName(), "门诊下单成功" , true);
                            finish();
                            break;
                        // Codes 1002 and 1014 show their own messages. Every other non-zero code,
                        // listed or not, shows the same generic submit error and differs only in
                        // what is logged.
                        case 1002:
                            ToastUtils.showToast(getString(R.string.tips_doctor_can_not_appoint));
                            LogUtils.e("1002-->医生已隐藏");
                            break;
                        case 1014:
                            ToastUtils.showToast(getString(R.string.no_time_appoint));
                            LogUtils.e("404-->该时间被预约");
                            break;
                        case 404:
                            ToastUtils.showToast(getString(R.string.error_submit_his_appoint));
                            LogUtils.e("404-->医生不存在");
                            break;
                        case 1001:
                            ToastUtils.showToast(getString(R.string.error_submit_his_appoint));
                            LogUtils.e("1001-->鉴权失败");
                            break;
                        case 1004:
                            ToastUtils.showToast(getString(R.string.error_submit_his_appoint));
                            LogUtils.e("1004-->数据库插入失败");
                            break;
                        case 1009:
                            ToastUtils.showToast(getString(R.string.error_submit_his_appoint));
                            LogUtils.e("1009-->参数错误");
                            break;
                        default:
                            ToastUtils.showToast(getString(R.string.error_submit_his_appoint));
                            LogUtils.e(data.getResult().getErrCode() + "-->未知错误");
                            break;
                    }
                } else {
                    ToastUtils.showToast("获取数据失败");
                }
            }
        }, new ApiRequest.ErrorListener() {
            @Override
            public void onError(int code) {
                hideLoading();
                ToastUtils.showToast(NetworkErrorMessages.getErrorMessage(code));
            }
        });
        addRequest(apiRequest);
    }

    /**
     * Maps the relation type to the value sent as familyRelation: 1 becomes "2", 2 becomes "1",
     * and any other value, including 0 or a negative number, becomes "11".
     */
    private String familyRelationCode(int type){
        String str;
        switch (type){
            case 1:
                str = "2";
                break;
            case 2:
                str = "1";
                break;
            default:
                str = "11";
                break;
        }
        return str;
    }

    /**
     * Writes the contact details of a successful booking to the local database, keyed by the
     * selected baby's id. Every existing row for that baby is updated with the contact name, real
     * name, phone and relations.
     */
    private void saveBabyInfo(){
        BabyInfoDao babyInfoDao = DatabaseHelper.getDaoSession().getBabyInfoDao();
        List<ConsultRecord> babyInfoList = babyInfoDao.queryBuilder().where(BabyInfoDao.Properties.BabyId.eq(appointMsg.getSelectedBaby().getBabyId()))
                .list();
        if(!babyInfoList.isEmpty()){
            for(ConsultRecord babyInfo : babyInfoList){
                babyInfo.setAdvice(appointMsg.getContractName());
                babyInfo.setAnalysis(appointMsg.getRealName());
                babyInfo.setText(appointMsg.getPhoneNum());
                babyInfo.setDuration(appointMsg.getRelations());
                babyInfoDao.update(babyInfo);
            }
        } else {
            // When no row matches, one new record is inserted with the same contact fields, and
            // the baby id is stored through setStatus.
            ConsultRecord babyInfo = new ConsultRecord();
            babyInfo.setAdvice(appointMsg.getContractName());
            babyInfo.setAnalysis(appointMsg.getRealName());
            babyInfo.setText(appointMsg.getPhoneNum());
            babyInfo.setStatus(appointMsg.getSelectedBaby().getBabyId());
            babyInfo.setDuration(appointMsg.getRelations());
            babyInfoDao.insert(babyInfo);
        }
        // The flag is stored per user: the key is "key_known_rule" followed by the login user id,
        // so user 42 gets "key_known_rule42".
        SharePreferenceUtil.putBoolean(this, "key_known_rule" + EHApp.getInstance().getLoginUserId(), true);
    }
}
