/*
 * Shows a vertical column of floating period buttons, one TextView per period; the current button
 * is the one whose periodId equals the session's user type. When collapsed, only the current
 * button is visible, shifted left by hiddenOffset and showing the first character of its name.
 * expand reveals the others and shows the full name, and PeriodHideHandler collapses the column
 * again 1500 ms later. Child index i matches periods.get(i), and expand, collapse and selectPeriod
 * rely on that when they walk the children. Tapping another period, when a listener is set, moves
 * the highlight to it and notifies the PeriodClickListener.
 */
package com.pribelio.usereasyhin.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribelio.common.utils.EHUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.entity.PatientPeriod;
import com.pribelio.usereasyhin.utils.EventTracker;
import com.pribelio.usereasyhin.utils.UserSession;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * <p><b>经期显示悬浮按钮</b></p>
 * <p/>
 * <b>此控件默认使用于经期按钮</b>
 */
public class HomePeriodView extends LinearLayout implements View.OnClickListener {

    /**
     * Set only by setPeriod with a non-empty list. expand and collapse read it without a null
     * check, so setPeriod must have run first.
     */
    private List<PatientPeriod.Period> periods;
    private UserSession userSession;
    /**
     * Queues message 0 to schedule the automatic collapse; see PeriodHideHandler.
     */
    private PeriodHideHandler hideHandler = new PeriodHideHandler(this);
    /**
     * Whether the buttons are expanded. onClick reads it, expand and collapse update it, and
     * setShow overwrites it without touching the views.
     */
    private boolean expanded;
    private Animation slideInAnimation;
    private Animation slideOutAnimation;
    private PeriodClickListener periodClickListener;
    /**
     * Distance in pixels that a collapsed button is shifted left, leaving the rest of its 60dp
     * width showing.
     */
    private static final int hiddenOffset = EHUtils.dipToPx(30);
    private static final int rightPadding = EHUtils.dipToPx(12);
    /**
     * A single LayoutParams instance shared by every button (60×30dp with a 5dp top margin), so
     * changing it changes all buttons.
     */
    private LinearLayout.LayoutParams buttonParams;

