/*
 * Shows the customer service phone number and dials it. The number arrives asynchronously from the
 * emergency config, with a fixed fallback when the config's service phone is empty. Dialing needs
 * the CALL_PHONE permission. If requestPermission reports true, the call starts at once; otherwise
 * the grant reaches onRequestPermissionsResult, which dials under request code 90004.
 */
package com.pribelio.usereasyhin.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.common.utils.EHSingleObserve;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.entity.EmergencyConfig;
import com.pribelio.usereasyhin.manager.ConfigFileManager;
import com.pribelio.usereasyhin.utils.PermissionUtil;

/**
 * 联系客服界面
 */
public class CustomerServiceActivity extends BaseActivity {

    /**
     * Holds the number on screen, and dialServiceNumber reads it from here. A tap before the
     * config arrives dials whatever text the layout starts with.
     */
    private TextView serviceNumberView;

    public static void start(Activity activity){
        Intent intent = new Intent(activity,CustomerServiceActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_service);
        initView();
    }

    /**
     * 初始化视图
     */
    private void initView(){

        serviceNumberView = (TextView) findViewById(R.id.service_number);
        findViewById(R.id.dial_phone_btn).setOnClickListener(this);
        ConfigFileManager.getEmergencyConfig()
                .subscribe(new EHSingleObserve() {
                    @Override
                    public void onSuccess(Object entity) {
                        setServiceNumber((EmergencyConfig) entity);
                    }

                    public void setServiceNumber(EmergencyConfig emergencyConfig){
                        String serviceNumber = emergencyConfig.getServicePhone();
                        if (TextUtils.isEmpty(serviceNumber)) {
                            serviceNumber = "010-55550123";
                        }
                        serviceNumberView.setText(serviceNumber);
                    }
                });
    }

    @Override
    protected void initTitleBar(ImageView titleLeftButton, TextView titleCenter, Button rightBtn, ImageView rightBtnRed) {

        titleLeftButton.setVisibility(View.VISIBLE);
        titleCenter.setText(R.string.contact_customer_service);
    }

    @Override
    protected void handleClick(View v) {

        switch (v.getId()) {
            case R.id.dial_phone_btn:
                // 90004 ties this request to the onGranted branch below.
                if(PermissionUtil.requestPermission(this,Manifest.permission.CALL_PHONE,90004)){
                    dialServiceNumber();
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only an onGranted callback is given, and it dials only for request code 90004.
        PermissionUtil.onPermissionResult(requestCode,permissions,grantResults,new PermissionUtil.PermissionCallback(){

            @Override
            public void onGranted() {
                switch (requestCode) {
                    case 90004:
                        dialServiceNumber();
                        break;
                }
            }
        });
    }

    /**
     * 打电话给客服
     */
    private void dialServiceNumber(){
        // ACTION_CALL places the call directly instead of opening the dialer, which is why the
        // CALL_PHONE permission is required.
        Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + serviceNumberView.getText().toString()));
        startActivity(intent);
    }
}
