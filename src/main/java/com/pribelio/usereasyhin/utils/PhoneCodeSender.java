/*
 * Runs the SMS verification-code flow for a VolleyActivity. Requesting a code sends a GET with the
 * phone number, and a successful reply starts a per-second countdown on the button view. Checking
 * a code sends a second GET and reports the server's error code. Both requests are queued through
 * the activity, which also shows and hides a loading indicator around them. Each reply is parsed
 * into an error code, mapped to a toast and a button clickability, and passed to the
 * MessageListener tagged "sendCode" or "receiveCode". The countdown is a chain of delayed messages
 * on CountdownHandler, each one second lower than the last, until it reaches -1.
 */
package com.pribelio.usereasyhin.utils;

import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.pribelio.usereasyhin.utils.LogUtils;
import com.pribelio.common.utils.HttpUtils;
import com.pribelio.common.utils.NetWorkUtil;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.VolleyActivity;
import com.pribelio.usereasyhin.callback.MessageListener;
import com.pribelio.usereasyhin.entity.HttpCommonEntity;
import com.pribelio.usereasyhin.entity.HttpDataPackage;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 描述：校验验证码
 */
public class PhoneCodeSender {

    /**
     * Built in the constructor with Handler's no-argument form, so its messages run on the looper
     * of the thread that created the sender; the start methods set its view and style before each
     * request.
     */
    private CountdownHandler handler;
    /**
     * Kept in step with the handler's view by the start methods; a null view passed there leaves
     * the previous one in both places.
     */
    private TextView getCodeView;   //获取验证码的按钮TextView
    private VolleyActivity activity;

    /**
     * Set to true only when a code check returns 0; no later call in this class clears it.
     */
    private boolean verified = false;   //是否验证通过
    private TextView secondaryView; //第二个button(并不总有)

    private PhoneCodeSender(VolleyActivity activity){
        this.activity = activity;
        handler = new CountdownHandler(activity);
    }

    /**
     * Each call builds a new sender bound to the given activity, so the callback, view and
     * countdown state are not shared between callers.
     */
    public static PhoneCodeSender getInstance(VolleyActivity activity){
        return InstanceHolder.create(activity);
    }

    /**
     * 开始倒计时
     * @param phone
     * @param textView
     * @param withBgColor 是否有描边和背景色
     */
    public void startCountdownWithFlag(String phone, TextView textView, boolean withBgColor){
        // A null view keeps whatever view and background flag the handler already holds, so the
        // countdown still drives the earlier button.
        if(textView != null){
            handler.setTextView(textView);
            handler.setWithBackground(withBgColor);
            getCodeView = textView;
        }
        beginVerify(phone);
    }

    /**
     * 开始倒计时
     * @param phone
     * @param textView
     */
    public void startCountdown(String phone, TextView textView){
        // Unlike startCountdownWithFlag, this leaves the handler's background flag as last set,
        // which is false on a new sender.
        if(textView != null){
            handler.setTextView(textView);
            getCodeView = textView;
        }
        beginVerify(phone);
    }

    /**
     * Disables the button before sending so it can't be tapped again while waiting. It is
     * re-enabled by the error path, by a failing reply code, or by the countdown reaching -1.
     * Nothing happens if the activity is null.
     */
    public void beginVerify(String phone){
        if(activity != null) {
            activity.showLoading("\u6b63\u5728\u83b7\u53d6\u9a8c\u8bc1\u7801");
            setGetCodeClickable(false);
            sendSmsCode(phone);
        }
    }

    /**
     * Skips the loading indicator and the button disabling that beginVerify does; the reply
     * handling still hides loading and sets clickability.
     */
    public void sendSmsCode(String phone){
        if(activity != null) {
            requestSmsCode(activity, phone);
        }
    }

    /**
     * Shared by both flows: only verifyCode sets it, yet the SMS reply and error paths also report
     * to it, so a listener given for checking also receives "sendCode" events.
     */
    private MessageListener callback;
    public void verifyCode(String phone, String code, MessageListener callback){
        this.callback = callback;
        postVerifyCode(phone, code);
    }

