/*
 * Full-width dialog that shows a card number and its verification code on two lines. Back is
 * disabled, so it closes only through its confirm button.
 */
package com.pribelio.usereasyhin.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pribelio.usereasyhin.R;

/**
 * 离线验证信息窗口
 */
public class OfflineIdentifyDialog extends Dialog implements View.OnClickListener {

    private String cardNumber;              // 卡号
    private String verifyCode;              // 验证码

    /**
     * Content and window are set up in the constructor, so the dialog is ready before show().
     */
    public OfflineIdentifyDialog(Context context, String cardNumber, String verifyCode) {
        super(context, R.style.no_title_dialog);
        this.cardNumber = cardNumber;
        this.verifyCode = verifyCode;

        setupContent();
        setupWindow();
    }

    private void setupContent() {
        setContentView(R.layout.view_dialog_offline_identify);
        TextView tvCardInfo = (TextView)findViewById(R.id.text_card_info);
        findViewById(R.id.btn_confirm).setOnClickListener(this);

        // The values are shown as given; a null value prints as "null" through string
        // concatenation.
        tvCardInfo.setText("卡号: " + this.cardNumber + "\n" + "验证码: " + this.verifyCode);
    }

    private void setupWindow() {
        setCancelable(false);
        Window window = getWindow();
        if (null != window) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
    }

    @Override
    public void onClick(View v) {
        // Uses cancel() rather than dismiss(), so any cancel listener the caller registered is
        // notified before the dialog closes.
        this.cancel();
    }
}
