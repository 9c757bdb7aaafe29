/*
 * Shows a submitted emergency evaluation read-only: the doctor's details, the three star ratings
 * with their tips, the chosen labels and the comment. The message and conversation arrive as
 * parcelable extras and are saved and restored under the same keys, and initViews dereferences
 * both without null checks. A reward entry appears only when all three ratings are four stars or
 * more. Tapping it builds a Reward from the conversation and opens RewardDoctorActivity.
 */
package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pribelio.common.utils.EHUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.database.Conversation;
import com.pribelio.usereasyhin.entity.EmergencyEvaluateMessage;
import com.pribelio.usereasyhin.entity.Reward;
import com.pribelio.usereasyhin.utils.ImageLoader;
import com.wefika.flowlayout.FlowLayout;

import java.util.List;

public class EmergencyEvaluateDetailActivity extends VolleyActivity {
    private EmergencyEvaluateMessage evaluateMessage;
    private Conversation conversation;


    /**
     * Same launch as start, with the coupon flag set to false.
     */
    public static void startWithoutCoupon(Activity activity, Conversation conversation, EmergencyEvaluateMessage evaluateMessage) {
        start(activity, conversation, evaluateMessage, false);
    }

    /**
     * Keys evaluate_message and evaluate_conversation match those read in onCreate and written in
     * onSaveInstanceState; the coupon flag travels as need_share_cash_coupon.
     */
    public static void start(Activity activity, Conversation conversation, EmergencyEvaluateMessage evaluateMessage, boolean needCashCoupon) {
        Intent intent = new Intent(activity, EmergencyEvaluateDetailActivity.class);
        intent.putExtra("evaluate_message", evaluateMessage);
        intent.putExtra("evaluate_conversation", conversation);
        intent.putExtra("need_share_cash_coupon", needCashCoupon);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergency_evaluate_detail);
        // The intent supplies the data on first creation; after recreation the bundle written in
        // onSaveInstanceState does.
        if(savedInstanceState == null) {
            Intent intent = getIntent();
            evaluateMessage = intent.getParcelableExtra("evaluate_message");
            conversation = intent.getParcelableExtra("evaluate_conversation");
        }else {
            evaluateMessage = savedInstanceState.getParcelable("evaluate_message");
            conversation = savedInstanceState.getParcelable("evaluate_conversation");
        }

        initViews();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("evaluate_message", evaluateMessage);
        outState.putParcelable("evaluate_conversation", conversation);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initTitleBar(ImageView vLeft, TextView tvTitle, Button tvRighe, ImageView vRight) {
        super.initTitleBar(vLeft, tvTitle, tvRighe, vRight);
        vLeft.setVisibility(View.VISIBLE);
        tvTitle.setText("评价详情");
    }

    @Override
    protected void handleClick(View v) {
        super.handleClick(v);
        switch (v.getId()){
            // Reachable only after initViews made the reward layout visible and attached this
            // listener. The Reward is filled from conversation fields, with interrogation type 1
            // and the consult id.
            case R.id.layout_reward:
                Reward reward = new Reward();
                reward.setDoctorId(conversation.getUnreadCount());
                reward.setDoctorName(conversation.getDoctorAvatar());
                reward.setDoctorAvatar(conversation.getDoctorDepartment());
                reward.setInterrogationType(1);
                reward.setInterrogationId(conversation.getConsultId());
                RewardDoctorActivity.start(this,reward);
                break;
        }
    }

    /**
     * Sections without data are hidden: the labels when the list is null or empty, and the address
     * and comment when blank.
     */
    private void initViews() {
        bindDoctorInfo();

        bindRatings(evaluateMessage);

        ViewGroup labelLayout = (ViewGroup)findViewById(R.id.flow_layout);
        if(evaluateMessage.labelList != null && evaluateMessage.labelList.size() > 0)
            addLabelViews(labelLayout, evaluateMessage.labelList);
        else
            labelLayout.setVisibility(View.GONE);

        TextView addressView = (TextView)findViewById(R.id.text_doctor_address);
        if(EHUtils.isNullOrEmpty(conversation.getMessageContent())) {
            addressView.setVisibility(View.GONE);
        }else {
            addressView.setText(conversation.getMessageContent());
        }

        TextView commentView = (TextView)findViewById(R.id.text_evaluate_comment);
        if(EHUtils.isNullOrEmpty(evaluateMessage.comment)) {
            commentView.setVisibility(View.GONE);
        }else {
            commentView.setText(evaluateMessage.comment);
        }
        //三项评价标准都在四星及四星以上的情况，显示打赏入口
        if(evaluateMessage.replySpeedRating.star >= 4 && evaluateMessage.medicalLevelRating.star >= 4 && evaluateMessage.serviceAttitudeRating.star >= 4){
            // This branch is the only place in this class that makes the reward layout visible and
            // clickable.
            View rewardDoctor = findViewById(R.id.layout_reward);
            rewardDoctor.setVisibility(View.VISIBLE);
            rewardDoctor.setOnClickListener(this);
        }
    }

