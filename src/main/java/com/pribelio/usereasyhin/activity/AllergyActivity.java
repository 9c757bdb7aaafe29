/*
 * Edits an allergy history: a state chosen from a popup and, for state 1, a free text whose length
 * is shown against 100. The intent supplies the starting state, the text and an id. On save the id
 * decides the target: -1 hands state and text back to the caller as an activity result, 0 saves to
 * the server and updates the cached personal info, and any other id saves to the server and
 * updates that baby's details. The value 70 is posted on EventBus after a server save and when the
 * title bar's back button is used.
 */
package com.pribelio.usereasyhin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.request.BabyAllergyRequest;
import com.pribelio.usereasyhin.manager.BabyManager;
import com.pribelio.usereasyhin.manager.UserManager;
import com.pribelio.usereasyhin.ui.voice.SimpleTextWatcher;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.popup.AllergyWindow;

import de.greenrobot.event.EventBus;

/**
 * 描述: 编辑过敏史
 */
public class AllergyActivity extends BaseActivity implements AllergyWindow.AllergyStateListener{

    private EditText allergyEdit;
    private TextView selectAllergyView;
    private View allergyLayout;
    private TextView countView;

    private AllergyWindow statePopup;

    /**
     * The starting state from the intent, 0 when absent. 0 shows the not-filled label, 1 shows the
     * text area with the previous text, and any other value shows the no-allergy label.
     */
    private int allergyState;
    private String allergyText;
    /**
     * Selects where the save goes; 0 is also the value when the intent carries no id.
     */
    private int allergyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allergy);
        allergyState = getIntent().getIntExtra("state", 0);
        allergyId=getIntent().getIntExtra("id",0);
        allergyText = getIntent().getStringExtra("allergy");
        initViews();
    }

    @Override
    protected void initTitleBar(ImageView leftBtn, TextView titleView, Button rightBtn, ImageView rightIcon) {
        super.initTitleBar(leftBtn, titleView, rightBtn, rightIcon);
        leftBtn.setVisibility(View.VISIBLE);
        titleView.setText("过敏史");
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setText("保存");
        // Replaces the title back button's listener so that 70 is posted before going back.
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(70);
                onBackPressed();
            }
        });
    }

    @Override
    protected void onTitleRightClick(View v) {
        // statePopup.getState() supplies the current state. State 1 requires some text, while the
        // other states may be saved with empty text.
        if(statePopup.getState()== 1&&TextUtils.isEmpty(allergyEdit.getText().toString())){
            ToastUtils.showToast("请填写过敏史");
        }else {
            // id 为 -1 时将结果返回给上一页面，否则提交到服务器
            if(allergyId == -1){
                Intent resultIntent = new Intent();
                // The state is read from the popup rather than allergyState, so a choice made on
                // this screen is the one returned.
                resultIntent.putExtra("state",statePopup.getState());
                resultIntent.putExtra("allergy",allergyEdit.getText().toString());
                setResult(RESULT_OK, resultIntent);
                finish();
            } else {
                // A single request sends the id, the current text and the popup state together.
                BabyAllergyRequest request =new BabyAllergyRequest(this, allergyId, allergyEdit.getText().toString(), statePopup.getState());

                request.registerListener(277, new Request.SuccessResponseListener<Boolean>() {
                    @Override
                    public void onSuccess(int method, Boolean response) {
                        // A false response shows nothing and keeps the screen open.
                        if (response) {
                            ToastUtils.showToast("保存成功");
                            // 更新用户信息
                            if (allergyId == 0) {
                                // Id 0 updates the cached personal info instead of a baby entry.
                                UserManager.getPersonalInfo().setAllergyState(statePopup.getState());
                                UserManager.getPersonalInfo().setAllergy(allergyEdit.getText().toString());
                            } else { // 更新宝宝列表
                                BabyManager.updateBabyDetails(allergyId,allergyEdit.getText().toString(),statePopup.getState());
                            }
                            EventBus.getDefault().post(70);
                            finish();
                        }
                    }
                }, new Request.FailResponseListener() {
                    @Override
                    public void onFailure(int method, int errorType, int error_code, String detail) {
                        // A failure only shows the server's detail text, and the screen stays open
                        // for another try.
                        ToastUtils.showToast(detail);
                    }
                });

                request.submit();
            }
        }
    }

    private void initViews() {
        selectAllergyView = (TextView) findViewById(R.id.select_allergy);
        allergyLayout = findViewById(R.id.layout_allergy);
        allergyEdit = (EditText) findViewById(R.id.edit_allergy);
        countView = (TextView) findViewById(R.id.allergy_count);


        // The popup is created with the incoming state and reports each change back through
        // onStateChanged.
        statePopup = new AllergyWindow(this, allergyState);
        statePopup.setStateListener(this);
        // INVISIBLE, unlike GONE, keeps the text area's space in the layout while it is hidden.
        allergyLayout.setVisibility(allergyState == 1 ? View.VISIBLE : View.INVISIBLE);
        if(allergyState != 0) {
            selectAllergyView.setText(allergyState == 1 ? "有过敏史" : "无过敏史");
            if(allergyState == 1){
                allergyEdit.setText(allergyText);
                // The counter is set by hand here because the watcher is only added later in
                // bindListeners, so this setText does not trigger it; setSelection then puts the
                // cursor at the end.
                countView.setText("(" + allergyText.length() + "/" + 100 + ")");
                allergyEdit.setSelection(allergyText.length());
            }
        } else {
            selectAllergyView.setText("未填写");
        }

        bindListeners();
    }

    private void bindListeners() {
        findViewById(R.id.layout_select).setOnClickListener(this);
        allergyEdit.addTextChangedListener(textWatcher);
    }

    @Override
    protected void handleClick(View v) {
        super.handleClick(v);
        switch (v.getId()) {
            case R.id.layout_select:
                // The popup is shown over the whole window at offset 0,0.
                statePopup.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
                break;
        }
    }

    @Override
    public void onStateChanged(int state) {
        // Choosing state 2 clears the text, and the watcher then resets the counter to 0; any
        // other state keeps the text, even when the area is hidden.
        if(state == 2) {
            allergyEdit.setText("");
        }
        allergyLayout.setVisibility(state == 1 ? View.VISIBLE : View.INVISIBLE);
        selectAllergyView.setText(state == 1 ? "有过敏史" : "无过敏史");
        statePopup.dismissNow();
    }

    private SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            super.onTextChanged(s, start, before, count);
            // The counter uses the full current length, so 12 characters show as (12/100).
            countView.setText("(" + s.length() + "/" + 100 + ")");
        }
    };
}
