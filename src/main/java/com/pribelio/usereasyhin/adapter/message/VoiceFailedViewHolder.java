/*
 * Renders and recycles the chat row for a voice message according to its send state, and handles
 * its retry. getView caches the holder in the row's tag, binds name, formatted time and state, and
 * tags the voice area with a fresh ConsultMessage of type 5. The caller's listener is attached
 * there too. onRetryClick reads that tag back from the clicked view. For state 2 it shows the
 * loading look, saves state 0 through ConsultMessageManager and asks ConsultMessageAdapter to
 * reload.
 */
package com.pribelio.usereasyhin.adapter.message;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pribelio.common.utils.Tools;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.ConsultMessageAdapter;
import com.pribelio.usereasyhin.database.ConsultMessage;
import com.pribelio.usereasyhin.database.ConsultMessageManager;

/**
 * 功能描述:语音消息加载失败
 */
public class VoiceFailedViewHolder {
    TextView nameText;
    TextView timeText;
    ImageView voiceIconView;
    TextView failedText;
    ProgressBar loadingBar;
    View voiceLayout;

    /**
     * A null convertView is inflated and its holder cached in the tag; a reused view must already
     * carry a VoiceFailedViewHolder tag.
     */
    public static View getView(Context context, View convertView, ConsultMessage msg, View.OnClickListener onClickListener) {
        VoiceFailedViewHolder holder = null;
        if (convertView == null) {
            holder = new VoiceFailedViewHolder();
            convertView = View.inflate(context, R.layout.item_msg_voice_failed, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.msg_name_tv);
            holder.timeText = (TextView) convertView.findViewById(R.id.msg_time_tv);
            holder.voiceIconView = (ImageView) convertView.findViewById(R.id.msg_voice_iv);
            holder.failedText = (TextView) convertView.findViewById(R.id.msg_failed_tv);
            holder.loadingBar = (ProgressBar) convertView.findViewById(R.id.msg_loading_pb);
            holder.voiceLayout = convertView.findViewById(R.id.msg_voice_rl);
            convertView.setTag(holder);
        } else {
            holder = (VoiceFailedViewHolder) convertView.getTag();
        }

        int sendState = msg.getSendState();
        String doctorName = msg.getDoctorName();
        long time = msg.getTime();



        holder.bind(doctorName, Tools.getMsgTime(time, "yyyy年M月d日 HH:mm"),
                sendState);

        // The tag is a separate copy holding content, time and state, so onRetryClick works on
        // this object rather than msg.
        ConsultMessage tag = new ConsultMessage();
        tag.setMessageType(5);
        tag.setMessageContent(msg.getMessageContent());
        tag.setTime(time);
        tag.setSendState(sendState);
        holder.voiceLayout.setTag(tag);
        holder.voiceLayout.setOnClickListener(onClickListener);

        return convertView;
    }

    public void bind(String name, String time, int sendState) {
        nameText.setText(name);
        timeText.setText(time);
        // Only 2 and 0 change the views: 2 shows the voice icon with click_load_voice and hides
        // the progress bar, while 0 shows the bar with loading_voice. Other states update name and
        // time only.
        if (sendState == 2) {
            voiceIconView.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.GONE);
            failedText.setText(R.string.click_load_voice);
        } else if (sendState == 0) {
            voiceIconView.setVisibility(View.GONE);
            loadingBar.setVisibility(View.VISIBLE);
            failedText.setText(R.string.loading_voice);
        }
    }

    /**
     * v must be the voice layout tagged in getView, since its tag and child views are looked up on
     * it. A null tag or any state but 2 does nothing.
     */
    public static void onRetryClick(View v, Context context) {
        ImageView imageView = (ImageView) v.findViewById(R.id.msg_voice_iv);
        TextView failedText = (TextView) v.findViewById(R.id.msg_failed_tv);
        ProgressBar loadingBar = (ProgressBar) v.findViewById(R.id.msg_loading_pb);

        ConsultMessage consultMessage = (ConsultMessage) v.getTag();
        if (consultMessage != null && consultMessage.getSendState() == 2) {
            imageView.setVisibility(View.GONE);
            loadingBar.setVisibility(View.VISIBLE);
            failedText.setText(R.string.loading_voice);
            // State 0 is saved for the message with this time before the reload request is sent.
            ConsultMessageManager.updateState(consultMessage.getTime(), 0);
            ConsultMessageAdapter.sendReloadMessage(context, consultMessage);

        }
    }
}
