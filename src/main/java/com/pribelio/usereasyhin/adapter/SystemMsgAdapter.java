/*
 * Shows system messages in a list. Each row shows the content, the send date as year-month-day,
 * and an arrow only when the message has a URL.
 */
package com.pribelio.usereasyhin.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.entity.SystemMsgEntity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 系统消息列表
 */
public class SystemMsgAdapter extends ObjectListAdapter<SystemMsgEntity> {

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    public SystemMsgAdapter(@NonNull Context context, List<SystemMsgEntity> objects) {
        super(context, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SystemMsgViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_system_msg, null);
            viewHolder = new SystemMsgViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SystemMsgViewHolder) convertView.getTag();
        }

        SystemMsgEntity model = getItem(position);
        viewHolder.contentText.setText(model.getSystem_msg_content());
        // The timestamp is in seconds. Multiplying by 1000L does the math in long, so for example
        // 1500000000 becomes 1500000000000 ms without int overflow.
        String time = "" + dateFormat.format(new Date(model.getSystem_msg_timestamp() * 1000L));
        viewHolder.timeText.setText(time);
        // INVISIBLE rather than GONE keeps the arrow's space in the layout when there is no URL.
        viewHolder.arrowView.setVisibility(TextUtils.isEmpty(model.getSystem_msg_url()) ? View.INVISIBLE : View.VISIBLE);
        return convertView;
    }

    class SystemMsgViewHolder {
        TextView contentText;
        TextView timeText;
        ImageView arrowView;

        public SystemMsgViewHolder(View rootView) {
            contentText = (TextView) rootView.findViewById(R.id.text_content);
            timeText = (TextView) rootView.findViewById(R.id.text_time);
            arrowView = (ImageView) rootView.findViewById(R.id.iv_arrow);
        }
    }
}
