/*
 * Dialog shown when the follow-up allowance of a consultation runs out, asking whether to give up
 * or keep asking. It keeps BaseDialog's window setup, replaces the content with its own layout and
 * handles both buttons itself. After dismissing, it reports the choice through
 * CloseConsultListener.
 */
package com.pribelio.usereasyhin.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pribelio.usereasyhin.R;

/**
 * 结束睇症弹出的dialog
 */
public class CloseConsultDialog extends BaseDialog implements View.OnClickListener {

    private TextView messageText; // 要显示的文字，主标题

    private CloseConsultListener listener;

    public CloseConsultDialog(Context context) {
        super(context);
        initContentView();
    }

    /**
     * Confirm is labelled as giving up further questions and cancel as continuing them; onClick
     * maps the two buttons to onGiveUpConsult and onContinueConsult in the same way.
     */
    public void initContentView() {
        setContentView(R.layout.dialog_close_consult);
        messageText = (TextView) findViewById(R.id.text);

        Button confirmBtn = (Button) findViewById(R.id.btn_confirm);
        Button cancelBtn = (Button) findViewById(R.id.btn_cancel);
        confirmBtn.setText("放弃追问");
        cancelBtn.setText("继续追问");
        cancelBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
    }

    /**
     * Overrides BaseDialog's handler: always dismisses first, and a null listener means a tap only
     * closes the dialog.
     */
    @Override
    public void onClick(View v) {
        dismiss();
        switch (v.getId()) {
            case R.id.btn_confirm:
                if (listener != null) {
                    listener.onGiveUpConsult();
                }
                break;
            case R.id.btn_cancel:
                if (listener != null) {
                    listener.onContinueConsult();
                }
                break;
        }
    }

    public void setListener(CloseConsultListener listener) {
        this.listener = listener;
    }

    /**
     * Fills the message with the doctor's name and the number of extra follow-ups granted; e.g.
     * count 2 puts 2 into the sentence.
     */
    public void showCountMessage(int count, String doctorName) {
        messageText.setText("追问次数已用完。" + doctorName + "医生免费赠送了您" + count + "次追问机会，若您的问题未解决，可继续咨询。");

    }

    public interface CloseConsultListener {
        void onGiveUpConsult();

        void onContinueConsult();
    }

}
