package com.pribelio.usereasyhin.ui.dialog;

import android.content.Context;
import android.view.View;

import com.pribelio.usereasyhin.R;

/**
 * Shown after an evaluation is submitted: thanks on behalf of the doctor, the server's message and
 * one confirm button.
 */
public class EvaluateDialog extends BaseDialog {

    private String doctorName;
    private String message;

    public EvaluateDialog(Context context) {
        super(context);
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
        updateContent();
    }

    public void setMessage(String message) {
        this.message = message;
        updateContent();
    }

    /**
     * The listener gets the confirm button; the dialog does not close itself.
     */
    public void setOnConfirmListener(View.OnClickListener listener) {
        setPositiveButton("确定", null);
        findViewById(R.id.btn_positive).setOnClickListener(listener);
    }

    private void updateContent() {
        StringBuilder text = new StringBuilder();
        if (doctorName != null) {
            text.append("感谢您对").append(doctorName).append("医生的评价！");
        }
        if (message != null) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(message);
        }
        setContentText(text);
    }
}
