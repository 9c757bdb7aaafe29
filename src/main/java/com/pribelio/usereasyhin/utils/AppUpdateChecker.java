/*
 * Runs the in-app update check as a chain of two requests. An AppAutoUpdateRequest goes out first;
 * its plain success or failure posts the integer 3 on the default EventBus, and only the
 * fail-response callback carrying a VersionEntity continues to processVersion. That step fetches
 * the update period. applyUpdatePeriod then compares it with the last show time, kept as JSON
 * under the preference key "update_period", before showUpdateDialog puts up a non-cancelable
 * dialog on the current activity. The caller's OnCancelListener is passed through every step and
 * attached to that dialog.
 */
package com.pribelio.usereasyhin.utils;

import android.content.Context;

import com.pribelio.common.protocol.AppAutoUpdateRequest;
import com.pribelio.common.protocol.GetUpdatePeriodRequest;
import com.pribelio.common.protocol.RegisterRequest;
import com.pribelio.common.protocol.Request;
import com.pribelio.common.utils.ActivityManager;
import com.pribelio.common.utils.SharePreferenceUtil;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.activity.HomePageActivity;
import com.pribelio.usereasyhin.entity.UpdatePeriod;
import com.pribelio.usereasyhin.ui.dialog.AppUpdateDialog;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import org.apache.http.util.TextUtils;

public class AppUpdateChecker {

    /**
     * Every path through this check that shows no dialog ends with EventBus.getDefault().post(3); only a found
     * version can lead to the dialog.
     */
    public static void checkAppUpdate(final AppUpdateDialog.OnCancelListener listener) {
        AppAutoUpdateRequest appAutoUpdateRequest = new AppAutoUpdateRequest(EHApp.getInstance());
        // The check is always sent with this fixed user id rather than a signed-in user's id.
        appAutoUpdateRequest.setUserId("pribelio_tourist");
        appAutoUpdateRequest.registerListener(1, new Request.SuccessResponseListener() {
            @Override
            public void onSuccess(int requestCode, Object object) {
                handleSuccess(requestCode, (RegisterRequest.CommonResult) object);
            }

            public void handleSuccess(int requestCode, RegisterRequest.CommonResult result) {
                EventBus.getDefault().post(3);
            }
        }, new Request.FailResponseListener() {
            @Override
            public void onFailure(int requestCode, int code, int extraCode, String msg) {
                EventBus.getDefault().post(3);
            }
        });
        // A found version arrives through this fail-response path, not through the success
        // listener. The object is cast to VersionEntity and its code is overwritten with
        // networkExceptionType, which applyUpdatePeriod later tests.
        appAutoUpdateRequest.registerFailResponseBack(1, new Request.FailResponseBack() {
            @Override
            public void post(int requestCode, int networkExceptionType, String msg, Object object) {
                handleFailure(requestCode, networkExceptionType, msg, (RegisterRequest.CommonResult) object);
            }

            public void handleFailure(int requestCode, int networkExceptionType, String msg, RegisterRequest.CommonResult result) {
                AppAutoUpdateRequest.VersionEntity version = (AppAutoUpdateRequest.VersionEntity) result;
                if (version != null) {
                    version.setCode(networkExceptionType);
                    processVersion(version, listener);
                } else {
                    EventBus.getDefault().post(3);
                }
            }
        });
        appAutoUpdateRequest.submit();
    }

    /**
     * Fetches the update period as a Long in the request's success callback and hands it, with the
     * version and listener, to applyUpdatePeriod; a failed fetch posts 3 and drops the version.
     */
    private static void processVersion(final AppAutoUpdateRequest.VersionEntity version, final AppUpdateDialog.OnCancelListener listener) {
        GetUpdatePeriodRequest getUpdatePeriodRequest = new GetUpdatePeriodRequest(EHApp.getInstance());
        getUpdatePeriodRequest.registerListener(0, new Request.SuccessResponseListener() {
            @Override
            public void onSuccess(int requestCode, Object object) {
                handleSuccess(requestCode, (Long) object);
            }

            public void handleSuccess(int requestCode, Long period) {
                applyUpdatePeriod(version, period, listener);
            }
        }, new Request.FailResponseListener() {
            @Override
            public void onFailure(int requestCode, int code, int extraCode, String msg) {
                EventBus.getDefault().post(3);
            }
        });
        getUpdatePeriodRequest.submit();
    }

    /**
     * Decides whether enough time has passed since the dialog was last shown. The stored record is
     * parsed if present, otherwise a new UpdatePeriod is used, and its period is replaced by the
     * server value each time. For example, with a period of 3,600,000 ms and a startTime 2,400,000
     * ms ago, no dialog appears and 3 is posted, unless the version code is 110110, which shows
     * the dialog regardless of time.
     */
    private static void applyUpdatePeriod(AppAutoUpdateRequest.VersionEntity version, long period, AppUpdateDialog.OnCancelListener listener) {
        String periodValue = SharePreferenceUtil.getString(EHApp.getInstance(), "update_period");
        Gson gson = new Gson();
        long currentTimeMillis = System.currentTimeMillis();
        UpdatePeriod updatePeriod;
        if (TextUtils.isEmpty(periodValue)) {
            updatePeriod = new UpdatePeriod();
        } else {
            updatePeriod = gson.fromJson(periodValue, UpdatePeriod.class);
        }
        updatePeriod.period = period;
        if (currentTimeMillis - updatePeriod.startTime >= period || version.getCode() == 110110) {
            // Resetting startTime here restarts the waiting period from this showing.
            updatePeriod.startTime = currentTimeMillis;
            showUpdateDialog(ActivityManager.getInstance().currentActivity(), version, listener);
        } else {
            EventBus.getDefault().post(3);
        }
        // The record is written back in both branches, so the newest period is kept even when
        // nothing is shown, while startTime only moves when the dialog appears.
        SharePreferenceUtil.putString(ActivityManager.getInstance().currentActivity(), "update_period", gson.toJson(updatePeriod));
    }

    /**
     * True when ActivityManager reports a HomePageActivity among the activities it tracks.
     */
    public static boolean isHomePageShown() {
        return ActivityManager.getInstance().hasActivity(HomePageActivity.class);
    }

    /**
     * With no current activity, nothing is shown and EventBus.getDefault().post(3) is called instead.
     */
    private static void showUpdateDialog(Context context, AppAutoUpdateRequest.VersionEntity version, AppUpdateDialog.OnCancelListener listener) {
        if (context == null) {
            EventBus.getDefault().post(3);
            return;
        }

        AppUpdateDialog dialog = new AppUpdateDialog(context, version.getUpdate_url(),
                version.getVersion_detail(), version.getVersion_wording(), version.getCode());
        // The dialog cannot be dismissed by the back key, and the listener is attached right after
        // show.
        dialog.setCancelable(false);
        dialog.show();
        dialog.setOnCancelListener(listener);
    }
}
