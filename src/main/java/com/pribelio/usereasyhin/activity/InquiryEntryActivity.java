/*
 * Entry screen for choosing an emergency consultation or a free one by department. Its views are
 * bound only once BannerManager has an EmergencyConfig, either in onCreate or on the
 * "emergency_config" message, and the config state decides whether the emergency entry is shown as
 * available. Tapping the emergency entry acts on ConsultStateNotifier.consultState: 0 shows
 * loading and waits for an event with id 12, 1 opens the doctor list, and 4 or 6 opens the current
 * chat. updateEmergencyState runs on resume and after events and shows either the idle label or a
 * busy label with a looping pulse; onPause cancels the pulse.
 */
package com.pribelio.usereasyhin.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.common.utils.NetWorkUtil;
import com.pribelio.common.utils.UserOperationRecord;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.manager.ConversationManager;
import com.pribelio.usereasyhin.utils.ConsultStateNotifier;
import com.pribelio.usereasyhin.entity.EmergencyConfig;
import com.pribelio.usereasyhin.utils.BannerManager;
import com.pribelio.usereasyhin.utils.ToastUtils;

/**
 * 问诊页面
 * <p>
 */
public class InquiryEntryActivity extends BaseActivity {

    /**
     * True only when the config state is 1; it stays true until a config has been read.
     */
    private boolean available = true;
    private EmergencyConfig config;

    private TextView emergencyText;
    private View mediumCircle;
    private View bigCircle;
    /**
     * Non-null while a pulse exists; it is cleared on cancel, so startPulseAnimation builds a
     * fresh set next time.
     */
    AnimatorSet pulseAnimator;

    /**
     * Set when a tap found state 0 with a network; only then does the id-12 event open a screen.
     */
    private boolean waitingEmergency;

