/*
 * Renders the messages of one phone consultation as three row kinds: reward, evaluation and plain
 * system text. getItemViewType picks the kind from the message and content types. getView then
 * hands the row to a bind method that inflates a row or reuses the given one and fills it. Reward
 * and evaluation rows show the current user's name and avatar from UserManager, not data from the
 * message. setTelConsult must be called before an evaluation row is clicked, because the click
 * hands that consultation to the evaluation screen.
 */
package com.pribelio.usereasyhin.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pribelio.common.utils.DensityUtil;
import com.pribelio.common.utils.Tools;
import com.pribelio.common.utils.UiUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.DoctorTelEvaluateActivity;
import com.pribelio.usereasyhin.activity.TelDetailsActivity;
import com.pribelio.usereasyhin.database.TelConsult;
import com.pribelio.usereasyhin.database.TelConsultMessage;
import com.pribelio.usereasyhin.entity.TelEvaluateEntity;
import com.pribelio.usereasyhin.manager.UserManager;
import com.pribelio.usereasyhin.utils.ImageLoader;
import com.pribelio.usereasyhin.utils.JsonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TelConsultMessageAdapter extends ObjectListAdapter<TelConsultMessage> {

    /**
     * This consultation is passed to the evaluation screen on click and stays null until
     * setTelConsult runs.
     */
    private TelConsult telConsult;

    public void setTelConsult(TelConsult telConsult) {
        this.telConsult = telConsult;
    }

    public TelConsultMessageAdapter(@NonNull Context context, List<TelConsultMessage> list) {
        super(context, list);
    }

    @Override
    public int getViewTypeCount() {
        // Matches the three kinds 0, 1 and 2 that getItemViewType returns for recognized messages.
        return 3;
    }

    /**
     * 类型：
     * -1 未知
     * 0 打赏
     * 1 评价
     * 2 系统消息
     */
    @Override
    public int getItemViewType(int position) {
        TelConsultMessage telConsultMessage = getItem(position);
        int messageType = telConsultMessage.getMessageType();
        int contentType = telConsultMessage.getContentType();
        // Only message type 7 maps to a kind. For example, type 7 with content 3 gives 1
        // (evaluation), and any other message type gives -1.
        if (messageType == 7) {
            // 系统消息
            if (contentType == 5) {
                // 打赏
                return 0;
            } else if (contentType == 3) {
                // 评价
                return 1;
            } else if (contentType == 7) {
                // 系统消息
                return 2;
            }
        }
        return -1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final TelConsultMessage telConsultMessage = getItem(position);
        int type = getItemViewType(position);
        View contentView = null;
        switch (type) {
            case 0:
                // 打赏
                contentView = bindRewardView(telConsultMessage, convertView);
                break;
            case 1:
                // 评价
                contentView = bindEvaluateView(telConsultMessage, convertView);
                break;
            case 2:
                // 系统消息
                contentView = bindSystemView(telConsultMessage, convertView, parent);
                break;
            // Unrecognized rows also go to bindSystemView, which shows the upgrade prompt unless
            // the content type is 7.
            default:
                contentView = bindSystemView(telConsultMessage, convertView, parent);
                break;
        }
        // The padding is reset on other rows because a recycled first row would otherwise keep its
        // 20dp top gap.
        if (position == 0 && contentView != null) {
            contentView.setPadding(0, DensityUtil.dip2px(20), 0, 0);
        } else if (contentView != null) {
            contentView.setPadding(0, 0, 0, 0);
        }
        return contentView;
    }

    /**
     * 绑定打赏信息
     */
    private View bindRewardView(TelConsultMessage model, View view) {
        if (view == null) {
            view = View.inflate(context, R.layout.item_tel_msg_reward, null);
        }
        TextView tvName = (TextView) view.findViewById(R.id.msg_name_tv);
        // The name and avatar come from the logged-in user's profile, not from the message.
        tvName.setText(UserManager.getPersonalInfo().getClientName());
        ImageView ivHead = (ImageView) view.findViewById(R.id.msg_head);
        ImageLoader.loadImage(ivHead, UserManager.getPersonalInfo().getHeadUrl());
        TextView tvTime = (TextView) view.findViewById(R.id.msg_time_tv);
        // Prints the send time in a Chinese date pattern such as year, month, day and then
        // hour:minute.
        tvTime.setText(Tools.getMsgTime(model.getSendTime(), "yyyy年M月d日 HH:mm"));
        try {
            String content = model.getMessageContent();
            // The content must be JSON with an int "reward_type" and a string "reward_text".
            // Malformed JSON or a missing key throws JSONException.
            JSONObject object = new JSONObject(content);
            int rewardType = object.getInt("reward_type");
            String rewardText = object.getString("reward_text");
            TextView rewardDesc = (TextView) view.findViewById(R.id.msg_text_tv);
            rewardDesc.setText(rewardText);
            ImageView rewardIcon = (ImageView) view.findViewById(R.id.img_reward);
            // Type 2 shows the flag, type 1 the flower, and any other value the letter.
            if (rewardType == 2) {
                rewardIcon.setImageResource(R.mipmap.ic_reward_flag);
            } else if (rewardType == 1) {
                rewardIcon.setImageResource(R.mipmap.ic_reward_flower);
            } else {
                rewardIcon.setImageResource(R.mipmap.ic_reward_letter);
            }
        } catch (JSONException e) {
            // Clears the text and icon so a recycled row does not keep an earlier reward.
            e.printStackTrace();
            ((TextView) view.findViewById(R.id.msg_text_tv)).setText("");
            ((ImageView) view.findViewById(R.id.img_reward)).setImageDrawable(null);
        }
        return view;
    }

    /**
     * 绑定评价信息
     */
    private View bindEvaluateView(TelConsultMessage model, View convertView) {
        View itemView;
        if (convertView == null) {
            itemView = View.inflate(context, R.layout.item_msg_evaluate, null);
        } else {
            itemView = convertView;
        }
        View root = itemView.findViewById(R.id.layout_root);

        String content = model.getMessageContent();
        final TelEvaluateEntity evaluate = JsonUtils.fromJson(content, TelEvaluateEntity.class);
        // When the content does not parse to an evaluation, the row stays in the list with its
        // content hidden.
        if (evaluate == null) {
            root.setVisibility(View.GONE);
        } else {
            root.setVisibility(View.VISIBLE);
            ImageView headImg = (ImageView) itemView.findViewById(R.id.msg_head);
            ImageLoader.loadImage(headImg, UserManager.getPersonalInfo().getHeadUrl());

            TextView textName = (TextView) itemView.findViewById(R.id.text_name);
            textName.setText(UserManager.getPersonalInfo().getClientName());
            TextView textDesc = (TextView) itemView.findViewById(R.id.text_desc);
            textDesc.setText(evaluate.getGeneralAppraise().getDesc());

            // The general appraisal's star count is set directly as the rating.
            int start = evaluate.getGeneralAppraise().getStar();
            RatingBar ratingBar = (RatingBar) itemView.findViewById(R.id.rating_bar);
            ratingBar.setRating(start);

            TextView textTime = (TextView) itemView.findViewById(R.id.text_time);
            textTime.setText(Tools.getMsgTime(model.getSendTime(), "yyyy年M月d日 HH:mm"));

            //查看评价详情
            View panel = itemView.findViewById(R.id.layout_evaluate_panel);
            panel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The fast-click check drops repeated taps. The cast requires the adapter's
                    // context to be a TelDetailsActivity.
                    if (!UiUtils.isFastClick()) {
                        DoctorTelEvaluateActivity.start((TelDetailsActivity) context, telConsult, evaluate);
                    }
                }
            });
        }
        return itemView;
    }

    private View bindSystemView(TelConsultMessage model, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            // Inflating against the parent without attaching gives the row the parent's layout
            // params.
            view = LayoutInflater.from(context).inflate(R.layout.item_tel_system_msg, parent, false);
        } else {
            view = convertView;
        }
        TextView textView = (TextView) view.findViewById(R.id.text);
        // Content type 7 shows the message text. Any other content type shows an upgrade prompt.
        if (model.getContentType() == 7) {
            textView.setText(model.getMessageContent());
        } else {
            textView.setText("不支持的消息类型，请升级到新版本后查看");
        }
        return view;
    }
}