    public void postVerifyCode(String phone, String code){
        Map<String, String> postParam = new HashMap<>();
        postParam.put("mobile",phone);
        postParam.put("code",code);
        // Both fields go out as query parameters of a GET request, and the full URL is logged
        // before sending.
        String url = ApiUrls.checkMobileCodeUrl + "?" + HttpUtils.joinParams(postParam);
        com.apkfuns.logutils.LogUtils.e(url);
        ApiRequest request = new ApiRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                handleVerifyResponse(response);
            }
        }, new ApiRequest.ErrorListener() {
            // On a transport failure the listener gets only the "receiveCode" tag with no error
            // code, and loading is hidden.
            @Override
            public void onError(int errorCode) {
                ToastUtils.showToast("\u7f51\u7edc\u95ee\u9898\u8bf7\u91cd\u65b0\u9a8c\u8bc1");
                if(callback != null){
                    callback.onTextChanged("receiveCode");
                }
                activity.hideLoading();
            }
        });
        activity.addRequest(request);
    }

    private void handleVerifyResponse(String response) {
        // Codes not listed below get no toast and no clickability change, but they still reach the
        // listener.
        int errCode = parseErrCode(response);
        switch (errCode){
            case 0: //验证成功
                ToastUtils.showToast("\u624b\u673a\u9a8c\u8bc1\u901a\u8fc7");
                // A successful check disables the secondary button, while codes 1009 and 3008
                // re-enable it for another try.
                setSecondaryClickable(false);
                verified = true;
                break;
            case 1009:  //手机号码有误
                ToastUtils.showToast("\u624b\u673a\u53f7\u7801\u6709\u8bef");
                setSecondaryClickable(true);
                break;
            case 3008: //验证失败
                ToastUtils.showToast("\u9a8c\u8bc1\u5931\u8d25");
                setSecondaryClickable(true);
                break;
        }
        if(callback != null){
            callback.onItemTextChanged(errCode, "receiveCode");
        }
        activity.hideLoading();
    }

    /**
     * Unwraps the JSON reply as HttpDataPackage<HttpCommonEntity>; the anonymous TypeToken
     * subclass keeps the generic type available to Gson at runtime.
     */
    private int parseErrCode(String response) {
        TypeToken<HttpDataPackage<HttpCommonEntity>> dataPackageType = new TypeToken<HttpDataPackage<HttpCommonEntity>>(){};
        HttpDataPackage<HttpCommonEntity> dataPackage = JsonUtils.fromJson(response, dataPackageType);
        HttpCommonEntity result = dataPackage.getResult();
        return result.getErrCode();
    }

    private void requestSmsCode(final VolleyActivity activity, String phone) {
        Map<String,String> param = new HashMap<>();
        param.put("mobile",phone);
        String url = ApiUrls.sendMobileCodeUrl + "?" + HttpUtils.joinParams(param);
        ApiRequest request = new ApiRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                handleSmsResponse(response);
            }
        }, new ApiRequest.ErrorListener() {
            @Override
            public void onError(int errorCode) {
                // The toast appears only when the device reports no network; every failure still
                // resets the button and reports "sendCode".
                if(!NetWorkUtil.IsNetWorkEnable(activity)){// 网络错误
                    ToastUtils.showToast("\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38");
                }
                if(callback != null){
                    callback.onTextChanged("sendCode");
                }
                setGetCodeClickable(true);
                activity.hideLoading();
            }
        });
        activity.addRequest(request);

    }

    // 设置是否可以点击
    private void setGetCodeClickable(boolean hasClickable){
        if(getCodeView != null) {
            getCodeView.setClickable(hasClickable);
        }
    }

    private void setSecondaryClickable(boolean clickable){
        if(secondaryView != null) {
            secondaryView.setClickable(clickable);
        }
    }

    private void handleSmsResponse(String response){
        // Loading is hidden before parsing, and the listener hears the code before the switch
        // runs, so it sees every code, including ones the switch ignores.
        activity.hideLoading();
        int errCode = parseErrCode(response);
        if(callback != null){
            callback.onItemTextChanged(errCode, "sendCode");
        }
        switch (errCode){
            case 0:    //短信发送成功！
                ToastUtils.showToast("\u5df2\u53d1\u9001\u77ed\u4fe1\u5230\u60a8\u7684\u624b\u673a");
                setGetCodeClickable(false);
                // what carries the seconds left. 60 starts the countdown at once, and the handler
                // keeps the button unclickable until it reaches -1.
                handler.sendEmptyMessage(60);
                break;
            case 1004: //发送失败
                ToastUtils.showToast("\u53d1\u9001\u5931\u8d25");
                setGetCodeClickable(true);
                break;
            case 1009:  //手机格式错误
                ToastUtils.showToast("\u624b\u673a\u683c\u5f0f\u6709\u8bef");
                setGetCodeClickable(true);
                break;
            case 3009: //发送过于频繁
                ToastUtils.showToast("\u53d1\u9001\u8fc7\u4e8e\u9891\u7e41");
                setGetCodeClickable(true);
                break;
        }
    }

    /**
     * Holds the activity weakly so queued delayed messages do not keep it alive; the outer class
     * sets its view and background flag before each request.
     */
    private static class CountdownHandler extends Handler {

        private final WeakReference<VolleyActivity> activityRef;
        private TextView textView;
        private boolean withBackground = false;

        private CountdownHandler(VolleyActivity activity){
            activityRef = new WeakReference<>(activity);
        }

        void setWithBackground(boolean withBackground){
            this.withBackground = withBackground;
        }

        void setTextView(TextView textView){
            this.textView = textView;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the activity is gone or no view is set, nothing is re-posted, so the message
            // chain stops here.
            if (activityRef.get() != null && textView != null) {
                updateCountdown(msg);
            }
        }

        // msg.what 为剩余秒数，-1 表示倒计时结束
        private void updateCountdown(Message msg) {

            // -1 ends the countdown: the button becomes clickable again with its normal label and
            // colors, and no further message is sent.
            if(msg.what == -1){
                textView.setClickable(true);
                textView.setText(activityRef.get().getString(R.string.get_verify_code));
                if(withBackground) textView.setBackgroundResource(R.drawable.bg_eh_red_stroke_to_fill);
                textView.setTextColor(ContextCompat.getColorStateList(activityRef.get(), R.color.selector_eh_red_press_to_white));
            }else{
                textView.setClickable(false);
                textView.setTextColor(ContextCompat.getColorStateList(activityRef.get(), R.color.eh_dark_gray));
                // The post-decrement shows the current value and then lowers msg.what, which is
                // re-sent below. Starting from 60, the view reads 60, 59, … 0 s one second apart,
                // and the following -1 arrives about 61 seconds after the start.
                textView.setText("\u91cd\u65b0\u53d1\u9001 \uff08" + msg.what-- + " s)");
                if(withBackground) textView.setBackgroundResource(R.drawable.shape_gray_stroke_bg);
                sendEmptyMessageDelayed(msg.what, 1000);
            }
        }
    }

    /**
     * Only wraps the constructor; no instance is cached.
     */
    private static class InstanceHolder{
        private static PhoneCodeSender create(VolleyActivity activity){
            return new PhoneCodeSender(activity);
        }
    }
}
