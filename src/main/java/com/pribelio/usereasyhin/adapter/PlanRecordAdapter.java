package com.pribelio.usereasyhin.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.database.PlanConsult;
import com.pribelio.usereasyhin.utils.ImageLoader;
import com.pribelio.usereasyhin.view.multi_image_selector.DateFormatHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.json.JSONObject;

/**
 * 方案记录列表的adapter
 */
public class PlanRecordAdapter extends ObjectListAdapter<PlanConsult>{


    public PlanRecordAdapter(@NonNull Context context, List<PlanConsult> planConsultList) {
        super(context, planConsultList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PlanRecordViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_plan_record, null);
            viewHolder = new PlanRecordViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PlanRecordViewHolder) convertView.getTag();
        }
        PlanConsult planConsult = getItem(position);
        // Each record row shows the doctor, an unread badge, the last response time and a preview
        // of the latest message.
        ImageLoader.loadDoctorImage(viewHolder.avatar, planConsult.getDoctorHeadimg());
        // A null unread count is shown as 0. Example: 3 shows "3"; null or 0 gives "0", which
        // hides the badge below.
        String unreadCount = String.valueOf(planConsult.getUnreadCount() == null ? 0 : planConsult.getUnreadCount());
        viewHolder.unreadCount.setText(unreadCount);
        if ("0".equals(unreadCount)) {
            viewHolder.unreadCount.setVisibility(View.GONE);
        } else {
            viewHolder.unreadCount.setVisibility(View.VISIBLE);
        }
        viewHolder.name.setText(planConsult.getDoctorName());
        viewHolder.department.setText(planConsult.getDoctorDep());
        viewHolder.date.setText(DateFormatHelper.format(planConsult.getRecordLastRspTime()));
        setPreviewText(viewHolder.content, planConsult);
        return convertView;
    }

    /**
     * For msgType 0, types 1 and 4 show the message text and types 2, 3 and 101 show fixed labels.
     * Any other type asks the user to upgrade.
     */
    private void setPreviewText(TextView textView, PlanConsult planConsult) {
        if (textView == null || planConsult == null) {
            return;
        }
        try {
            if (planConsult.getMsgType() == 0) {
                switch (planConsult.getType()) {
                    case 1:
                    case 4:
                        textView.setText(planConsult.getText());
                        break;
                    case 2:
                        textView.setText("[图片]");
                        break;
                    case 3:
                        textView.setText("[语音]");
                        break;
                    case 101:
                        textView.setText("[文章]");
                        break;
                    default:
                        textView.setText("未知消息类型，请升级app");
                        break;
                }
            } else {
                // Content type 3 carries JSON, and only its "title" is shown; optString yields ""
                // when the key is absent.
                if (planConsult.getContentType() == 3) {
                    JSONObject object = new JSONObject(planConsult.getFromContentJson());
                    String title = object.optString("title");
                    textView.setText(title);
                } else {
                    textView.setText(planConsult.getText());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Caches the view lookups. It is stored as the row's tag so recycled rows skip findViewById.
     */
    private class PlanRecordViewHolder {
        CircleImageView avatar;
        TextView unreadCount;
        TextView name;
        TextView department;
        TextView date;
        TextView content;
        PlanRecordViewHolder(View view) {
            avatar = (CircleImageView) view.findViewById(R.id.img_avatar);
            unreadCount = (TextView) view.findViewById(R.id.text_unread_count);
            name = (TextView) view.findViewById(R.id.text_name);
            department = (TextView) view.findViewById(R.id.text_dep);
            date = (TextView) view.findViewById(R.id.text_date);
            content = (TextView) view.findViewById(R.id.text_content);
        }
    }
}
