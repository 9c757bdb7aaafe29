/*
 * Non-cancelable update prompt that shows a tip and a description and either starts the download
 * or lets the user decline. Confirm checks connectivity first. If online, it hands the url to a
 * DownloadProgressDialog and closes itself; if offline, it shows a toast and restores both
 * buttons. Cancel closes the dialog and reports the code passed to the constructor. Every tap on
 * either button is then tracked under this dialog's name.
 */
package com.pribelio.usereasyhin.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pribelio.common.utils.net.NetUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.utils.EventTracker;
import com.pribelio.usereasyhin.utils.ToastUtils;

/**
 * 升级
 */
public class AppUpdateDialog extends Dialog implements View.OnClickListener {

    private String description;
    private String url;
    private String tips;
    /**
     * This value is not read here; it is only handed back to the cancel listener.
     */
    private int code;
    private Button cancelButton;
    private Button confirmButton;
    private OnCancelListener listener;

    public AppUpdateDialog(Context context, String url, String desc, String tips, int code) {
        super(context, R.style.no_title_dialog);

        this.url = url;
        this.description = desc;
        this.tips = tips;
        this.code = code;
        setContentView(R.layout.dialog_appupdate);
        // Back does not close the prompt, so the two buttons are the only way out.
        setCancelable(false);

        setupViews();
    }

    private void setupViews() {
        TextView tipsView = (TextView)findViewById(R.id.text_tips);
        tipsView.setText(tips);

        TextView descView = (TextView)findViewById(R.id.text_desc);
        descView.setText(description);

        cancelButton = (Button)findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
        confirmButton = (Button)findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // Both buttons are hidden while the network check runs, so a second tap cannot
                // start another download. They come back only on the offline path.
                cancelButton.setVisibility(View.INVISIBLE);
                confirmButton.setVisibility(View.INVISIBLE);

                if (NetUtils.checkNetWork(getContext())) {
                    DownloadProgressDialog progress = new DownloadProgressDialog(getContext());
                    progress.setUrl(url);
                    progress.show();
                    this.dismiss();
                } else {
                    ToastUtils.showToast("当前网络不可用");
                    cancelButton.setVisibility(View.VISIBLE);
                    confirmButton.setVisibility(View.VISIBLE);
                }

                break;

            case R.id.btn_cancel:
                this.dismiss();
                if (null != listener) {
                    listener.onCancel(code);
                }
                break;
        }

        // This runs after the switch, so each tap is tracked once whichever branch ran.
        EventTracker.getInstance().trackProductClick("AppUpdateDialog", v.getId());
    }

    /**
     * Separate from DialogInterface.OnCancelListener: it is called only from the cancel button,
     * with the constructor's code.
     */
    public static interface OnCancelListener {
        public void onCancel(int code);
    }

    public void setOnCancelListener(OnCancelListener listener) {
        this.listener = listener;
    }
}
