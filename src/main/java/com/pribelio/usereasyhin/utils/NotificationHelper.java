/*
 * Notification utilities: posting a new-message notification, checking whether notifications are
 * allowed, and showing a dialog that tells the user how to enable them. The check is meant to
 * decide whether the guide dialog is needed, and it answers true whenever the check itself cannot
 * run.
 */
package com.pribelio.usereasyhin.utils;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Typeface;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.ui.dialog.BaseDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class NotificationHelper {

	/**
	 * 显示新消息
	 * @param clickIntent 点击通知时启动的Intent
	 * @param title 标题
	 * @param content 内容
	 * @param tickerText 提示文字
	 */
    public static void showNewMessageNotification(Intent clickIntent, String title, String content, String tickerText) {

        PendingIntent mainPendingIntent =
                PendingIntent.getActivity(EHApp.getInstance(), 1, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification noti = new Notification.Builder(EHApp.getInstance())
                .setTicker(tickerText)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.drawable.ic_notification)
                .setStyle(new Notification.BigTextStyle().bigText(content))
                .setContentIntent(mainPendingIntent)
                .build();

        NotificationManagerCompat mNM = NotificationManagerCompat.from(EHApp.getInstance());
        mNM.notify(1, noti);

    }

    /**
     * 用于检查通知状态
     */
    public static boolean isNotificationEnabled(Context context) {

        String CLASS_NAME = "android.app.AppOpsManager";
        Class<?> appOps = null;
        Boolean status = true;
        try {
            AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName(); //应用包名
            int uid = appInfo.uid;  //应用Uid
            appOps = Class.forName(CLASS_NAME);
            Field field = appOps.getDeclaredField("OP_POST_NOTIFICATION");
            // The constant is a static field, so the object passed to get is ignored.
            Integer value = (Integer) field.get(Integer.class);
            Method method = appOps.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
            status = (Integer) method.invoke(mAppOps, value.intValue(), uid, pkg) == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            e.printStackTrace();
            status = true;
        }
        return status;
    }

    /**
     * 使用对话框进行引导
     * @param activity
     */
    public static void showNotificationGuideDialog(Activity activity) {
        final BaseDialog dialog = new BaseDialog(activity);
        dialog.setAvatarResource(R.mipmap.ic_dialog_warning);

        String content = "亲爱的妈咪您好，检测到您未开启妈咪知道通知栏新消息提醒，为保证及时查看医生回复，建议您在 设置的通知管理找到妈咪知道 开启妈咪知道通知";;
        // The whole text gets one colour. The settings-path phrase, located with indexOf, is then
        // made bold.
        SpannableString contentString = new SpannableString(content);
        contentString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.eh_light_black)), 0
                , content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        StyleSpan tvSpan = new StyleSpan(Typeface.BOLD);
        contentString.setSpan(tvSpan, content.indexOf("设置的通知管理找到妈咪知道"), content.indexOf("设置的通知管理找到妈咪知道") +"设置的通知管理找到妈咪知道".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        dialog.setContentTextSize(15);
        dialog.setContentText(contentString);
        dialog.setPositiveButton("确认", new BaseDialog.ButtonClickListener() {
            @Override
            public void onButtonClick() {
                dialog.dismiss();
            }
        });

        // Skipped while the activity is finishing, since a dialog cannot be shown on a finishing
        // window.
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }
}
