/*
 * Overlay that covers its content with one of four state panels (loading, white loading,
 * disconnection, empty) inflated from a single layout, or hides itself entirely. Construction
 * inflates the layout, caches the child panels and the loading animation, then hides the overlay.
 * Each show method makes its own panel visible, sets the other three to GONE and then makes the
 * container visible, so at most one panel is shown. Callers switch states either through the show
 * methods or through the numeric codes of setState, and getState reads the code back from current
 * visibilities.
 */
package com.pribelio.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.common.R;
import com.pribelio.common.ui.BasePribeLioApp;

public class StateLayout extends FrameLayout {

    private AnimationDrawable loadingAnimation;
    private TextView loadingText;

    private View loadingLayout;
    private View disconnectionLayout;
    private View emptyLayout;
    private View whiteLoadingLayout;

    private TextView emptyTipsText;
    private TextView emptyWordingText;
    private ImageView emptyImage;

    public StateLayout(Context context) {
        super(context);
        initView();
    }

    public StateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public StateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflation must come first because the init methods look up children that only exist after
     * it. Being clickable lets the overlay consume touches so views beneath it are not tapped
     * while a state is shown.
     */
    private void initView() {
        inflate(getContext(), R.layout.view_state_layout, this);
        setClickable(true);
        initLoading();
        initDisconnection();
        initEmpty();
        initWhiteLoading();
        setState(0);
    }

    /**
     * The reload button lives inside the disconnection panel, so the listener only fires while
     * that panel is shown.
     */
    public void setOnTryConnectionListener(OnClickListener onClickListener) {
        disconnectionLayout.findViewById(R.id.btn_reload).setOnClickListener(onClickListener);
    }

    // States: 0 = hidden, 1 = disconnection, 2 = loading, 3 = white loading
    public void setState(int state) {
        if (state == 1) {
            showDisconnection();
        } else if (state == 2) {
            showLoading();
        } else if (state == 0) {
            hide();
        } else if (state == 3) {
            showWhiteLoading();
        }
    }

    public void showWhiteLoading() {
        whiteLoadingLayout.setVisibility(VISIBLE);
        loadingLayout.setVisibility(GONE);
        disconnectionLayout.setVisibility(GONE);
        emptyLayout.setVisibility(GONE);
        setVisibility(VISIBLE);
    }

    public int getState() {
        // The state is derived from visibilities rather than stored: a GONE container is 0, then
        // the loading panel is checked before the white loading panel.
        if (getVisibility() == GONE) {
            return 0;
        } else {
            return loadingLayout.getVisibility() == VISIBLE ? 2 : whiteLoadingLayout.getVisibility() == VISIBLE ? 3 : 1;
        }
        
    }

    public void hide() {
        // Calling hide on an already hidden overlay does nothing, so it is harmless to call
        // repeatedly.
        if (getVisibility() == VISIBLE) {
            loadingAnimation.stop();
            setVisibility(GONE);
        }
    }

    public void showLoading() {
        loadingLayout.setVisibility(VISIBLE);
        disconnectionLayout.setVisibility(GONE);
        emptyLayout.setVisibility(GONE);
        whiteLoadingLayout.setVisibility(GONE);
        
        setVisibility(VISIBLE);
        // Unlike showLoadingText, this variant paints the loading panel white, so the content
        // underneath is covered.
        loadingLayout.setBackgroundColor(getResources().getColor(R.color.white));
        loadingAnimation.start();
    }
    
    public void showLoadingText(String text) {
        // A null or empty text falls back to a fixed default string, and the panel background is
        // made transparent so the content stays visible behind the spinner.
        if (TextUtils.isEmpty(text)) {
            loadingText.setText("努力加载中");
        } else {
            loadingText.setText(text);
        }
        
        loadingLayout.setVisibility(VISIBLE);
        disconnectionLayout.setVisibility(GONE);
        emptyLayout.setVisibility(GONE);
        whiteLoadingLayout.setVisibility(GONE);
        setVisibility(VISIBLE);
        loadingLayout.setBackgroundColor(Color.TRANSPARENT);
        loadingAnimation.start();
    }

    public void showDisconnection() {
        disconnectionLayout.setVisibility(VISIBLE);
        loadingLayout.setVisibility(GONE);
        emptyLayout.setVisibility(GONE);
        whiteLoadingLayout.setVisibility(GONE);
        setVisibility(VISIBLE);
        loadingAnimation.stop();
    }

    public void showDefaultEmpty() {
        // The text comes from the application instance, so it must already be created; the second
        // line is left empty.
        String defaultContent = BasePribeLioApp.getInstance().getString(R.string.empty_content);
        showEmptyWithImage(R.drawable.img_record_empty, defaultContent, "");
    }

    public void showEmpty(String tipsText, String wordingText) {
        showEmptyWithImage(R.drawable.img_record_empty, tipsText, wordingText);
    }
    
    public void showEmptyWithImage(@DrawableRes int imageRes, String tipsText, String wordingText) {
        emptyImage.setImageResource(imageRes);
        emptyTipsText.setText(tipsText);
        emptyWordingText.setText(wordingText);
        emptyLayout.setVisibility(VISIBLE);
        loadingLayout.setVisibility(GONE);
        disconnectionLayout.setVisibility(GONE);
        whiteLoadingLayout.setVisibility(GONE);
        setVisibility(VISIBLE);
        loadingAnimation.stop();
    }

    /**
     * Without a message this is the disconnection view with its reload button; a message is shown
     * in the empty view instead.
     */
    public void showError(String message) {
        if (TextUtils.isEmpty(message)) {
            showDisconnection();
        } else {
            showEmpty(message, "");
        }
    }

    /**
     * Sets the two lines of the empty view without changing what is shown.
     */
    public void setStateText(String tipsText, String wordingText) {
        emptyTipsText.setText(tipsText);
        emptyWordingText.setText(wordingText);
    }

    /**
     * The code is appended in parentheses to the first line, for example tips "Failed" and code
     * 404 give "Failed(404)".
     */
    public void setStateTextWithCode(int code, String tipsText, String wordingText) {
        setStateText(tipsText + "(" + code + ")", wordingText);
    }

    private void initDisconnection() {
        disconnectionLayout = findViewById(R.id.layout_disconnection);
    }

    private void initEmpty() {
        emptyLayout = findViewById(R.id.layout_empty);
        emptyTipsText = (TextView) emptyLayout.findViewById(R.id.text_empty_tips);
        emptyWordingText = (TextView) emptyLayout.findViewById(R.id.text_empty_woding);
        emptyImage = (ImageView) emptyLayout.findViewById(R.id.img_empty);
    }

    private void initLoading() {
        loadingLayout = findViewById(R.id.layout_loading);
        ImageView loadingIcon = (ImageView) loadingLayout.findViewById(R.id.default_loading_iv);
        loadingText = (TextView) loadingLayout.findViewById(R.id.default_loading_tv);
        // The icon's background must be an AnimationDrawable, otherwise this cast throws during
        // construction.
        loadingAnimation = (AnimationDrawable) loadingIcon.getBackground();
        loadingText = (TextView) loadingLayout.findViewById(R.id.default_loading_tv);
    }

    private void initWhiteLoading() {
        whiteLoadingLayout = findViewById(R.id.layout_white_loading);
    }
}
