/*
 * Collects the birthday and gender of a second baby and saves it to the server, together with the
 * first baby passed in through the intent. The shared-preference value addBabyState records which
 * babies are already saved. Each successful save adds 1 for the first baby or 2 for the second, so
 * 3 means both are stored. On reaching 3 the user's client type is updated on the server, which
 * posts the integer 19 on EventBus, and onEventMainThread reacts to it by opening the home page
 * and closing this screen. After a partial failure, tapping done again submits only the baby still
 * missing.
 */
package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.analytics.agent.AnalyticsAgent;
import com.pribelio.common.protocol.GetPersonalInfoRequest;
import com.pribelio.common.protocol.RegisterRequest;
import com.pribelio.common.protocol.Request;
import com.pribelio.common.utils.DateUtil;
import com.pribelio.common.utils.SharePreferenceUtil;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.database.Baby;
import com.pribelio.usereasyhin.request.SaveBabyRequest;
import com.pribelio.usereasyhin.fragment.DatePickerFragment;
import com.pribelio.usereasyhin.manager.BabyManager;
import com.pribelio.usereasyhin.manager.UserManager;
import com.pribelio.usereasyhin.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 描述: 添加第二个宝宝
 */
public class AddSecondBabyActivity extends BaseActivity {

    /**
     * Default names for the new baby: index 0 goes with gender 1 and index 1 with gender 2, both
     * for the saved Baby's name and for the description text.
     */
    private static final String[] babyTitles = new String[]{"小王纸", "小公举"};

    /**
     * initViews reads the baby back with getParcelableExtra under the same "baby" key, so the Baby
     * passed here travels as a Parcelable.
     */
    public static void start(Activity act, Baby baby) {
        Intent intent = new Intent(act, AddSecondBabyActivity.class);
        intent.putExtra("baby", baby);
        act.startActivity(intent);
    }

    /**
     * The first baby from the intent; it is submitted as index 1 whenever addBabyState shows it is
     * not yet saved.
     */
    private Baby firstBaby;

    private TextView mDesc;
    private TextView mDateText;
    private ImageView mBoyBtn;
    private ImageView mGirlBtn;
    private Button mAddSecond;
    private Button mDoneBtn;

