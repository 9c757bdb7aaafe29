/*
 * Implements the frame's UI callbacks by swapping the text and showing or hiding the spinner.
 * Reset and position changes show the pull or release prompt, the start of a refresh shows the
 * spinner with the refreshing text, and completion hides the spinner and shows the done text.
 */
package com.pribelio.usereasyhin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pribelio.usereasyhin.view.ptr.PtrFrameLayout;
import com.pribelio.usereasyhin.view.ptr.PtrUIHandler;

/**
 * Header of the pull-to-refresh views: a line of text that tells the pull's state, with a spinner
 * while the refresh runs.
 */
public class PtrHeader extends LinearLayout implements PtrUIHandler {

    private final ProgressBar progressBar;
    private final TextView stateText;

    public PtrHeader(Context context) {
        this(context, null);
    }

    public PtrHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        setPadding(0, padding, 0, padding);

        // The spinner is a 20dp square, with half of the 15dp padding as a gap before the text.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        LayoutParams progressParams = new LayoutParams(size, size);
        progressParams.rightMargin = padding / 2;
        addView(progressBar, progressParams);

        stateText = new TextView(context);
        stateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        stateText.setTextColor(0xFF999999);
        addView(stateText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Starts in the reset state, with the spinner hidden and the pull prompt shown. The frame
        // argument is not used there, so null is passed.
        onUIReset(null);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        progressBar.setVisibility(View.GONE);
        stateText.setText("下拉刷新");
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, int offset, int headerHeight, boolean refreshable) {
        // While a refresh runs, the refreshing text is left in place; with a null frame the text
        // is still updated.
        if (frame != null && frame.isRefreshing()) {
            return;
        }
        // refreshable selects the release prompt instead of the pull prompt.
        stateText.setText(refreshable ? "释放立即刷新" : "下拉刷新");
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        progressBar.setVisibility(View.VISIBLE);
        stateText.setText("正在刷新...");
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        progressBar.setVisibility(View.GONE);
        stateText.setText("刷新完成");
    }
}
