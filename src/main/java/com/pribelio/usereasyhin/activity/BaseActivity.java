/*
 * Shared activity base that links each screen to app-wide login state, EventBus events, photo
 * picking, click tracking and foreground tracking. onCreate reads the app and login id and
 * registers on EventBus, and onDestroy unregisters. onResume and onPause mark the app foreground
 * or background and record entry and exit with the location reporter. onResume also checks for a
 * pending kick-out message or a logged-in flag and sends the user to login. Photo pick and capture
 * keep one PhotoUtils instance, which is saved and restored with the instance state and receives
 * activity results.
 */
package com.pribelio.usereasyhin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.pribelio.common.report.ReportManager;
import com.pribelio.common.utils.ActivityManager;
import com.pribelio.common.utils.Constants;
import com.pribelio.common.utils.SharePreferenceUtil;
import com.pribelio.common.utils.UiUtils;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.event.LoginErrorEvent;
import com.pribelio.usereasyhin.manager.UserManager;
import com.pribelio.usereasyhin.service.AppForegroundTracker;
import com.pribelio.usereasyhin.ui.dialog.BaseDialog;
import com.pribelio.usereasyhin.ui.dialog.DialogHelper;
import com.pribelio.usereasyhin.utils.EventTracker;
import com.pribelio.usereasyhin.utils.PhotoUtils;
import com.pribelio.usereasyhin.utils.SessionUtils;

import de.greenrobot.event.EventBus;

import java.io.File;

public class BaseActivity extends PribeLioBaseActivity implements PhotoUtils.ResultCallback {