    /**
     * Holds the date string the picker passes as its first argument, and stays null until a date
     * is picked.
     */
    private String mSelectedDate;
    // 1: 男孩, 2: 女孩
    private int gender = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the first-baby layout, so initViews hides that layout's add-second button.
        setContentView(R.layout.activity_add_first_baby);
        initViews();
    }

    @Override
    protected void initTitleBar(ImageView leftBtn, TextView titleView, Button rightBtn, ImageView rightIcon) {
        super.initTitleBar(leftBtn, titleView, rightBtn, rightIcon);
        titleView.setText("请添加第二个宝宝");
        leftBtn.setVisibility(View.VISIBLE);
    }

    private void initViews() {
        firstBaby = getIntent().getParcelableExtra("baby");
        mDesc = (TextView) findViewById(R.id.tv_desc_baby);
        mDateText = (TextView) findViewById(R.id.tv_date);
        mBoyBtn = (ImageView) findViewById(R.id.iv_boy);
        mGirlBtn = (ImageView) findViewById(R.id.iv_girl);
        mAddSecond = (Button) findViewById(R.id.btn_add_second_baby);
        mAddSecond.setVisibility(View.GONE);
        mDoneBtn = (Button) findViewById(R.id.btn_done_baby);

        int year = DateUtil.getCurrentYear();
        // The picker's range runs from 30 years before the current year up to the current year.
        DatePickerFragment fragment = DatePickerFragment.newInstance(year-30, year);
        fragment.setOnDateSelectedListener(new DatePickerFragment.OnDateSelectedListener() {
            @Override
            public void onDateSelected(String date, String dateText) {
                mDateText.setText(dateText);
                // Only the raw date is kept for saving; dateText is just displayed.
                mSelectedDate = date;
            }
        });

        getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragment, fragment).commit();

        mBoyBtn.setOnClickListener(this);
        mGirlBtn.setOnClickListener(this);
        mDoneBtn.setOnClickListener(this);
    }

    @Override
    protected void handleClick(View v) {
        super.handleClick(v);
        switch (v.getId()) {
            case R.id.iv_boy:
                // Tapping the gender that is already selected does nothing, so the images and text
                // change only on a real switch.
                if(gender != 1) {
                    mDesc.setText(babyTitles[0] + "的诞生时间");
                    mBoyBtn.setImageResource(R.drawable.btn_boy_press);
                    mGirlBtn.setImageResource(R.drawable.btn_girl);
                    gender = 1;
                }
                break;
            case R.id.iv_girl:
                if(gender != 2) {
                    mDesc.setText(babyTitles[1] + "的诞生时间");
                    mBoyBtn.setImageResource(R.drawable.btn_boy);
                    mGirlBtn.setImageResource(R.drawable.btn_girl_press);
                    gender = 2;
                }
                break;
            case R.id.btn_done_baby:
                saveBaby();
                break;
        }
    }

    private void saveBaby() {
        // 出生日期不能为未来时间
        String now = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Today is formatted to a date string and parsed the same way as the selection, so the
        // comparison ignores the time of day and rejects only later dates.
        if(DateUtil.parseLongDate(mSelectedDate) > DateUtil.parseLongDate(now)) {
            ToastUtils.showToast("选择日期有误，宝宝还未出生");
            return;
        }

        // 0 means no baby is saved yet, 1 only the first, 2 only the second, and any other value
        // goes to the default branch.
        int addedBaby = SharePreferenceUtil.getInt(this, "addBabyState");

        Baby babyAdded = new Baby();
        babyAdded.setBirthday(mSelectedDate);
        babyAdded.setGender(gender);
        babyAdded.setName(gender == 2 ? babyTitles[1] : babyTitles[0]);

        showLoading();
        // Example: the first baby saved earlier but the second failed, so the value is 1 and only
        // the second is sent; its success adds 2, giving 3.
        switch (addedBaby) {
            case 0:
                submitBaby(firstBaby, 1);
                submitBaby(babyAdded, 2);
                break;
            case 1:
                submitBaby(babyAdded, 2);
                break;
            case 2:
                submitBaby(firstBaby, 1);
                break;
            default:
                // Any other value, such as a 3 left when the client-type update failed, is treated
                // as finished: it goes home and resets the counter to 0.
                HomePageActivity.start(this);
                SharePreferenceUtil.putInt(AddSecondBabyActivity.this, "addBabyState", 0);
                hideLoading();
                break;
        }
    }

    /**
     * Index is 1 for the first baby and 2 for the second. It is both the amount added to
     * addBabyState and the number shown in the failure message.
     */
    private void submitBaby(final Baby info, final int index) {
        showLoading();
        SaveBabyRequest request = new SaveBabyRequest(app, false);
        request.fillFromBaby(userToken, info);
        request.registerListener(1,
                new Request.SuccessResponseListener<Baby>() {
                    @Override
                    public void onSuccess(int method, Baby baby) {
                        // Copies the server-assigned ids into the local Baby before BabyManager
                        // stores it, so the local record matches the server.
                        info.setBabyId(baby.getBabyId());
                        info.setId(baby.getId());
                        BabyManager.updateBaby(info);
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("clientId", "" + baby.getBabyId());
                        AnalyticsAgent.onEvent(app, "babyrecordadd", map);
                        // 添加宝宝个数增加
                        int addedBaby = SharePreferenceUtil.getInt(getApplicationContext(), "addBabyState");
                        addedBaby += index;
                        SharePreferenceUtil.putInt(getApplicationContext(), "addBabyState", addedBaby);
                        // In the flows saveBaby starts, 3 is reached only once both the first (1)
                        // and the second (2) baby are saved.
                        if (addedBaby >= 3) {
                            updateClientType();
                        }
                    }
                },
                new Request.FailResponseListener() {
                    @Override
                    public void onFailure(int method, int errorType, int error_code, String detail) {
                        ToastUtils.showToast("添加第" + index + "个宝宝失败");
                        hideLoading();
                    }
                }
        );

        request.submit();
    }

    /**
     * Receives Integer events from EventBus on the main thread; 19 is the value posted by
     * updateClientType after the client type is saved.
     */
    public void onEventMainThread(Integer type) {
        if (type == 19) {
            HomePageActivity.start(this);
            finish();
        }
    }

    /**
     * 更新用户的客户端类型
     */
    private void updateClientType(){
        // Changes the cached personal info and sends it to the server. On failure addBabyState
        // stays at 3, so the next tap of done takes the default branch in saveBaby.
        GetPersonalInfoRequest.PersonalInfoEntity info = UserManager.getPersonalInfo();
        info.setClientType(2);
        UserManager.savePersonalInfoToServer( info, new Request.SuccessResponseListener<RegisterRequest.CommonResult>() {
            @Override
            public void onSuccess(int method, RegisterRequest.CommonResult result) {
                EventBus.getDefault().post(19);
            }
        }, new Request.FailResponseListener() {
            @Override
            public void onFailure(int method, int errorType, int error_code, String detail) {
                ToastUtils.showToast(detail);
                hideLoading();
            }
        });
    }
}
