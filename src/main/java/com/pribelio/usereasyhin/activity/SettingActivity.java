/*
 * Settings screen offering a manual update check, an about page, a link to this app's store
 * listing and, when personal info exists, logout. The update check reports plain answers as a
 * toast. A failure that carries version data with code 110111 opens a non-cancelable update
 * dialog, which this activity, as its cancel listener, dismisses. Two hidden long presses exist:
 * in a debuggable build the review row copies the local database to the app's external Downloads
 * folder, and in any environment other than 1 the debug image opens the debug screen.
 */
package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.pribelio.common.protocol.AppManualUpdateRequest;
import com.pribelio.common.protocol.RegisterRequest;
import com.pribelio.common.protocol.Request;
import com.pribelio.common.utils.Tools;
import com.pribelio.common.view.dialog.ExitDialog;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.database.DatabaseHelper;
import com.pribelio.usereasyhin.manager.UserManager;
import com.pribelio.usereasyhin.ui.dialog.AppUpdateDialog;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.utils.ServerEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 关于设置页面
 */
public class SettingActivity extends VolleyActivity implements AppUpdateDialog.OnCancelListener {
    private View newVersionView;
    private TextView versionNameView;
    /**
     * A new dialog is created each time an update response with code 110111 arrives, and onCancel
     * dismisses the current one.
     */
    private AppUpdateDialog updateDialog;
    /**
     * Created on first use and reused for later logout taps.
     */
    private ExitDialog logoutDialog;


