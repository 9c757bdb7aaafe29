/*
 * Activation form for a membership card passed in through the intent. The card is read from the
 * intent or from saved state, and the screen closes if none is found. A text watcher enables
 * submit only while the phone, name and verification code fields all contain text, and the code
 * button starts PhoneCodeSender's countdown. Submitting sends a GET request built from the session
 * key, card fields and form values; the parsed error code selects a toast, and success also posts
 * an event and closes the screen.
 */
package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.pribelio.common.ui.BasePribeLioApp;
import com.pribelio.common.utils.EHUtils;
import com.pribelio.common.utils.HttpUtils;
import com.pribelio.common.utils.NetWorkUtil;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.entity.HttpCommonEntity;
import com.pribelio.usereasyhin.entity.HttpDataPackage;
import com.pribelio.usereasyhin.entity.MemberShipCard;
import com.pribelio.usereasyhin.ui.voice.SimpleTextWatcher;
import com.pribelio.usereasyhin.utils.ApiRequest;
import com.pribelio.usereasyhin.utils.ApiUrls;
import com.pribelio.usereasyhin.utils.JsonUtils;
import com.pribelio.usereasyhin.utils.PhoneCodeSender;
import com.pribelio.usereasyhin.utils.SessionUtils;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.utils.ImageLoader;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 激活会员卡
 */
public class ActivateCardActivity extends VolleyActivity {

    /**
     * These three inputs must all be non-empty for the submit button to be enabled.
     */
    private EditText mobileEdit;
    private EditText verifyCodeEdit;
    private EditText nameEdit;

    private TextView getCodeButton;
    private TextView submitButton;
    private ImageView cardImage;
    private TextView cardNumberView;

    /**
     * The card being activated; its fields fill both the header display and the activation
     * request.
     */
    private MemberShipCard card;

    /**
     * 启动入口
     *
     * @param context activity控制器
     */
    public static void start(Activity context, MemberShipCard card) {
        Intent starter = new Intent(context, ActivateCardActivity.class);
        // This key is shared with onCreate and onSaveInstanceState, so the card must be
        // Serializable.
        starter.putExtra("membership_card", card);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activate_card);
        // A null bundle means a fresh launch and the card comes from the intent; after recreation
        // it comes from the saved state instead.
        if (savedInstanceState == null) {
            card = (MemberShipCard) getIntent().getSerializableExtra("membership_card");
        } else {
            card = (MemberShipCard) savedInstanceState.getSerializable("membership_card");
        }
        // Without a card there is nothing to show or submit; the return stops the view setup on a
        // finishing activity.
        if (card == null) {
            finish();
            return;
        }

