/*
 * Connects a WebView's JavaScript to native code. Page scripts call the @JavascriptInterface
 * methods, which either answer directly (app version, channel, device token, network state,
 * per-user stored values) or forward the call to one of four callback objects. Consultation calls
 * go to handlers built in the constructor around the same WebView. Most other calls go to the
 * JsCallback passed in, usually after a null check. Results return to the page through the static
 * helpers, which build a "javascript:" URL with a JSON argument and pass it to loadUrl. The
 * hosting screen must forward its resume and destroy events so the phone-consult handler receives
 * them.
 */
package com.pribelio.usereasyhin.jsbridge;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.apkfuns.logutils.LogUtils;
import com.pribelio.common.entity.Doctor;
import com.pribelio.common.protocol.Request;
import com.pribelio.common.utils.EHSingleObserve;
import com.pribelio.common.utils.SharePreferenceUtil;
import com.pribelio.common.utils.ThreadUtils;
import com.pribelio.common.utils.Tools;
import com.pribelio.common.utils.net.NetUtils;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.activity.WebViewActivity;
import com.pribelio.usereasyhin.jsbridge2.ConsultJsHandler;
import com.pribelio.usereasyhin.jsbridge2.EmergencyConsultJsHandler;
import com.pribelio.usereasyhin.jsbridge2.TelConsultJsHandler;
import com.pribelio.usereasyhin.request.TokenRequest;
import com.pribelio.usereasyhin.request.JsonRequest;
import com.pribelio.usereasyhin.entity.ShareInfo;
import com.pribelio.usereasyhin.manager.VipHelper;
import com.pribelio.usereasyhin.utils.JsonUtils;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebView中与JavaScript交互的接口
 */
public class JsBridge {

    public static final String TAG = "mobile";
    public static final int FILE_TYPE_IMAGE = 1;   // 图片上传
    /**
     * Single-quoted template filled by doctorRequest callbacks with error code, message and result
     * in that order; the whole filled string is later quoted as one JavaScript string literal, so
     * the page receives text in this shape, not a parsed object.
     */
    private static final String RESULT_FORMAT = "{'error_code': %s, 'error_message': '%s', 'result': '%s'}";
    /**
     * The first placeholder is wrapped in parentheses so either a function name or an inline
     * function expression can be invoked; for example, callBackFun "onDone" gives
     * javascript:(onDone)("...").
     */
    private static final String JS_CALLBACK = "javascript:(%s)(%s)";

    private WebView mWebView;
    private JsCallback mJSCallBack;
    private ConsultJsCallback mConsultJSCallback;
    private TelConsultJsCallback mTelConsultJSCallback;
    private EmergencyConsultJsCallback mEmergencyConsultJSCallback;
    /**
     * These values are JavaScript function paths, passed as the event argument of
     * Js_callbackShareEvent and called directly on the page.
     */
    public static final String SHARE_EVENT_INIT = "WebView.share.init";
    public static final String SHARE_EVENT_SUCCESS = "WebView.share.success";
    public static final String SHARE_EVENT_CANCEL = "WebView.share.cancel";

    /**
     * Returned as plain ints by isNetworkAvailable, so the page compares against 0 and 1 rather
     * than a boolean.
     */
    public static final int NETWORK_DISCONNECTED = 0;
    public static final int NETWORK_CONNECTED = 1;

    /**
     * Each consultation handler receives the WebView so it can call back into the page itself; the
     * JsCallback is stored as given and may be null, which is why most forwarding methods check
     * it.
     */
    public JsBridge(JsCallback callback, WebView webView) {
        mWebView = webView;
        mJSCallBack = callback;
        mConsultJSCallback = new ConsultJsHandler(mWebView);
        mEmergencyConsultJSCallback = new EmergencyConsultJsHandler(mWebView);
        mTelConsultJSCallback = new TelConsultJsHandler(mWebView);
    }

    /**
     * Only the phone-consult handler receives lifecycle events; the other two handlers get none
     * from this class.
     */
    public void onActivityResume() {
        mTelConsultJSCallback.resume();
    }

