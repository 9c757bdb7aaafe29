/*
 * Plain text message row. It picks the received or sent layout from isReceived, which the base
 * class sets before inflating, and shows the message text after converting it into a Spannable
 * through EmotionUtil.
 */
package com.pribelio.usereasyhin.view.planchat;

import android.content.Context;
import android.widget.TextView;

import com.pribelio.common.utils.EmotionUtil;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.ObjectListAdapter;
import com.pribelio.usereasyhin.database.PlanConsult;
import com.pribelio.usereasyhin.database.PlanConsultMessage;

public class TextRow extends BasePlanChatRow {
    private TextView textView;

    public TextRow(Context context, PlanConsultMessage message, ObjectListAdapter adapter, OnResendListener resendListener, PlanConsult consult) {
        super(context, message, adapter, resendListener, consult);
    }

    @Override
    protected int getLayoutResId() {
        // This is called during the base constructor, so it can only rely on fields the base class
        // has already assigned, such as isReceived.
        return isReceived ? R.layout.plan_chat_row_receive_text : R.layout.plan_chat_row_send_text;
    }

    @Override
    protected void findViews() {
        textView = (TextView) findViewById(R.id.text);
    }

    @Override
    protected void bindContent() {
        String text = message.getText();
        textView.setText(EmotionUtil.transferToSpannable(context, text));
    }
}
