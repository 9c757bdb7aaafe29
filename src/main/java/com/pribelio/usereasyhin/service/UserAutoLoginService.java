/*
 * Background service that logs the saved user back in and waits for the user's profile before
 * stopping. onStartCommand reads a session and submits an auto login, with this object as both
 * listeners. On success it stores the new session key and user number, tells the message service
 * to start monitoring, and loads personal info. It stops when there is no user id, when login
 * fails, or when a TabParams event of type 8 or 9 arrives; the last two paths also post an integer
 * event on EventBus.
 */
package com.pribelio.usereasyhin.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.apkfuns.logutils.LogUtils;
import com.pribelio.common.protocol.AutoLoginRequest;
import com.pribelio.common.protocol.LoginRequest;
import com.pribelio.common.protocol.Request;
import com.pribelio.common.ui.BasePribeLioApp;
import com.pribelio.common.ui.UserSession;
import com.pribelio.common.utils.ActivityManager;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.activity.BaseActivity;
import com.pribelio.usereasyhin.event.LoginErrorEvent;
import com.pribelio.usereasyhin.event.TabParams;
import com.pribelio.usereasyhin.manager.UserManager;

import de.greenrobot.event.EventBus;

import org.apache.http.util.TextUtils;

/**
 * 用户自动登录的后台服务
 */
public class UserAutoLoginService extends Service implements Request.FailResponseListener,Request.SuccessResponseListener{

    @Override
    public void onSuccess(int code, Object entity) {
        onLoginSuccess(code,(LoginRequest.LoginEntity)entity);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        BasePribeLioApp application = (BasePribeLioApp) getApplication();
        // With a null intent, as after a system restart, the session is loaded with loadSession;
        // otherwise the app's in-memory session is used.
        UserSession data = intent == null
                ? UserSession.loadSession(this)
                : application.getSession();

        String userId = data.getUserId();
        String deviceToken = application.getDeviceToken();
        byte[] sessionKey = data.getSessionKey();

        if (!TextUtils.isEmpty(userId)) {
            submitAutoLogin(userId, deviceToken, sessionKey);
        } else {
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void submitAutoLogin(String userId, String deviceToken, byte[] sessionKey) {

        AutoLoginRequest request = new AutoLoginRequest(this);
        // Command 50; both outcomes come back to onSuccess and onFailure of this service.
        request.registerListener(50, this, this);
        request.setUserId(userId);
        request.setDeviceId(deviceToken);
        request.setSessionKey(sessionKey);
        request.submit();
    }

    @Override
    public void onFailure(int command, int type, int subType, String msg) {
        LogUtils.w("自动登录失败");
        // Error 1115 posts a login error event; any other failure with type -4 or lower logs out
        // from the current activity, which must be a BaseActivity. Every failure then posts 7 and
        // stops the service.
        if (subType == 1115) {
            EventBus.getDefault().post(new LoginErrorEvent(msg));
        } else if (type <= -4) {
            UserManager.logout((BaseActivity) ActivityManager.getInstance().currentActivity());
        }
        EventBus.getDefault().post(7);
        stopSelf();
    }


    public void onLoginSuccess(int command, LoginRequest.LoginEntity data){
        // With null data nothing is stored and the service keeps running.
        if (data != null) {
            LogUtils.w("自动登录成功");
            byte[] sessionKey = data.getSessionKey();
            int uin = data.getUin();

            BasePribeLioApp application = (BasePribeLioApp) getApplication();
            application.setSessionKey(sessionKey);
            application.setUserUin(uin);
            UserSession tempSession = application.getSession();
            tempSession.saveSession(this);
            notifyLoginSuccess();

            // 获取个人信息
            UserManager.setPersonalInfo(UserManager.getPersonalInfo());
        }
    }

    private void notifyLoginSuccess() {
        // ACTION_LOGIN_SUCCESS makes the message service start monitoring its channel.
        Intent intent = new Intent(this, NewMsgNotifyReceiverService.class);
        intent.setAction(NewMsgNotifyReceiverService.ACTION_LOGIN_SUCCESS);
        startService(intent);
    }

    public void onEventMainThread(TabParams params){
        // Per the logs, type 8 means the profile loaded and posts 6, while type 9 means it failed
        // and posts 7, the same value login failures post; other types are ignored and the service
        // keeps running.
        if (params.type == 8){
            LogUtils.e("自动登录完成，并获取完用户信息");
            EventBus.getDefault().post(6);
            stopSelf();
        }else if (params.type == 9){
            LogUtils.e("自动登录完成，获取完用户失败");
            EventBus.getDefault().post(7);
            stopSelf();
        }
    }

}
