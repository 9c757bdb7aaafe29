/*
 * Shows short toasts through one shared Toast, so a new message replaces the text already on
 * screen instead of queueing another toast. Messages may come from any thread, because
 * displayToast re-posts itself to the UI thread first. The network error toast is a separate,
 * lazily built instance with its own full-screen layout.
 */
package com.pribelio.usereasyhin.utils;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.pribelio.common.utils.AppUtils;
import com.pribelio.common.utils.ThreadUtils;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.R;

/**
 * @class　名称：ToastUtils
 * @class　职责：Toast工具类
 */
public class ToastUtils {

    /**
     * Both toasts are created on first use and then reused, since nothing in this class resets
     * them.
     */
    private static Toast toast, networkErrorToast;

    public static void showToast(String msg) {
        displayToast(msg);
    }

    /**
     * Resolves resId through the application's resources, then shows the text the same way as
     * showToast.
     */
    public static void showToastResource(int resId) {
        String msg = EHApp.getInstance().getResources().getString(resId);
        displayToast(msg);
    }

    private static void displayToast(final String msg) {
        // When called from a worker thread, the whole toast is made and shown on the UI thread.
        if (!AppUtils.isMainThread()) {
            ThreadUtils.runOnUiHandler(new Runnable() {
                @Override
                public void run() {
                    displayToast(msg);
                }
            });
            return;
        }
        // Reusing one Toast means calls in quick succession update its text rather than stacking
        // toasts.
        if (toast == null) {
            toast = Toast.makeText(EHApp.getInstance(), msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }

        toast.show();
    }

    public static void showNetworkErrorToast() {
        if (networkErrorToast == null) {
            // The text is empty because setView below replaces the default content; Gravity.FILL
            // stretches the toast across the screen.
            networkErrorToast = Toast.makeText(EHApp.getInstance(), "", Toast.LENGTH_SHORT);
            networkErrorToast.setGravity(Gravity.FILL, 0, 0);

            View v = View.inflate(EHApp.getInstance(), R.layout.view_toast_network_error, null);
            networkErrorToast.setView(v);
        }

        networkErrorToast.show();
    }
}
