/*
 * General confirm dialog with an optional avatar, a main text, an optional tip line, an optional
 * content image and up to two buttons. Each constructor inflates the layout and then fixes the
 * window to full width and non-cancelable. Callers configure it through setters. The button
 * setters store the buttons, and show() decides visibility and widths from which ones were set, so
 * those setters must be called before show(). A button tap dismisses the dialog and then calls
 * that button's ButtonClickListener.
 */
package com.pribelio.usereasyhin.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribelio.common.utils.EHUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.utils.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

public class BaseDialog extends Dialog implements View.OnClickListener {

    /**
     * Read only in initViews; when true, the divider line is made visible there.
     */
    private boolean showDivider;

    /**
     * Read only in initViews; when true, the content image is made visible there.
     */
    private boolean showContentImage;

    private Button negativeButton;

    private Button positiveButton;

    private TextView contentText; // 要显示的文字，主标题

    private ImageView contentImage;

    private TextView tipsText; // 要显示的文字，副标题

    /**
     * Kept for resolving the color resources passed to the styled button setters.
     */
    private Context context;

    private CircleImageView avatarView;

    private ButtonClickListener positiveListener;
    private ButtonClickListener negativeListener;

    public BaseDialog(Context context) {
        super(context, R.style.no_title_dialog);
        this.context = context;
        initViews();
        applyWindowStyle();
    }

    /**
     * Both flags are assigned before initViews, which reads them; with the one-argument
     * constructor they stay false, and the image and divider keep the layout's own visibility.
     */
    public BaseDialog(Context context, boolean showContentImage, boolean showDivider) {
        super(context, R.style.no_title_dialog);
        this.context = context;
        this.showContentImage = showContentImage;
        this.showDivider = showDivider;
        initViews();
        applyWindowStyle();
    }

