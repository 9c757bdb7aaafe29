/*
 * The home-screen consult button, drawn in one of four numbered states: 1 a plain ask button, 2 a
 * ring that drains over time, 3 a pulsing emergency look, and 4 the same ring with a seconds
 * countdown in the label. setState stores the state and redraws it, and each redraw first cancels
 * the pulse and tab animations. States 2 and 4 show a ring filled to progressTime / maxTime and
 * run an AlarmCountDownTimer that shrinks it each second and turns it red in onAlarm; a timer
 * whose state or identity no longer matches stops itself on its next tick. An appointment hint
 * shows only when the last recorded click is more than seven days old and the message badge is
 * hidden.
 */
package com.pribelio.usereasyhin.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribelio.common.utils.DensityUtil;
import com.pribelio.common.utils.SharePreferenceUtil;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.R;
import android.animation.AnimatorListenerAdapter;
import com.pribelio.usereasyhin.utils.AlarmCountDownTimer;

/**
 * 首页问诊视图
 */
public class ConsultView extends RelativeLayout {

    public interface OnConsultClickListener {
        void onConsultClick();
    }

    private TextView newMessageView;
    private Button consultButton;
    private View scaleView;

    /**
     * Scale keyframes: the shape grows from half size to 1.3, then settles back to 1.0, across 14
     * values that play within each 200 ms step.
     */
    private float[] scaleValues = new float[]{0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f, 1.1f, 1.2f, 1.3f, 1.25f, 1.2f, 1.15f, 1.1f, 1.0f};
    private AnimatorSet pulseAnimator;
    private Animation tabAnimation;
    private OnConsultClickListener clickListener;

    /**
     * Only 1 to 4 draw anything; any other value leaves the view as it was after the animations
     * are cancelled.
     */
    private int state = 1; // 状态默认为问诊
    private ArcProgressDrawable progressDrawable;

    /**
     * Fifteen minutes in milliseconds, 900000, used as the full ring.
     */
    private long maxTime = 15 * 1000 * 60;
    /**
     * Starts equal to maxTime, so the ring begins full unless setProgressTime is called first.
     */
    private long progressTime = maxTime;

    private long waitingTag;
    private long ingTag;

    private AlarmCountDownTimer countDownTimer;
    private TextView appointmentView;

    public ConsultView(Context context) {
        super(context);
        init();
    }

