/*
 * A slide-in floating button that summarizes a phone consultation. setData fills in the patient
 * name and picks a red, orange or green background and a status line based on the consult's
 * remaining time. The button starts shifted 80dp to the right. show slides it in and, through
 * hideHandler, schedules an automatic hide after 7 seconds; hide cancels that message and slides
 * the button out again. A tap while hidden only reveals the button; a tap while visible opens the
 * details screen for the stored consult, using the Activity passed to setActivity.
 */
package com.pribelio.usereasyhin.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pribelio.common.utils.EHUtils;
import com.pribelio.common.utils.UiUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.TelDetailsActivity;
import com.pribelio.usereasyhin.database.TelConsult;
import com.pribelio.usereasyhin.view.multi_image_selector.DateFormatHelper;

import java.util.Calendar;
import java.util.Date;

/**
 * 电话咨询浮动按钮
 */
public class TelFloatButtonView extends FrameLayout implements View.OnClickListener {

    private TextView patientNameView;
    private TextView timeView;
    private View floatLayout;

    /**
     * 浮动按钮是否已滑出显示
     */
    private boolean visible = false;

    /**
     * Target for starting the details screen; it stays null until setActivity is called.
     */
    private Activity activity;
    private TelConsult consult;

    public TelFloatButtonView(Context context) {
        this(context, null);
    }

    public TelFloatButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TelFloatButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        loadAnimations();
    }

    /**
     * Both animations are loaded once in the constructor and reused by every show and hide call.
     */
    private Animation showAnimation;
    private Animation hideAnimation;

    private void loadAnimations() {
        showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.tel_wait_button_slide_in_right);
        hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.tel_wait_button_slide_out_right);
    }

    private void initViews() {
        inflate(getContext(), R.layout.view_tel_float_button, this);
        patientNameView = (TextView) findViewById(R.id.text_doctor_name);
        timeView = (TextView) findViewById(R.id.tel_time);
        floatLayout = findViewById(R.id.tel_wait_float_button_layout);
        // The starting offset must match the one in hide, so that a hidden button always sits in
        // the same off-screen position.
        floatLayout.setTranslationX(EHUtils.dipToPx(80));
        floatLayout.setOnClickListener(this);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the view. Message code
     * 1 means auto-hide, and all other codes are ignored.
     */
    private Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    hide();
                    break;
                default:
                    break;
            }
        }
    };

    public void setData(TelConsult consult) {
        this.consult = consult;
        String patientName = this.consult.getPatientName();
        patientNameView.setText(patientName);
        // An orderId of 0 means the call is still waiting to connect: the button is red with fixed
        // text, and the expire time is never read.
        if (this.consult.getOrderId() == 0) {
            floatLayout.setBackgroundResource(R.drawable.shape_tel_float_button_red);
            timeView.setText("等待电话接入");
        } else {
            updateStatusText();
        }
    }

    private void updateStatusText() {
        // The thresholds below are in seconds: 60 * 60 * 24 = 86400 is 24 hours and 30 * 60 = 1800
        // is half an hour. Example: an expireTime of 7200 falls in the orange branch.
        long expireTime = consult.getExpireTime();
        long startTime = DateFormatHelper.TimeFormatter.toTimeMillis(consult.getAppointTime());
        String status;
        if (expireTime > 60 * 60 * 24) {// 大于24小时，显示绿色，然后是咨询开始时间
            floatLayout.setBackgroundResource(R.drawable.shape_tel_float_button_green);
            status = DateFormatHelper.TimeFormatter.formatTime(startTime, "M月dd日") + " "
                    + DateFormatHelper.TimeFormatter.formatDate(new Date(startTime));
        } else if (expireTime <= 60 * 60 * 24 && expireTime >= 30 * 60) {// 大于等于半小时小于24小时，显示橙色，然后是今天/明日和时间
            floatLayout.setBackgroundResource(R.drawable.shape_tel_float_button_orange);
            String timeStr = DateFormatHelper.TimeFormatter.formatTime(startTime, "HH:mm");
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            // Only the day-of-month numbers are compared. Example: now on the 5th and the
            // appointment on the 6th gives 明日; the same number gives 今天.
            int nowDay = calendar.get(Calendar.DAY_OF_MONTH);
            calendar.setTimeInMillis(startTime);
            int consultDay = calendar.get(Calendar.DAY_OF_MONTH);
            if (consultDay == nowDay) {
                status = "今天 " + timeStr;
            } else {
                status = "明日 " + timeStr;
            }
        } else {// 小于半小时，显示红色，即将咨询
            // Anything under 1800 seconds, including zero or negative values, shows the red "about
            // to start" state.
            floatLayout.setBackgroundResource(R.drawable.shape_tel_float_button_red);
            status = "即将开始电话";
        }
        timeView.setText(status);
    }

    public void show() {
        // The view animation plays while the real translation is already reset to 0, so the button
        // stays in place when the animation ends.
        floatLayout.startAnimation(showAnimation);
        floatLayout.setTranslationX(0);
        visible = true;
        // Removing any pending message first means repeated show calls restart the 7000 ms timer
        // instead of stacking several hides.
        hideHandler.removeMessages(1);
        hideHandler.sendEmptyMessageDelayed(1, 7000);
    }

    public void hide() {
        // hide can also be called from outside the handler; clearing the pending message stops a
        // later automatic hide from firing again.
        if (hideHandler.hasMessages(1)) {
            hideHandler.removeMessages(1);
        }
        floatLayout.startAnimation(hideAnimation);
        floatLayout.setTranslationX(EHUtils.dipToPx(80));
        visible = false;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped before either the reveal or the navigation runs.
        if (UiUtils.isFastClick()) {
            return;
        }
        if (!visible) {
            show();
            return;
        }
        TelDetailsActivity.start(activity, consult);
    }
}
