/*
 * Builds a confirmation page from bound accounts passed in the launching intent, turns up to five
 * of them into BabyHis records shown in a list, and uploads them as JSON when the footer button is
 * pressed. A zero upload result then saves client type 2 into the personal info. Every path after
 * the upload request answers leads to the home page except a non-zero upload result, which keeps
 * the page open. A tappable span in the tip text places a phone call, asking for the call
 * permission first when needed.
 */
package com.pribelio.usereasyhin.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pribelio.common.protocol.GetPersonalInfoRequest;
import com.pribelio.common.protocol.RegisterRequest;
import com.pribelio.common.protocol.Request;
import com.pribelio.common.utils.ActivityManager;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.BabyHisAdapter;
import com.pribelio.usereasyhin.request.UploadBabyListRequest;
import com.pribelio.usereasyhin.entity.BabyHis;
import com.pribelio.usereasyhin.entity.BindedAccountEntity;
import com.pribelio.usereasyhin.manager.UserManager;
import com.pribelio.usereasyhin.utils.GsonConverter;
import com.pribelio.usereasyhin.utils.StringUtils;
import com.pribelio.usereasyhin.utils.LogUtils;
import com.pribelio.usereasyhin.utils.PermissionUtil;
import com.pribelio.usereasyhin.utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Description:宝宝信息确认页面，保存时通过协议280提交
 */
public class BabyHisInfoActivity extends BabyInfoBaseActivity
{

    /**
     * One list shared by reference with the adapter and serialized on save, so the upload carries
     * whatever the list holds at click time.
     */
    private List<BabyHis> babies = new ArrayList<>();

    private ListView babyInfoList;
    /**
     * Assigned in createFooterView; the request handlers disable and re-enable it around each
     * submit.
     */
    private Button saveButton;
    private ImageView titleLeftIcon;
    private TextView callPhoneView;


