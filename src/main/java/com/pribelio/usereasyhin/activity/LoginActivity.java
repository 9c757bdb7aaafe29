/*
 * Drives sign-in by phone and password, or through WeChat, QQ and Sina Weibo via ShareSDK, then
 * routes the user once the server accepts them. Password login goes validateAndLogin → doLogin →
 * saveSession. Third-party login goes loginByThirdParty → onComplete → a lookup request, which
 * leads either to loginWithThirdPartyAuth → saveSession or to a phone-validation screen.
 * saveSession stores the session on the application and asks UserManager to refresh user data. A
 * TabParams event of type 8 then starts the notification service and the bound-account fetch,
 * whose handler message picks the next screen. Third-party profile fields are kept on the instance
 * between these callbacks, and onFailure is the shared failure listener for every request
 * registered with this activity.
 */
package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.android.volley.Response;
import com.pribelio.common.protocol.AuthLoginRequest;
import com.pribelio.common.protocol.GetPersonalInfoRequest;
import com.pribelio.common.protocol.LoginRequest;
import com.pribelio.common.protocol.Request;
import com.pribelio.common.ui.BasePribeLioApp;
import com.pribelio.common.ui.UserSession;
import com.pribelio.common.utils.HttpUtils;
import com.pribelio.common.utils.NetWorkUtil;
import com.pribelio.common.utils.PhoneNumUtil;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.event.InfoBundle;
import com.pribelio.usereasyhin.event.TabParams;
import com.pribelio.usereasyhin.database.DatabaseHelper;
import com.pribelio.usereasyhin.request.ThirdPartyLoginRequest;
import com.pribelio.usereasyhin.request.SimpleResultRequest;
import com.pribelio.usereasyhin.entity.BindedAccountEntity;
import com.pribelio.usereasyhin.entity.BindedAccountListEntity;
import com.pribelio.usereasyhin.entity.HttpDataPackage;
import com.pribelio.usereasyhin.entity.ThirdPartLoginInfo;
import com.pribelio.usereasyhin.manager.UserManager;
import com.pribelio.usereasyhin.manager.RequestQueueManager;
import com.pribelio.usereasyhin.service.NewMsgNotifyReceiverService;
import com.pribelio.usereasyhin.ui.dialog.DialogHelper;
import com.pribelio.usereasyhin.utils.ApiRequest;
import com.pribelio.usereasyhin.utils.LogUtils;
import com.pribelio.usereasyhin.utils.SessionUtils;
import com.pribelio.usereasyhin.utils.StringUtils;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.utils.ServerEnvironment;
import com.pribelio.usereasyhin.utils.NetworkErrorMessages;
import com.pribelio.usereasyhin.utils.JsonUtils;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginActivity extends BaseActivity implements TextWatcher, CompoundButton.OnCheckedChangeListener, PlatformActionListener, Request.FailResponseListener {

    private EditText phoneEdit;
    private EditText passwordEdit;
    private Button submitBtn;
    private TextView areaCodeText, wechatLoginBtn;
    /**
     * Set only when the bound-account fetch succeeds with error code 0; gotoNextPage requires it
     * together with a non-empty bindedAccounts list.
     */
    private boolean hasBindedAccounts = false;

    private Drawable warningIcon;
    /**
     * Holds the device token from EHApp, not a server session key; it is passed to
     * AuthLoginRequest.
     */
    private String sessionToken;
    /**
     * These third-party profile values are captured in onComplete and reused by
     * loginWithThirdPartyAuth, including after the set-password or phone screens return; unionId
     * is only filled for WeChat responses carrying a unionid, and userName may also be filled by
     * saveSession.
     */
    private String userName;
    private String userHead;
    private String city;
    private String unionId;
    private String userId;
    /**
     * 1 for WeChat, 2 for Sina Weibo, 3 for QQ, as mapped by getClientSource; -1 stops onComplete.
     */
    private int clientSource;
    List<BindedAccountEntity> bindedAccounts;
    /**
     * -1 means the activity was not opened for a result; any other value makes gotoNextPage set
     * result 100 and finish instead of navigating onward.
     */
    private int requestCode = -1;

    /**
     * Bound to the thread that creates the activity, so message 1001 posted by either callback of
     * fetchBindedAccounts is processed here.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1001:
                    GetPersonalInfoRequest.PersonalInfoEntity personalInfo = UserManager.getPersonalInfo();
                    // Routes on getMainPhysicalId. 0 goes straight to gotoNextPage. 1 goes there
                    // only if a password already exists, otherwise SetPasswordActivity opens under
                    // request 0x101. Any other value opens ValidatePhoneActivity under request
                    // 0x95; onActivityResult handles both results.
                    int isImproveInfo = personalInfo.getMainPhysicalId();
                    if (isImproveInfo == 0) {
                        gotoNextPage();
                    } else if (isImproveInfo == 1) {
                        //三方登录，没设置过密码，先去设置密码,
                        if (personalInfo.isPasswordExists()) {
                            gotoNextPage();
                        } else {
                            SetPasswordActivity.start(LoginActivity.this, personalInfo.getPhone(), personalInfo.getClientName(), personalInfo.getHeadUrl(), 0x101);
                        }
                    } else {
                        //三方登录未关联手机，先去关联手机
                        ValidatePhoneActivity.start(LoginActivity.this, 0x95, true);
                    }
                    break;
            }
        }

        ;
    };

    /**
     * 全新页面启动，clear back task
     *
     * @param context
     */
    public static void startClearTop(Activity context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK removes every activity already in the task, so this screen
        // becomes the task's only one and Back leaves the app.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    public static void startForResult(Activity context, int requestCode) {
        Intent intent = new Intent(context, LoginActivity.class);
        // The request_code extra is what onCreate reads into requestCode, switching gotoNextPage
        // to return a result instead of opening the next screen.
        intent.putExtra("request_code", requestCode);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Started from a fragment, so the result comes back to that fragment's onActivityResult.
     */
    public static void startForResult(android.support.v4.app.Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), LoginActivity.class);
        // Same extra as the activity variant, so the fragment receives the result 100 set in
        // gotoNextPage.
        intent.putExtra("request_code", requestCode);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * 带账号密码启动，进入后自动登录
     *
     * @param activity
     * @param areaCode
     * @param userId
     * @param password
     */
    public static void startWithAccount(Activity activity, String areaCode, String userId, String password) {
        Intent intent = new Intent(activity, LoginActivity.class);
        // All three extras must be present for onCreate to fill the fields and log in immediately.
        intent.putExtra("user_id", userId);
        intent.putExtra("user_password", password);
        intent.putExtra("area_code", areaCode);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();

        // Extras are only acted on for a fresh start, so a recreated activity does not submit the
        // login again or re-read the request code.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            if (intent.hasExtra("area_code") && intent.hasExtra("user_id") && intent.hasExtra("user_password")) {
                String areaCode = intent.getStringExtra("area_code");
                areaCodeText.setText("+" + areaCode);
                String userId = intent.getStringExtra("user_id");
                phoneEdit.setText(userId);
                String psw = intent.getStringExtra("user_password");
                passwordEdit.setText(psw);
                // Logs in from the field contents rather than the raw extras; no input checks run
                // and no loading indicator is shown first, unlike validateAndLogin.
                doLogin(phoneEdit.getText().toString(), passwordEdit.getText().toString(), StringUtils.dropFirstChar(areaCodeText.getText().toString().trim()));
            }

            if (intent.hasExtra("request_code"))
                requestCode = intent.getIntExtra("request_code", -1);
        }
    }

    @Override
    protected void initTitleBar(ImageView leftImg, TextView titleTxt, Button rightBtn, ImageView rightImg) {
        // The base title bar is hidden; the layout's login_title_left_btn handles back through
        // handleClick instead.
        titleBar.setVisibility(View.GONE);
    }

    private void initViews() {
        phoneEdit = (EditText) findViewById(R.id.login_number_edit);
        phoneEdit.addTextChangedListener(this);
        submitBtn = (Button) findViewById(R.id.login_submit_btn);
        submitBtn.setOnClickListener(this);
        // Starts disabled; afterTextChanged and the area-code result enable it only when
        // checkInputs passes.
        submitBtn.setEnabled(false);
        passwordEdit = (EditText) findViewById(R.id.login_passwd_edit);
        passwordEdit.addTextChangedListener(this);
        passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard send action runs the same validation as the submit button even
                // while that button is disabled; returning false leaves the default editor action
                // handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    validateAndLogin();
                }
                return false;
            }
        });
        areaCodeText = (TextView) findViewById(R.id.tv_area_number);
        areaCodeText.setOnClickListener(this);
        findViewById(R.id.login_forget_passwd_tv).setOnClickListener(this);
        findViewById(R.id.login_register_tv).setOnClickListener(this);

        UserSession session = UserSession.loadSession(this);
        // Prefills the phone field only when the saved user id passes PhoneNumUtil.isPhoneNum,
        // then puts the cursor after the number and moves focus to the password.
        if (session != null && !TextUtils.isEmpty(session.getUserId()) &&
                PhoneNumUtil.isPhoneNum(session.getUserId())) {
            phoneEdit.setText(session.getUserId());
            phoneEdit.setSelection(session.getUserId().length());
            passwordEdit.requestFocus();
        }

        warningIcon = getResources().getDrawable(R.drawable.icon_warning);
        // Bounds must be set because setCompoundDrawables, used in setErrorIcon, draws nothing for
        // a drawable without bounds.
        if (warningIcon != null)
            warningIcon.setBounds(0, 0, warningIcon.getMinimumWidth(), warningIcon.getMinimumHeight());

        wechatLoginBtn = (TextView) findViewById(R.id.btn_wechat_login);
        wechatLoginBtn.setOnClickListener(this);
        findViewById(R.id.btn_qq_login).setOnClickListener(this);
        findViewById(R.id.btn_sina_login).setOnClickListener(this);

        findViewById(R.id.login_title_left_btn).setOnClickListener(this);

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Checked shows the password as plain text, unchecked masks it again.
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
        } else {
            passwordEdit.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
        }

        // keep cursor to the end
        passwordEdit.setSelection(passwordEdit.getText().length());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Both edit fields share this watcher, so validity is recomputed after every edit of
        // either one.
        if (checkInputs()) {
            submitBtn.setTextColor(getResources().getColor(R.color.white));
            submitBtn.setEnabled(true);
        } else {
            submitBtn.setTextColor(getResources().getColor(R.color.eh_half_transparent_white));
            submitBtn.setEnabled(false);
        }
    }

    /**
     * For area code 86 the phone must be non-empty and pass PhoneNumUtil.isPhoneNum; for any other
     * code it only has to be non-empty. In both cases the trimmed password needs at least 6
     * characters, e.g. "12345" fails and "123456" passes.
     */
    private boolean checkInputs() {
        boolean result;
        String phoneString = phoneEdit.getText().toString().trim();
        String passwdString = passwordEdit.getText().toString().trim();
        // The label is always written as "+" followed by the code, and is passed through
        // dropFirstChar before being compared with "86".
        String areaCodeStr = StringUtils.dropFirstChar(areaCodeText.getText().toString().trim());
        int phoneLength = phoneString.length();
        int passwdLength = passwdString.length();
        if ("86".equals(areaCodeStr)) {
            // Warning icons mark only partial input: a phone of 1-10 or 12 or more characters, or
            // a password of 1-5 characters; empty fields show none.
            setErrorIcon(phoneEdit, phoneLength > 0 && phoneLength != 11 ? true : false);
            setErrorIcon(passwordEdit, passwdLength > 0 && passwdLength < 6 ? true : false);
            result = !(phoneString.isEmpty() || !PhoneNumUtil.isPhoneNum(phoneString) ||
                    passwdString.isEmpty() || passwdString.length() < 6) ? true : false;
        } else {
            // Only the password icon is cleared in this branch; the phone field's icon is left as
            // it was.
            setErrorIcon(passwordEdit, false);
            result = !(phoneString.isEmpty() || passwdString.isEmpty()
                    || passwdString.length() < 6) ?
                    true : false;
        }

        return result;
    }

    private void setErrorIcon(EditText editText, boolean isVisible) {
        if (isVisible) {
            // Checking the right-hand slot avoids resetting the drawable on every keystroke; the
            // clearing branch removes all four compound drawables, not just the icon.
            if (editText.getCompoundDrawables()[2] == null)
                editText.setCompoundDrawables(null, null, warningIcon, null);
        } else {
            editText.setCompoundDrawables(null, null, null, null);
        }
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        // Called by ShareSDK after showUser returns a profile; the id sent for lookup is the
        // WeChat unionid when the response carries one, otherwise the platform user id.
        showLoading();
        PlatformDb platformDb = platform.getDb();
        sessionToken = EHApp.getInstance().getDeviceToken();
        userName = platformDb.getUserName();
        userHead = platformDb.getUserIcon();
        userId = platformDb.getUserId();
        city = getCity(hashMap, platform);
        clientSource = getClientSource(platform);
        // An unrecognised platform yields -1 and ends the flow with the loading indicator hidden.
        if (clientSource == -1) {
            hideLoading();
            return;
        }
        //判断是否是新用户，是新的第三方用户就调注册，否则直接登录成功
        boolean isunionId = false;
        if (clientSource == 1 && hashMap != null && hashMap.containsKey("unionid")) {
            unionId = hashMap.get("unionid").toString();
            isunionId = true;
        }
        ThirdPartyLoginRequest request = new ThirdPartyLoginRequest(this);
        request.setThirdOpenId(isunionId ? unionId : userId);
        final boolean finalIsunionId = isunionId;
        // A result of 0 goes straight to loginWithThirdPartyAuth. Any other value packs the
        // profile, marked with setThirdPartUserNew(1), into ValidatePhoneActivity under request
        // 0x101, and onActivityResult later answers that by calling loginWithThirdPartyAuth.
        request.registerListener(244, new Request.SuccessResponseListener() {
            @Override
            public void onSuccess(int requestId, Object result) {
                if (((Integer) result).intValue() == 0)
                    loginWithThirdPartyAuth();
                else {
                    ThirdPartLoginInfo loginInfo = new ThirdPartLoginInfo();
                    loginInfo.setCity(city);
                    loginInfo.setUnionId(unionId);
                    loginInfo.setUserHead(userHead);
                    loginInfo.setUserName(userName);
                    loginInfo.setUserId(finalIsunionId ? unionId : userId);
                    loginInfo.setThirdPartUserNew(1);
                    loginInfo.setClientSource(clientSource);
                    ValidatePhoneActivity.startWithThirdPartInfo(LoginActivity.this, loginInfo, 0x101);
                    hideLoading();
                }
            }
        }, this);
        request.submit();
    }

    private int getClientSource(Platform platform) {
        // WeChat maps to 1, Sina Weibo to 2, QQ to 3, anything else to -1.
        return platform instanceof Wechat ? 1 : platform instanceof QQ ? 3 : platform instanceof SinaWeibo ? 2 : -1;
    }

    private String getCity(HashMap<String, Object> hashMap, Platform platform) {
        String s = "";
        if (hashMap == null)
            return s;
        // Weibo's location must split on a space into exactly two parts, and the second is
        // returned: "Guangdong Shenzhen" gives "Shenzhen", while a single word gives "". QQ uses
        // its city value directly; WeChat and a null map give "".
        if (platform instanceof SinaWeibo) {
            if (hashMap.containsKey("location")) {
                String[] split = ((String) hashMap.get("location")).split(" ");
                if (split.length == 2)
                    return split[1];
            }
        } else if (platform instanceof QQ) {
            if (hashMap.containsKey("city"))
                return (String) hashMap.get("city");
        }
        return s;
    }

    private void loginWithThirdPartyAuth() {
        // Relies on the fields filled in onComplete; it is also called from onActivityResult after
        // the set-password or phone screen returns, reusing those same values.
        AuthLoginRequest request = new AuthLoginRequest(this, sessionToken, clientSource);
        request.setCity(city);
        request.setUserHead(userHead);
        request.setUserName(userName);
        request.setUnionId(unionId);
        request.setUserId(userId);

        request.registerListener(1, new Request.SuccessResponseListener() {
            @Override
            public void onSuccess(int requestId, Object result) {
                AuthLoginRequest.Result authResult = (AuthLoginRequest.Result) result;
                com.apkfuns.logutils.LogUtils.e("第三方登录成功");
                // The platform user id, not the unionid, becomes the stored user id.
                saveSession(authResult.sessionKey, authResult.uin, userId);
                hideLoading();
            }
        }, this);
        request.submit();
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // Authorization errors and cancellations only hide the loading indicator; nothing else is
        // shown to the user.
        hideLoading();
    }

    @Override
    public void onCancel(Platform platform, int i) {
        hideLoading();
    }

    /**
     * Error code 1115 is shown in a warning dialog; any other message is toasted, with an
     * exception from the toast caught and printed.
     */
    @Override
    public void onFailure(int requestId, int status, int errCode, String errMsg) {
        hideLoading();
        if (errCode == 1115) {
            DialogHelper.showWarningDialog(this, errMsg, null);
        } else {
            try {
                ToastUtils.showToast(errMsg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void handleClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.tv_area_number:
                // Request code 0xc; onActivityResult reads the chosen area_code extra and
                // revalidates the inputs.
                startActivityForResult(new Intent(this, AreaCodeActivity.class), 0xc);
                break;
            case R.id.login_submit_btn:
                validateAndLogin();
                break;
            case R.id.login_forget_passwd_tv:
                ForgetPasswordActivity.launch(this);
                break;
            case R.id.btn_wechat_login:
                // Each platform button runs the same flow; only the platform instance passed in
                // differs.
                loginByThirdParty(ShareSDK.getPlatform(LoginActivity.this, Wechat.NAME));
                break;
            case R.id.btn_qq_login:
                loginByThirdParty(ShareSDK.getPlatform(LoginActivity.this, QQ.NAME));
                break;
            case R.id.btn_sina_login:
                loginByThirdParty(ShareSDK.getPlatform(LoginActivity.this, SinaWeibo.NAME));
                break;
            case R.id.login_title_left_btn:
                onBackClick(view);
                break;
            case R.id.login_register_tv:
                RegisterActivity.start(this, false);
                break;
        }
    }

    /**
     * Only a non-empty password is required here, not the 6-character minimum of checkInputs. Code
     * 86 requires a valid phone number; other codes only reject a number containing a space.
     */
    private void validateAndLogin() {
        String userId = phoneEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        String areaNumber = StringUtils.dropFirstChar(areaCodeText.getText().toString().trim());

        if ("86".equals(areaNumber)) {
            if (TextUtils.isEmpty(userId)) {
                ToastUtils.showToastResource(R.string.empty_user_name);
            } else if (!PhoneNumUtil.isPhoneNum(userId)) {
                ToastUtils.showToastResource(R.string.no_phonenum_hint);
            } else if (TextUtils.isEmpty(password)) {
                ToastUtils.showToastResource(R.string.empty_password);
            } else {
                showLoading("正在登录");
                doLogin(userId, password, areaNumber);
            }
        } else {
            if (TextUtils.isEmpty(userId)) {
                ToastUtils.showToastResource(R.string.empty_user_name);
            } else if (userId.indexOf(" ") != -1) {
                ToastUtils.showToast("手机号存在非法字符");
            } else if (TextUtils.isEmpty(password)) {
                ToastUtils.showToastResource(R.string.empty_password);
            } else {
                showLoading("正在登录");
                doLogin(userId, password, areaNumber);
            }
        }
    }

    //登录
    private void doLogin(String userId, String password, String areaNumber) {


        // Registered under request id 0 with this activity as failure listener; on success the
        // database helper is closed before the new session is saved.
        LoginRequest request = new LoginRequest(this);
        request.setUserName(userId);
        request.setPassWord(password);
        request.setAreaCode(areaNumber);
        request.setDeviceId(app.getDeviceToken());
        request.registerListener(0, new Request.SuccessResponseListener() {
            @Override
            public void onSuccess(int requestId, Object result) {
                handleLoginResult(requestId, (LoginRequest.LoginEntity) result);
            }

            public void handleLoginResult(int requestId, LoginRequest.LoginEntity entity) {
                byte[] sessionKey = entity.getSessionKey();
                int uin = entity.getUin();
                // The stored id is re-read from the phone field and trimmed rather than taken from
                // the userId argument.
                final String id = phoneEdit.getText().toString().trim();
                DatabaseHelper.closeDatabase();
                saveSession(sessionKey, uin, id);
                hideLoading();
            }
        }, this);

        request.submit();
    }


    private void saveSession(byte[] sessionKey, int uin, String id) {
        // Session key, uin and id are set on the application before its session is persisted;
        // UserManager.refreshUserData then loads data for that id.
        BasePribeLioApp appInstance = (BasePribeLioApp) getApplication();
        appInstance.setSessionKey(sessionKey);
        appInstance.setUserUin(uin);
        appInstance.setUserId(id);

        appInstance.getSession().saveSession(this);
        // Fills userName with the stored user id only when no third-party nickname is held.
        if (TextUtils.isEmpty(userName))
            userName = appInstance.getLoginUserId();
        //获取数据
        UserManager.refreshUserData(id);

    }

    private void loginByThirdParty(Platform platform) {
        if (!NetWorkUtil.IsNetWorkEnable(this)) {
            ToastUtils.showToastResource(R.string.network_exception2);
        } else {
            // Removing any stored authorization forces a fresh one on each attempt; showUser then
            // reports back through onComplete, onError or onCancel on this activity.
            if (platform.isValid())
                platform.removeAccount();
            platform.setPlatformActionListener(this);
            platform.SSOSetting(true);
            platform.showUser(null);

            // WeChat gets no indicator here; onComplete shows one once the profile arrives.
            if (!(platform instanceof Wechat))
                showLoading();
        }
    }

    /**
     * Logs in with credentials delivered as an event: name holds the phone number, message the
     * area code and code the password.
     */
    public void onEventMainThread(InfoBundle info) {
        com.apkfuns.logutils.LogUtils.d("onEventMainThread-->" + info.message + info.name);
        String phoneNo = info.name;
        String areaCode = info.message;
        String password = info.code;
        phoneEdit.setText(phoneNo);
        areaCodeText.setText("+" + areaCode);
        passwordEdit.setText(password);
        doLogin(phoneEdit.getText().toString(), passwordEdit.getText().toString(), StringUtils.dropFirstChar(areaCodeText.getText().toString().trim()));
    }

    /**
     * Type 8 continues into onLoginSuccess; type 9 reports an error, with subType 1115 shown as a
     * dialog as in onFailure; other types are ignored.
     */
    public void onEventMainThread(TabParams param) {
        if (param.type == 8) {
            onLoginSuccess();
        } else if (param.type == 9) {
            hideLoading();
            if (param.subType == 1115)
                DialogHelper.showWarningDialog(LoginActivity.this, param.text, null);
            else
                ToastUtils.showToast(param.text);
        }
    }

    private void onLoginSuccess() {
        startLoginNotifyService();
        //登录成功后获取用户是否绑定过his数据
        new Thread() {
            public void run() {
                fetchBindedAccounts();
            }
        }.start();
    }

    private void startLoginNotifyService() {
        Intent serviceIntent = new Intent(this, NewMsgNotifyReceiverService.class);
        // The service is started with this action before the bound-account fetch begins,
        // independent of that fetch's outcome.
        serviceIntent.setAction("com.pribelio.common.service.LOGIN_SUCCESS");
        startService(serviceIntent);
    }

    private void fetchBindedAccounts() {
        showLoading();
        GetPersonalInfoRequest.PersonalInfoEntity pInfo = UserManager.getPersonalInfo();
        // A missing personal-info record sends an empty phone parameter.
        String mobile = pInfo != null ? pInfo.getPhone() : "";

        Map<String, String> params = new HashMap<>();
        params.put("session_key", SessionUtils.encode(BasePribeLioApp.getInstance().getSessionKey()));
        params.put("phone", mobile);

        String apiPath = "p/app_client/clinic_doctor_details/getPatientInfoByPhone";
        String url = ServerEnvironment.getApiHost() + apiPath;
        // The session key, encoded by SessionUtils, and the phone are joined into the query string
        // of this GET request.
        url += "?" + HttpUtils.joinParams(params);

        ApiRequest mRequest = new ApiRequest(
                com.android.volley.Request.Method.GET,
                url,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object o) {
                        handleBindedAccounts((String) o);
                    }

                    public void handleBindedAccounts(String response) {
                        LogUtils.debug("xu", "resonse:" + response);
                        HttpDataPackage<BindedAccountListEntity> hdp = JsonUtils.fromJson(response,
                                new TypeToken<HttpDataPackage<BindedAccountListEntity>>() {
                                }
                        );
                        // Only errCode 0 stores the list, both on this activity and in the static
                        // EHApp.bindedAccounts; a null parse result or another code leaves
                        // hasBindedAccounts false.
                        if (hdp != null &&
                                hdp.getResult() != null &&
                                hdp.getResult().getErrCode() == 0) {
                            bindedAccounts = hdp.getResult().getList();
                            EHApp.bindedAccounts = hdp.getResult().getList();
                            hasBindedAccounts = true;
                            LogUtils.debug("xu", "获取his数据" + (bindedAccounts == null ? 0 : bindedAccounts.size()));

                        }
                        hideLoading();
                        // Both the success and the error listener send 1001, so routing happens
                        // whether or not the accounts were fetched.
                        handler.sendEmptyMessage(1001);
                    }

                }
                ,
                new ApiRequest.ErrorListener() {

                    @Override
                    public void onError(int ErrorCode) {
                        ToastUtils.showToast(NetworkErrorMessages.getErrorMessage(ErrorCode));
                        hideLoading();
                        hasBindedAccounts = false;
                        handler.sendEmptyMessage(1001);
                    }
                }
        );
        RequestQueueManager.getInstance().getRequestQueue().add(mRequest);
    }

    /**
     * Without a request code, getIsNeedImproveInfo of 2 leads to BabyHisDataActivity when the
     * fetch succeeded and the list is non-empty, otherwise to UserRecognitionActivity, and this
     * screen stays open. Any other value opens the home page and finishes. With a request code,
     * result 100 is set and the activity finishes.
     */
    private void gotoNextPage() {
        boolean shouldFinish = false;
        if (requestCode == -1) {
            boolean needImproveInfo = UserManager.getPersonalInfo().getIsNeedImproveInfo() == 2 ? true : false;
            if (needImproveInfo) {
                if (bindedAccounts != null &&
                        bindedAccounts.size() > 0 &&
                        hasBindedAccounts) {
                    SimpleResultRequest request = new SimpleResultRequest(this);
                    request.registerListener(281, new Request.SuccessResponseListener() {
                        @Override
                        public void onSuccess(int requestId, Object result) {
                            handleUnbindResult(requestId, (Integer) result);
                        }

                        public void handleUnbindResult(int requestId, Integer result) {
                            if (result.intValue() == 0) {
                                LogUtils.debug("xu", "解绑成功");
                            }
                        }
                    }, new Request.FailResponseListener() {
                        @Override
                        public void onFailure(int requestId, int status, int errCode, String errMsg) {

                        }
                    });
                    BabyHisDataActivity.start(this, true);
                    LogUtils.debug("xu", "mAllDatas---" + bindedAccounts.size());
                } else {
                    UserRecognitionActivity.start(this, false);
                    LogUtils.debug("xu", "进入身份甄别----");
                }
            } else {
                HomePageActivity.start(this);
                shouldFinish = true;
            }
        } else {

            setResult(100);
            shouldFinish = true;
        }
        if (shouldFinish)
            finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0x95 with result 0x96 follows the ValidatePhoneActivity opened by the handler; 0x101
        // follows SetPasswordActivity or the third-party ValidatePhoneActivity and accepts
        // RESULT_OK or 0x96; 0xc is the area-code picker.
        if (requestCode == 0x95 && resultCode == 0x96) {
            //验证完手机
            gotoNextPage();
        } else if (requestCode == 0x101) {
            //第三方设置完密码
            if (resultCode == RESULT_OK || resultCode == 0x96)
                loginWithThirdPartyAuth();
        } else if (requestCode == 0xc) {
            if (data != null) {
                // A missing extra yields 0, shown as "+0", which checkInputs then treats as a
                // non-86 code.
                int area_code = data.getIntExtra("area_code", 0);
                areaCodeText.setText("+" + area_code);
                // Repeats the button update of afterTextChanged, since the area label has no text
                // watcher and changing it fires none.
                boolean valid = checkInputs();
                if (valid) {
                    submitBtn.setTextColor(getResources().getColor(R.color.white));
                    submitBtn.setEnabled(true);
                } else {
                    submitBtn.setTextColor(getResources().getColor(R.color.eh_half_transparent_white));
                    submitBtn.setEnabled(false);
                }
            }
        }
    }
}
