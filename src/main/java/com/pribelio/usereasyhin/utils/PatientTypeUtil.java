/*
 * Stores a two-valued patient type in shared preferences under "key_patient_type", defaulting to
 * 1. Toggling swaps 1 and 2, treats any other stored value as "not 1" and so writes 1, then posts
 * the integer 18 on the EventBus after the write call.
 */
package com.pribelio.usereasyhin.utils;

import com.pribelio.common.utils.SharePreferenceUtil;
import com.pribelio.usereasyhin.EHApp;

public class PatientTypeUtil {

    public static int togglePatientType() {
        int newType;
        if (getPatientType() == 1) {
            newType = 2;
            SharePreferenceUtil.putInt(EHApp.getInstance(), "key_patient_type", newType);
        } else {
            newType = 1;
            SharePreferenceUtil.putInt(EHApp.getInstance(), "key_patient_type", newType);
        }
        de.greenrobot.event.EventBus.getDefault().post(18);
        return newType;
    }

    public static int getPatientType() {
        return SharePreferenceUtil.getInt(EHApp.getInstance(), "key_patient_type", 1);
    }
}
