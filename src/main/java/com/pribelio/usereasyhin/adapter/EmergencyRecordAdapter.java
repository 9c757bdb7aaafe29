/*
 * Builds the rows of a record list from Conversation objects, reusing rows through
 * RecordViewHolder and filling each text field from a Conversation getter. The preview line turns
 * JSON content into a score summary, the unread badge hides at zero, and the state label appears
 * only for one combination of message and consult type.
 */
package com.pribelio.usereasyhin.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.database.Conversation;
import com.pribelio.usereasyhin.entity.EmergencyEvaluateMessage;
import com.pribelio.usereasyhin.utils.ImageLoader;
import com.pribelio.usereasyhin.utils.JsonUtils;
import com.pribelio.usereasyhin.utils.StringUtils;
import com.pribelio.usereasyhin.view.multi_image_selector.DateFormatHelper;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 急救记录列表的适配器。
 */
public class EmergencyRecordAdapter extends ObjectListAdapter<Conversation> {

    public EmergencyRecordAdapter(@NonNull Context context, List<Conversation> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecordViewHolder holder;

        View view;
        if (convertView == null) {
            view = View.inflate(context, R.layout.item_emergency_record, null);

            holder = new RecordViewHolder(view);
            // The holder is stored as the tag so recycled rows skip the view lookups.
            view.setTag(holder);
        } else {
            view = convertView;

            holder = (RecordViewHolder) view.getTag();
        }

        Conversation entity = getItem(position);

        // name
        holder.nameText.setText(entity.getDoctorAvatar());

        // content
        String content = entity.getDoctorName();
        // The preview text comes from getDoctorName(). JSON content is parsed as an evaluation and
        // shown as a score, or as a system-message label when parsing gives null; non-JSON text is
        // shown unchanged.
        if (StringUtils.isJson(content)) {
            EmergencyEvaluateMessage message = JsonUtils.fromJson(content, EmergencyEvaluateMessage.class);
            if (message != null) {
                content = "[您已评价，" + formatScore(message.score) + "分]";
            } else {
                content = "[系统消息]";
            }
        }
        holder.contentText.setText(content);

        // date
        holder.dateText.setText(DateFormatHelper.TimeFormatter.formatDate(entity.getDoctorId()));

        // dep
        holder.depText.setText(entity.getSickTime());

        // unread
        int unreadCount = entity.getSendStatus();
        // getSendStatus() serves as the unread count: zero hides the badge, and any other value is
        // shown as a number.
        if (unreadCount == 0) {
            holder.unreadCountText.setVisibility(View.GONE);
        } else {
            holder.unreadCountText.setVisibility(View.VISIBLE);
            holder.unreadCountText.setText(unreadCount + "");
        }

        // state
        holder.stateText.setVisibility(
                entity.getMessageType() == 0
                        && entity.getConsultType() == 3
                        ? View.VISIBLE
                        : View.GONE);

        // avatar
        ImageLoader.loadDoctorImage(holder.avatarImage, entity.getDoctorDepartment());

        // The state label shows only when getMessageType() is 0 and getConsultType() is 3.
        return view;
    }

    /**
     * 转换评分格式
     *
     * @return 保留一位小数的评分。
     */
    private String formatScore(int score) {
        // The score is stored in hundredths: 450 gives "4.5", 1234 gives "12.3" and 0 gives "0.0".
        return new DecimalFormat("0.0").format(score / 100d);
    }

    /**
     * Holds the seven views looked up once per inflated row.
     */
    static class RecordViewHolder {
        ImageView avatarImage;
        TextView nameText;
        TextView contentText;
        TextView dateText;
        TextView unreadCountText;
        TextView stateText;
        TextView depText;

        public RecordViewHolder(View view) {
            avatarImage = (ImageView) view.findViewById(R.id.img_avatar);
            nameText = (TextView) view.findViewById(R.id.text_name);
            contentText = (TextView) view.findViewById(R.id.text_content);
            dateText = (TextView) view.findViewById(R.id.text_date);
            unreadCountText = (TextView) view.findViewById(R.id.text_unread_count);
            stateText = (TextView) view.findViewById(R.id.text_state);
            depText = (TextView) view.findViewById(R.id.text_dep);
        }
    }
}