    private void bindDoctorInfo() {
        ImageView avatarView = (ImageView)findViewById(R.id.img_doctor_avatar);
        ImageLoader.loadDoctorImage(avatarView, conversation.getDoctorDepartment());
        TextView nameView = (TextView)findViewById(R.id.text_doctor_name);
        nameView.setText(conversation.getDoctorAvatar());
        TextView positionView = (TextView)findViewById(R.id.text_doctor_department);
        positionView.setText(conversation.getSickTime());
    }

    /**
     * The bars are disabled so they only display the submitted stars. Each tip is computed from
     * the bar's rating after setRating, so the text matches what the bar shows.
     */
    private void bindRatings(EmergencyEvaluateMessage evaluateMessage) {
        RatingBar replySpeedBar = (RatingBar)findViewById(R.id.rb_reply_speed);
        replySpeedBar.setEnabled(false);
        replySpeedBar.setRating(evaluateMessage.replySpeedRating.star);
        TextView replySpeedTips = (TextView)findViewById(R.id.text_reply_speed_tips);
        setRatingText(replySpeedTips, replySpeedBar.getRating());

        RatingBar medicalLevelBar = (RatingBar)findViewById(R.id.rb_medical_level);
        medicalLevelBar.setEnabled(false);
        medicalLevelBar.setRating(evaluateMessage.medicalLevelRating.star);
        TextView medicalLevelTips = (TextView)findViewById(R.id.text_medical_level_tips);
        setRatingText(medicalLevelTips, medicalLevelBar.getRating());

        RatingBar serviceAttitudeBar = (RatingBar)findViewById(R.id.rb_service_attitude);
        serviceAttitudeBar.setEnabled(false);
        serviceAttitudeBar.setRating(evaluateMessage.serviceAttitudeRating.star);
        TextView serviceAttitudeTips = (TextView)findViewById(R.id.text_service_attitude_tips);
        setRatingText(serviceAttitudeTips, serviceAttitudeBar.getRating());
    }

    /**
     * Uses the same chip layout and spacing as the input screen, but every chip is checked and no
     * click listener is attached, so the chips only display the picks.
     */
    private void addLabelViews(ViewGroup labelLayout, List<EmergencyEvaluateMessage.Label> labels) {
        FlowLayout.LayoutParams params =
                new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, EHUtils.dipToPx(app, 30));
        params.rightMargin = EHUtils.dipToPx(app, 5);
        params.topMargin = EHUtils.dipToPx(app, 10);
        for(EmergencyEvaluateMessage.Label l : labels) {
            CheckedTextView view = (CheckedTextView) View.inflate(app, R.layout.item_evaluate_label, null);
            view.setTag(l);
            view.setText(l.text);
            // Selected marks good labels (isGood == 1) for styling; checked is always true here.
            view.setSelected(l.isGood == 1);
            view.setChecked(true);
            labelLayout.addView(view, params);
        }
    }

    /**
     * Uses the same bands as the input screen's ratingToText: 5 maps to index 0, 4 to index 1, 3
     * to index 2, 2 to index 3, 1 to index 4, and below 1 clears the text. The array needs at
     * least five entries.
     */
    private void setRatingText(TextView tv, float rating) {
        String[] ratingLevelArr = getResources().getStringArray(R.array.evaluate_text);
        if(rating == 5f) {
            tv.setText(ratingLevelArr[0]);
        }else if(rating >= 4) {
            tv.setText(ratingLevelArr[1]);
        }else if(rating >= 3) {
            tv.setText(ratingLevelArr[2]);
        }else if(rating >= 2) {
            tv.setText(ratingLevelArr[3]);
        }else if(rating >= 1) {
            tv.setText(ratingLevelArr[4]);
        }else {
            tv.setText("");
        }
    }

}