    public void onActivityForResult(int requestCode, int resultCode, Intent data) {
    }

    public void onActivityDestroy() {
        mTelConsultJSCallback.destroy();
    }

    @JavascriptInterface
    public String getAppVersion() {
        return Tools.getAppVersion();
    }

    @JavascriptInterface
    public String getAppChannel() {
        // The channel value is cast to int and then turned into decimal text, because the page
        // receives it as a string.
        return "" + (int) EHApp.umengChannel;
    }

    @JavascriptInterface
    public String getDeviceToken() {
        return EHApp.getInstance().getDeviceToken();
    }

    @JavascriptInterface
    public void goPurchasePage() {
        mJSCallBack.goPurchasePage2();
    }

    /**
     * 和某个医生聊天.
     *
     * @param doctorInfo 医生信息
     */
    @JavascriptInterface
    public void chatWithDoctor(String doctorInfo) {
        mConsultJSCallback.chatWithDoctor2(doctorInfo);
    }

    /**
     * 查看免费医生.
     *
     * @param strDoctorID 医生ID
     */
    @JavascriptInterface
    public void openFreeDoctor(String strDoctorID) {

        if (TextUtils.isEmpty(strDoctorID)) {
            LogUtils.e("JS call openFreeDoctor method, parameter strDoctorID is null");
            return;
        }

        // Despite its name, the argument is parsed as doctor JSON. A missing "user_uin" or
        // unparsable text leaves uin at 0; for example "{\"user_uin\":12}" continues with 12,
        // while "12" fails the JSON parse and is logged and dropped.
        final Doctor doctor = parserDoctorInfo(strDoctorID);  // 解析医生信息
        if (doctor.getUin() == 0) {
            LogUtils.e("JS call openFreeDoctor method, parameter strDoctorID is invalid");
            return;
        }

        // JavaScript interface calls arrive on a WebView background thread, so the callback is
        // posted to the UI thread; the null check is repeated inside because it runs later.
        ThreadUtils.runOnUiHandler(new Runnable() {
            @Override
            public void run() {
                if (mJSCallBack != null) {
                    mJSCallBack.openFreeDoctor2(doctor.getUin());
                }
            }
        });
    }

    /**
     * 显示医生详情页
     */
    @JavascriptInterface
    public void showDoctorMainPage(String strDoctorID) {
        if (TextUtils.isEmpty(strDoctorID)) {
            LogUtils.e("JS call showDoctorMainPage method, parameter strDoctorID is null");
            return;
        }

        // Unlike openFreeDoctor, this argument is plain decimal text such as "42", not JSON.
        final int doctorId = Integer.parseInt(strDoctorID);

        ThreadUtils.runOnUiHandler(new Runnable() {
            @Override
            public void run() {
                if (mJSCallBack != null) {
                    mJSCallBack.showDoctorMainPage2(doctorId);
                }
            }
        });
    }

    @JavascriptInterface
    public void getDoctorInformation(String strDoctorID) {
        mConsultJSCallback.getDoctorInformation2(strDoctorID);
    }

    @JavascriptInterface
    public void SetDoctorInformation(String doctorInfo) {
        mConsultJSCallback.setDoctorInformation(doctorInfo);
    }

    /**
     * 获取Assess Token, 通过回调返回
     */
    @JavascriptInterface
    public void getAssessToken() {
        // The token is not returned from this method; the request completes asynchronously and the
        // token reaches native code only through JsCallback.sendToken.
        TokenRequest request = new TokenRequest(EHApp.getInstance());

        request.registerListener(0, new Request.SuccessResponseListener<String>() {
            @Override
            public void onSuccess(int type, String token) {
                handleSuccess(type, token);
            }

            public void handleSuccess(int type, String token) {
                if (mJSCallBack != null) {
                    mJSCallBack.sendToken(token);
                }
            }
        }, null);

        // The listener is registered before submit so a fast response is not missed.
        request.submit();
    }


