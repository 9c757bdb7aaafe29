package com.pribelio.common.utils;

import android.text.TextUtils;

public class PhoneNumUtil {

    /**
     * A mainland mobile number: 11 digits starting with 1 and a second digit from 3 to 9,
     * surrounding spaces ignored.
     */
    public static boolean isPhoneNum(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        return phone.trim().matches("^1[3-9]\\d{9}$");
    }
}
