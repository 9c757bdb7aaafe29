/*
 * Progress dialog that downloads an APK from a url into the app's external downloads folder, then
 * opens it with the package installer. show() starts the download once, provided a url was set
 * first. Download reports progress, success or an error code through its callback. On success the
 * install screen is launched and the app's own process is killed. On failure the target file is
 * removed and the dialog closes.
 */
package com.pribelio.usereasyhin.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Process;
import android.text.TextUtils;

import com.pribelio.common.utils.Download;
import com.pribelio.usereasyhin.utils.ToastUtils;

import java.io.File;

public class DownloadProgressDialog extends ProgressDialog {

    /**
     * Set once the download has been handed off, so showing the dialog again does not start a
     * second one.
     */
    private boolean downloading;
    private File targetFile;
    private String url;

    public DownloadProgressDialog(Context context) {
        this(context, 0);
    }

    public DownloadProgressDialog(Context context, int theme) {
        super(context, theme);
        setTitle("妈咪知道");
        setMessage("开始下载");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The user cannot back out; the dialog closes only from the download callbacks or a setup
        // failure.
        setCancelable(false);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    private void startDownload() {
        Download download = new Download(new Download.DownloadCallback() {
            @Override
            public void updateProgress(int progress) {
                // The message mirrors the percentage: for example, 42 gives a message ending in
                // "42%".
                setProgress(progress);
                setMessage("当前已下载" + progress + "%");
            }

            @Override
            public void downloadSuccess(String filePath) {
                File file = new File(filePath);
                if (file.exists()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // NEW_TASK is required when starting an activity from a context that is not an
                    // Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
                    getContext().startActivity(intent);
                    // The app ends right after the installer is launched, so the dismiss below is
                    // reached only when the file was missing.
                    Process.killProcess(Process.myPid());
                } else {
                    ToastUtils.showToast("操作失败, 安装异常!.");
                    if (null != targetFile && targetFile.exists()) {
                        targetFile.delete();
                    }
                }
                dismiss();
            }

            @Override
            public void downloadError(int code) {
                // Codes 210 and 211 each get their own toast. Any other code closes the dialog
                // without a message.
                if (code == 210) {
                    ToastUtils.showToast("网络断了，请重试!");
                } else if (code == 211) {
                    ToastUtils.showToast("硬件错误，请重试!");
                }

                if (null != targetFile && targetFile.exists()) {
                    targetFile.delete();
                }
                dismiss();
            }
        });

        try {
            // The fixed file name means every download uses the same path inside the app-specific
            // external folder.
            targetFile = new File(getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "妈咪知道.apk");
            if (targetFile.exists()) {
                targetFile.deleteOnExit();
            }
            targetFile.createNewFile();

            download.startDownload(url, targetFile.getAbsolutePath());
            downloading = true;
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast("硬件错误，请重试!");
            dismiss();
        }
    }

    @Override
    public void show() {
        super.show();
        // Without a url nothing starts, and the dialog just shows its initial message.
        if (!TextUtils.isEmpty(url) && !downloading) {
            startDownload();
        }
    }
}
