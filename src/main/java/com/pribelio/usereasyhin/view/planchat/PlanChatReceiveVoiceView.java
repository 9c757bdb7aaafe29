/*
 * Chat row for a received voice message, built on BasePlanChatRow with its own layout id.
 * findViews attaches a PlanVoicePlayListener to the voice bubble. bindContent tags the bubble with
 * the current message and shows its duration in whole seconds.
 */
package com.pribelio.usereasyhin.view.planchat;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribelio.common.audio.AudioPlayer;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.ObjectListAdapter;
import com.pribelio.usereasyhin.database.PlanConsult;
import com.pribelio.usereasyhin.database.PlanConsultMessage;
import com.pribelio.usereasyhin.ui.voice.PlanVoicePlayListener;

public class PlanChatReceiveVoiceView extends BasePlanChatRow {
    private TextView alertText;
    private RelativeLayout voiceLayout;

    public PlanChatReceiveVoiceView(Context context, PlanConsultMessage message,
                                    ObjectListAdapter adapter, BasePlanChatRow.OnResendListener listener,
                                    PlanConsult consult, AudioPlayer audioPlayer) {
        super(context, message, adapter, listener, consult);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.plan_chat_row_receive_voice;
    }

    @Override
    protected void findViews() {
        alertText = (TextView)findViewById(R.id.text_alert);
        voiceLayout = (RelativeLayout) findViewById(R.id.layout_voice);

        // The listener is attached when views are found. bindContent only changes the tag, so
        // rebinding a row keeps this one listener.
        PlanVoicePlayListener playListener = new PlanVoicePlayListener();
        voiceLayout.setOnClickListener(playListener);
    }

    @Override
    protected void bindContent() {
        // Retagged on every bind so that the bubble always carries the message currently shown.
        voiceLayout.setTag(message);

        // The duration is in milliseconds and is truncated by integer division, so 2,500 shows
        // "2s" and anything under 1,000 shows "0s". A null duration throws when it is unboxed.
        Integer second = message.getVoiceDuration();
        alertText.setText((second/1000) + "s");
    }
}