    /**
     * Set by the pick or capture methods, or restored after recreation. It stays null otherwise,
     * and onActivityResult checks for that.
     */
    protected PhotoUtils photoUtils;
    /**
     * Holds app.getLoginUserId() read once in onCreate and not refreshed later.
     */
    public String userToken;
    public EHApp app;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (EHApp) getApplication();
        userToken = app.getLoginUserId();
        // Registering here lets every live screen receive LoginErrorEvent and network-type events;
        // onDestroy must undo it.
        EventBus.getDefault().register(this);
        // Restore happens only on recreation, so that a pending pick or crop result can still
        // reach the restored PhotoUtils.
        if (savedInstanceState != null) {
            photoUtils = PhotoUtils.restoreState(savedInstanceState, this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The photo state is stored before the base class saves its own state.
        PhotoUtils.saveState(outState, photoUtils);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        try {
            // isRegistered guards the unregister, and any exception from unregistering or from
            // super.onDestroy is printed and swallowed.
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (photoUtils != null) {
            photoUtils.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppForegroundTracker.setForeground(true);
        com.b.a.b.a(this.getClass().getSimpleName());
        com.b.a.b.b(this);

        ReportManager.getLocationReporter().recordActivityEnter(this);

        // A pending token message is shown only if this class is the current activity. In that
        // case a dialog shows the message, the token is cleared so it appears once, and Integer 1
        // is posted on EventBus. Otherwise, when app.isLoggedIn() is true, the user gets a toast
        // and goes to login. Preferences are cleared except the user id, the flag is reset and
        // other activities are popped.
        if (!TextUtils.isEmpty(app.getToken()) && ActivityManager.getInstance().isCurrentActivity(getClass())) {
            showKickOutDialog(app.getToken());
            app.setToken(null);
            EventBus.getDefault().post(1);
        } else {
            if (app.isLoggedIn()) {
                Toast.makeText(this, R.string.been_kick_out_hint, Toast.LENGTH_SHORT).show();
                LoginActivity.startClearTop(this);
                SharePreferenceUtil.clearAllWithOutUserId(this);
                app.setLoggedIn(false);
                ActivityManager.getInstance().popOtherActivity(LoginActivity.class);
            }
        }
    }

    /**
     * The dialog's button sends the user to login, clears preferences except the user id and pops
     * every activity other than LoginActivity.
     */
    public void showKickOutDialog(String hint) {
        DialogHelper.showWarningDialog(this, hint, new BaseDialog.ButtonClickListener() {
            @Override
            public void onButtonClick() {
                LoginActivity.startClearTop(BaseActivity.this);
                SharePreferenceUtil.clearAllWithOutUserId(BaseActivity.this);
                ActivityManager.getInstance().popOtherActivity(LoginActivity.class);
            }
        });
    }

    public void onEventMainThread(LoginErrorEvent errEvent) {
        // Every registered screen clears local data, but only the current one shows the dialog
        // with the event's message.
        UserManager.clearLocalData(this);
        if (ActivityManager.getInstance().isCurrentActivity(this.getClass())) {
            showKickOutDialog(errEvent.message);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AppForegroundTracker.setForeground(false);
        com.b.a.b.b(getClass().getSimpleName());
        com.b.a.b.a(this);

        ReportManager.getLocationReporter().recordActivityExit(this);
    }

    /**
     * Empty here; subclasses override it to receive the picked or captured file.
     */
    @Override
    public void onResult(File file, int resultCode) {
        //待子类重载
    }

    public void pickGalleryImage() {
        PhotoUtils.Params params = new PhotoUtils.Params();
        photoUtils = PhotoUtils.pickImage(BaseActivity.this, params, this);
    }

    /**
     * Cropping uses outputX by outputY as the output size, with other PhotoUtils parameters left
     * at their defaults.
     */
    public void pickGalleryImageCropped(int outputX, int outputY) {
        PhotoUtils.Params params = new PhotoUtils.Params();
        params.crop = true;
        params.outputX = outputX;
        params.outputY = outputY;
        photoUtils = PhotoUtils.pickImage(BaseActivity.this, params, this);

    }

    public void takeCameraPhoto() {
        PhotoUtils.Params params = new PhotoUtils.Params();
        photoUtils = PhotoUtils.captureImage(BaseActivity.this, params, this);

    }

    public void takeCameraPhotoCropped(int outputX, int outputY) {
        PhotoUtils.Params params = new PhotoUtils.Params();
        params.crop = true;
        params.outputX = outputX;
        params.outputY = outputY;
        photoUtils = PhotoUtils.captureImage(BaseActivity.this, params, this);
    }

    /**
     * RECONNECT and DISCONNECT go to their hooks; any other network type is ignored.
     */
    public void onEventMainThread(Constants.NetworkType networkType) {
        if (networkType == Constants.NetworkType.RECONNECT) {
            onNetworkReconnected();
        } else if (networkType == Constants.NetworkType.DISCONNECT) {
            onNetworkDisconnected();
        }
    }

    protected void onNetworkDisconnected() {
        return;
    }

    protected void onNetworkReconnected() {
        // The reload runs only when stateLayout exists and reports state 1; clickReload gets null
        // because no view triggered it.
        if (stateLayout != null && stateLayout.getState() == 1) {
            clickReload(null);
        }
    }

    @Override
    public void onClick(View v) {
        // Fast repeated clicks are dropped before the base handling and tracking. A view tagged
        // under R.id.shareKey is tracked once per day as class name plus tag, for example
        // "HomePageActivity_share". Untagged views are tracked on every click with only the class
        // name.
        if (!UiUtils.isFastClick()) {
            super.onClick(v);
            Object tag = v.getTag(R.id.shareKey);
            if (tag != null) {
                EventTracker.getInstance().trackEventByIdOncePerDay("common_btn_click", getClass().getSimpleName() + "_" + tag.toString(), v.getId(), true);
            } else {
                EventTracker.getInstance().trackEventById("common_btn_click", getClass().getSimpleName(), v.getId());
            }
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Exceptions from the base back handling are printed and swallowed.
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the session key passed through SessionUtils.encode.
     */
    public String getEncryptedUserKey() {
        return SessionUtils.encode(app.getSessionKey());
    }

}
