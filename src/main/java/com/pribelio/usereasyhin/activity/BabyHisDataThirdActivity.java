/*
 * Shows the third locally stored baby record with an editable nickname and display-only details.
 * The flow matches the second page: MyDao loads the list, onPause saves the nickname, and the
 * right title button either opens the fourth page or uploads. It opens the fourth page when more
 * than three records exist. With exactly three it uploads all stored records, sets clientType to 2
 * on the server, clears local data and opens the home page. Clicks arrive through handleClick, and
 * failures show the server's message text instead of an error code.
 */
package com.pribelio.usereasyhin.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.common.protocol.GetPersonalInfoRequest;
import com.pribelio.common.protocol.RegisterRequest;
import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.request.UploadBabyListRequest;
import com.pribelio.usereasyhin.entity.BabyHis;
import com.pribelio.usereasyhin.entity.MyDao;
import com.pribelio.usereasyhin.manager.UserManager;
import com.pribelio.usereasyhin.utils.GsonConverter;
import com.pribelio.usereasyhin.utils.LogUtils;
import com.pribelio.usereasyhin.utils.ToastUtils;

import java.util.List;

/**
 * 第三个宝宝信息的编辑
 */
public class BabyHisDataThirdActivity extends BabyInfoBaseActivity {

    /**
     * DAO over the locally stored baby records, used for loading, nickname saving, upload payload
     * and final deletion.
     */
    private MyDao myDao;
    private EditText nickEdit;//宝宝昵称
    private TextView babyNameView;//宝宝姓名
    private ImageView genderView;//性别
    private TextView birthdayView;//出生日期
    private TextView allergyView;//过敏描述
    private ImageView leftTitleIcon;//标题栏中的返回键
    private TextView rightTitleView;//标题栏中的进入保存 或着进入下一步
    private List<BabyHis> babyHisList;
    /**
     * Record at index 2 shown on this page. Its clinic_baby_id_list keys every nickname update.
     */
    BabyHis babyHis;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.activity_register_bindhis_third, false);
        if (myDao == null) {
            myDao = new MyDao(this);
        }
        LogUtils.debug("xu", "BabyHisDataThirdActivity--onCreate---" + EHApp.bindedAccounts.size());
        // Views are bound before loadBabyInfo fills them and sets the right title text.
        initViews();
        loadBabyInfo();
    }

    //初始化页面控件
    private void initViews() {
        nickEdit = (EditText) findViewById(R.id.edit_nick);
        babyNameView = (TextView) findViewById(R.id.et_baby_name);
        genderView = (ImageView) findViewById(R.id.tv_gender);
        birthdayView = (TextView) findViewById(R.id.tv_birthday);
        allergyView = (TextView) findViewById(R.id.tv_allergy);
        leftTitleIcon = (ImageView) findViewById(R.id.title_left_iv);
        rightTitleView = (TextView) findViewById(R.id.title_right_tv);
        rightTitleView.setOnClickListener(this);
        leftTitleIcon.setOnClickListener(this);
    }

    private void loadBabyInfo() {
        babyHisList = myDao.query();
        // Without a stored list the page closes.
        if (babyHisList == null) {
            finish();
        } else {
            // The label decides the click branch later. For example, 3 records give "保存" (upload
            // here) and 4 records give "下一个" (open the fourth page). Other counts keep the
            // layout's text.
            if (babyHisList.size() == 3) {
                rightTitleView.setText("保存");
            } else if (babyHisList.size() > 3) {
                rightTitleView.setText("下一个");
            }
            // Index 2 is the third record, matching this page's place after the second page's
            // index 1.
            babyHis = babyHisList.get(2);
            nickEdit.setText(babyHis.baby_name);
            babyNameView.setText(babyHis.clinic_baby_name);
            babyNameView.setClickable(false);
            // Gender code 1 shows the boy icon; any other value shows the girl icon.
            if (babyHis.baby_gender == 1) {//男宝宝
                genderView.setImageResource(R.drawable.icon_baby_boy_press);
            } else {
                genderView.setImageResource(R.drawable.icon_baby_girl_press);
            }
            birthdayView.setText(babyHis.baby_birth);
            // allergy_state 2 shows fixed no-allergy text; other states show the stored
            // description.
            if (babyHis.allergy_state == 2) {//无过敏史
                allergyView.setText("无过敏史");
            } else {
                allergyView.setText(babyHis.allergy_desc);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        // The nickname is persisted on every pause, so moving back to the second page or on to the
        // fourth keeps it.
        super.onPause();
        //保存修改后的昵称
        myDao.update(babyHis.clinic_baby_id_list, nickEdit.getText().toString());
    }

    @Override
    protected void handleClick(View v) {
        // The base class's click handling runs before this page's switch.
        super.handleClick(v);
        switch (v.getId()) {
            case R.id.title_left_iv:
                // Going back reopens BabyHisDataSeconedActivity with the backward animation.
                goToPreviousActivity(BabyHisDataSeconedActivity.class);
                break;
            case R.id.title_right_tv://保存
                String nickname = nickEdit.getText().toString();
                // An empty nickname blocks both navigation and upload, and shows a toast.
                if (TextUtils.isEmpty(nickname)) {
                    ToastUtils.showToast("宝宝昵称不能为空");
                    break;
                }
                // The branch follows the title text chosen in loadBabyInfo.
                if ("下一个".equals(rightTitleView.getText().toString())) {
                    LogUtils.debug("xu", "第三个页面,进入第四个页面----");
                    goToNextActivity(BabyHisDataFourActivity.class);
                } else {
                    // The nickname is written first so that buildBabyInfoJson, which re-queries
                    // MyDao, uploads the current value.
                    myDao.update(babyHis.clinic_baby_id_list, nickEdit.getText().toString());
                    submitBabyInfo();
                }
                break;
            default:
                break;
        }

    }

    private void submitBabyInfo() {
        // The payload holds all stored records, including nicknames saved by earlier pages.
        String json = buildBabyInfoJson();//将宝宝信息转成json
        LogUtils.debug("xu", "json:" + json);
        UploadBabyListRequest request = new UploadBabyListRequest(this);
        request.setBabyList(json);
        request.registerListener(280, new Request.SuccessResponseListener() {
            @Override
            public void onSuccess(int requestType, Object result) {
                handleSubmitResult(requestType, (Integer) result);
            }

            //请求成功，处理请求结果
            public void handleSubmitResult(int requestType, Integer result) {
                // Only status 0 leads on to the clientType change; other values stop without
                // feedback.
                if (result == 0) {
                    modifyClientType(2); //添加了宝宝数据之后，修改clientType= 2
                }
            }
        }, new Request.FailResponseListener() {
            // Upload failures toast the server's description and log it together with the code.
            @Override
            public void onFailure(int requestType, int errorCode, int messageResId, String errDescription) {
                ToastUtils.showToast(errDescription);
                LogUtils.debug("xu", "error:" + errorCode + ",,errDescription:" + errDescription);
            }
        });
        request.submit();
    }

    //修改用户的clientType
    private void modifyClientType(int id) {
        // The cached personal info is modified only in clientType before it is sent back.
        GetPersonalInfoRequest.PersonalInfoEntity personalInfo = UserManager.getPersonalInfo();
        personalInfo.setClientType(id);
        UserManager.savePersonalInfoToServer(personalInfo, new Request.SuccessResponseListener() {
            @Override
            public void onSuccess(int requestType, Object result) {
                handleModifyResult(requestType, (RegisterRequest.CommonResult) result);
            }

            public void handleModifyResult(int requestType, RegisterRequest.CommonResult result) {
                // Local records are removed only after the server accepts the profile change, and
                // then the home page opens.
                myDao.delete();
                HomePageActivity.startFromBabyHis(BabyHisDataThirdActivity.this, true);
                LogUtils.debug("xu", "------modifyClientType-----");
            }
        }, new Request.FailResponseListener() {
            @Override
            public void onFailure(int requestType, int errorCode, int messageResId, String message) {
                // On failure the local records remain, so the user can save again.
                ToastUtils.showToast(message);
            }
        });
    }

    private String buildBabyInfoJson() {
        List<BabyHis> list = myDao.query();
        return GsonConverter.toJson(list, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debug("xu", "第三个onDestroy");
    }
}