    /**
     * 设置分享信息
     */
    @JavascriptInterface
    public void setShareInfo(String jsonStr) {
        // An empty string or a missing callback leaves the current share info untouched; otherwise
        // the JSON is mapped onto ShareInfo.
        if (!TextUtils.isEmpty(jsonStr) && mJSCallBack != null) {
            ShareInfo share = JsonUtils.fromJson(jsonStr, ShareInfo.class);
            mJSCallBack.setShareInfo2(share);
        }
    }

    /**
     * 设置分享状态
     */
    @JavascriptInterface
    public void setShareState(int state) {
        if (mJSCallBack != null) {
            mJSCallBack.setShareState2(state);
        }
    }

    /**
     * 发起紧急问诊
     */
    @JavascriptInterface
    public void emergencyWithDoctorID(String doctorId) {
        mEmergencyConsultJSCallback.emergencyWithDoctorID2(doctorId);
    }

    /**
     * 显示重新加载页面相关控件
     */
    @JavascriptInterface
    public void showReloadPage() {
        if (mJSCallBack != null) {
            mJSCallBack.showReloadPage2();
        }
    }

    /**
     * 唤醒Activity上传文件
     */
    @JavascriptInterface
    public void awakeUploadFiles(int fileType, String domObject) {
        if (mJSCallBack != null) {
            mJSCallBack.onAwakeUploadFiles(fileType, domObject);
        }
    }

    /**
     * 分享
     */
    @JavascriptInterface
    public void share(String content) {
        if (mJSCallBack != null) {
            mJSCallBack.share2(content);
        }
    }

    /**
     * 唤醒打电话界面
     */
    @JavascriptInterface
    public void awakeCallPhone(String phoneNumber) {
        if (mJSCallBack != null) {
            mJSCallBack.awakeCallPhone2(phoneNumber);
        }
    }

    /**
     * 跳转到电话咨询页面
     */
    @JavascriptInterface
    public void jumpPhoneServicePage(String params) {
        if (mJSCallBack != null) {
            mJSCallBack.jumpPhoneService(params);
        }
    }

    /**
     * 电话咨询支付信息
     */
    @JavascriptInterface
    public void setConsultPayInfo(String params) {
        mTelConsultJSCallback.setConsultPayInfo2(params);
    }

    /**
     * Implemented by the TelConsultJsHandler created in the constructor; resume and destroy are
     * driven by onActivityResume and onActivityDestroy.
     */
    public interface TelConsultJsCallback {
        // 设置支付、订单参数
        void setConsultPayInfo2(String params);

        void resume();

        void destroy();
    }

    /**
     * 设置支付、订单参数
     */
    @JavascriptInterface
    public void setOrderPayInfo(String params) {
        if (mJSCallBack != null) {
            mJSCallBack.setOrderPayInfo2(params);
        }
    }

    /**
     * 订单支付成功
     */
    @JavascriptInterface
    public void order_pay_suc(String payId) {
        if (mJSCallBack != null) {
            mJSCallBack.orderPaySuc2(payId);
        }
    }