    public static void start(@NonNull Activity activity) {
        activity.startActivity(new Intent(activity, SettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initViews();
    }

    @Override
    protected void initTitleBar(ImageView backIcon, TextView titleTextView, Button rightButton, ImageView rightIcon) {
        backIcon.setVisibility(View.VISIBLE);
        titleTextView.setText(R.string.setting);
    }

    private void initViews() {
        findViewById(R.id.text_check_update).setOnClickListener(this);
        findViewById(R.id.text_about).setOnClickListener(this);
        findViewById(R.id.text_review).setOnClickListener(this);

        // 长按时把数据库文件复制到外部下载目录
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
        findViewById(R.id.text_review).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The source path comes from the DAO session. The copy is named pribelio.db in the
                // app's external Downloads folder and overwrites any earlier copy there.
                File dbFile = new File(DatabaseHelper.getDaoSession().getDatabase().getPath());
                File destFile = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "pribelio.db");
                try {
                    FileInputStream inputStream = new FileInputStream(dbFile);
                    try {
                        FileOutputStream outputStream = new FileOutputStream(destFile);
                        try {
                            byte[] bytes = new byte[inputStream.available()];
                            inputStream.read(bytes);
                            outputStream.write(bytes);
                            outputStream.flush();
                        } finally {
                            // Output is closed before input, each in its own finally block, so
                            // both streams are closed even when a read or write throws. Any error
                            // is only printed.
                            outputStream.close();
                        }
                    } finally {
                        inputStream.close();
                    }
                    LogUtils.e("复制完成");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning true consumes the long press, so the normal click that opens the
                // market does not also fire.
                return true;
            }
        });
        }
        newVersionView = findViewById(R.id.img_new_version);
        versionNameView = (TextView) findViewById(R.id.text_version_name);
        // The label shows "Current version : V" followed by the version name.
        versionNameView.setText("当前版本 : V" + Tools.getVersionName(app));
        // The logout row is hidden when there is no personal info, so showLogoutDialog is only
        // reached when personal info exists.
        if (UserManager.hasPersonalInfo()) {
            findViewById(R.id.text_logout).setOnClickListener(this);
        } else {
            findViewById(R.id.text_logout).setVisibility(View.GONE);
        }
        // Any environment other than 1 enables a long press on the debug image. The handler
        // returns false, leaving the event unconsumed.
        if (ServerEnvironment.getEnvironment() != 1) {
            findViewById(R.id.image_debug).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    DebugActivity.start(SettingActivity.this);
                    return false;
                }
            });
        }
    }

    @Override
    public void handleClick(View v) {
        switch (v.getId()) {
            case R.id.text_check_update:
                checkUpdate();
                break;
            case R.id.text_about:
                openAbout();
                break;
            case R.id.text_review:
                openMarket();
                break;
            case R.id.text_logout:
                showLogoutDialog();
                break;
        }
    }

    /**
     * 手动请求升级
     */
    private void checkUpdate() {
        showLoading();
        AppManualUpdateRequest request = new AppManualUpdateRequest(getApplicationContext());
        // Sends the fixed user id "pribelio_tourist" regardless of the current user.
        request.setUserId("pribelio_tourist");
        request.registerListener(1, new Request.SuccessResponseListener() {
            @Override
            public void onSuccess(int what, Object result) {
                handleUpdateResult(what, (RegisterRequest.CommonResult) result);
            }

            public void handleUpdateResult(int what, RegisterRequest.CommonResult result) {
                // On success, only the server's message is shown as a toast.
                ToastUtils.showToast(result.getMsg());
                hideLoading();
            }
        }, new Request.FailResponseListener() {
            @Override
            public void onFailure(int what, int error, int subError, String failContent) {
                // Error codes above -4 get the generic network message, and lower ones get the
                // server text. For example, -2 shows the network string, while -5 shows
                // failContent.
                if (error > -4) {
                    ToastUtils.showToastResource(R.string.network_exception);
                } else {
                    ToastUtils.showToast(failContent);
                }
                hideLoading();
            }
        });
        request.registerFailResponseBack(1, new Request.FailResponseBack() {
            @Override
            public void post(int what, int code, String errorTitle, Object object) {
                handleFailResult(what, code, errorTitle, (RegisterRequest.CommonResult) object);
            }

            public void handleFailResult(int what, int code, String errorTitle, RegisterRequest.CommonResult result) {
                hideLoading();
                // The result is cast to VersionEntity. A null entity, or any code other than
                // 110111, only clears the loading indicator.
                AppManualUpdateRequest.VersionEntity entity = (AppManualUpdateRequest.VersionEntity) result;
                if (entity != null) {
                    String updateUrl = entity.getUpdate_url();
                    String versionDetail = entity.getVersion_detail();
                    String updateTitle = entity.getVersion_wording();
                    if (code == 110111) {
                        updateDialog = new AppUpdateDialog(SettingActivity.this,
                                updateUrl, versionDetail, updateTitle, code);
                        // setCancelable(false) stops back and outside touches from closing the
                        // dialog, and this activity's onCancel dismisses it for code 110111. The
                        // new-version marker then replaces the version label.
                        updateDialog.setCancelable(false);
                        updateDialog.show();
                        updateDialog.setOnCancelListener(SettingActivity.this);
                        newVersionView.setVisibility(View.VISIBLE);
                        versionNameView.setVisibility(View.GONE);
                    }
                }
            }
        });
        request.submit();
    }

    private void openAbout() {
        startActivity(new Intent(this, AboutUsActivity.class));
    }

    private void openMarket() {
        String url = "market://details?id=" + getPackageName();
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        // resolveActivity checks that some app handles market links before starting one, which
        // avoids ActivityNotFoundException. If none does, a toast says no app market is installed.
        if (marketIntent.resolveActivity(getPackageManager()) != null) {
            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(marketIntent);
        } else {
            ToastUtils.showToast("您的系统中没有安装应用市场");
        }
    }

    private void showLogoutDialog() {
        if (logoutDialog == null) {
            logoutDialog = new ExitDialog(SettingActivity.this);
            logoutDialog.setExitListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The confirm tap closes the dialog, shows a "logging out" loading message and
                    // hands the logout to UserManager. This screen does not hide that loading
                    // message itself.
                    logoutDialog.dismiss();
                    showLoading("正在注销...");
                    UserManager.logout(SettingActivity.this);
                }
            });
        }
        logoutDialog.show();
    }

    @Override
    public void onCancel(int code) {
        // Only code 110111 dismisses the dialog; other codes are ignored here.
        if (code == 110111) {
            updateDialog.dismiss();
        }
    }
}