    private void applyWindowStyle() {
        // Back press and outside taps do not close the dialog, so it is closed through the buttons
        // or dismiss().
        setCancelable(false);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    private void initViews() {
        setContentView(R.layout.view_base_dialog);
        avatarView = (CircleImageView) findViewById(R.id.img_icon);
        contentText = (TextView) findViewById(R.id.text_content);
        contentImage = (ImageView) findViewById(R.id.image_content);
        View divide_line = findViewById(R.id.divide_line);
        tipsText = (TextView) findViewById(R.id.text_tips);
        if (showContentImage) {
            contentImage.setVisibility(View.VISIBLE);
        }
        if (showDivider) {
            divide_line.setVisibility(View.VISIBLE);
        }
    }

    public void setAvatarResource(@DrawableRes int resId) {
        avatarView.setImageResource(resId);
    }

    /**
     * Width and height are raw layout values in pixels, or a LayoutParams constant such as
     * WRAP_CONTENT.
     */
    public void setAvatarSize(int width, int height) {
        ViewGroup.LayoutParams params = avatarView.getLayoutParams();
        params.width = width;
        params.height = height;
        avatarView.setLayoutParams(params);
    }

    public void loadAvatar(String url) {
        ImageLoader.loadAdImage(avatarView, url);
    }

    public void loadContentImage(String url) {
        ImageLoader.loadAdImage(contentImage, url);
    }

    public void hideAvatar() {
        avatarView.setVisibility(View.GONE);
    }

    public void setContentImageResource(@DrawableRes int resId) {
        contentImage.setVisibility(View.VISIBLE);
        contentImage.setImageResource(resId);
    }

    /**
     * Builds new LinearLayout params from the current ones with the given top and bottom margins
     * and forces wrap_content size, so any fixed image size from the layout is dropped.
     */
    public void setContentImageMargin(int top, int bottom) {
        ViewGroup.MarginLayoutParams layoutParams =
                new ViewGroup.MarginLayoutParams(contentImage.getLayoutParams());
        layoutParams.setMargins(-1, top, -1, bottom);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(layoutParams);
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        contentImage.setLayoutParams(params);
    }

    public void setAvatarBorder(int borderWidth, int borderColor) {
        avatarView.setBorderWidth(borderWidth);
        avatarView.setBorderColor(borderColor);
    }

    public void setContentText(CharSequence txt) {
        contentText.setText(txt);
    }

    public void setContentTextSize(float size) {
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setTipsText(CharSequence txt) {
        tipsText.setText(txt);
        tipsText.setVisibility(View.VISIBLE);
    }

    public void setTipsTextSize(int sp) {
        tipsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void setContentGravity(int gravity) {
        contentText.setGravity(gravity);
    }

    public void setTipsGravity(int gravity) {
        tipsText.setGravity(gravity);
    }

    public void setAvatarVisible(boolean visible) {
        if (visible) {
            avatarView.setVisibility(View.VISIBLE);
        } else {
            avatarView.setVisibility(View.GONE);
        }
    }

    public void setContentVisible(boolean visible) {
        if (visible) {
            contentText.setVisibility(View.VISIBLE);
        } else {
            contentText.setVisibility(View.GONE);
        }
    }

    public TextView getTipsText() {
        return tipsText;
    }

    /**
     * Only looks up and labels the button; it becomes visible in show(). Unlike the positive
     * setters, this one does not check for empty text.
     */
    public void setNegativeButton(String txt, ButtonClickListener listener) {
        negativeButton = (Button) findViewById(R.id.btn_negative);
        negativeButton.setText(txt);
        negativeButton.setOnClickListener(this);
        this.negativeListener = listener;
    }

    public void setNegativeButton(String txt, int backgroundResId, int color, ButtonClickListener listener) {
        negativeButton = (Button) findViewById(R.id.btn_negative);
        negativeButton.setText(txt);
        negativeButton.setBackgroundResource(backgroundResId);
        // color is a color resource id, resolved through the stored context.
        negativeButton.setTextColor(context.getResources().getColor(color));
        negativeButton.setOnClickListener(this);
        this.negativeListener = listener;
    }

    /**
     * If txt is null or empty, positiveButton keeps its earlier value, so the button stays hidden
     * in show() unless an earlier call set it.
     */
    public void setPositiveButton(String txt, ButtonClickListener listener) {
        if (EHUtils.isNullOrEmpty(txt)) { //文字没有时隐藏按钮
            return;
        }
        positiveButton = (Button) findViewById(R.id.btn_positive);
        positiveButton.setText(txt);
        positiveButton.setOnClickListener(this);
        this.positiveListener = listener;
    }

    /**
     * setNegativeButton must run first, because negativeButton is only assigned there.
     */
    public void setNegativeTextSize(int sp) {
        negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void setPositiveButton(String txt, int backgroundResId, int color, ButtonClickListener listener) {
        if (EHUtils.isNullOrEmpty(txt)) {
            return;
        }
        positiveButton = (Button) findViewById(R.id.btn_positive);
        positiveButton.setText(txt);
        positiveButton.setBackgroundResource(backgroundResId);
        positiveButton.setTextColor(context.getResources().getColor(color));
        positiveButton.setOnClickListener(this);
        this.positiveListener = listener;
    }

    /**
     * Applies the button layout after the window is shown. With only setNegativeButton called, the
     * spacer is hidden and only the negative button appears. With both set, each gets weight 1 and
     * they split the row evenly. With neither, the button area keeps the layout's defaults.
     */
    @Override
    public void show() {
        super.show();
        if (negativeButton == null && positiveButton == null) { //没有按钮时，不做处理
            return;
        }
        if (negativeButton == null || positiveButton == null) {
            /* 隐藏空白区域 */
            findViewById(R.id.space_view).setVisibility(View.GONE);
        }
        if (negativeButton != null && positiveButton == null) { //只有negative按钮时
            negativeButton.setVisibility(View.VISIBLE);
        } else if (negativeButton == null) {    //只有positive按钮时
            positiveButton.setVisibility(View.VISIBLE);
        } else {
            positiveButton.setVisibility(View.VISIBLE);
            negativeButton.setVisibility(View.VISIBLE);
            setButtonWeight(positiveButton, 1);
            setButtonWeight(negativeButton, 1);
        }
    }

    /**
     * The button must sit in a LinearLayout, since its params are cast to
     * LinearLayout.LayoutParams.
     */
    private void setButtonWeight(View view, int weight) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.weight = weight;
        view.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        // Dismisses before calling the listener, so the listener runs with this dialog already
        // closed.
        dismiss();
        // A listener may be null; then the tap only closes the dialog.
        if (v.getId() == R.id.btn_negative && negativeListener != null) {
            negativeListener.onButtonClick();
        } else if (v.getId() == R.id.btn_positive && positiveListener != null) {
            positiveListener.onButtonClick();
        }
    }

    public interface ButtonClickListener {
        void onButtonClick();
    }

}
