package com.pribelio.usereasyhin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pribelio.common.utils.UiUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.DoctorProfileActivity;
import com.pribelio.usereasyhin.database.Consult;
import com.pribelio.usereasyhin.entity.ReferralStatusEntity;
import com.pribelio.usereasyhin.utils.ImageLoader;
import com.pribelio.usereasyhin.utils.JsonUtils;
import com.pribelio.usereasyhin.utils.StringUtils;
import com.pribelio.usereasyhin.view.multi_image_selector.DateFormatHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ConsultRecordAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<Consult> consults;
    private Context context;

    public ConsultRecordAdapter(Context c) {
        context = c;
        inflater = LayoutInflater.from(context);
        consults = new ArrayList<>();
    }

    public void appendConsults(List<Consult> newConsults) {
        consults.addAll(newConsults);
        notifyDataSetChanged();
    }

    public void setConsults(List<Consult> newConsults) {
        consults.clear();
        consults.addAll(newConsults);
        notifyDataSetChanged();
    }

    /**
     * Finds the consult by id and resets its unread count to 0. It copies the three feedback flags
     * and redraws only the red point of the matching child view in place. The other fields change
     * on screen at the next getView.
     */
    public void updateItem(ListView listView, Consult updated) {
        for (int i = 0; i < consults.size(); i++) {
            Consult consult = consults.get(i);
            if (consult.getConsultId() == updated.getConsultId()) {
                consult.setUnreadCount(0);
                consult.setIsClickSuggest(updated.getIsClickSuggest());
                consult.setIsComment(updated.getIsComment());
                consult.setIsLookEvaluate(updated.getIsLookEvaluate());
                View item = listView.getChildAt(i);
                if (item != null) {
                    TextView redPointTv = (TextView) item.findViewById(R.id.consultRecord_redPoint_tv);
                    if (redPointTv != null) {
                        bindRedPoint(redPointTv, consult);
                    }
                }
                break;
            }
        }
    }

    /**
     * Hidden when there are no unread messages. Counts 1–99 are shown as is, and larger counts as
     * "99+".
     */
    private void bindRedPoint(TextView pointTv, Consult consult) {
        int visibility = View.GONE;
        if (consult.getUnreadCount() > 0) {
            visibility = View.VISIBLE;
            if (consult.getUnreadCount() <= 99) {
                pointTv.setText(consult.getUnreadCount().toString());
            } else {
                pointTv.setText("99+");
            }
        }
        pointTv.setVisibility(visibility);
    }

    /**
     * The "待评价" tag shows only for a closed consult (cannot reply, state not 0) that has no
     * comment and is still unevaluated. The icons switch between the finished and ongoing sets.
     * Visibility is reset on every bind so recycled rows lose a stale tag.
     */
    private void bindStatus(TextView statusView, ImageView qIcon, ImageView aIcon, Consult consult, LinearLayout itemLayout) {
        int visibility = View.GONE;
        if (consult.getIsCanReply() == 0 && consult.getConsultState() != 0) {
            if (consult.getIsComment() == 0 && isUnevaluated(consult)) {
                visibility = View.VISIBLE;
                statusView.setBackgroundResource(R.drawable.shape_consult_record_red);
                statusView.setText("待评价");
                statusView.setTextColor(Color.parseColor("#FC7662"));
            }
            itemLayout.setBackgroundResource(R.drawable.selector_while_pressed);
            qIcon.setImageResource(R.drawable.icon_question);
            aIcon.setImageResource(R.drawable.icon_answer);
        }else {
            itemLayout.setBackgroundResource(R.drawable.selector_while_pressed);
            qIcon.setImageResource(R.drawable.icon_question_ing);
            aIcon.setImageResource(R.drawable.icon_answer_ing);
        }
        statusView.setVisibility(visibility);
    }

    /**
     * A consult with no referral info counts as unevaluated. With referral info, only status "0"
     * counts.
     */
    private boolean isUnevaluated(Consult consult) {
        String referral = consult.getReferralInfo();
        if (!TextUtils.isEmpty(referral)) {
            ReferralStatusEntity entity = JsonUtils.fromJson(referral, ReferralStatusEntity.class);
            return entity.getStatus().equals("0");
        } else {
            return true;
        }
    }


    @Override
    public int getCount() {
        return consults.size();
    }

    @Override
    public Object getItem(int position) {
        return getConsult(position);
    }

    public Consult getConsult(int position) {
        return consults.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup arg2) {
        ConsultHolder holder;
        if (contentView == null) {
            holder = new ConsultHolder();
            contentView = inflater.inflate(R.layout.item_consult_record, null);
            holder.problemText = (TextView) contentView
                    .findViewById(R.id.consultRecord_problemDesc_tv);
            holder.headView = (CircleImageView) contentView
                    .findViewById(R.id.consultRecord_head_ci);
            holder.doctorNameText = (TextView) contentView
                    .findViewById(R.id.consultRecord_doctorName_tv);
            holder.replyText = (TextView) contentView
                    .findViewById(R.id.consultRecord_reply_tv);
            holder.redPointText = (TextView) contentView
                    .findViewById(R.id.consultRecord_redPoint_tv);
            holder.dateText = (TextView) contentView
                    .findViewById(R.id.consultRecord_date_tv);
            holder.stateText = (TextView) contentView
                    .findViewById(R.id.consultRecord_state_tv);
            holder.itemLayout = (LinearLayout) contentView
                    .findViewById(R.id.layout_item);
            holder.questionIcon = (ImageView) contentView
                    .findViewById(R.id.iv_question);
            holder.answerIcon = (ImageView) contentView
                    .findViewById(R.id.iv_reply);

            contentView.setTag(holder);
        } else {
            holder = (ConsultHolder) contentView.getTag();
        }
        Consult consult = getConsult(position);
        holder.problemText.setText(consult.getMessageContent().trim());
        String department = consult.getDoctorDepartment();
        holder.doctorNameText.setText(consult.getDoctorName() + "  "
                + (TextUtils.isEmpty(department) ? "" : department));

        String reply = consult.getLastReplyContent();
        // Replies that are JSON are shown as a system-message placeholder; an empty reply shows
        // that the doctor has not answered yet.
        if (StringUtils.isJson(reply)) {
            holder.replyText.setText("[系统消息]");
        } else {
            holder.replyText.setText(TextUtils.isEmpty(reply) ? "[医生暂未回复]" : reply);
        }
        // The last reply time is divided by 1000 before formatting, e.g. 1,500,000 becomes 1,500.
        holder.dateText.setText(DateFormatHelper.TimeFormatter
                .format(consult.getLastReplyTime() / 1000L));

        bindRedPoint(holder.redPointText, consult);
        bindStatus(holder.stateText, holder.questionIcon, holder.answerIcon, consult, holder.itemLayout);
        ImageLoader.loadDoctorImage(holder.headView, consult.getDoctorAvatar());
        // The doctor id is stored on the head view and read back as an Integer when it is clicked.
        holder.headView.setTag(R.id.position, consult.getDoctorId());
        holder.headView.setOnClickListener(itemClickListener);
        return contentView;
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Quick repeated taps are ignored so the profile does not open twice.
            if (UiUtils.isFastClick()) {
                return;
            }

            int doctorId = (Integer) view.getTag(R.id.position);
            DoctorProfileActivity.start(context, doctorId);
        }
    };

    class ConsultHolder {
        TextView problemText;
        CircleImageView headView;
        TextView doctorNameText;
        TextView replyText;
        TextView redPointText;
        TextView dateText;
        TextView stateText;
        LinearLayout itemLayout;
        ImageView questionIcon;
        ImageView answerIcon;
    }

}
