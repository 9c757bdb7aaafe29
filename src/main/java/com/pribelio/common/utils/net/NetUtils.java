/*
 * Two static connectivity helpers. checkNetWork reports whether the active network is a connected
 * and available mobile or Wi-Fi link. openNet shows a dialog whose confirm button opens the system
 * wireless settings screen.
 */
package com.pribelio.common.utils.net;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.pribelio.common.AppResources;

public class NetUtils {

    /**
     * 检查网络
     */
    public static boolean checkNetWork(Context context) {
        boolean isNet = false;
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // With no active network, or one that is not connected, the result is false. Connected
        // links of other types, such as Ethernet or Bluetooth, also end in the inner else branch
        // and count as no network.
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_MOBILE && info.isAvailable()) {
                isNet = true;
            } else if (info.getType() == ConnectivityManager.TYPE_WIFI && info.isAvailable()) {
                isNet = true;
            } else {
                isNet = false;
            }
        } else {
            isNet = false;
        }
        return isNet;
    }

    public static void openNet(final Context context) {
        // The given context hosts the dialog window and also launches the settings activity, so it
        // must be able to do both.
        new AlertDialog.Builder(context)
                .setTitle("请设置网络连接")
                .setMessage("网络没有打开，请进行设置")
                .setIcon(AppResources.DrawableRes2.app_icon)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // 跳转到网络设置界面
                        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // Cancel only closes the dialog; no callback tells the caller which button
                        // was chosen.
                        arg0.dismiss();
                    }
                }).create().show();
    }
}
