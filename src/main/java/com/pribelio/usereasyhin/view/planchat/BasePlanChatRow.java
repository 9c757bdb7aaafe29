/*
 * Base class for plan-consultation chat rows. The constructor inflates the layout named by the
 * subclass's getLayoutResId, finds the shared avatar, reload and progress views, then calls
 * findViews so the subclass can bind its own views. Content is shown through updateMessage: it
 * swaps in the message, loads the avatar (the user's for sent rows, the doctor's for received
 * ones), updates the status views, then calls bindContent. Subclasses that override onClick call
 * super so that a tap on the reload icon still reaches the resend listener.
 */
package com.pribelio.usereasyhin.view.planchat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.DoctorProfileActivity;
import com.pribelio.usereasyhin.adapter.ObjectListAdapter;
import com.pribelio.usereasyhin.database.PlanConsult;
import com.pribelio.usereasyhin.database.PlanConsultMessage;
import com.pribelio.usereasyhin.manager.UserManager;
import com.pribelio.usereasyhin.utils.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

public abstract class BasePlanChatRow extends LinearLayout implements View.OnClickListener {

    protected Context context;
    protected PlanConsultMessage message;
    protected ObjectListAdapter adapter;
    private OnResendListener resendListener;
    protected PlanConsult consult;

    protected CircleImageView avatarView;//图像
    protected ImageView reloadView;//发送失败
    protected ProgressBar progressView;//转圈圈
    protected boolean isReceived = false;

    public BasePlanChatRow(Context context, final PlanConsultMessage message,
                           ObjectListAdapter adapter, OnResendListener resendListener, PlanConsult consult) {
        super(context);
        this.context = context;
        this.message = message;
        this.adapter = adapter;
        this.resendListener = resendListener;
        // A recordState of 1 marks a received message. This must be assigned before initViews,
        // because TextRow's getLayoutResId reads isReceived during inflation.
        this.isReceived = message.getRecordState().intValue() == 1;
        this.consult = consult;
        // initViews runs inside this superclass constructor, so a subclass's findViews executes
        // before that subclass's field initializers and constructor body run.
        initViews();
    }

    private void initViews() {
        // The layout is inflated into this LinearLayout. Any of the three shared ids may be absent
        // from a given layout, so each is null-checked before use.
        LayoutInflater.from(context).inflate(getLayoutResId(), this);
        avatarView = (CircleImageView) findViewById(R.id.img_avatar);
        reloadView = (ImageView) findViewById(R.id.iv_reload);
        progressView = (ProgressBar) findViewById(R.id.progress);
        findViews();

        // Only rows whose recordState is 2 get a reload click. The avatar click below is attached
        // only when recordState is not 2.
        if (message.getRecordState().intValue() == 2 && reloadView != null) {
            reloadView.setOnClickListener(this);
        }
        if(avatarView!= null && message.getRecordState().intValue() != 2){
            avatarView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener reads this.message at click time, so after updateMessage it
                    // uses the new message's msgDirect value as the argument.
                    DoctorProfileActivity.start(context, BasePlanChatRow.this.message.getMsgDirect().intValue());
                }
            });
        }
    }

    public void updateMessage(PlanConsultMessage message) {
        // isReceived is not recomputed here; it keeps the value taken from the message passed to
        // the constructor.
        this.message = message;
        refreshView();
        bindContent();
    }

    private void refreshView() {
        if (avatarView != null) {
            if (!isReceived) {
                // The user's avatar is loaded only when personal info is available; otherwise the
                // avatar view is left as it is.
                if (UserManager.getPersonalInfo() != null) {
                    ImageLoader.loadImage(avatarView, UserManager.getPersonalInfo().getHeadUrl());
                }
            } else {
                ImageLoader.loadDoctorImage(avatarView, consult.getDoctorHeadimg());
            }
        }
        updateStatusViews();
    }

    /**
     * 更新每一条条内容的状态，是重新发送还是进度圈圈
     */
    protected void updateStatusViews() {
        // Rows whose layout lacks either the progress view or the reload view skip status handling
        // entirely.
        if (progressView == null || reloadView == null){
            return;
        }
        if (isReceived){
            progressView.setVisibility(View.GONE);
            reloadView.setVisibility(View.GONE);
            return;
        }
        // Status 0 means sending, 1 sent and 2 failed. Any other value leaves both views'
        // visibility unchanged.
        switch (message.getStatus()) {
            case 0:// 发送中
                progressView.setVisibility(View.VISIBLE);
                reloadView.setVisibility(View.GONE);
                break;
            case 1:// 发送成功
                progressView.setVisibility(View.GONE);
                reloadView.setVisibility(View.GONE);
                break;
            case 2:// 发送失败
                progressView.setVisibility(View.GONE);
                reloadView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * The reload view if the message send failed, clicked to resend this message
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_reload:
                if (null != resendListener) {
                    // With no listener set, a tap on the reload icon does nothing.
                    resendListener.onResend(message);
                }
                break;
        }
    }

    protected abstract void findViews();

    protected abstract void bindContent();

    protected abstract int getLayoutResId();

    public interface OnResendListener {
        /**
         * 重发
         */
        void onResend(PlanConsultMessage message);
    }
}
