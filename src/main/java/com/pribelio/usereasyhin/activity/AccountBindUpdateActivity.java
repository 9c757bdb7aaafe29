/*
 * Screen that shows whether the current user has linked WeChat, QQ and Sina Weibo accounts and
 * lets each link be added or removed. The starting intent carries the bound accounts, and their
 * types mark rows as bound in bindStates, which is indexed by platform type (1 WeChat, 2 Sina
 * Weibo, 3 QQ). Tapping an unbound row runs ShareSDK authorization; onComplete takes the platform
 * id, checkAndBind asks the server whether that id is bound elsewhere, and bindThirdAccount then
 * links it. Tapping a bound row asks for confirmation and then calls unbindAccount. Server replies
 * update bindStates and the row labels, and request failures go to onFailure.
 */
package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.pribelio.common.protocol.Request;
import com.pribelio.common.utils.NetWorkUtil;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.entity.AccountBindListEntity;
import com.pribelio.usereasyhin.entity.AccountBindStateEntity;
import com.pribelio.usereasyhin.request.AccountBindStateRequest;
import com.pribelio.usereasyhin.request.UserProfileRequest;
import com.pribelio.usereasyhin.request.UserTypeRequest;
import com.pribelio.usereasyhin.ui.dialog.BaseDialog;
import com.pribelio.usereasyhin.ui.dialog.DialogHelper;
import com.pribelio.usereasyhin.utils.ToastUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class AccountBindUpdateActivity extends BaseActivity implements PlatformActionListener, Request.FailResponseListener {
    /**
     * Bind state per platform type, 0 for unbound and 1 for bound; index 0 is never set by a row
     * because types start at 1.
     */
    private int[] bindStates;
    private List<AccountBindListEntity.AccountBindEntity> bindList;
    private View wechatLayout;
    private View qqLayout;
    private View sinaLayout;
    private TextView wechatText;
    private TextView qqText;
    private TextView sinaText;

    /**
     * The cast throws ClassCastException unless the list object implements Serializable; an
     * ArrayList does.
     */
    public static void start(@NonNull Activity activity, List<AccountBindListEntity.AccountBindEntity> bindList) {
        Intent intent = new Intent(activity, AccountBindUpdateActivity.class);
        intent.putExtra("list", (Serializable) bindList);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_bind_update);
        // The views must be found before initData runs, because setBindState writes to the row
        // labels.
        initViews();
        bindListeners();
        initData();
    }

    private void initViews() {
        wechatLayout = findViewById(R.id.share_wechat_layout);
        qqLayout = findViewById(R.id.share_qq_layout);
        sinaLayout = findViewById(R.id.share_sina_layout);
        wechatText = (TextView) findViewById(R.id.share_wechat_text);
        qqText = (TextView) findViewById(R.id.share_qq_text);
        sinaText = (TextView) findViewById(R.id.share_sina_text);
    }

    private void bindListeners() {
        wechatLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        sinaLayout.setOnClickListener(this);
    }

    private void initData() {
        // Four slots, so types 1 to 3 can be used directly as indexes.
        bindStates = new int[4];
        // Every row starts as unbound, and then the intent's list marks the bound ones.
        resetBindStates();

        Intent intent = getIntent();
        if (intent != null) {
            bindList = (List<AccountBindListEntity.AccountBindEntity>) intent.getSerializableExtra("list");
            if (bindList != null && bindList.size() > 0) {
                for (int i = 0; i < bindList.size(); i++) {
                    // Each entry's type indexes bindStates directly, so types must lie between 0
                    // and 3; a type of 0 changes the array but no label.
                    setBindState(bindList.get(i).getType(), 1);
                }
            }
        }
    }

    @Override
    protected void initTitleBar(ImageView imgBack, TextView txtTitle, Button btnAction, ImageView imgSetting) {
        imgBack.setVisibility(View.VISIBLE);
        txtTitle.setText("绑定第三方账号");
    }

    private void resetBindStates() {
        setBindState(1, 0);
        setBindState(3, 0);
        setBindState(2, 0);
    }

    private void setBindState(int type, int state) {
        // Stores the state and then refreshes the matching row label; a type without a case
        // updates only the array.
        bindStates[type] = state;
        switch (type) {
            case 1:
                setBindText(wechatText, state);
                break;
            case 2:
                setBindText(sinaText, state);
                break;
            case 3:
                setBindText(qqText, state);
                break;
        }
    }

    private void setBindText(TextView tv, int bindState) {
        // Any state other than 1 is shown as unbound, in red.
        if (bindState == 1) {
            tv.setText("已绑定");
            tv.setTextColor(getColorCompat(R.color.eh_dark_gray));
        } else {
            tv.setText("未绑定");
            tv.setTextColor(getColorCompat(R.color.eh_red));
        }
    }

    @Override
    public void handleClick(View v) {
        switch (v.getId()) {
            case R.id.share_wechat_layout:
                toggleBind(1);
                break;
            case R.id.share_qq_layout:
                toggleBind(3);
                break;
            case R.id.share_sina_layout:
                toggleBind(2);
                break;
        }
    }

    private void toggleBind(final int type) {
        // The current state picks the action: a bound row asks the user to confirm an unbind, and
        // an unbound row starts authorization. The type is final so the dialog callback can use
        // it.
        if (bindStates[type] == 1) {//已绑定
            DialogHelper.showUnbindConfirmDialog(this, new BaseDialog.ButtonClickListener() {
                @Override
                public void onButtonClick() {
                    unbindAccount(type);
                }
            }, type);
        } else {//未绑定
            authorizePlatform(type);
        }
    }

    private void authorizePlatform(int type) {
        switch (type) {
            case 1:
                authorize(ShareSDK.getPlatform(this, Wechat.NAME));
                break;
            case 2:
                authorize(ShareSDK.getPlatform(this, SinaWeibo.NAME));
                break;
            case 3:
                authorize(ShareSDK.getPlatform(this, QQ.NAME));
                break;
        }
    }

    private void unbindAccount(int type) {
        UserTypeRequest request = new UserTypeRequest(this);
        // Request id 248 marks the unbind reply; failures go to this activity's onFailure.
        request.registerListener(248, new Request.SuccessResponseListener<Integer>() {
            @Override
            public void onSuccess(int requestId, Integer res) {
                onUnbindResult(requestId, res);
            }

            public void onUnbindResult(int requestId, Integer res) {
                // The reply is the platform type that was unbound. Only 1 to 3 is accepted, and
                // that value, not the requested type, picks the row to reset. Example: a reply of
                // 3 marks the QQ row unbound.
                if (res != null && (res >= 1 && res <= 3)) {
                    ToastUtils.showToast("解绑成功");
                    bindStates[res] = 0;
                    setBindState(res, 0);
                }
            }
        }, this);
        request.setUserUin(EHApp.getInstance().getUserUin());
        request.setType(type);
        request.submit();
    }

    private void bindThirdAccount(String openId, int type, String city, String clientName, String clientPic) {
        UserProfileRequest request = new UserProfileRequest(this);
        request.registerListener(250, new Request.SuccessResponseListener<Integer>() {
            @Override
            public void onSuccess(int requestId, Integer res) {
                onBindResult(requestId, res);
            }

            public void onBindResult(int requestId, Integer res) {
                // As with unbinding, the reply is a platform type from 1 to 3 that picks the row
                // to mark bound. Null or any other value leaves the screen unchanged and shows no
                // message.
                if (res != null && (res >= 1 && res <= 3)) {
                    ToastUtils.showToast("绑定成功");
                    bindStates[res] = 1;
                    setBindState(res, 1);
                }
            }
        }, this);
        request.setUserUin(EHApp.getInstance().getUserUin());
        request.setType(type);
        request.setOpenId(openId);
        request.setCityName(city);
        request.setClientName(clientName);
        request.setClientHeadimg(clientPic);
        request.submit();
    }

    /**
     * Asks the server, under request id 249, whether this platform id is already linked to another
     * account before anything is bound.
     */
    private void checkAndBind(final String openId, final int type, final String city, final String clientName, final String clientPic) {
        AccountBindStateRequest request = new AccountBindStateRequest(this);
        request.registerListener(249, new Request.SuccessResponseListener<AccountBindStateEntity>() {
            @Override
            public void onSuccess(int requestId, AccountBindStateEntity res) {
                onAccountStateResult(requestId, res);
            }

            public void onAccountStateResult(int requestId, AccountBindStateEntity res) {
                if (res != null) {
                    int isOthers = res.getIsOtherBind();
                    int isOnly = res.getIsOnlyBind();
                    String otherType = "";
                    // Platform display name used in the conflict message; it stays empty for an
                    // unknown type.
                    switch (type) {
                        case 1:
                            otherType = "微信";
                            break;
                        case 2:
                            otherType = "新浪微博";
                            break;
                        case 3:
                            otherType = "QQ";
                            break;
                    }
                    // There are three outcomes. If the id is not bound elsewhere, it is bound at
                    // once. If it is bound elsewhere and isOnlyBind is 1, binding is refused with
                    // a message. If it is bound elsewhere otherwise, a dialog asks first and binds
                    // only when the user accepts. A null reply does nothing.
                    if (isOthers == 1) {
                        if (isOnly == 1) {
                            ToastUtils.showToast(otherType + "已被其它账号绑定，请使用其它" + otherType + "账号进行绑定");
                        } else {
                            DialogHelper.showBoundOtherAccountDialog(AccountBindUpdateActivity.this, new BaseDialog.ButtonClickListener() {
                                @Override
                                public void onButtonClick() {
                                    bindThirdAccount(openId, type, city, clientName, clientPic);
                                }
                            }, type);
                        }
                    } else {
                        bindThirdAccount(openId, type, city, clientName, clientPic);
                    }
                }
            }
        }, this);
        request.setOpenId(openId);
        request.setType(type);
        request.submit();
    }

    @Override
    public void onFailure(int requestId, int errorCode, int errorStateType, String error) {
        // Error codes above -4 show a generic network error, and lower codes show the message
        // returned with the failure. Example: -2 gives the network text and -5 the returned text.
        if (errorCode > -4) {
            ToastUtils.showToastResource(R.string.network_exception);
        } else {
            ToastUtils.showToast(error);
        }
    }

    private void authorize(Platform plat) {
        // With no network, no authorization starts and the loading indicator is not shown.
        if (!NetWorkUtil.IsNetWorkEnable(this)) {
            ToastUtils.showToastResource(R.string.network_exception2);
            return;
        }

        // A stored authorization is removed so the platform asks the user again instead of reusing
        // the old account.
        if (plat.isValid()) {
            //如果授权就删除授权资料
            plat.removeAccount();
        }
        plat.setPlatformActionListener(this);
        plat.SSOSetting(true);
        // The result arrives in onComplete, onError or onCancel; each of them hides the loading
        // indicator shown on the next line.
        plat.showUser(null);
        showLoading();
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        hideLoading();
        PlatformDb platDB = platform.getDb();//获取数平台数据DB
        String openId = platDB.getUserId(); //获取用户在此平台的ID
        String name = platDB.getUserName();
        String iconUrl = platDB.getUserIcon();
        String cityName = extractRegion(hashMap, platform);
        int type = getPlatformType(platform);
        boolean isWechatUnionId = false;
        // A type of -1 means a platform this screen does not handle; nothing is sent and no
        // message is shown.
        if (type != -1) {
            String bindId = "";
            // For WeChat, the unionid from the profile map is used in place of the platform user
            // id when present; without it, and for the other platforms, the user id is sent. An
            // empty id ends the flow with a failure message.
            if (type == 1) {
                if (hashMap != null && hashMap.containsKey("unionid")) {
                    bindId = hashMap.get("unionid").toString();
                    isWechatUnionId = true;
                } else {
                    isWechatUnionId = false;
                }
            }
            bindId = isWechatUnionId ? bindId : openId;
            if (!TextUtils.isEmpty(bindId)) {
                checkAndBind(bindId, type, cityName, name, iconUrl);
            } else {
                ToastUtils.showToast("绑定失败");
            }
        }
    }

    /**
     * Maps a platform to the type codes used by bindStates and the server: WeChat 1, Sina Weibo 2,
     * QQ 3, and anything else -1.
     */
    private int getPlatformType(Platform platform) {
        if (platform instanceof Wechat) {
            return 1;
        } else if (platform instanceof QQ) {
            return 3;
        } else if (platform instanceof SinaWeibo) {
            return 2;
        } else {
            return -1;
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        hideLoading();
        ToastUtils.showToast("绑定失败");
    }

    @Override
    public void onCancel(Platform platform, int action) {
        hideLoading();
        ToastUtils.showToast("绑定失败");
    }

    /**
     * Picks a city from the profile map. For Sina Weibo it is the second part of a location that
     * splits on single spaces into exactly two parts; for QQ it is the city value. Any other case
     * gives an empty string. Example: a location of "A B" yields "B", while "A" or "A B C" yields
     * "".
     */
    private String extractRegion(HashMap<String, Object> hashMap, Platform platform) {
        if (hashMap == null) return "";
        if (platform instanceof SinaWeibo) {
            if (hashMap.containsKey("location")) {
                String cityName = (String) hashMap.get("location");
                String[] citys = cityName.split(" ");
                if (citys.length == 2) {
                    return citys[1];
                }
            }
        } else if (platform instanceof QQ) {
            if (hashMap.containsKey("city")) {
                return (String) hashMap.get("city");
            }
        }
        return "";
    }
}