        initViews();
        initListeners();
        showCardInfo();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the card lets onCreate restore it after the activity is recreated.
        if (card != null) outState.putSerializable("membership_card", card);
    }

    @Override
    protected void initTitleBar(ImageView backImg, TextView titleText, Button saveBut, ImageView actionImg) {
        super.initTitleBar(backImg, titleText, saveBut, actionImg);
        backImg.setVisibility(View.VISIBLE);
        titleText.setText("激活会员卡");
    }

    private void initViews() {
        getCodeButton = (TextView) findViewById(R.id.text_get_verify_code);
        submitButton = (TextView) findViewById(R.id.submit_btn);
        mobileEdit = (EditText) findViewById(R.id.edit_mobile);
        verifyCodeEdit = (EditText) findViewById(R.id.edit_verify_code);
        nameEdit = (EditText) findViewById(R.id.edit_patient_name);
        cardImage = (ImageView) findViewById(R.id.card_img);
        cardNumberView = (TextView) findViewById(R.id.tv_card_number);
    }

    private void initListeners() {
        submitButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        nameEdit.addTextChangedListener(textWatcher);
        verifyCodeEdit.addTextChangedListener(textWatcher);
        mobileEdit.addTextChangedListener(textWatcher);
    }

    /**
     * Re-checks all three fields rather than only the edited one, so clearing the name after
     * filling everything disables submit again; the initial enabled state comes from the layout,
     * since this runs only on a change.
     */
    private SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            submitButton.setEnabled(!EHUtils.isNullOrEmpty(mobileEdit.getText().toString())
                    && !EHUtils.isNullOrEmpty(nameEdit.getText().toString())
                    && !EHUtils.isNullOrEmpty(verifyCodeEdit.getText().toString()));
        }
    };

    private void showCardInfo() {
        // The same default image is used both as the loading placeholder and as the error image.
        ImageLoader.loadImage(cardImage, card.getCardImage()
                , R.mipmap.img_card_default, R.mipmap.img_card_default);

        if (!TextUtils.isEmpty(card.getCardNumber())) {
            // Class type 1 shows the number unchanged; any other class type adds "A" in front,
            // e.g. class 2 with number 123 shows 卡号：A123. An empty number hides the view but keeps
            // its space in the layout.
            String type = card.getCardClassType() == 1 ? "" : "A";
            cardNumberView.setText("卡号：" + type + card.getCardNumber());
        } else {
            cardNumberView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void handleClick(View v) {
        super.handleClick(v);
        switch (v.getId()) {
            case R.id.submit_btn:
                submitActivation();
                break;
            case R.id.text_get_verify_code:
                // Hands the raw phone text and the code button to PhoneCodeSender, which drives
                // the countdown on that button.
                PhoneCodeSender.getInstance(this).startCountdown(mobileEdit.getText().toString(), getCodeButton);
                break;
        }
    }

    private void submitActivation() {
        // Every value travels as a query parameter of a GET request; card_id takes the card number
        // and physical_card_id takes getCardId.
        Map<String, String> map = new HashMap<String, String>();
        map.put("session_key", SessionUtils.encode(BasePribeLioApp.getInstance().getSessionKey()));
        map.put("card_id", card.getCardNumber());
        map.put("physical_card_id", card.getCardId());
        map.put("card_class_type", String.valueOf(card.getCardClassType()));
        map.put("card_type_code", card.getVerifyCode());
        map.put("name", nameEdit.getText().toString());
        map.put("phone", mobileEdit.getText().toString());
        map.put("verify_code", verifyCodeEdit.getText().toString());

        // HttpUtils.joinParams produces the query string that follows the "?".
        String url = ApiUrls.activateCardUrl + "?" + HttpUtils.joinParams(map);

        addRequest(new ApiRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                handleResponse(response);
            }

            public void handleResponse(String response) {
                // The anonymous TypeToken subclass keeps the generic type so Gson can build
                // HttpDataPackage of HttpCommonEntity.
                HttpDataPackage<HttpCommonEntity> hdp = JsonUtils.fromJson(response,
                        new TypeToken<HttpDataPackage<HttpCommonEntity>>() {
                        }.getType());
                // A null package or null result, such as from an unparseable body, gets the
                // generic failure toast.
                if (hdp != null && hdp.getResult() != null) {
                    HttpCommonEntity entity = hdp.getResult();
                    handleActivateResult(entity.getErrCode());
                } else {
                    ToastUtils.showToast("激活失败");
                }
            }
        }, new ApiRequest.ErrorListener() {
            @Override
            public void onError(int statusCode) {
                // The status code is ignored; only device connectivity decides between the network
                // message and the generic failure message.
                if (!NetWorkUtil.IsNetWorkEnable(ActivateCardActivity.this)) {
                    ToastUtils.showToast("网络连接异常");
                } else {
                    ToastUtils.showToast("激活失败");
                }
            }
        }));

    }

    /**
     * Only code 0 closes the screen; it posts the Integer 48 on the default EventBus for any
     * subscribers. Every other code leaves the form open for another try, and 1004 and unlisted
     * codes share the generic failure message.
     */
    private void handleActivateResult(int code) {
        switch (code) {
            case 0:
                ToastUtils.showToast("激活成功");
                EventBus.getDefault().post(48);
                finish();
                break;
            case 3008:
                ToastUtils.showToast("验证码错误");
                break;
            case 1011:
                ToastUtils.showToast("已经激活过会员卡");
                break;
            case 1004:
                ToastUtils.showToast("激活失败");
                break;
            default:
                ToastUtils.showToast("激活失败");
                break;
        }
    }
}
