/*
 * Turns the time left until a live broadcast starts into a label, and colors that label and a
 * companion start-time label.
 */
package com.pribelio.usereasyhin.utils;

import android.content.Context;
import android.content.res.Resources;
import android.widget.TextView;

import com.pribelio.usereasyhin.R;

public class LiveCountdownUtils {
    /**
     * 设置倒计时
     *
     * @param context
     * @param startTime   距开始的剩余毫秒数
     * @param tv
     * @param tvStartTime
     */
    public static void setCountdownText(Context context, long startTime, TextView tv, TextView tvStartTime) {
        Resources res = context.getResources();
        // Above one day the label shows whole days by integer division, so 90,000,000 ms becomes
        // 1天后 and exactly one day falls to the hours branch.
        if (startTime > 86400000) {
            tv.setText((startTime / 86400000) + "天后");
            tv.setTextColor(res.getColor(R.color.eh_light_black));
            tvStartTime.setTextColor(res.getColor(R.color.eh_light_black));
        } else if (startTime >= 3600000 && startTime <= 86400000) {
            tv.setText((startTime / 3600000) + "小时后");
            tv.setTextColor(res.getColor(R.color.eh_light_black));
            tvStartTime.setTextColor(res.getColor(R.color.eh_light_black));
        } else if (startTime > 0 && startTime < 3600000) {
            tv.setText("即将开始");
            tv.setTextColor(res.getColor(R.color.eh_red));
            tvStartTime.setTextColor(res.getColor(R.color.eh_dark_gray));
        } else {
            tv.setText("直播中");
            tv.setTextColor(res.getColor(R.color.eh_green_600));
            tvStartTime.setTextColor(res.getColor(R.color.eh_dark_gray));
        }
    }
}
