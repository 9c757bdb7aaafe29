/*
 * Lists phone consultation records, one row per TelConsult. buildContentText picks the status text
 * and decides whether the state label shows. getView then fills in the avatar, date, optional
 * record text and patient fields.
 */
package com.pribelio.usereasyhin.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.database.TelConsult;
import com.pribelio.usereasyhin.utils.ImageLoader;
import com.pribelio.usereasyhin.view.multi_image_selector.DateFormatHelper.TimeFormatter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 咨询记录列表
 */
public class TelRecordAdapter extends ObjectListAdapter<TelConsult> {

    public TelRecordAdapter(@NonNull Context context, List<TelConsult> objects) {
        super(context, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TelRecordViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_tel_record, null);
            viewHolder = new TelRecordViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TelRecordViewHolder) convertView.getTag();
        }

        TelConsult model = getItem(position);
        int consultType = model.getConsultType();

        // buildContentText also sets stateText's visibility, so it must run on every bind of a
        // recycled row.
        String content = buildContentText(model, viewHolder);

        viewHolder.contentText.setText(content);

        ImageLoader.loadDoctorImage(viewHolder.avatarView, model.getPatientPhone());

        // With an order id, the start time is converted by TimeFormatter.toSeconds. Otherwise
        // getUserId() divided by 1000 is formatted, so 1500000000000 becomes 1500000000.
        if (model.getOrderId() != 0) {
            long date = TimeFormatter.toSeconds(model.getStartTime());
            viewHolder.dateText.setText(TimeFormatter.format(date));
        } else {
            long date = model.getUserId() / 1000L;
            viewHolder.dateText.setText(TimeFormatter.format(date));
        }

        String recordId = model.getCreateTime();
        // The record line is hidden when the create time is null or empty and shown with that text
        // otherwise.
        if (TextUtils.isEmpty(recordId)) {
            viewHolder.recordText.setVisibility(View.GONE);
        } else {
            viewHolder.recordText.setVisibility(View.VISIBLE);
            viewHolder.recordText.setText(model.getCreateTime());
        }

        viewHolder.depText.setText(model.getPatientGender());
        viewHolder.nameText.setText(model.getPatientName());

        return convertView;
    }


    private String buildContentText(TelConsult model, TelRecordViewHolder viewHolder) {
        int consultType = model.getConsultType();
        String content;

        // For type 2 the text is the same either way. The state label shows only when the update
        // time is empty.
        if (consultType == 2) {
            if (!TextUtils.isEmpty(model.getUpdateTime())) {
                content = model.getStatusLabel(consultType);
                viewHolder.stateText.setVisibility(View.GONE);
            } else {
                content = model.getStatusLabel(consultType);
                viewHolder.stateText.setVisibility(View.VISIBLE);
            }
        } else {
            content = model.getStatusLabel(consultType);
            // A type-0 record with an order id gets a prefix, so a label X becomes "(预约) X".
            if (consultType == 0 && model.getOrderId() != 0) {
                content = "(预约) " + content;
            }

            viewHolder.stateText.setVisibility(View.GONE);
        }

        return content;
    }


    private static class TelRecordViewHolder {
        TextView nameText;
        TextView depText;
        TextView dateText;
        TextView contentText;
        TextView stateText;
        TextView recordText;
        CircleImageView avatarView;

        TelRecordViewHolder(View rootView) {
            nameText = (TextView) rootView.findViewById(R.id.text_name);
            depText = (TextView) rootView.findViewById(R.id.text_dep);
            dateText = (TextView) rootView.findViewById(R.id.text_date);
            contentText = (TextView) rootView.findViewById(R.id.text_content);
            avatarView = (CircleImageView) rootView.findViewById(R.id.img_avatar);
            stateText = (TextView) rootView.findViewById(R.id.tel_record_state_tv);
            recordText = (TextView) rootView.findViewById(R.id.tv_medical_record);
        }
    }
}
