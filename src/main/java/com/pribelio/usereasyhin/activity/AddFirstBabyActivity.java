/*
 * Runs the first-baby onboarding screen. The user picks a gender with two images and a birthday in
 * an embedded DatePickerFragment. From there the user either saves the baby and goes home, or
 * passes a draft baby to AddSecondBabyActivity. Saving sends a SaveBabyRequest, caches the result
 * in BabyManager, then sets client type 2 on the personal info before opening HomePageActivity.
 * onResume sends the user to login when no personal info is cached, and integer event 19 closes
 * the screen.
 */
package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.common.protocol.GetPersonalInfoRequest;
import com.pribelio.common.protocol.RegisterRequest;
import com.pribelio.common.protocol.Request;
import com.pribelio.common.utils.ActivityManager;
import com.pribelio.common.utils.DateUtil;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.database.Baby;
import com.pribelio.usereasyhin.request.SaveBabyRequest;
import com.pribelio.usereasyhin.fragment.DatePickerFragment;
import com.pribelio.usereasyhin.manager.BabyManager;
import com.pribelio.usereasyhin.manager.UserManager;
import com.pribelio.usereasyhin.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class AddFirstBabyActivity extends BaseActivity {

    private TextView descText, dateText;
    private ImageView boyImage, girlImage;
    private Button addSecondButton, doneButton;
    /**
     * Set only by the date fragment's callback to its request-format string. It is used for both
     * the not-yet-born check and the saved birthday.
     */
    private String birthDate;

    /**
     * When true, the add-second-baby button is hidden, so only saving remains.
     */
    private boolean fromUserInfo;

    // 1: boy, 2: girl
    private int gender = 1;

    /**
     * Index 0 belongs to boy and 1 to girl. Each entry is both the description text and the
     * default baby name.
     */
    private static final String[] genderLabels = {"", ""};


    public static void start(Activity activity, boolean fromUserInfo) {
        Intent intent = new Intent(activity, AddFirstBabyActivity.class);
        intent.putExtra("isFromUserInfo", fromUserInfo);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_first_baby);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (UserManager.getPersonalInfo() == null) {
            ActivityManager.getInstance().popOtherActivity(AddFirstBabyActivity.class);
            LoginActivity.startClearTop(this);
            finish();
        }
    }

    @Override
    protected void initTitleBar(ImageView backImg, TextView title, Button rightButton, ImageView rightImg) {
        super.initTitleBar(backImg, title, rightButton, rightImg);
        title.setText("");
        backImg.setVisibility(View.VISIBLE);
    }

    private void initViews() {
        fromUserInfo = getIntent().getBooleanExtra("isFromUserInfo", false);

        descText = (TextView) findViewById(R.id.tv_desc_baby);
        dateText = (TextView) findViewById(R.id.tv_date);
        boyImage = (ImageView) findViewById(R.id.iv_boy);
        girlImage = (ImageView) findViewById(R.id.iv_girl);
        addSecondButton = (Button) findViewById(R.id.btn_add_second_baby);
        doneButton = (Button) findViewById(R.id.btn_done_baby);

        if (fromUserInfo) {
            addSecondButton.setVisibility(View.GONE);
        }

        int y = DateUtil.getCurrentYear();

        // The embedded picker covers years y-30 through the current year. Replacing into
        // layout_fragment shows it inline instead of as a dialog.
        DatePickerFragment dateFragment = DatePickerFragment.newInstance(y - 30, y);
        dateFragment.setOnDateSelectedListener(new DatePickerFragment.OnDateSelectedListener() {
            @Override
            public void onDateSelected(String rspFormat, String formatDate) {
                dateText.setText(formatDate);
                birthDate = rspFormat;
            }
        });
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragment, dateFragment).commit();
        boyImage.setOnClickListener(this);
        girlImage.setOnClickListener(this);
        addSecondButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
    }

    @Override
    protected void handleClick(View v) {
        super.handleClick(v);
        switch (v.getId()) {
            case R.id.iv_boy:
                // The guard skips redundant image swaps when the chosen gender is tapped again.
                if (gender != 1) {
                    descText.setText(genderLabels[0] + "");
                    boyImage.setImageResource(R.drawable.btn_boy_press);
                    girlImage.setImageResource(R.drawable.btn_girl);
                    gender = 1;
                }
                break;
            case R.id.iv_girl:
                if (gender != 2) {
                    descText.setText(genderLabels[1] + "");
                    boyImage.setImageResource(R.drawable.btn_boy);
                    girlImage.setImageResource(R.drawable.btn_girl_press);
                    gender = 2;
                }
                break;
            case R.id.btn_add_second_baby:
                addSecondBaby();
                break;
            case R.id.btn_done_baby:
                saveFirstBaby();
                break;
        }
    }

    private void addSecondBaby() {
        // Today is formatted as yyyy-MM-dd and parsed through the same DateUtil method as
        // birthDate, so both values compare in one unit. The check is strict, so today's date is
        // accepted and only a later date is rejected.
        long currentTime = DateUtil.parseLongDate(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        if (DateUtil.parseLongDate(birthDate) > currentTime) {
            ToastUtils.showToast("选择日期有误，宝宝还未出生");
        } else {
            // Builds an unsaved draft from the current choices and hands it to the next screen.
            // Nothing is sent to the server here.
            Baby baby = new Baby();
            baby.setBirthday(birthDate);
            baby.setGender(gender);
            baby.setName(gender == 1 ? genderLabels[0] : genderLabels[1]);
            AddSecondBabyActivity.start(this, baby);
        }
    }

    private void saveFirstBaby() {
        long currentTime = DateUtil.parseLongDate(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        // Uses the same future-date check as addSecondBaby before any network call.
        if (DateUtil.parseLongDate(birthDate) > currentTime) {
            ToastUtils.showToast("选择日期有误，宝宝还未出生");
        } else {
            showLoading();
            final Baby baby = new Baby();
            baby.setName(gender == 1 ? genderLabels[0] : genderLabels[1]);
            baby.setGender(gender);
            baby.setBirthday(birthDate);
            SaveBabyRequest request = new SaveBabyRequest(app, false);
            request.fillFromBaby(userToken, baby);
            request.registerListener(1, new Request.SuccessResponseListener<Baby>() {
                @Override
                public void onSuccess(int cmd, Baby babyRsp) {
                    // Loading is hidden here, and registerAndGoHome shows it again at once for the
                    // second request.
                    hideLoading();
                    // Copies the server id and allergy state into the local baby before caching
                    // it.
                    baby.setBabyId(babyRsp.getBabyId());
                    baby.setAllergyState(babyRsp.getAllergyState());
                    com.pribelio.usereasyhin.manager.BabyManager.addBaby(baby);
                    ToastUtils.showToast("");
                    HashMap<String, String> map = new HashMap<>();
                    map.put("clientId", babyRsp.getId() + "");
                    com.b.a.b.a(app, "babyrecordadd", map);
                    // Client type 2 is recorded only after the baby save succeeds. A save failure
                    // leaves the user on this screen.
                    registerAndGoHome(2);
                }
            }, new Request.FailResponseListener() {
                @Override
                public void onFailure(int cmd, int dataLayerResult, int resultCode, String msg) {
                    // Results above -4 show the generic network message, and lower results show
                    // the server's msg.
                    if (dataLayerResult > -4) {
                        ToastUtils.showToastResource(R.string.network_exception);
                    } else {
                        ToastUtils.showToast(msg);
                    }
                    hideLoading();
                }
            });
            request.submit();
        }
    }

    private void registerAndGoHome(int clientType) {
        showLoading();
        // Requires cached personal info. The home page opens only after the server accepts the new
        // client type, and failure shows the server message and keeps this screen.
        GetPersonalInfoRequest.PersonalInfoEntity entity = UserManager.getPersonalInfo();
        entity.setClientType(clientType);
        UserManager.savePersonalInfoToServer(entity, new Request.SuccessResponseListener<RegisterRequest.CommonResult>() {
            @Override
            public void onSuccess(int i, RegisterRequest.CommonResult commonResult) {
                hideLoading();
                HomePageActivity.start(AddFirstBabyActivity.this);
                finish();
            }
        }, new Request.FailResponseListener() {
            @Override
            public void onFailure(int cmd, int dataLayerResult, int resultCode, String msg) {
                ToastUtils.showToast(msg);
                hideLoading();
            }
        });
    }

    /**
     * Integer events from EventBus arrive here on the main thread. Only 19 is handled, and it
     * closes this screen.
     */
    public void onEventMainThread(Integer msgWhat) {
        switch (msgWhat) {
            case 19:
                finish();
                break;
            default:
                break;
        }
    }
}
