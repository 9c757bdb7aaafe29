/*
 * Keeps one PatientPeriod in a static field, loads it from the network and falls back to a
 * per-user file cache, and announces each new value on the EventBus. Creating the manager starts a
 * request. getPatientPeriod and refresh create it on demand, and clear drops both the value and
 * the manager. Every callback first checks that its manager is still the current instance, so
 * after clear, or after a newer instance replaces it, late results are dropped.
 */
package com.pribelio.usereasyhin.utils;

import android.app.Activity;

import com.pribelio.common.protocol.Request;
import com.pribelio.common.utils.ActivityManager;
import com.pribelio.usereasyhin.activity.LoginActivity;
import com.pribelio.usereasyhin.entity.PatientPeriod;
import com.pribelio.usereasyhin.manager.UserManager;
import com.pribelio.usereasyhin.request.PatientPeriodRequest;

public class PatientPeriodManager {
    private static PatientPeriodManager instance;

    private static PatientPeriod patientPeriod;

    /**
     * Returns the cached value at once, which is null until a request or cache load succeeds. Its
     * first call also starts the request through the constructor.
     */
    public static PatientPeriod getPatientPeriod() {
        if (instance == null) {
            instance = new PatientPeriodManager();
        }
        return patientPeriod;
    }

    /**
     * On first use, creating the instance is itself the request, so only an existing instance is
     * asked to request again.
     */
    public static void refresh() {
        if (instance == null) {
            instance = new PatientPeriodManager();
        } else {
            instance.requestPatientPeriod();
        }
    }

    /**
     * Nulling instance makes every pending callback of the old manager fail its identity check and
     * do nothing.
     */
    public static void clear() {
        patientPeriod = null;
        instance = null;
    }

    private PatientPeriodManager() {
        requestPatientPeriod();
    }

    private void loadFromCache() {
        SerializableFileCache.loadObjectAsync(getCacheKey(), new SerializableFileCache.LoadCallback<PatientPeriod>() {
            @Override
            public void onResult(PatientPeriod result) {
                // A null cache result leaves the current value unchanged and posts nothing.
                if (instance != PatientPeriodManager.this) return;
                if (result != null) {
                    patientPeriod = result;
                    de.greenrobot.event.EventBus.getDefault().post(patientPeriod);
                }
            }
        });
    }

    private void requestPatientPeriod() {
        PatientPeriodRequest request = new PatientPeriodRequest();
        request.registerListener(0, new Request.SuccessResponseListener<PatientPeriod>() {
            @Override
            public void onSuccess(int requestCode, PatientPeriod result) {
                if (instance != PatientPeriodManager.this) return;
                // A successful response replaces the value, is posted to subscribers, and is then
                // written to the cache for later failures to fall back on.
                patientPeriod = result;
                de.greenrobot.event.EventBus.getDefault().post(patientPeriod);
                SerializableFileCache.saveObjectAsync(getCacheKey(), result, null);
            }
        }, new Request.FailResponseListener() {
            @Override
            public void onFailure(int requestCode, int errCode, int responseCode, String errMsg) {
                if (instance != PatientPeriodManager.this) return;
                // Only a failed request reads the cache, so cached data never overrides a fresh
                // response.
                loadFromCache();
            }
        });
        request.submit();
    }

    /**
     * The key is PatientPeriod.TAG + "_" + the user's uin, which keeps each user's cache separate.
     * Without personal info it sends the current activity to LoginActivity, closes the others, and
     * returns an empty key.
     */
    private String getCacheKey() {
        if (UserManager.hasPersonalInfo()) {
            return PatientPeriod.TAG + "_" + UserManager.getPersonalInfo().getUin();
        } else {
            // Not logged in: send the user back to the login screen
            Activity activity = ActivityManager.getInstance().currentActivity();
            if (activity != null) {
                LoginActivity.startClearTop(activity);
                ActivityManager.getInstance().popOtherActivity(LoginActivity.class);
            }
            return "";
        }
    }
}