    public HomePeriodView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomePeriodView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        userSession = UserSession.getInstance();
        loadAnimations();
        initLayout();
    }

    private void initLayout() {
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        buttonParams = new LayoutParams(EHUtils.dipToPx(60), EHUtils.dipToPx(30));
        buttonParams.topMargin = EHUtils.dipToPx(5);
    }

    private void loadAnimations() {
        slideInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_slide_in_left_half);
        slideOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_slide_out_left_half);
    }

    public void setPeriod(List<PatientPeriod.Period> periods) {
        // A null or empty list hides the whole view and keeps the previous periods field.
        if (EHUtils.isListNotEmpty(periods)) {
            setVisibility(VISIBLE);
            this.periods = periods;
            refreshPeriods();
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * 显示当前按钮组
     */
    private void refreshPeriods() {
        // Any pending collapse is cancelled because the buttons it would act on are about to be
        // replaced. The rebuilt buttons start collapsed.
        removeAllViews();
        if (hideHandler.hasMessages(0)) {
            hideHandler.removeMessages(0);
        }
        final int len = periods.size();
        for (int i = 0; i < len; i++) {
            addPeriodView(periods.get(i));
        }
        expanded = false;
    }

    private void addPeriodView(PatientPeriod.Period period) {
        TextView periodView = new TextView(getContext());
        bindPeriodView(periodView, period);
        addView(periodView);
    }

    private void bindPeriodView(TextView periodView, PatientPeriod.Period period) {
        // periodName must be non-empty, because substring(0, 1) throws on an empty string. The
        // collapsed button shows only this first character.
        periodView.setText(period.periodName.substring(0, 1));
        periodView.setTextColor(Color.WHITE);
        periodView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        periodView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        periodView.setMaxLines(1);
        periodView.setEllipsize(TextUtils.TruncateAt.END);
        periodView.setPadding(0, 0, rightPadding, 0);
        periodView.setBackgroundResource(R.drawable.selector_period_float_button);
        // Only the current period's button starts selected, clickable and visible. The others are
        // INVISIBLE, so they still take up their space in the column.
        periodView.setSelected(period.periodId == userSession.getUserType());
        periodView.setClickable(period.periodId == userSession.getUserType());
        periodView.setVisibility(period.periodId == userSession.getUserType() ? VISIBLE : INVISIBLE);
        // Every button starts shifted left by hiddenOffset; expand and selectPeriod bring a button
        // back to 0.
        periodView.setTranslationX(-hiddenOffset);
        periodView.setOnClickListener(this);
        periodView.setLayoutParams(buttonParams);
        periodView.setTag(period);
    }

    @Override
    public void onClick(View v) {
        PatientPeriod.Period clickPeriod = ((PatientPeriod.Period) v.getTag());
        // When collapsed, tapping the current button expands the column. When expanded, tapping
        // the current button does nothing here, and the scheduled collapse still runs. Tapping
        // another period expands again, which restarts the 1500 ms timer.
        if (!isExpanded() || userSession.getUserType() != clickPeriod.periodId) {
            expand();
        }

        // Selection only happens when a listener is set. selectPeriod moves the highlight but does
        // not change the session's user type, so later expand and collapse calls still follow
        // getUserType().
        if (clickPeriod.periodId != userSession.getUserType() && periodClickListener != null) {
            selectPeriod(clickPeriod);
            periodClickListener.onPeriodClick(clickPeriod);
            EventTracker.getInstance().trackProductClickFlag("HomePeriodView", "PeriodClick", true);
        }
    }

    public void setPeriodClick(PeriodClickListener listener) {
        this.periodClickListener = listener;
    }

    /**
     * The current button slides in to full width and shows its full name. The others only become
     * visible and keep the offset set in bindPeriodView. Every button becomes clickable.
     */
    public void expand() {
        TextView periodView;
        final int len = periods.size();
        for (int i = 0; i < len; i++) {
            periodView = (TextView) getChildAt(i);
            if (userSession.getUserType() == periods.get(i).periodId) {
                periodView.setGravity(Gravity.CENTER);
                periodView.setPadding(0, 0, 0, 0);
                periodView.startAnimation(slideInAnimation);
                periodView.setTranslationX(0);
                periodView.setText(periods.get(i).periodName);
            } else {
                periodView.setVisibility(VISIBLE);
            }
            periodView.setClickable(true);
        }
        expanded = true;

        if (hideHandler.hasMessages(0)) {
            hideHandler.removeMessages(0);
        }
        // Any earlier pending collapse is removed first, so a single collapse is queued, 1500 ms
        // after the latest expand.
        hideHandler.sendEmptyMessageDelayed(0, 1500);
    }

    public void collapse() {
        if (hideHandler.hasMessages(0)) {
            hideHandler.removeMessages(0);
        }
        // Reverses expand: the current button slides out to show its first character, and the
        // others become invisible and unclickable.
        expanded = false;
        TextView periodView;
        final int len = periods.size();
        for (int i = 0; i < len; i++) {
            periodView = (TextView) getChildAt(i);
            if (userSession.getUserType() == periods.get(i).periodId) {
                periodView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                periodView.setPadding(0, 0, rightPadding, 0);
                periodView.startAnimation(slideOutAnimation);
                periodView.setTranslationX(-hiddenOffset);
                periodView.setText(periods.get(i).periodName.substring(0, 1));
                periodView.setClickable(true);
            } else {
                periodView.setClickable(false);
                periodView.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Moves the highlight from the session's current period to selectPeriod. The old button
     * collapses to its first character and loses selection; the new one slides in with its full
     * name and becomes selected. Buttons matching neither are left alone.
     */
    private void selectPeriod(PatientPeriod.Period selectPeriod) {
        final int len = periods.size();
        for (int i = 0; i < len; i++) {
            TextView textView = (TextView) getChildAt(i);
            if (userSession.getUserType() == periods.get(i).periodId) {
                textView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                textView.setPadding(0, 0, rightPadding, 0);
                textView.setSelected(false);
                textView.startAnimation(slideOutAnimation);
                textView.setTranslationX(-hiddenOffset);
                textView.setText(periods.get(i).periodName.substring(0, 1));
            } else if (selectPeriod.periodId == periods.get(i).periodId) {
                textView.setGravity(Gravity.CENTER);
                textView.setPadding(0, 0, 0, 0);
                textView.startAnimation(slideInAnimation);
                textView.setTranslationX(0);
                textView.setSelected(true);
                textView.setText(periods.get(i).periodName);
            }
        }
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Sets only the flag; call expand or collapse to change what is shown.
     */
    public void setShow(boolean isShow) {
        this.expanded = isShow;
    }

    public interface PeriodClickListener {
        public void onPeriodClick(PatientPeriod.Period period);
    }

    /**
     * Static, and holds the view through a WeakReference so that a queued message does not keep
     * the view reachable. If the view has already been collected, the message does nothing.
     */
    static class PeriodHideHandler extends Handler {

        WeakReference<HomePeriodView> viewRef;

        PeriodHideHandler(HomePeriodView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message 0 is the delayed collapse queued by expand.
                case 0:
                    HomePeriodView view = viewRef.get();
                    if (view != null) {
                        view.collapse();
                    }
                    break;
            }
        }
    }
}
