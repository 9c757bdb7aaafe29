/*
 * Builds or recycles the chat row that shows a submitted evaluation. getView caches an
 * EvaluateViewHolder in the row's tag and fills in the avatar, name, time, rating bar and caption.
 * The data comes from a ConsultMessage whose content is evaluation JSON, and the parsed
 * TelEvaluateEntity is stored on the panel's tag. The single click listener, attached only when
 * the row is inflated, reads that tag to open DoctorEvaluateActivity.
 */
package com.pribelio.usereasyhin.adapter.message;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pribelio.common.utils.Tools;
import com.pribelio.common.utils.UiUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.DoctorEvaluateActivity;
import com.pribelio.usereasyhin.database.Consult;
import com.pribelio.usereasyhin.database.ConsultMessage;
import com.pribelio.usereasyhin.entity.TelEvaluateEntity;
import com.pribelio.usereasyhin.manager.UserManager;
import com.pribelio.usereasyhin.utils.EventTracker;
import com.pribelio.usereasyhin.utils.ImageLoader;
import com.pribelio.usereasyhin.utils.JsonUtils;

import de.hdodenhof.circleimageview.CircleImageView;

public class EvaluateViewHolder {
    CircleImageView avatarView;
    TextView nameText;
    TextView timeText;

    LinearLayout evaluatePanel;
    RatingBar ratingBar;
    TextView descText;

    /**
     * A null view is inflated and given its holder and listener once; a non-null view must already
     * carry an EvaluateViewHolder tag. context must be an Activity, since the click handler casts
     * it.
     */
    public static View getView(final Context context, View view, ConsultMessage message, String doctorName, final Consult consult) {
        EvaluateViewHolder holder;
        int i = 0;
        if (view == null) {
            view = View.inflate(context, R.layout.item_msg_evaluate, null);
            holder = new EvaluateViewHolder(view);
            holder.evaluatePanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reading the entity from the tag at click time picks up whatever the latest
                    // bind stored. Clicks with no tag, or clicks flagged by UiUtils.isFastClick,
                    // are ignored.
                    if (v.getTag() != null && !UiUtils.isFastClick()) {
                        TelEvaluateEntity evaluateEntity = (TelEvaluateEntity) v.getTag();
                        EventTracker.getInstance().trackProductClick("EvaluateViewHolder", v.getId());
                        DoctorEvaluateActivity.start((Activity) context,consult, evaluateEntity);

                    }
                }
            });

            view.setTag(holder);
        } else {
            holder = (EvaluateViewHolder) view.getTag();
        }
        // The avatar comes from UserManager's personal info, not from the message.
        ImageLoader.loadImage(holder.avatarView, UserManager.getPersonalInfo().getHeadUrl());
        holder.nameText.setText(doctorName);
        String time = Tools.getMsgTime(message.getTime(), "yyyy年M月d日 HH:mm");
        holder.timeText.setText(time);

        String evaluateContent = message.getMessageContent();
        TelEvaluateEntity entity = JsonUtils.fromJson(evaluateContent, TelEvaluateEntity.class);
        // Only a parsed entity updates the rating, caption and panel tag; e.g. a general star of 4
        // sets the bar to 4 and shows the caption for 4.
        if (entity != null) {
            i = entity.getGeneralAppraise().getStar();

            holder.ratingBar.setRating(i);
            holder.descText.setText(getStarDescription(i));
            holder.evaluatePanel.setTag(entity);
        }

        return view;
    }

    public EvaluateViewHolder(View root) {
        descText = (TextView) root.findViewById(R.id.text_desc);
        evaluatePanel = (LinearLayout) root.findViewById(R.id.layout_evaluate_panel);
        ratingBar = (RatingBar) root.findViewById(R.id.rating_bar);
        avatarView = (CircleImageView) root.findViewById(R.id.msg_head);
        nameText = (TextView) root.findViewById(R.id.text_name);
        timeText = (TextView) root.findViewById(R.id.text_time);
    }

    public static String getStarDescription(float star) {
        String desc = "";
        // Exact comparisons against 0 through 5; fractional or out-of-range values such as 4.5 or
        // 6 match nothing and return an empty string.
        if(star == 0) {
            desc = "满意请打5分哦";
        } else if(star == 1) {
            desc = "继续加油";
        } else if(star == 2) {
            desc = "再接再厉";
        } else if(star == 3) {
            desc = "一般";
        } else if(star == 4) {
            desc = "比较满意";
        } else if(star == 5) {
            desc = "非常满意";
        }
        return desc;
    }
}
