/*
 * Full-screen bottom menu for a phone consultation with four actions (appointment, appeal, thanks,
 * refund), each forwarded to a MenuActionListener. The window's own animation style is turned off.
 * Instead, the content panel slides in from the bottom while the cover fades to half opacity, and
 * dismiss reverses both before the real PopupWindow dismiss runs after the slide-out duration.
 * Every click is logged with its view id, routed by id, and followed by closing the menu,
 * including a click on the cover.
 */
package com.pribelio.usereasyhin.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.pribelio.common.utils.NoDoubleClickUtlis;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.utils.EventTracker;

/**
 * 问诊菜单按钮点击窗口
 */
public class TelConsultMenuWindow extends PopupWindow implements View.OnClickListener {

    private Animation slideInAnimation;
    private Animation slideOutAnimation;
    /**
     * Dimming layer behind the panel; its clicks match no case in onClick and just close the menu.
     */
    private View cover;
    private View content;
    private MenuActionListener listener;

    public TelConsultMenuWindow(Activity activity, MenuActionListener listener) {
        super(activity);

        this.listener = listener;
        View contentView = View.inflate(activity, R.layout.window_tel_consult_menu, null);
        contentView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.layout_appointment).setOnClickListener(this);
        contentView.findViewById(R.id.layout_appeal).setOnClickListener(this);
        contentView.findViewById(R.id.layout_thank).setOnClickListener(this);
        contentView.findViewById(R.id.layout_refund).setOnClickListener(this);
        cover = contentView.findViewById(R.id.cover);
        cover.setOnClickListener(this);
        content = contentView.findViewById(R.id.content);
        slideInAnimation = AnimationUtils.loadAnimation(activity, R.anim.abc_slide_in_bottom);
        slideOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.abc_slide_out_bottom);

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // With no window animation, the view animations started in the show methods and in dismiss
        // are the only visible transition.
        setAnimationStyle(0);
        // Fully transparent, so any dimming comes only from the cover view's alpha.
        setBackgroundDrawable(new ColorDrawable(0x0));
        setOutsideTouchable(true);
    }

    @Override
    public void onClick(View v) {
        // 统计点击事件
        EventTracker.getInstance().trackProductClick(
                "TelConsultMenuWindow",
                v.getId());
        // Each listener call is skipped when the listener is null or NoDoubleClickUtlis reports a
        // double click; the menu still closes below in either case.
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.layout_refund:
                if (listener != null && !NoDoubleClickUtlis.isDoubleClick()) {
                    listener.onRefund();
                }
                break;
            case R.id.layout_appeal:
                if (listener != null && !NoDoubleClickUtlis.isDoubleClick()) {
                    listener.onAppeal();
                }
                break;
            case R.id.layout_thank:
                if (listener != null && !NoDoubleClickUtlis.isDoubleClick()) {
                    listener.onThank();
                }
                break;
            case R.id.layout_appointment:
                if (listener != null && !NoDoubleClickUtlis.isDoubleClick()) {
                    listener.onAppointment();
                }
                break;
        }
        // Runs for every id, including the cover and clicks whose callback the double-click check
        // suppressed.
        dismiss();
    }

    @Override
    public void showAsDropDown(@NonNull View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        // The slide-in starts once the window is attached, and the cover fades to 0.5 alpha over
        // 200 ms; showAtLocation repeats the same steps.
        content.startAnimation(slideInAnimation);
        cover.animate().alpha(0.5f).setDuration(200).start();
    }

    @Override
    public void showAtLocation(@NonNull View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        content.startAnimation(slideInAnimation);
        cover.animate().alpha(0.5f).setDuration(200).start();
    }

    @Override
    public void dismiss() {
        content.startAnimation(slideOutAnimation);
        // The cover fade uses the slide-out duration so both finish together before the posted
        // close runs.
        cover.animate().alpha(0).setDuration(slideOutAnimation.getDuration()).start();
        cover.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Exceptions from the delayed close are caught and printed so they do not escape
                // the posted runnable.
                try {
                    TelConsultMenuWindow.super.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, slideOutAnimation.getDuration());
    }


    /**
     * Receives the menu's actions; onClick calls at most one of them per click, then closes the
     * menu.
     */
    public interface MenuActionListener {

        /**
         * 申请约见
         */
        void onAppointment();

        /**
         * 申请退款
         */
        void onRefund();

        /**
         * 申诉
         */
        void onAppeal();

        /**
         * 表示感谢
         */
        void onThank();
    }
}