    /**
     * CLEAR_TOP clears any activities above an existing instance instead of stacking another copy.
     */
    public static void start(Activity activity) {
        Intent i = new Intent(activity, InquiryEntryActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_entry);
        // The config may not be loaded yet. In that case a loading view shows, and the
        // "emergency_config" event binds the views and hides it later.
        config = BannerManager.getInstance().getEmergencyConfig();
        if (config != null) {
            available = config.getState() == 1;
            bindViews();
        } else {
            showLoading();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateEmergencyState();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling stops the restart in onAnimationEnd, and dropping the reference lets the next
        // onResume start a new pulse.
        if (pulseAnimator != null && pulseAnimator.isRunning()) {
            pulseAnimator.cancel();
            pulseAnimator = null;
        }
    }

    /**
     * Needs config to be non-null. It runs again on each config message and sets every view from
     * the current available flag.
     */
    private void bindViews() {
        findViewById(R.id.layout_emergency).setOnClickListener(this);
        findViewById(R.id.layout_free).setOnClickListener(this);

        emergencyText = (TextView) findViewById(R.id.text_emergency_ask);
        mediumCircle = findViewById(R.id.view_medium_circular);
        bigCircle = findViewById(R.id.view_big_circular);

        View stopEmergencyView = findViewById(R.id.text_stop_emergency);
        View coverView = findViewById(R.id.view_cover);

        // The texts and the entry's parent layout are marked selected when available; when
        // unavailable, the stop notice and the cover are shown over the entry.
        findViewById(R.id.text_doctor_online).setSelected(available);
        emergencyText.setSelected(available);
        ((ViewGroup) emergencyText.getParent()).setSelected(available);
        if (available) {
            stopEmergencyView.setVisibility(View.GONE);
            coverView.setVisibility(View.GONE);
        } else {
            stopEmergencyView.setVisibility(View.VISIBLE);
            coverView.setVisibility(View.VISIBLE);
        }

        TextView tv = (TextView) findViewById(R.id.text_service_money);
        tv.setSelected(available);
        // Money and reply time are shown as the config gives them.
        tv.setText(config.getServiceMoney());

        tv = (TextView) findViewById(R.id.text_reply_time);
        tv.setSelected(available);
        tv.setText(config.getReplyTime());
    }


    @Override
    protected void initTitleBar(ImageView leftIcon, TextView title, Button rightButton, ImageView rightIcon) {
        super.initTitleBar(leftIcon, title, rightButton, rightIcon);
        leftIcon.setVisibility(View.VISIBLE);
        title.setText("服务方式");
    }

    @Override
    protected void handleClick(View v) {
        super.handleClick(v);

        // Record ids 20027 and 20028 are logged for the two entries before any navigation.
        if (v.getId() == R.id.layout_emergency) {
            UserOperationRecord.getInstance().addRecord(20027, 0);
            // For state 0 nothing can be opened yet, so with a network the loading view shows and
            // the id-12 event finishes the job; without one only a toast appears. States other
            // than 0, 1, 4 and 6 do nothing.
            if (ConsultStateNotifier.consultState == 0) {
                if (NetWorkUtil.IsNetWorkEnable(this)) {
                    showLoading();
                    waitingEmergency = true;
                } else {
                    ToastUtils.showToast("请检查您的网络");
                }
            } else if (ConsultStateNotifier.consultState == 1) {
                EmergencyDoctorListActivity.start(this);
            } else if (ConsultStateNotifier.consultState == 4 || ConsultStateNotifier.consultState == 6) {
                EmergencyChatActivity.start(this, ConversationManager.getCurrentConversation());
            }
        } else if (v.getId() == R.id.layout_free) {
            UserOperationRecord.getInstance().addRecord(20028, 0);
            SelectedDepartmentActivity.start(this);
        }
    }

    public void onEventMainThread(Integer id) {
        // Only id 12 counts, and only while a tap is waiting. It makes the same 1 / 4 / 6 choice
        // as handleClick, so if the state is still 0 nothing opens, yet the wait is still cleared
        // and loading is hidden.
        if (id == 12 && waitingEmergency) {
            if (ConsultStateNotifier.consultState == 1) {
                EmergencyDoctorListActivity.start(this);
            } else if (ConsultStateNotifier.consultState == 4 || ConsultStateNotifier.consultState == 6) {
                EmergencyChatActivity.start(this, ConversationManager.getCurrentConversation());
            }
            waitingEmergency = false;
            updateEmergencyState();
            hideLoading();
        }
    }

    public void onEventMainThread(String message) {
        if (message.equals("emergency_config")) {
            config = BannerManager.getInstance().getEmergencyConfig();
            // A null config leaves the loading view in place until a later message brings one.
            if (config == null) {
                return;
            }
            available = config.getState() == 1;
            // Checked before bindViews, because bindViews sets emergencyText.
            boolean unbound = emergencyText == null;
            bindViews();
            // the label and pulse of the emergency entry, which onResume could not set before the
            // views were bound (a later config leaves them to onResume: a pulse started behind
            // another screen would outlive onPause)
            if (unbound) {
                updateEmergencyState();
            }
            // Replaces the loading view that onCreate showed when the config was missing.
            showContent();
        }
    }

    /**
     * 更新急诊按钮的显示状态
     */
    private void updateEmergencyState() {
        // views are bound only once the emergency config is available
        if (emergencyText == null) {
            return;
        }
        // States 0 and 1 count as idle: any pulse is cancelled and both circles are hidden. Any
        // other state shows the busy label and pulses.
        if (ConsultStateNotifier.consultState == 1 || ConsultStateNotifier.consultState == 0) {
            emergencyText.setText("急 诊");
            if (pulseAnimator != null && pulseAnimator.isRunning()) {
                pulseAnimator.cancel();
                pulseAnimator = null;
            }
            mediumCircle.setAlpha(0);
            bigCircle.setAlpha(0);
        } else {
            emergencyText.setText("急诊中\n...");
            startPulseAnimation();
        }

    }

    /**
     * 开启
     */
    private void startPulseAnimation() {
        // Does nothing while a pulse set exists, so repeated onResume calls do not stack
        // animations.
        if (pulseAnimator == null) {
            long duration = 1000L;

            ObjectAnimator mediumFadein = ObjectAnimator.ofFloat(mediumCircle, "alpha", 0f, 1f);
            mediumFadein.setDuration(duration);

            ObjectAnimator mediumFadeout = ObjectAnimator.ofFloat(mediumCircle, "alpha", 1f, 0f);
            mediumFadeout.setDuration(duration);

            ObjectAnimator bigFadein = ObjectAnimator.ofFloat(bigCircle, "alpha", 0f, 1f);
            bigFadein.setDuration(duration);

            ObjectAnimator bigFadeout = ObjectAnimator.ofFloat(bigCircle, "alpha", 1f, 0f);
            bigFadeout.setDuration(duration);

            pulseAnimator = new AnimatorSet();
            // Every after() in this chain applies to mediumFadein, the animator passed to play(),
            // so it starts only after the other three, which have no order among themselves, have
            // ended.
            pulseAnimator.play(mediumFadein).after(bigFadein).after(bigFadeout).after(mediumFadeout);
            pulseAnimator.addListener(new AnimatorListenerAdapter() {
                private boolean canceled;

                // cancel() also triggers onAnimationEnd, so this flag keeps that end from
                // restarting the loop.
                @Override
                public void onAnimationCancel(Animator animation) {
                    canceled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // keep pulsing until cancelled
                    if (!canceled && pulseAnimator != null) {
                        pulseAnimator.start();
                    }
                }
            });
            pulseAnimator.start();
        }
    }
}