    /**
     * 订单支付成功调用JS
     */
    public static void JS_callback_orderPaySuc(WebView webView, String payId) {
        // Building the argument with JSONObject quotes and escapes payId; for example, "A1" yields
        // javascript:orderPaySuc({"pay_id":"A1"}).
        JSONObject object = new JSONObject();
        try {
            object.put("pay_id", payId);
            loadUrl(webView, "javascript:orderPaySuc(" + object + ")");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 设置支付参数
     */
    @JavascriptInterface
    public void setComOrderPayInfo(String params) {
        if (mJSCallBack != null) {
            mJSCallBack.setComOrderPayInfo2(params);
        }
    }

    /**
     * 开启家庭医生
     */
    @JavascriptInterface
    public void openHealthAdviser() {
        if (mJSCallBack != null) {
            mJSCallBack.openHealthAdviser2();
        }
    }

    @JavascriptInterface
    public void turnBack(String msg) {
        if (mJSCallBack != null) {
            mJSCallBack.turnBack2(msg);
        }
    }

    @JavascriptInterface
    public void applyOffAppointment(String msg) {
        if (mJSCallBack != null) {
            mJSCallBack.applyOffAppointment2(msg);
        }
    }

    @JavascriptInterface
    public void showMap(String msg) {
        if (mJSCallBack != null) {
            mJSCallBack.showMap2(msg);
        }
    }

    @JavascriptInterface
    public void backToCardLists() {
        if (mJSCallBack != null) {
            mJSCallBack.backToCardLists2();
        }
    }
    @JavascriptInterface
    public void backToMembrCenter() {
        if (mJSCallBack != null) {
            mJSCallBack.backToMembrCenter2();
        }
    }

    @JavascriptInterface
    public void isParticipate(String msg) {
        if (mJSCallBack != null) {
            mJSCallBack.isParticipate2(msg);
        }
    }
    @JavascriptInterface
    public void appoint(String msg) {
        if (mJSCallBack != null) {
            mJSCallBack.appoint2(msg);
        }
    }

    /**
     * 检测网络情况
     */
    @JavascriptInterface
    public int isNetworkAvailable() {
        return NetUtils.checkNetWork(EHApp.getInstance()) ? NETWORK_CONNECTED : NETWORK_DISCONNECTED;
    }

    /**
     * 解析医生信息
     *
     * @param doctorInfoJson 医生信息JSON, 包含{@code "user_uin", "user_name", "doctor_headimg"}
     */
    public static Doctor parserDoctorInfo(String doctorInfoJson) {
        // A fresh Doctor is always returned. If the text is not a JSON object, the constructor
        // throws before any field is set, so every field keeps its default. Missing keys give 0 or
        // "" through optInt and optString. The fields "doctor_dep_id" and "state" are read as
        // well.
        Doctor doctor = new Doctor();

        try {
            JSONObject jsonObject = new JSONObject(doctorInfoJson);  // 直接是JSON数据

            doctor.setUin(jsonObject.optInt("user_uin"));
            doctor.setName(jsonObject.optString("user_name"));
            doctor.setAvatar(jsonObject.optString("doctor_headimg"));
            doctor.setDepartmentId(jsonObject.optInt("doctor_dep_id"));
            doctor.setState(jsonObject.optInt("state"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return doctor;
    }

    /**
     * 打开新页面
     */
    @JavascriptInterface
    public void openPage(String url) {

        // Requires the WebView to have been created with an Activity context; any other context
        // makes this cast throw. The new page opens with an empty title.
        Activity activity = (Activity) mWebView.getContext();
        String title = "";
        WebViewActivity.start(activity, title, url);

    }

    /**
     * 快速咨询
     */
    @JavascriptInterface
    public void startFastConsult(String index) {
        // An index of "0" is ignored, so only non-zero indexes start a fast consult.
        if (mJSCallBack != null && !"0".equals(index)) {
            mJSCallBack.startFastConsult2(index);
        }
    }

    /**
     * 显示图片
     */
    @JavascriptInterface
    public void showPics(String index) {
        if (mJSCallBack != null) {
            mJSCallBack.showPics2(index);
        }
    }

    /**
     * 调用JS获取医生信息
     */
    public static void Js_getDoctorInformation(WebView webView) {
        // Asks the page to run its gtDoctorInformation function; the function name is used exactly
        // as the page defines it.
        loadUrl(webView, "javascript:gtDoctorInformation()");
    }

    /**
     * 查看附录
     */
    @JavascriptInterface
    public void open_appendix(String url) {
        mJSCallBack.openAppendix(url);
    }

    @JavascriptInterface
    public void webViewPop() {
        if (mJSCallBack != null) {
            mJSCallBack.webViewPop2();
        }
    }

    /**
     * 打开服务页面
     */
    @JavascriptInterface
    public void openServicePage() {
        if (mJSCallBack != null) {
            mJSCallBack.openServicePage2();
        }
    }

    /**
     * 重新设置标题
     */
    @JavascriptInterface
    public void resetTitle(String msg) {
        if (mJSCallBack != null) {
            mJSCallBack.resetTitle2(msg);
        }
    }

    /**
     * Nothing is sent when the WebView is null or the token is empty; otherwise the page receives
     * {"token": ...} as an object literal.
     */
    public static void Js_callBackTokenInformation(WebView webView, String informationString) {

        if (webView != null && !TextUtils.isEmpty(informationString)) {

            JSONObject object = new JSONObject();

            try {
                object.put("token", informationString);

                loadUrl(webView, "javascript:callBackTokenInformation(" + object + ")");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 灰度测试判断
     */
    @JavascriptInterface
    public void isGrayscaleTest() {

        // The page always gets an answer: 1 when the check reports true, and 0 when it reports
        // false or fails.
        VipHelper.isVipEnabled(0).subscribe(new EHSingleObserve<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                handleResult(result);
            }

            public void handleResult(Boolean result) {
                int value = result ? 1 : 0;
                mWebView.loadUrl("javascript:callBackisGrayscaleTest(" + value + ")");
            }

            @Override
            public void onError(Throwable e) {
                mWebView.loadUrl("javascript:callBackisGrayscaleTest(" + 0 + ")");
            }

        });
    }

    /**
     * 请求 h5(json合集协议)
     *
     * @param requestJson json
     * @param callBackFun 回调函数名称
     */
    @JavascriptInterface
    public void doRequest(String requestJson, final String callBackFun) {

        LogUtils.e("json:" + requestJson);

        JsonRequest request = new JsonRequest(requestJson);

        request.registerListener(0, new Request.SuccessResponseListener<String>() {
            @Override
            public void onSuccess(int type, String result) {
                handleSuccess(type, result);
            }

            public void handleSuccess(int type, String result) {

                String callBack = "";

                // Backslashes are escaped before single quotes because the result sits inside a
                // single-quoted field; in the other order, the backslash added before each quote
                // would be doubled again. For example, a'b\c becomes a\'b\\c. JSONObject.quote
                // then makes the whole record a JavaScript string literal.
                callBack = String.format(Locale.CHINA, RESULT_FORMAT, 0, "", result.replace("\\", "\\\\").replace("'", "\\'"));

                LogUtils.e(String.format(Locale.CHINA, JS_CALLBACK, callBackFun, JSONObject.quote(callBack)));
                loadUrl(mWebView, String.format(Locale.CHINA, JS_CALLBACK, callBackFun, JSONObject.quote(callBack)));
            }

        }, new Request.FailResponseListener() {
            @Override
            public void onFailure(int type, int errorCode, int error, String msg) {
                // On failure, the server error code fills error_code, the message fills
                // error_message, and result is empty, using the same callback shape as success.
                String callBack = String.format(Locale.CHINA, RESULT_FORMAT, errorCode, msg, "");
                loadUrl(mWebView, String.format(Locale.CHINA, JS_CALLBACK, callBackFun, JSONObject.quote(callBack)));
            }
        });

        request.submit();

    }

    /**
     * 内部缓存
     */
    @JavascriptInterface
    public void setPribelioStorage(String params) {

        // Null or empty input stores nothing.
        if (TextUtils.isEmpty(params))
            return;

        String key = "", value = "";

        // Expects {"key":..., "value":...}. Bad JSON leaves the key empty, so nothing is saved; a
        // missing value is saved as "".
        try {
            JSONObject jsonObject = new JSONObject(params);
            key = jsonObject.optString("key");
            value = jsonObject.optString("value");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(key)) {

            String saveKey;

            // Keys are namespaced per logged-in user so users on the same device do not share
            // entries; for example, uin 1001 and key "draft" give "h5_cache_1001_draft".
            saveKey = "h5_cache_" + EHApp.getInstance().getUserUin() + "_" + key;

            SharePreferenceUtil.putString(EHApp.getInstance(), saveKey, value);
        }
    }

    /**
     * Here the argument is the bare key, not JSON as in setPribelioStorage; the stored key is
     * built the same way, so a value saved under one user is not found under another.
     */
    @JavascriptInterface
    public String getPribelioStorage(String params) {

        String value = "";

        if (!TextUtils.isEmpty(params)) {

            String saveKey;
            saveKey = "h5_cache_" + EHApp.getInstance().getUserUin() + "_" + params;

            value = SharePreferenceUtil.getString(EHApp.getInstance(), saveKey);
        }

        return value;
    }

    /**
     * Implemented by ConsultJsHandler; receives the doctor chat and doctor-information calls
     * unchanged from the page.
     */
    public interface ConsultJsCallback {
        void chatWithDoctor2(String doctorInfo);

        void getDoctorInformation2(String strDoctorID);

        void setDoctorInformation(String doctorInfo);
    }

    /**
     * Implemented by EmergencyConsultJsHandler, which receives the doctor id string exactly as the
     * page passed it.
     */
    public interface EmergencyConsultJsCallback {

        void emergencyWithDoctorID2(String doctorId);
    }

    /**
     * Implemented by the hosting screen. Most methods mirror a bridge method of similar name and
     * receive its argument unchanged. The exceptions are showDoctorMainPage2 and openFreeDoctor2,
     * which receive ids already parsed to int, and setShareInfo2, which receives parsed ShareInfo.
     */
    public interface JsCallback {

        void goPurchasePage2();

        void showDoctorMainPage2(int doctorId);

        void openFreeDoctor2(int doctorId);

        void sendToken(String token);

        void setShareInfo2(ShareInfo share);

        void setShareState2(int state);

        void awakeCallPhone2(String phoneNumber);

        void jumpPhoneService(String params);

        void setOrderPayInfo2(String params);

        void setComOrderPayInfo2(String params);

        void openHealthAdviser2();

        void share2(String content);

        void showReloadPage2();

        void onAwakeUploadFiles(int fileType, String domObject);

        void turnBack2(String params);

        void startFastConsult2(String params);

        void orderPaySuc2(String params);

        void webViewPop2();

        void openAppendix(String params);

        void openServicePage2();

        void resetTitle2(String params);

        void applyOffAppointment2(String params);

        void showPics2(String index);
        void showMap2(String mapJson);

        void backToCardLists2();
        void backToMembrCenter2();

        void isParticipate2(String str);

        void appoint2(String appointJson);
    }

    /**
     * Shared by the static callbacks. It ignores a null WebView or an empty URL and catches
     * exceptions from loadUrl, so a failed call into the page never reaches the caller.
     */
    public static void loadUrl(WebView webView, String url) {
        if (webView != null && !TextUtils.isEmpty(url)) {
            try {
                webView.loadUrl(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Js唤醒上传文件回调
     *
     * @param errorcode 错误码
     * @param uploadUrl 上传结果地址
     * @param domObject dom对象
     */
    public static void Js_callbackAwakeUploadFiles(WebView webView, int errorcode, String uploadUrl, String domObject) {

        // The domObject passed to awakeUploadFiles is echoed back so the page can match the upload
        // result to the element that started it.
        if (webView != null) {

            JSONObject object = new JSONObject();

            try {
                object.put("errorCode", errorcode);
                object.put("uploadUrl", uploadUrl);
                object.put("domObject", domObject);

                loadUrl(webView, "javascript:awakeUploadFilesCallBack(" + object + ")");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The event names the page function to call. For example, SHARE_EVENT_SUCCESS with code 0 and
     * platform 2 gives javascript:WebView.share.success({"errorCode":0,"platform":2}). A null
     * WebView is handled inside loadUrl.
     */
    public static void Js_callbackShareEvent(WebView webView, int errorCode, int platform, String event) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("errorCode", errorCode);
            jsonObject.put("platform", platform);
            loadUrl(webView, "javascript:" + event + "(" + jsonObject + ")");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