    /**
     * Stores the accounts under the key "babyList" that loadBabies reads back; the cast succeeds
     * at runtime only if the given list implementation is Serializable.
     */
    public static void start(Activity activity, List<BindedAccountEntity> bindedAccountEntities) {
        Intent intent = new Intent(activity, BabyHisInfoActivity.class);
        intent.putExtra("babyList", (Serializable) bindedAccountEntities);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.activity_baby_all_info, false);
        // loadBabies must run before initViews because the adapter is built over the babies list,
        // and initViews must run before setupServicePhone and bindListeners, which use the views
        // it looks up.
        loadBabies();
        initViews();
        setupServicePhone();
        bindListeners();
    }

    private void loadBabies () {
        // Requires the "babyList" extra put there by start; the unchecked cast assumes every
        // element is a BindedAccountEntity.
        List<BindedAccountEntity> boundAccounts = (List<BindedAccountEntity>) getIntent().getSerializableExtra("babyList");
        // Clearing first keeps a repeated call from appending duplicates.
        babies.clear();
        // Caps the records at five: with seven accounts only the first five are converted, with
        // three all three are. Both branches map the fields the same way.
        if (boundAccounts.size() >= 5)
        {
            for (int i = 0; i < 5; i ++)
            {
                BabyHis baby = new BabyHis();
                BindedAccountEntity bindedAccount = boundAccounts.get(i);
                // The account's user name fills both name fields.
                baby.baby_name = bindedAccount.getUserName();
                baby.clinic_baby_name = bindedAccount.getUserName();
                // Only the exact sex string "男" gives gender 1; any other value, including null,
                // gives 2.
                if ("男".equals(bindedAccount.getSex())) {
                    baby.baby_gender = 1;
                } else {
                    baby.baby_gender = 2;
                }
                baby.baby_birth = StringUtils.firstToken(bindedAccount.getBirthday());
                if (bindedAccount.getAllergy_status() == 0) //0-没过敏史，1-有过敏史
                {
                    // The codes are inverted here: status 0 becomes allergy_state 2 with an empty
                    // description, and any other status becomes 1 with the account's allergy text.
                    baby.allergy_state = 2;
                    baby.allergy_desc = "";
                } else
                {
                    baby.allergy_state = 1;
                    baby.allergy_desc = bindedAccount.getAllergy_content();
                }
                baby.clinic_baby_id_list = bindedAccount.getPatientId();
                babies.add(baby);
            }
        }else
        {
            for (int i = 0; i < boundAccounts.size(); i ++)
            {
                BabyHis baby = new BabyHis();
                BindedAccountEntity bindedAccount = boundAccounts.get(i);
                baby.baby_name = bindedAccount.getUserName();
                baby.clinic_baby_name = bindedAccount.getUserName();
                if ("男".equals(bindedAccount.getSex())) {
                    baby.baby_gender = 1;
                } else {
                    baby.baby_gender = 2;
                }
                baby.baby_birth = StringUtils.firstToken(bindedAccount.getBirthday());
                if (bindedAccount.getAllergy_status() == 0) //0-没过敏史，1-有过敏史
                {
                    baby.allergy_state = 2;
                    baby.allergy_desc = "";
                } else
                {
                    baby.allergy_state = 1;
                    baby.allergy_desc = bindedAccount.getAllergy_content();
                }
                baby.clinic_baby_id_list = bindedAccount.getPatientId();
                babies.add(baby);
            }
        }

    }

    private void bindListeners() {
        // The activity itself is the listener; handleClick finishes the page for this view's id.
        titleLeftIcon.setOnClickListener(this);
    }

    private void initViews () {
        titleLeftIcon = (ImageView) findViewById(R.id.title_left_iv);
        callPhoneView = (TextView) findViewById(R.id.tv_call_phone);

        babyInfoList = (ListView) findViewById(R.id.lv_baby_info);
        // Creating the footer also assigns saveButton, which every submit handler uses.
        babyInfoList.addFooterView(createFooterView());
        babyInfoList.setAdapter(new BabyHisAdapter(this,babies));
    }

    private View createFooterView () {
        View view = View.inflate(this, R.layout.view_footer_sava,null);
        saveButton = (Button) view.findViewById(R.id.btn_footer_sava);
        saveButton.setEnabled(true);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The JSON is built at click time, so it reflects the current contents of babies.
                submitBabyHistory(GsonConverter.toJson(babies,false));
            }
        });
        return view;
    }

    private void submitBabyHistory (String babyHisJson) {
        LogUtils.info("dev","josn:"+babyHisJson);
        // Stays disabled until a response arrives, so a second tap cannot send a second upload;
        // each outcome below re-enables it, directly or through updateClientType.
        saveButton.setEnabled(false);
        UploadBabyListRequest request = new UploadBabyListRequest(this);
        request.setBabyList(babyHisJson);
        // The listeners are registered under protocol number 280, the same number printed in the
        // failure log.
        request.registerListener(280, new Request.SuccessResponseListener() {
            @Override
            public void onSuccess(int requestCode, Object result) {
                // Assumes the success result is an Integer.
                onSubmitResult(requestCode, (Integer) result);
            }

            public void onSubmitResult(int protocolNo, Integer result) {
                // Only a result of 0 goes on to the client-type update. Any other value re-enables
                // the button, shows a message and keeps the page open.
                if (result == 0) {
                    updateClientType(2);
                } else {
                    saveButton.setEnabled(true);
                    ToastUtils.showToast("保存失败，请重试");
                }
            }
        }, new Request.FailResponseListener() {
            @Override
            public void onFailure(int requestCode, int error, int subErr, String errDescription) {
                saveButton.setEnabled(true);
                Toast.makeText(BabyHisInfoActivity.this, errDescription, Toast.LENGTH_SHORT).show();
                LogUtils.info("dev","280---errDescription:"+errDescription+",,,error:"+error+",,,,subErr:"+subErr);
                // A failed upload shows the error but still moves on to the home page instead of
                // staying here.
                HomePageActivity.startFromBabyHis(BabyHisInfoActivity.this,true);
            }
        });
        request.submit();
    }

    private void updateClientType(final int clientType) {
        // Takes the cached personal info from UserManager, changes only its client type and sends
        // the whole entity back.
        GetPersonalInfoRequest.PersonalInfoEntity infoEntity = UserManager.getPersonalInfo();
        infoEntity.setClientType(clientType);
        UserManager.savePersonalInfoToServer(infoEntity, new Request.SuccessResponseListener() {
            @Override
            public void onSuccess(int requestCode, Object result) {
                onClientTypeResult(requestCode, (RegisterRequest.CommonResult) result);
            }

            public void onClientTypeResult(int requestCode, RegisterRequest.CommonResult result) {
                // The returned result is not inspected; any success callback re-enables the button
                // and opens the home page.
                saveButton.setEnabled(true);
                HomePageActivity.startFromBabyHis(BabyHisInfoActivity.this, true);
            }
        }, new Request.FailResponseListener() {
            @Override
            public void onFailure(int requestCode, int error, int subErr, String errDescription) {
                saveButton.setEnabled(true);
                // A failed save shows the server's description but still proceeds to the home
                // page.
                ToastUtils.showToast(errDescription);
                HomePageActivity.startFromBabyHis(BabyHisInfoActivity.this, true);
            }
        });
    }

    private void setupServicePhone() {
        String tip = "系统已自动同步您在小禾医馆的宝宝数据。如信息有误，请联系健康顾问或拨打客服电话：400-555-0100";
        SpannableString sp = new SpannableString(tip);
        // the clickable part starts at the phone number
        sp.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // When requestPermission returns true the call starts at once; otherwise nothing
                // happens here and the call waits for onRequestPermissionsResult under code 90004.
                if (PermissionUtil.requestPermission(BabyHisInfoActivity.this, Manifest.permission.CALL_PHONE, 90004)) {
                    callServicePhone();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Draws the span in its own color and underlined instead of the default link
                // style.
                ds.setColor(Color.parseColor("#FF7F4D"));
                ds.setUnderlineText(true);
            }
        }, tip.indexOf("4"), sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A highlight color of 0 is fully transparent, so tapping the span shows no background
        // flash.
        callPhoneView.setHighlightColor(0);
        // append places the span after any text the layout already gives the view.
        callPhoneView.append(sp);
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        callPhoneView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    protected void handleClick(View v)
    {
        super.handleClick(v);
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        PermissionUtil.onPermissionResult(requestCode, permissions, grantResults, new PermissionUtil.PermissionCallback() {
            @Override
            public void onGranted() {
                // Only the call-permission request code places a call.
                if (requestCode == 90004) {
                    callServicePhone();
                }
            }
        });
    }

    private void callServicePhone() {
        // ACTION_CALL starts the call directly and needs the CALL_PHONE permission requested
        // above.
        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:400-555-0100")));
    }

    @Override
    protected void onDestroy() {
        ActivityManager manager = ActivityManager.getInstance();
        // When ActivityManager tracks neither HomePageActivity nor LoginActivity, the login page
        // is started before this one is destroyed.
        if (!manager.hasActivity(HomePageActivity.class) && !manager.hasActivity(LoginActivity.class)){
            startActivity(new Intent(this, LoginActivity.class));

        }

        super.onDestroy();
    }
}
