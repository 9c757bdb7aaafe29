/*
 * Provides small static helpers with no shared state: null-safe collection and index checks, a
 * countdown from a recorded start time, a night-hours test, comma joining of a list, and opening a
 * web page with click debouncing.
 */
package com.pribelio.usereasyhin.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.pribelio.common.utils.UiUtils;
import com.pribelio.usereasyhin.activity.WebViewActivity;

import java.util.Calendar;
import java.util.Collection;
import java.util.List;

public class ValidationUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.size() == 0;
    }
    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    /**
     * Subtracts the whole seconds elapsed since startTime, given in milliseconds, from
     * remainingSeconds. Example: 60 with a start 10.9 s ago gives 60 - 10 = 50. A start 90 s ago
     * gives -30, or 0 when nonNegative is true.
     */
    public static long remainingSeconds(long remainingSeconds, long startTime, boolean nonNegative) {
        long remaining = remainingSeconds - (System.currentTimeMillis() - startTime) / 1000;
        if (nonNegative && remaining < 0) {
            remaining = 0;
        }
        return remaining;
    }

    /**
     * True only for a non-null list with 0 <= index < size; an empty list always fails.
     */
    public static boolean isValidIndex(List<?> list, int index) {
        return list != null && list.size() > 0 && index >= 0 && index < list.size();
    }

    public static void openWebPage(Activity activity, String url) {
        // Repeated fast taps are dropped before any page opens or any toast shows.
        if (UiUtils.isFastClick()) {
            return;
        }

        if (!TextUtils.isEmpty(url)) {
            WebViewActivity.start(activity, "", url);
        } else {
            ToastUtils.showToast("地址不存在");
        }
    }

    public static boolean isNightTime() {
        Calendar cal = Calendar.getInstance();
        int nowTime = cal.get(Calendar.HOUR_OF_DAY);//小时
        // Hours 23 through 6 count as night: 22:59 gives false, 23:00 and 06:59 give true, and
        // 07:00 gives false.
        if(nowTime >= 7 && nowTime < 23){
            return false;
        }else{
            return true;
        }
    }

    public static String joinList(List attachImage) {
        StringBuilder strBuffer = new StringBuilder();
        if(attachImage != null && attachImage.size() > 0){
            for (int i = 0; i < attachImage.size(); i++) {
                // A comma follows every element except the last: [a, b, c] gives "a,b,c", and a
                // null or empty list gives "".
                if(i < attachImage.size() -1){
                    strBuffer.append(attachImage.get(i) + ",");
                }else{
                    strBuffer.append(attachImage.get(i));
                }
            }
        }
        return strBuffer.toString();
    }
}
