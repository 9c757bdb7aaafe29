/*
 * A floating button that slides in from the right edge and hides itself again after 7 seconds.
 * Hidden means the button layout is translated 80dp to the right. show animates it back to 0 and
 * queues message 1 on hideHandler, which calls hide when handled. The first tap on a hidden button
 * only shows it; a tap while shown goes to the OnFloatButtonClickListener, and fast repeat taps
 * are dropped.
 */
package com.pribelio.usereasyhin.view;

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

/**
 * <p>会员卡列表界面的悬浮按钮</p>
 */
public class MemberCardListFloatButtonView extends FrameLayout implements
        View.OnClickListener {

    private TextView orderCountText;
    private View floatButtonLayout;
    private Animation slideInAnimation;
    private Animation slideOutAnimation;
    private OnFloatButtonClickListener clickListener;
    /**
     * True while the button sits at translation 0; the click handler and resetHideTimer branch on
     * it.
     */
    private boolean shown = false;
    private Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:// 7秒后自动隐藏
                    hide();
                    break;
            }
        }
    };


    public MemberCardListFloatButtonView(Context context) {
        this(context, null);
    }

    public MemberCardListFloatButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MemberCardListFloatButtonView(Context context, AttributeSet attrs,
                                         int defStyle) {
        super(context, attrs, defStyle);
        initViews();
        loadAnimations();
    }

    private void loadAnimations() {
        slideInAnimation = AnimationUtils.loadAnimation(getContext(),
                R.anim.tel_wait_button_slide_in_right);
        slideOutAnimation = AnimationUtils.loadAnimation(getContext(),
                R.anim.tel_wait_button_slide_out_right);
    }

    private void initViews() {
        inflate(getContext(), R.layout.view_member_card_list_float_button, this);
        orderCountText = (TextView) findViewById(R.id.text_doctor_name);
        floatButtonLayout = findViewById(R.id.tel_wait_float_button_layout);
        // Starts hidden; 80dp is the same offset that hide uses.
        floatButtonLayout.setTranslationX(EHUtils.dipToPx(80));
        floatButtonLayout.setOnClickListener(this);
    }

    /**
     * 设置显示的个数
     */
    public void setOrderCount(int count) {
        orderCountText.setText("您有" + count + "个");
    }

    public void show() {
        floatButtonLayout.startAnimation(slideInAnimation);
        floatButtonLayout.setTranslationX(0);
        shown = true;
        // Any earlier pending hide is dropped, so the 7000 ms countdown restarts from this call.
        hideHandler.removeMessages(1);
        hideHandler.sendEmptyMessageDelayed(1, 7000);
    }

    public void hide() {
        if (hideHandler.hasMessages(1)) {
            hideHandler.removeMessages(1);
        }
        floatButtonLayout.startAnimation(slideOutAnimation);
        floatButtonLayout.setTranslationX(EHUtils.dipToPx(80));
        shown = false;
    }

    /**
     * Restarts the 7-second countdown only while the button is shown; when it is hidden there is
     * nothing to count down.
     */
    public void resetHideTimer() {
        if (shown) {
            hideHandler.removeMessages(1);
            hideHandler.sendEmptyMessageDelayed(1, 7000);
        }
    }

    /**
     * Shows the button without animation and cancels the pending hide, so it stays until hide is
     * called.
     */
    public void pinShown() {
        shown = true;
        floatButtonLayout.setTranslationX(0);
        hideHandler.removeMessages(1);
    }

    public boolean isFloatButtonShown() {
        return shown;
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are filtered out before any state changes.
        if (UiUtils.isFastClick()) {
            return;
        }
        if (!shown) {
            show();
        } else if (clickListener != null) {
            clickListener.onFloatButtonClick();
        }
    }

    public void setFloatBtnOnClick(OnFloatButtonClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnFloatButtonClickListener {
        public void onFloatButtonClick();
    }

}
