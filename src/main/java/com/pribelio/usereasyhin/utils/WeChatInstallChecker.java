/*
 * Checks whether the package com.tencent.mm is installed. If not, it shows a not-installed dialog
 * whose button finishes the activity given to the constructor, and returns false.
 */
package com.pribelio.usereasyhin.utils;

import android.app.Activity;

import com.pribelio.common.utils.Tools;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.ui.dialog.BaseDialog;
import com.pribelio.usereasyhin.ui.dialog.DialogHelper;

public class WeChatInstallChecker {
    private Activity activity;

    public WeChatInstallChecker(Activity activity) {
        this.activity = activity;
    }

    /**
     * True means the package is present and no dialog is shown.
     */
    public boolean checkWeChatInstalled() {
        if (!Tools.checkApkExist(EHApp.getInstance(), "com.tencent.mm")) {
            DialogHelper.showWechatNotInstalledDialog(activity, new BaseDialog.ButtonClickListener() {
                @Override
                public void onButtonClick() {
                    activity.finish();
                }
            });
            return false;
        }
        return true;
    }
}
