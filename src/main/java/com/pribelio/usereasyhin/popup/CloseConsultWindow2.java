/*
 * Bottom-sheet popup that offers to close a consultation, refund, appeal or thank, and passes the
 * choice to an ActionListener. The constructor inflates the layout, sends every clickable view to
 * onClick, and makes the window fill the screen so the cover view serves as a dimmed backdrop.
 * Showing slides the content in and fades the cover to half opacity. dismiss plays the reverse and
 * removes the window only after the hide animation's duration has passed. Call setRefundMode
 * before showAtLocation, because that is where the close-consult row is swapped for the refund
 * row.
 */
package com.pribelio.usereasyhin.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.pribelio.common.utils.UiUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.utils.EventTracker;

public class CloseConsultWindow2 extends PopupWindow implements View.OnClickListener {
    /**
     * Receives the chosen action. It may be null, in which case an accepted click is only tracked
     * and then dismisses the window.
     */
    private ActionListener listener;

    /**
     * Dimmed backdrop. Its clicks reach onClick, match no case there, and just dismiss.
     */
    private View cover;
    private View content;

    private Animation showAnimation;
    private Animation hideAnimation;
    /**
     * Read only in showAtLocation. True shows the refund row and hides close-consult; false does
     * the reverse.
     */
    private boolean refundMode;

    public interface ActionListener {
        void onCloseConsult();

        void onRefund();

        void onAppeal();

        void onThank();
    }

    public CloseConsultWindow2(Activity context, ActionListener actionListener) {
        super(context);
        listener = actionListener;
        View contentView = View.inflate(context, R.layout.window_close_quick_consult, null);
        contentView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.layout_close_consult).setOnClickListener(this);
        contentView.findViewById(R.id.layout_appeal).setOnClickListener(this);
        contentView.findViewById(R.id.layout_thank).setOnClickListener(this);
        contentView.findViewById(R.id.layout_refund).setOnClickListener(this);
        cover = contentView.findViewById(R.id.cover);
        cover.setOnClickListener(this);
        content = contentView.findViewById(R.id.content);
        showAnimation = AnimationUtils.loadAnimation(context, R.anim.abc_slide_in_bottom);
        hideAnimation = AnimationUtils.loadAnimation(context, R.anim.abc_slide_out_bottom);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 0 turns off the window animation, so only the view animations set up here play on show
        // and dismiss.
        setAnimationStyle(0);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    @Override
    public void onClick(View view) {
        // Clicks rejected by the fast-click check are dropped entirely: no tracking, no callback
        // and no dismiss.
        if (!UiUtils.isFastClick()) {
            EventTracker.getInstance().trackProductClick("QuickConsultMenuWindow", view.getId());
            // btn_cancel and the cover match no case, so they fall through to the dismiss below.
            switch (view.getId()) {
                case R.id.layout_close_consult:
                    if (listener != null) {
                        listener.onCloseConsult();
                    }
                    break;
                case R.id.layout_refund:
                    if (listener != null) {
                        listener.onRefund();
                    }
                    break;
                case R.id.layout_appeal:
                    if (listener != null) {
                        listener.onAppeal();
                    }
                    break;
                case R.id.layout_thank:
                    if (listener != null) {
                        listener.onThank();
                    }
                    break;
            }
            // Runs for every accepted click, after the listener, so the callback fires while the
            // window is still showing.
            dismiss();
        }
    }

    @Override
    public void showAsDropDown(@NonNull View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        // The content slides in from the bottom while the cover fades to 0.5 alpha over 200 ms.
        content.startAnimation(showAnimation);
        cover.animate().alpha(0.5f).setDuration(200).start();
    }

    @Override
    public void showAtLocation(@NonNull View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        content.startAnimation(showAnimation);
        cover.animate().alpha(0.5f).setDuration(200).start();
        // Visibility is set again on each show, so changing setRefundMode between shows takes
        // effect on the next showAtLocation. showAsDropDown does not apply it.
        if (refundMode){
            getContentView().findViewById(R.id.layout_close_consult).setVisibility(View.GONE);
            getContentView().findViewById(R.id.layout_refund).setVisibility(View.VISIBLE);
        }else {
            getContentView().findViewById(R.id.layout_close_consult).setVisibility(View.VISIBLE);
            getContentView().findViewById(R.id.layout_refund).setVisibility(View.GONE);
        }
    }

    @Override
    public void dismiss() {
        // The animations start first. The window stays up until the delayed runnable fires after
        // hideAnimation's duration, so both animations can be seen.
        content.startAnimation(hideAnimation);
        cover.animate().alpha(0f).setDuration(hideAnimation.getDuration()).start();
        cover.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The runnable runs later, when the window or its host may already be gone, so a
                // failing super.dismiss is caught and printed rather than thrown.
                try {
                    CloseConsultWindow2.super.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, hideAnimation.getDuration());
    }

    public void setRefundMode(boolean refundMode) {
        this.refundMode = refundMode;
    }
}
