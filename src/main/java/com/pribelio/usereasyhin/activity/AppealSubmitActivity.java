/*
 * Collects free-text grounds for a refund appeal and submits them with an order number, a string
 * passed in under key_grounds and the appeal type. All three come from the intent on a fresh start
 * or from the saved bundle after recreation. A text watcher keeps a character counter in step with
 * the input. The submit button checks the length, sends an AppealRequest and, on success, posts 34
 * on EventBus before closing.
 */
package com.pribelio.usereasyhin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.request.AppealRequest;
import com.pribelio.usereasyhin.ui.voice.SimpleTextWatcher;
import com.pribelio.usereasyhin.utils.ToastUtils;

import de.greenrobot.event.EventBus;

/**
 * 申请退款意见提交
 */
public class AppealSubmitActivity extends BaseActivity {
    private EditText groundsEdit;
    private TextView groundsCountText;
    private Button submitButton;
    /**
     * grounds holds the string passed in under key_grounds, not the edited text, and it fills the
     * AppealRequest slot that AppealActivity fills with its selected reason.
     */
    private String grounds, orderNumber;
    /**
     * -1 when the intent lacks the extra; after recreation it comes from the bundle.
     */
    private int appealType;

    @Override
    protected void initTitleBar(ImageView leftIcon, TextView titleText, Button rightBtn, ImageView rightIcon) {
        super.initTitleBar(leftIcon, titleText, rightBtn, rightIcon);
        leftIcon.setVisibility(View.VISIBLE);
        titleText.setText("请提供更多信息");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the passed-in values are stored here; the typed text is not part of this bundle.
        outState.putString("key_grounds", grounds);
        outState.putString("key_order_number", orderNumber);
        outState.putInt("appeal_type", appealType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appeal_submit);
        if (savedInstanceState == null) {
            grounds = getIntent().getStringExtra("key_grounds");
            orderNumber = getIntent().getStringExtra("key_order_number");
            appealType = getIntent().getIntExtra("appeal_type", -1);
        } else {
            grounds = savedInstanceState.getString("key_grounds");
            orderNumber = savedInstanceState.getString("key_order_number");
            appealType = savedInstanceState.getInt("appeal_type");
        }
        initViews();
    }

    private void initViews() {
        groundsEdit = (EditText) findViewById(R.id.edit_grounds);
        groundsCountText = (TextView) findViewById(R.id.text_grounds_number);
        groundsEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: 12 characters show "12/300字", and an emptied field hides the counter
                // entirely.
                int editLength = s.length();
                if(editLength == 0) {
                    groundsCountText.setVisibility(View.GONE);
                } else {
                    groundsCountText.setVisibility(View.VISIBLE);
                    groundsCountText.setText(s.length() + "/300字");
                }
            }
        });
        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
    }

    @Override
    protected void handleClick(View v) {
        super.handleClick(v);
        // Only the submit button id triggers a submission; any other id reaching this method is
        // ignored here.
        switch (v.getId()) {
            case R.id.btn_submit:
                submitAppeal();
                break;
        }
    }

    private void submitAppeal() {
        String submitGrounds = groundsEdit.getText().toString();
        // Only the upper limit is checked here, so an empty text is still sent; exactly 300
        // characters passes.
        if(submitGrounds.length() > 300) {
            ToastUtils.showToast("超过300字限制");
        } else {
            showLoading();
            AppealRequest appealRequest = new AppealRequest(orderNumber, grounds, groundsEdit.getText().toString(), appealType);
            appealRequest.registerListener(0, new Request.SuccessResponseListener<Boolean>() {
                @Override
                public void onSuccess(int requestId, Boolean data) {
                    // Type 0 gets the "received" message and every other type the "refund
                    // successful" one.
                    if(appealType == 0) {
                        ToastUtils.showToast("您的退款申请我们已收到");
                    } else {
                        ToastUtils.showToast("申请退款成功");
                    }

                    hideLoading();
                    // Posting 34 lets an AppealActivity listening on the bus finish as well.
                    EventBus.getDefault().post(34);
                    finish();
                }
            }, new Request.FailResponseListener() {
                @Override
                public void onFailure(int requestId, int failType, int code, String message) {
                    ToastUtils.showToast(message);
                    hideLoading();
                }
            });
            appealRequest.submit();
        }
    }

}
