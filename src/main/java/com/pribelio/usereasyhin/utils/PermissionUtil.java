/*
 * Wraps the runtime-permission calls that exist from API level 23 and maps request results to a
 * prompt or a callback. requestPermission and checkPermissions return true when nothing needs
 * asking, or start a request and return false. The answer then reaches the activity, which passes
 * it to onPermissionResult with the same request code.
 */
package com.pribelio.usereasyhin.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;

public class PermissionUtil {
    /**
     * Below API 23 permissions are granted at install, so this returns true without checking.
     * Otherwise a missing permission is requested and false is returned.
     */
    public static boolean requestPermission(Activity activity, String permission, int requestCode) {
        boolean granted;
        if (Build.VERSION.SDK_INT >= 23 && activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{permission}, requestCode);
            granted = false;
        } else {
            granted = true;
        }
        return granted;
    }

    /**
     * A null activity, a null array or an empty array returns false without requesting anything.
     * requestCodes is indexed in parallel with permissions, so it must be at least as long as the
     * index of the first missing permission.
     */
    public static boolean checkPermissions(Activity activity, String[] permissions, int[] requestCodes) {
        boolean allAllowed;
        if (activity == null || permissions == null || permissions.length == 0) {
            allAllowed = false;
        } else if (Build.VERSION.SDK_INT >= 23) {
            allAllowed = true;
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                // Only the first missing permission is requested; the platform allows one pending request.
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    activity.requestPermissions(new String[]{permission}, requestCodes[i]);
                    allAllowed = false;
                    break;
                }
            }
        } else {
            allAllowed = true;
        }

        return allAllowed;
    }


    public interface PermissionCallback {
        void onGranted();
    }

    /**
     * 没有权限的时候不会执行此方法,并且会弹框提示用户.
     */
    public static void onPermissionResult(int requestCode,@NonNull String[] permissions,@NonNull int[] grantResults, PermissionCallback callback) {
        // An empty result array means no decision came back, so neither a toast nor the callback
        // is triggered.
        if (!(grantResults.length == 0)) {
            int result;
            // Each request code shows its own prompt when refused and calls the callback when
            // granted. Only the first grant result is checked, and unlisted codes do nothing.
            switch (requestCode) {
                case 90003://打开相册
                    result = grantResults[0];
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        ToastUtils.showToast("选相片需要您先授权");
                    } else if (callback != null) {
                        callback.onGranted();
                    }
                    break;
                case 90001://打开照相
                    result = grantResults[0];
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        ToastUtils.showToast("拍照需要您先授权");
                    } else if (callback != null) {
                        callback.onGranted();
                    }
                    break;
                case 90002:
                    result = grantResults[0];
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        ToastUtils.showToast("录音需要您先授权");
                    } else if (callback != null) {
                        callback.onGranted();
                    }
                    break;
                case 90004:
                    result = grantResults[0];
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        ToastUtils.showToast("拨打电话需要您先授权");
                    } else if (callback != null) {
                        callback.onGranted();
                    }
                    break;
                case 90005:
                    result = grantResults[0];
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        ToastUtils.showToast("定位需要您先授权");
                    } else if (callback != null) {
                        callback.onGranted();
                    }
                    break;
                // These two codes share one branch and one prompt.
                case 90006:
                case 90007:
                    result = grantResults[0];
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        ToastUtils.showToast("读取通讯录需要您先授权");
                    } else if (callback != null) {
                        callback.onGranted();
                    }
                    break;
            }



        }
    }
}
