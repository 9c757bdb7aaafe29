/*
 * Shows the phone number and patient name stored for the logged-in user under "key_his_mobile" and
 * "key_his_name" in SharedPreferences, and lets the user edit, unbind or contact customer service.
 * The info is re-read on every resume, so changes made in BindHisAccountActivity appear on return.
 * Unbinding, after a confirmation dialog, blanks both values and hands over to the bind screen.
 */
package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.common.ui.BasePribeLioApp;
import com.pribelio.common.utils.SharePreferenceUtil;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.ui.dialog.BaseDialog;
import com.pribelio.usereasyhin.ui.dialog.DialogHelper;

public class HisPatientInfoActivity extends VolleyActivity {

    private TextView phoneText;
    private TextView nameText;

    public static void launch(Activity activity){
        Intent intent = new Intent(activity, HisPatientInfoActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void initTitleBar(ImageView leftBtn, TextView titleText, Button rightBtn, ImageView rightIcon) {
        super.initTitleBar(leftBtn, titleText, rightBtn, rightIcon);
        leftBtn.setVisibility(View.VISIBLE);
        titleText.setText(getStringRes(R.string.mine_clinic_record));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_his_patient_info);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reading in onResume instead of onCreate picks up values saved by the bind screen while
        // this one was paused.
        refreshInfo();
    }

    private void initViews(){
        phoneText = (TextView) findViewById(R.id.text_phone_number);
        nameText = (TextView) findViewById(R.id.text_patient_name);

        findViewById(R.id.text_modify_info).setOnClickListener(this);
        findViewById(R.id.text_unbind_info).setOnClickListener(this);
        findViewById(R.id.text_service).setOnClickListener(this);
    }

    private void refreshInfo(){
        // Keys are the login user id with a suffix appended, so each user on the device has
        // separate values.
        phoneText.setText(SharePreferenceUtil.getString(this, BasePribeLioApp.getInstance().getLoginUserId()+ "key_his_mobile"));
        nameText.setText(SharePreferenceUtil.getString(this, BasePribeLioApp.getInstance().getLoginUserId()+"key_his_name"));
    }

    private void unbindAccount(){
        // Both values are overwritten with empty strings rather than removed, then the bind screen
        // opens with false and this screen closes.
        SharePreferenceUtil.putString(this, BasePribeLioApp.getInstance().getLoginUserId() + "key_his_mobile", "");
        SharePreferenceUtil.putString(this, BasePribeLioApp.getInstance().getLoginUserId() + "key_his_name", "");
        BindHisAccountActivity.start(this, false);
        finish();
    }

    @Override
    protected void handleClick(View v) {
        // The base class handles the click first, then the ids below.
        super.handleClick(v);
        switch (v.getId()){
            case R.id.text_modify_info:
                // Opens the bind screen with true, while unbindAccount opens it with false.
                BindHisAccountActivity.start(this, true);
                break;
            case R.id.text_unbind_info:
                DialogHelper.showUnbindDialog(this, new BaseDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick() {
                        unbindAccount();
                    }
                });
                break;
            case R.id.text_service:
                DialogHelper.showDefaultCustomerServiceDialog(this);
                break;
            default:
                break;
        }
    }
}
