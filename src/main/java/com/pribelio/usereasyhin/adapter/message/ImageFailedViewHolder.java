/*
 * Renders and recycles the chat row for an image message according to its send state, and handles
 * its retry. getView caches the holder in the row's tag and binds name, formatted time and state.
 * It then tags the image area with a fresh ConsultMessage of type 4 holding the content, time and
 * state, and attaches the caller's listener. onRetryClick reads that tag back from the clicked
 * view. For state 2 it switches to the loading look, saves state 0 through ConsultMessageManager
 * and asks ConsultMessageAdapter to reload.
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
 * 功能描述:图片消息加载失败
 */
public class ImageFailedViewHolder {
    TextView nameText;
    TextView timeText;

    ImageView imageView;
    TextView failedText;
    ProgressBar loadingBar;
    View imageLayout;

    public void bind(String name, String time, int sendState) {
        nameText.setText(name);
        timeText.setText(time);
        // Only 2 and 0 change the views: 2 shows the image with the click_load_img text and hides
        // the progress bar, while 0 shows the bar with loading_img. Other states update name and
        // time only.
        if (sendState == 2) {
            imageView.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.GONE);
            failedText.setText(R.string.click_load_img);
        } else if (sendState == 0) {
            imageView.setVisibility(View.GONE);
            loadingBar.setVisibility(View.VISIBLE);
            failedText.setText(R.string.loading_img);
        }
    }

    /**
     * v must be the image layout tagged in getView, because the tag and the three child views are
     * all looked up on it. A null tag or any state but 2 does nothing.
     */
    public static void onRetryClick(View v, Context context) {
        ImageView imageView = (ImageView) v.findViewById(R.id.msg_img_iv);
        TextView failedText = (TextView) v.findViewById(R.id.msg_failed_tv);
        ProgressBar loadingBar = (ProgressBar) v.findViewById(R.id.msg_loading_pb);

        ConsultMessage consultMessage = (ConsultMessage) v.getTag();
        if (consultMessage != null && consultMessage.getSendState() == 2) {
            imageView.setVisibility(View.GONE);
            loadingBar.setVisibility(View.VISIBLE);
            failedText.setText(R.string.loading_img);
            // State 0 is saved for the message with this time before the reload request goes out.
            ConsultMessageManager.updateState(consultMessage.getTime(), 0);
            ConsultMessageAdapter.sendReloadMessage(context, consultMessage);

        }
    }


    public static View getView(Context context, View convertView, ConsultMessage msg, View.OnClickListener onClickListener) {
        ImageFailedViewHolder holder = null;
        if (convertView == null) {
            holder = new ImageFailedViewHolder();
            convertView = View.inflate(context, R.layout.item_msg_img_failed, null);
            convertView.findViewById(R.id.msg_name_tv);

            holder.nameText = (TextView) convertView.findViewById(R.id.msg_name_tv);
            holder.timeText = (TextView) convertView.findViewById(R.id.msg_time_tv);

            holder.imageView = (ImageView) convertView.findViewById(R.id.msg_img_iv);
            holder.failedText = (TextView) convertView.findViewById(R.id.msg_failed_tv);
            holder.loadingBar = (ProgressBar) convertView.findViewById(R.id.msg_loading_pb);
            holder.imageLayout = convertView.findViewById(R.id.msg_img_rl);
            convertView.setTag(holder);
        } else {
            holder = (ImageFailedViewHolder) convertView.getTag();
        }

        int sendState = msg.getSendState();
        String doctorName = msg.getDoctorName();
        long time = msg.getTime();
        holder.bind(doctorName, Tools.getMsgTime(time, "yyyy年M月d日 HH:mm"),
                sendState);

        // The tag is a separate ConsultMessage rather than msg, so onRetryClick only ever sees
        // this copy's fields.
        ConsultMessage tag = new ConsultMessage();
        tag.setMessageType(4);
        tag.setMessageContent(msg.getMessageContent());
        tag.setTime(time);
        tag.setSendState(sendState);
        holder.imageLayout.setTag(tag);
        holder.imageLayout.setOnClickListener(onClickListener);


        return convertView;
    }
}
