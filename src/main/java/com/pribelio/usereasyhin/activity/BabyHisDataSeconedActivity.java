/*
 * Shows the second locally stored baby record for review and lets the user edit only its nickname,
 * while the name, gender, birthday and allergy fields are display-only. onCreate creates the
 * MyDao, binds the views and fills them from the stored list. onPause writes the nickname back, so
 * the edit survives moving between pages. The title's right button either opens the third page
 * when more than two records exist, or, with exactly two, uploads the whole stored list. After
 * that upload it sets the user's clientType to 2 on the server, deletes the local records and
 * opens the home page, each step starting only when the one before succeeds.
 */
package com.pribelio.usereasyhin.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
 * 第二个宝宝信息的编辑
 */
public class BabyHisDataSeconedActivity extends BabyInfoBaseActivity {
    /**
     * DAO over the locally stored baby records. It is shared by loading, nickname saving, upload
     * and cleanup, so it must exist before loadBabyInfo and onPause run.
     */
    private MyDao myDao;
    private EditText nickEdit;//宝宝昵称
    private TextView babyNameView;//宝宝姓名
    private ImageView genderView;//性别
    private TextView birthdayView;//出生日期
    private TextView allergyView;//过敏描述
    private ImageView leftTitleIcon;//标题栏中的返回键
    private TextView rightTitleView;//标题栏中的进入保存 或着进入下一步
    /**
     * Snapshot of all stored records read in loadBabyInfo; this page only shows the element at
     * index 1.
     */
    private List<BabyHis> babyHisList;
    /**
     * Record shown on this page. Its clinic_baby_id_list is the key used whenever the nickname is
     * written back to MyDao.
     */
    BabyHis babyHis;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.activity_register_bindhis_seconed, false);
        LogUtils.debug("xu", "BabyHisDataSeconedActivity---onCreate---" + EHApp.bindedAccounts.size());
        if (myDao == null) {
            myDao = new MyDao(this);
        }
        // initViews must come first because loadBabyInfo writes into these views and sets the
        // right title text.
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

    //加载宝宝信息
    private void loadBabyInfo() {
        babyHisList = myDao.query();
        // With no stored list there is nothing to show, so the page closes itself.
        if (babyHisList == null) {
            finish();
        } else {
            // The record count fixes the button label, and onClick later branches on that label.
            // For example, 2 records give "保存", which uploads from this page, and 3 records give
            // "下一个", which opens the third page. Any other count keeps the layout's own title
            // text.
            if (babyHisList.size() == 2) {//只有两个孩子，则直接"保存"到服务器
                rightTitleView.setText("保存");
            } else if (babyHisList.size() > 2) {
                rightTitleView.setText("下一个");
            }
            babyHis = babyHisList.get(1);
            nickEdit.setText(babyHis.baby_name);
            babyNameView.setText(babyHis.clinic_baby_name);
            babyNameView.setClickable(false);
            // Gender code 1 shows the boy icon; every other value shows the girl icon.
            if (babyHis.baby_gender == 1) {//男宝宝
                genderView.setImageResource(R.drawable.icon_baby_boy_press);
            } else {
                genderView.setImageResource(R.drawable.icon_baby_girl_press);
            }
            birthdayView.setText(babyHis.baby_birth);
            // allergy_state 2 shows the fixed no-allergy text; any other state shows the stored
            // description as it is.
            if (babyHis.allergy_state == 2) {//无过敏史
                allergyView.setText("无过敏史");
            } else {
                allergyView.setText(babyHis.allergy_desc);
            }
        }
    }


    @Override
    public void onPause() {
        // After the base pause handling, the current nickname is saved to the record keyed by
        // clinic_baby_id_list. Going back or forward therefore keeps the edit.
        super.onPause();
        //保存修改后的昵称
        myDao.update(babyHis.clinic_baby_id_list, nickEdit.getText().toString());
    }

    @Override
    public void onClick(View v) {
        // BaseActivity.onClick runs first for its fast-click check and click tracking.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_left_iv:
                // Going back starts BabyHisDataActivity with the backward animation instead of
                // finishing this page.
                goToPreviousActivity(BabyHisDataActivity.class);
                break;
            case R.id.title_right_tv://保存
                String nickname = nickEdit.getText().toString();
                // An empty nickname stops here with a toast, so neither navigation nor upload
                // happens.
                if (TextUtils.isEmpty(nickname)) {
                    ToastUtils.showToast("宝宝昵称不能为空");
                    break;
                }
                // The branch follows the title text set in loadBabyInfo rather than a fresh record
                // count.
                if ("下一个".equals(rightTitleView.getText().toString())) {
                    LogUtils.debug("xu", "第二个页面,进入第三个页面----");
                    goToNextActivity(BabyHisDataThirdActivity.class);
                } else {
                    // The nickname is written before submitBabyInfo because the upload JSON
                    // re-queries MyDao and must carry the current value.
                    myDao.update(babyHis.clinic_baby_id_list, nickEdit.getText().toString());
                    submitBabyInfo();
                }
                break;
            default:
                break;
        }

    }

    //上传宝宝信息至服条器
    private void submitBabyInfo() {
        // The JSON is built from a fresh query, so it includes nicknames saved by earlier pages as
        // well as this one.
        String json = buildBabyInfoJson();//将宝宝信息转成json
        LogUtils.debug("xu", "json:" + json);
        UploadBabyListRequest request = new UploadBabyListRequest(this);
        request.setBabyList(json);
        // The success callback casts its result to Integer and treats it as a status code.
        request.registerListener(280, new Request.SuccessResponseListener() {
            @Override
            public void onSuccess(int requestType, Object result) {
                handleSubmitResult(requestType, (Integer) result);
            }

            //请求成功，处理请求结果
            public void handleSubmitResult(int requestType, Integer result) {
                // Only status 0 continues to the clientType change; any other value ends the chain
                // silently.
                if (result == 0) {
                    modifyClientType(2); //添加了宝宝数据之后，修改clientType= 2
                }
            }
        }, new Request.FailResponseListener() {
            @Override
            public void onFailure(int requestType, final int errorCode, int messageResId, final String message) {
                // The failure toast shows only the numeric error code, and it is posted to the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BabyHisDataSeconedActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast("error:" + errorCode);
                            }
                        });
                    }
                });
            }
        });
        request.submit();
    }

    //修改用户的clientType
    private void modifyClientType(int id) {
        // The cached personal info is reused with only clientType changed, and then saved back to
        // the server.
        GetPersonalInfoRequest.PersonalInfoEntity personalInfo = UserManager.getPersonalInfo();
        personalInfo.setClientType(id);
        UserManager.savePersonalInfoToServer(personalInfo, new Request.SuccessResponseListener() {
            @Override
            public void onSuccess(int requestType, Object result) {
                handleModifyResult(requestType, (RegisterRequest.CommonResult) result);
            }

            public void handleModifyResult(int requestType, RegisterRequest.CommonResult result) {
                // Local records are deleted only after the profile save succeeds; the returned
                // CommonResult is not examined.
                myDao.delete();
                HomePageActivity.startFromBabyHis(BabyHisDataSeconedActivity.this, true);
                LogUtils.debug("xu", "------modifyClientType-----");
            }
        }, new Request.FailResponseListener() {
            @Override
            public void onFailure(int requestType, final int errorCode, int messageResId, String message) {
                // On failure the local records are kept, so pressing save again repeats the whole
                // upload chain.
                BabyHisDataSeconedActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(BabyHisDataSeconedActivity.this.getApplication(), "error:" + errorCode, 0).show();
                    }
                });
            }
        });
    }

    /**
     * Serializes every stored record, not only this page's, into the upload payload.
     */
    private String buildBabyInfoJson() {
        List<BabyHis> list = myDao.query();
        return GsonConverter.toJson(list, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debug("xu", "第二个onDestroy");
    }
}