    public ConsultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ConsultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_home_consult, this);
        scaleView = findViewById(R.id.view_scale);
        newMessageView = (TextView) findViewById(R.id.img_consult_new_message);
        consultButton = (Button) findViewById(R.id.btn_consult);
        appointmentView = (TextView) findViewById(R.id.img_appointment);
        // 刷新状态
        setState(1);
        updateAppointmentVisibility();
        consultButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onConsultClick();
                }
                // Runs on each click but records a time only while the hint is visible.
                markAppointmentClicked();
            }
        });
    }

    private void markAppointmentClicked() {
        if (appointmentView.getVisibility() == View.VISIBLE) {
            appointmentView.setVisibility(View.GONE);
            SharePreferenceUtil.putLong(EHApp.getInstance(), "key_appointment_last_click_time", System.currentTimeMillis());
        }
    }

    private void updateAppointmentVisibility() {
        long lastAppointmentTime = SharePreferenceUtil.getLong(EHApp.getInstance(), "key_appointment_last_click_time");
        long duration = System.currentTimeMillis() - lastAppointmentTime;
        // Seven days is 604800000 ms, which still fits in an int. The badge alpha must be exactly
        // 0, meaning the message badge is hidden.
        if (duration > 7 * 24 * 60 * 60 * 1000 && newMessageView.getAlpha() == 0) {
            appointmentView.setVisibility(View.VISIBLE);
        } else {
            appointmentView.setVisibility(View.GONE);
        }
    }

    public void setMessageCount(int newMessageCount) {
        // Two-digit counts such as 12 use 8 sp so they fit the badge; counts of 9 or less use 10
        // sp.
        if (newMessageCount > 9) {
            newMessageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        } else {
            newMessageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        }
        newMessageView.setText("" + newMessageCount);
    }

    public void setWaitingTag(long waitingTag) {
        this.waitingTag = waitingTag;
    }

    public long getWaitingTag() {
        return waitingTag;
    }

    public void setIngTag(long ingTag) {
        this.ingTag = ingTag;
    }

    public long getIngTag() {
        return ingTag;
    }

    public void setState(int state) {
        this.state = state;
        refreshState();
    }

    public int getState() {
        return state;
    }

    public void cancelCountDown() {
        // Stopping and then clearing the field makes the old timer's identity check fail if it
        // ticks again.
        if (countDownTimer != null && countDownTimer.isStopped() == false) {
            countDownTimer.stopTimer();
        }
        countDownTimer = null;
    }

    /**
     * This and setProgressTime do not redraw; the new values are used the next time state 2 or 4
     * is shown.
     */
    public void setMaxTime(long maxTime) {
        this.maxTime = maxTime;
    }

    public void setProgressTime(long progressTime) {
        this.progressTime = progressTime;
    }

    private void refreshState() {
        // Cancelling first stops the pulse or tab animation when leaving state 3.
        cancelAnimations();
        if (state == 1) {
            showAskState();
        } else if (state == 2) {
            showIngState();
        } else if (state == 3) {
            showEmergencyState();
        } else if (state == 4) {
            showWaitingCountdown();
        }
    }

    private void cancelAnimations() {
        if (pulseAnimator != null && pulseAnimator.isRunning()) {
            pulseAnimator.cancel();
        }
        // hasStarted stays true after the animation ends, so clearAnimation also runs then, which
        // is harmless.
        if (tabAnimation != null && tabAnimation.hasStarted()) {
            scaleView.clearAnimation();
        }
    }

    private void showAskState() {
        consultButton.setText("问医");
        consultButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        consultButton.setTextColor(Color.WHITE);
        consultButton.setBackgroundResource(R.drawable.shape_consult_normal);
        newMessageView.setAlpha(0f);
    }

    private void showEmergencyState() {
        consultButton.setText("急诊中");
        consultButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        consultButton.setTextColor(Color.WHITE);
        consultButton.setBackgroundResource(R.drawable.shape_consult_new_message);
        newMessageView.setAlpha(0f);
        playPulseAnimation();
    }

    private void showWaitingCountdown() {
        // 等待接诊倒计时
        String secondsText = progressTime != 0 ? String.valueOf(progressTime / 1000) : "" + 0;
        consultButton.setText(formatCountdownText(secondsText));
        consultButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        consultButton.setTextColor(ContextCompat.getColor(getContext(), R.color.eh_dark_gray));
        newMessageView.setAlpha(0f);
        if (progressDrawable != null) {
            // Detaching the old drawable's callback keeps it from invalidating the button after it
            // is replaced.
            progressDrawable.setCallback(null);
            progressDrawable = null;
        }
        progressDrawable = new ArcProgressDrawable.Builder()
                .setStrokeWidth(DensityUtil.dip2px(3.0f))
                .setArcColor(ContextCompat.getColor(getContext(), R.color.eh_green))
                .setFillColor(Color.WHITE)
                .setRatio(1.0f)
                .build();
        consultButton.setBackgroundDrawable(progressDrawable);
        // The fill is the remaining share of maxTime, e.g. 450000 / 900000 = 0.5, a half ring.
        progressDrawable.setProgress(1f * progressTime / (1f * maxTime));

        // Only one timer should drive the ring, so any running one is stopped before a new one is
        // made.
        if (countDownTimer != null && countDownTimer.isStopped() == false) {
            countDownTimer.stopTimer();
        }
        // Ticks every 1000 ms; the third argument is 20% of maxTime, 180000 ms by default, and
        // onAlarm turns the arc red.
        countDownTimer = (new AlarmCountDownTimer(progressTime, 1000, (long) (maxTime * 0.2)) {

            @Override
            public void onCountdownTick(long millisUntilFinished) {
                // A state change or a newer timer makes this check fail, so a stale timer stops
                // itself instead of drawing.
                if (state == 4 && countDownTimer == this) {
                    // progressTime is updated so showing state 2 or 4 again resumes from the time
                    // left.
                    progressTime = millisUntilFinished;
                    consultButton.setText(formatCountdownText("" + (millisUntilFinished / 1000)));
                    progressDrawable.setProgress(1f * millisUntilFinished / (1f * maxTime));
                } else {
                    stopTimer();
                }
            }

            @Override
            public void onAlarm() {
                progressDrawable.setArcColor(ContextCompat.getColor(getContext(), R.color.eh_red));
            }
        }).startTimer();
    }

    private SpannableString formatCountdownText(String secondsText) {
        String formatText = secondsText + "s\n内接诊";
        SpannableString spannableString = new SpannableString(formatText);
        // The span covers the digits plus the "s", e.g. "125" gives 4, styling "125s" in red at
        // medium size.
        int endPoint = secondsText.length() + 1;
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.eh_red)), 0, endPoint, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.text_size_medium)), 0, endPoint, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Draws the same draining ring as the waiting state, but the label stays fixed and is shown in
     * red.
     */
    private void showIngState() {
        consultButton.setText("急诊中");
        consultButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        consultButton.setTextColor(ContextCompat.getColor(getContext(), R.color.eh_red));
        newMessageView.setAlpha(0f);

        if (progressDrawable != null) {
            progressDrawable.setCallback(null);
            progressDrawable = null;
        }
        progressDrawable = new ArcProgressDrawable.Builder()
                .setStrokeWidth(DensityUtil.dip2px(3.0f))
                .setArcColor(ContextCompat.getColor(getContext(), R.color.eh_green))
                .setFillColor(Color.WHITE)
                .setRatio(1.0f)
                .build();
        consultButton.setBackgroundDrawable(progressDrawable);
        progressDrawable.setProgress(1f * progressTime / (1f * maxTime));

        if (countDownTimer != null && countDownTimer.isStopped() == false) {
            countDownTimer.stopTimer();
        }
        countDownTimer = (new AlarmCountDownTimer(progressTime, 1000, (long) (maxTime * 0.2)) {

            @Override
            public void onCountdownTick(long millisUntilFinished) {
                if (state == 2 && countDownTimer == this) {
                    progressTime = millisUntilFinished;
                    progressDrawable.setProgress(1f * millisUntilFinished / (1f * maxTime));
                } else {
                    stopTimer();
                }
            }

            @Override
            public void onAlarm() {
                progressDrawable.setArcColor(ContextCompat.getColor(getContext(), R.color.eh_red));
            }
        }).startTimer();
    }

    private void playPulseAnimation() {
        // The built set is reused; cancelling and then starting again replays it from the
        // beginning.
        if (pulseAnimator != null) {
            if (pulseAnimator.isRunning()) {
                pulseAnimator.cancel();
            }
            pulseAnimator.start();
        } else {
            pulseAnimator = new AnimatorSet();

            AnimatorSet scaleSet = new AnimatorSet();
            scaleSet.playTogether(ObjectAnimator.ofFloat(consultButton, "scaleX", scaleValues),
                    ObjectAnimator.ofFloat(consultButton, "scaleY", scaleValues));
            scaleSet.setDuration(200);

            AnimatorSet textSet = new AnimatorSet();
            textSet.playTogether(ObjectAnimator.ofFloat(newMessageView, "scaleX", scaleValues),
                    ObjectAnimator.ofFloat(newMessageView, "scaleY", scaleValues),
                    ObjectAnimator.ofFloat(newMessageView, "alpha", 1f, 1f));
            textSet.setDuration(200);
            textSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The tab animation runs only if the view is still in state 3 when the pulse
                    // ends; it is loaded once and reused.
                    if (state == 3) {
                        if (tabAnimation == null) {
                            tabAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.animation_tab_consult);
                        }
                        scaleView.startAnimation(tabAnimation);
                    }
                }
            });

            // The button pulses first and the badge second, each for 200 ms, so one full pulse
            // lasts 400 ms.
            pulseAnimator.playSequentially(scaleSet, textSet);
            pulseAnimator.start();
        }
    }

    public void setOnConsultClickListener(OnConsultClickListener onConsultClickListener) {
        this.clickListener = onConsultClickListener;
    }

}
