/*
 * SMS verification dialog with a phone field, a code field, a send-code button, a submit button
 * and a close icon. It does no checking itself. Edits in both fields and button taps go to
 * listeners set by the caller, which then drive the UI back through setters such as
 * setSubmitEnabled, setProgressVisible and showStatus. The window is 80 percent of the screen
 * width and cannot be cancelled by back press or outside taps.
 */
package com.pribelio.usereasyhin.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribelio.common.ui.BasePribeLioApp;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.callback.TextSelectListener;
import com.pribelio.usereasyhin.callback.TextSubmitListener;
import com.pribelio.usereasyhin.callback.ViewClickListener;
import com.pribelio.usereasyhin.ui.voice.SimpleTextWatcher;

/**
 * Description: 短信验证对话框
 */
public class SmsCodeDialog extends Dialog implements View.OnClickListener {

    private EditText phoneEdit;
    private EditText codeEdit;

    private TextView sendCodeButton;
    private TextView submitButton;

    /**
     * Receives tap code 0 for close, 1 for send code and 2 for submit, together with the tapped
     * view.
     */
    private ViewClickListener actionListener;
    /**
     * Called with the full phone text after each edit, including edits made by setPhone.
     */
    private TextSelectListener phoneListener;
    private TextSubmitListener codeListener;

    private ImageView codeIcon;
    private ImageView closeIcon;

    private ProgressBar progressBar;

    private RelativeLayout smsCheckLayout;
    private TextView redTips;
    
    public SmsCodeDialog(Context context) {
        super(context, R.style.no_title_dialog);
        initViews(context);
        applyWindowSize();
    }

    private void applyWindowSize() {
        setCancelable(false);
        Window window = getWindow();
        assert window != null;
        WindowManager.LayoutParams lp = window.getAttributes();
        // BasePribeLioApp.screenWidth times 0.8, truncated to int; e.g. 1080 pixels gives 864.
        lp.width = (int) (BasePribeLioApp.screenWidth * 0.8);
        window.setAttributes(lp);
    }

    private void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_sms_code, null);
        setContentView(view);
        phoneEdit = (EditText) view.findViewById(R.id.edit_phone);
        codeEdit = (EditText) view.findViewById(R.id.edit_code);
        sendCodeButton = (TextView) view.findViewById(R.id.send_code_btn);
        submitButton = (TextView) view.findViewById(R.id.submit_btn);
        smsCheckLayout = (RelativeLayout) view.findViewById(R.id.sms_check_layout);
        codeIcon = (ImageView) view.findViewById(R.id.code_icon);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        closeIcon = (ImageView) view.findViewById(R.id.close_icon);
        redTips = (TextView) view.findViewById(R.id.red_tips);

        sendCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        // Fires on every change, not only when typing ends, so the listener also sees partial
        // numbers.
        phoneEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (phoneListener != null) {
                    phoneListener.onTextSelected(s.toString());
                }
            }
        });
        
        // Also fires when clearCode empties the field, so the listener then receives an empty
        // string.
        codeEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (codeListener != null) {
                    codeListener.onTextSubmitted(s.toString());
                }
            }
        });
    }

    public void setActionListener(ViewClickListener listener) {
        this.actionListener = listener;
    }

    public void setSmsCheckVisible(boolean visible) {
        if (visible) {
            smsCheckLayout.setVisibility(View.VISIBLE);
        } else {
            smsCheckLayout.setVisibility(View.GONE);
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                if (actionListener != null) {
                    actionListener.onViewClick(2, v);
                }
                break;
            // Close reports to the listener before dismissing; send and submit leave the dialog
            // open.
            case R.id.close_icon:
                if (actionListener != null) {
                    actionListener.onViewClick(0, v);
                }
                dismiss();
                break;
            case R.id.send_code_btn:
                if (actionListener != null) {
                    actionListener.onViewClick(1, v);
                }
                break;
            default:
                break;
        }
    }

    public void setPhoneListener(TextSelectListener listener) {
        this.phoneListener = listener;
    }

    public String getPhone() {
        return phoneEdit.getText().toString();
    }

    public void setPhone(String phone) {
        phoneEdit.setText(phone);
        // Places the cursor after the inserted number.
        phoneEdit.setSelection(phone.length());
    }

    /**
     * Clickability changes together with the background, so a disabled submit button sends no tap
     * to onClick.
     */
    public void setSubmitEnabled(boolean enabled) {
        if (enabled) {
            submitButton.setBackgroundResource(R.drawable.shape_red_bg);
            submitButton.setClickable(true);
        } else {
            submitButton.setBackgroundResource(R.drawable.shape_gray_btn);
            submitButton.setClickable(false);
        }
    }

    public TextView getSendCodeButton() {
        return sendCodeButton;
    }

    public void clearCode() {
        codeEdit.setText("");
    }

    public void setCodeListener(TextSubmitListener listener) {
        this.codeListener = listener;
    }

    public void setProgressVisible(boolean visible) {
        if (visible) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    public ImageView getCodeIcon() {
        return codeIcon;
    }

    /**
     * Hides the progress bar and shows the status icon. Codes other than the three handled below
     * still make the icon visible but leave its image and the submit button unchanged.
     */
    public void showStatus(int code) {
        codeIcon.setVisibility(View.VISIBLE);
        setProgressVisible(false);
        // 0 为成功，1009 和 3008 显示警告图标
        switch (code) {
            case 0:
                codeIcon.setImageResource(R.mipmap.ic_selected);
                setSubmitEnabled(true);
                break;
            case 1009:
                codeIcon.setImageResource(R.drawable.icon_warning);;
                setSubmitEnabled(false);
                break;
            case 3008:
                codeIcon.setImageResource(R.drawable.icon_warning);
                setSubmitEnabled(false);
                break;
        }
    }

    /**
     * Same icon change as the warning cases in showStatus, but the submit button keeps its current
     * state.
     */
    public void showWarning() {
        setProgressVisible(false);
        getCodeIcon().setVisibility(View.VISIBLE);

        getCodeIcon().setImageResource(R.drawable.icon_warning);
    }
}
