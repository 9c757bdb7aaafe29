/*
 * Connects the app to the XGPushManager push service. registerPush obtains a device token and
 * stores it, while addTag and deleteTags set and remove push tags for the application instance.
 */
package com.pribelio.usereasyhin.utils;

import android.content.Context;
import android.support.annotation.NonNull;

import com.pribelio.common.protocol.CountActivationRequest;
import com.pribelio.common.ui.BasePribeLioApp;
import com.pribelio.common.utils.SharePreferenceUtil;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.entity.PatientPeriod;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import java.util.List;

public class PushHelper {

    /**
     * Does nothing; registration only happens through registerPush.
     */
    public static void initPush(Context context) {
    }

    /**
     * On success, the token goes to preferences under "device_token" and onto the app when it is a
     * BasePribeLioApp. An activation count is then submitted. Failure is ignored.
     */
    public static void registerPush(final Context context){
        // Registration uses the application context, while the callback writes preferences with
        // the context passed in.
        XGPushManager.registerPush(context.getApplicationContext(),new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                String deviceToken = data.toString();
                SharePreferenceUtil.putString(context, "device_token", deviceToken);
                if (context.getApplicationContext() instanceof BasePribeLioApp)
                    ((BasePribeLioApp)context.getApplicationContext()).setDeviceToken(deviceToken);
                new CountActivationRequest(context).submit();
            }
            @Override
            public void onFail(Object data,  int errCode, String msg) {
            }
        });
    }

    /**
     * Sends one delete per period, using its periodName as the tag; an empty list sends nothing.
     */
    public static void deleteTags(@NonNull List<PatientPeriod.Period> periods) {
        for(PatientPeriod.Period p : periods) {
            XGPushManager.deleteTag(EHApp.getInstance(), p.periodName);
        }
    }

    /**
     * Adds a single tag; nothing here removes other tags.
     */
    public static void addTag(@NonNull String tag) {
        XGPushManager.setTag(EHApp.getInstance(), tag);
    }
}
