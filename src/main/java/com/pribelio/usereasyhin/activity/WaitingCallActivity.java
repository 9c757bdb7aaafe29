/*
 * Shows the doctor for a phone consultation order and lets the user save the consultation hotline
 * into the phone's contacts. start() packs the doctor, the order and an origin value into extras,
 * and onCreate reads them back from there or from saved state. Views and click listeners are bound
 * only after the emergency config arrives, because the hotline number comes from it. The shared
 * preference "tel_consult_phone" links display and saving: showTelPhone compares against it to
 * flag a changed number, and saveTelPhone updates or adds the contact and then rewrites it.
 */
package com.pribelio.usereasyhin.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.common.utils.EHSingleObserve;
import com.pribelio.common.utils.SharePreferenceUtil;
import com.pribelio.common.utils.ThreadUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.entity.DoctorInfo;
import com.pribelio.usereasyhin.entity.EHOrder;
import com.pribelio.usereasyhin.entity.EmergencyConfig;
import com.pribelio.usereasyhin.manager.ConfigFileManager;
import com.pribelio.usereasyhin.utils.ContactsHelper;
import com.pribelio.usereasyhin.utils.ImageLoader;
import com.pribelio.usereasyhin.utils.NotificationHelper;
import com.pribelio.usereasyhin.utils.PermissionUtil;
import com.pribelio.usereasyhin.utils.ToastUtils;

import de.hdodenhof.circleimageview.CircleImageView;

public class WaitingCallActivity extends BaseActivity {
    private DoctorInfo doctorInfo;
    protected EmergencyConfig emergencyConfig;
    private Button detailButton;

    private Button addPhoneButton;
    private TextView telPhoneText;

    private EHOrder order;
    /**
     * Origin passed by the caller; only the value 1 triggers the notification guide, and 0 is used
     * when neither the extra nor saved state has a value.
     */
    private int from = 0;

    /**
     * The extra keys written here must match those read in onCreate and onSaveInstanceState, or a
     * restored screen loses its doctor and order.
     */
    public static void start(Activity context, EHOrder order, DoctorInfo doctorInfo, int from) {
        Intent intent = new Intent(context, WaitingCallActivity.class);
        intent.putExtra("key_tel_doctor", doctorInfo);
        intent.putExtra("KEY_EH_ORDER", order);
        intent.putExtra("key_from", from);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waiting_call);

        // Saved state takes priority, so a recreated activity keeps the values it held instead of
        // rereading the launch intent.
        if (savedInstanceState != null) {
            doctorInfo = savedInstanceState.getParcelable("key_tel_doctor");
            order = savedInstanceState.getParcelable("KEY_EH_ORDER");
            from = savedInstanceState.getInt("key_from", 0);
        } else {
            doctorInfo = getIntent().getParcelableExtra("key_tel_doctor");
            order = getIntent().getParcelableExtra("KEY_EH_ORDER");
            from = getIntent().getIntExtra("key_from", 0);
        }

        // Views are looked up and filled inside this callback, so addPhoneButton, detailButton and
        // telPhoneText stay null until the config arrives; no click reaches handleClick before
        // then because the listeners are attached in the same step.
        ConfigFileManager.getEmergencyConfig().subscribe(new EHSingleObserve() {
            @Override
            public void onSuccess(Object result) {
                bindConfig((EmergencyConfig) result);
            }

            public void bindConfig(EmergencyConfig result) {
                // Must be assigned before bindViews, since showTelPhone reads the hotline number
                // from this field.
                emergencyConfig = result;
                bindViews();
                bindClickListeners();
            }
        });

        showNotificationGuideIfDisabled();
    }

    private void showNotificationGuideIfDisabled() {
        // Only launches with from == 1 ask the user to enable notifications; other origins skip
        // the dialog even when notifications are off.
        if (1 == from && !NotificationHelper.isNotificationEnabled(this)) {
            NotificationHelper.showNotificationGuideDialog(this);
        }
    }

    private void bindClickListeners() {
        addPhoneButton.setOnClickListener(this);
        detailButton.setOnClickListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putParcelable("key_tel_doctor", doctorInfo);
        savedInstanceState.putParcelable("KEY_EH_ORDER", order);
        // Written as a Serializable Integer; getInt in onCreate still reads it back as an int.
        savedInstanceState.putSerializable("key_from", from);
    }

    private void bindViews() {
        CircleImageView doctorImgView = (CircleImageView) findViewById(R.id.img_avatar);
        TextView doctorNameText = (TextView) findViewById(R.id.text_name);
        TextView doctorTitle = (TextView) findViewById(R.id.text_title);
        detailButton = (Button) findViewById(R.id.btn_detail);
        TextView doctorAddress = (TextView) findViewById(R.id.text_doctor_address);
        addPhoneButton = (Button) findViewById(R.id.btn_add_phone);
        telPhoneText = (TextView) findViewById(R.id.text_tel_phone);

        // doctorInfo is dereferenced without a check, so it must arrive non-null through the
        // extras or saved state.
        ImageLoader.loadDoctorImage(doctorImgView, doctorInfo.getHeadUrl());
        doctorTitle.setText(doctorInfo.getDocTitle());
        doctorNameText.setText(doctorInfo.getDocName());
        // Hospital and department are joined with a middle dot, e.g. "City Hospital·Cardiology".
        doctorAddress.setText(doctorInfo.getHospital() + "·" + doctorInfo.getDocDepartment());

        showTelPhone();
    }

    private void showTelPhone() {
        String telPhone = emergencyConfig.getTelConsultPhone();
        // Uses a fixed number when the config has none; saveTelPhone applies the same fallback, so
        // the number shown and the number saved agree.
        if(TextUtils.isEmpty(telPhone)) telPhone = "010-00000000";
        telPhoneText.setText(telPhone);
        // When a different number was saved earlier, the button label asks the user to save again;
        // otherwise the layout's label stays.
        if (isTelPhoneChanged(telPhone)) {
            addPhoneButton.setText("号码有变更，请重新保存");
        }
    }

    private boolean isTelPhoneChanged(String phone) {
        String prevPhone = SharePreferenceUtil.getString(this, "tel_consult_phone");
        // True only when a number was saved before and differs from the given one: stored "A" with
        // current "B" gives true, while no stored number or an equal one gives false.
        return !TextUtils.isEmpty(prevPhone) && !prevPhone.equals(phone);
    }

    @Override
    protected void initTitleBar(ImageView leftImgBtn, TextView titleText, Button rightBtn, ImageView rightImgBtn) {
        super.initTitleBar(leftImgBtn, titleText, rightBtn, rightImgBtn);
        leftImgBtn.setVisibility(View.VISIBLE);
        titleText.setText("问诊详情");
        titleText.setVisibility(View.VISIBLE);
    }

    @Override
    protected void handleClick(View view) {
        super.handleClick(view);
        // Dispatches by view id after the base handling; other ids do nothing more here.
        switch (view.getId()) {
            case R.id.btn_detail:
                openTelDetail();
                break;
            case R.id.btn_add_phone:
                saveTelPhone();
                break;
        }
    }

    private void saveTelPhone() {
        boolean hasReadPermission = PermissionUtil.checkPermissions(this, new String[]{
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, new int[]{
                90006,
                90007});
        // Returns without saving when either contacts permission is not yet granted.
        if (!hasReadPermission) return;
        // Disabled while the contact work runs off the main thread, so repeated taps cannot start
        // overlapping saves; whichever branch runs, it is re-enabled on the UI thread afterwards.
        addPhoneButton.setClickable(false);
        ThreadUtils.runOnAsyncHandler(new Runnable() {
            @Override
            public void run() {
                String telPhone = emergencyConfig.getTelConsultPhone();
                if(TextUtils.isEmpty(telPhone)) telPhone = "010-00000000";
                // Order matters: an existing contact with this number wins, then a changed number
                // replaces the old one in the existing entry, and only otherwise is a new contact
                // added.
                if (ContactsHelper.hasContact(WaitingCallActivity.this, telPhone)) {
                    ToastUtils.showToast("您已经保存过该号码");
                } else if (isTelPhoneChanged(telPhone)) {
                    String prevPhone = SharePreferenceUtil.getString(WaitingCallActivity.this, "tel_consult_phone");
                    ContactsHelper.updateContact(WaitingCallActivity.this,
                            "示例热线", prevPhone, telPhone);
                    // Recording the new number makes later isTelPhoneChanged checks compare
                    // against it; this branch shows no toast.
                    SharePreferenceUtil.putString(WaitingCallActivity.this, "tel_consult_phone", telPhone);
                } else {
                    if (ContactsHelper.saveContact(WaitingCallActivity.this, "示例热线", telPhone)) {
                        ToastUtils.showToast("保存成功");
                        // The number is stored only after a successful save, so a failed save
                        // leaves the record unchanged and the next tap tries again.
                        SharePreferenceUtil.putString(WaitingCallActivity.this, "tel_consult_phone", telPhone);
                    } else {
                        ToastUtils.showToast("保存失败");
                    }
                }
                ThreadUtils.runOnUiHandler(new Runnable() {
                    @Override
                    public void run() {
                        addPhoneButton.setClickable(true);
                    }
                });
            }
        });
    }

    private void openTelDetail() {
        // Opens the details for the order's owner id; order must be non-null here.
        TelDetailsActivity.startWithId(this, order.getOwnerId(), false);
    }
}
