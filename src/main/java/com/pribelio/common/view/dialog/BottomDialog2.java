/*
 * Dialog pinned to the bottom of the window with its own enter and exit animation. Each time it is
 * shown, it resizes to the full screen width or to four fifths of it, as chosen by setFullWidth.
 * The width comes from the app-wide screenWidth, so that value must be filled before the first
 * show.
 */
package com.pribelio.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.pribelio.common.AppResources;
import com.pribelio.common.ui.BasePribeLioApp;

public class BottomDialog2 extends Dialog implements View.OnClickListener {
    protected Context context;
    private boolean fullWidth = true;

    public BottomDialog2(Context context) {
        this(context, AppResources.Style.no_title_dialog);
    }

    public BottomDialog2(Context context, int theme) {
        super(context, theme);
        this.context = context;
        setCancelable(true);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(AppResources.Style.takepic_dialog_style);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Replaces the bottom gravity set in the constructor; takes Gravity constants such as
     * Gravity.CENTER.
     */
    public void setGravity2(int gravity) {
        Window window = getWindow();
        window.setGravity(gravity);
    }

    @Override
    public void show() {
        // The width is written after super.show() on every call, so a change made through
        // setFullWidth takes effect the next time show is called.
        super.show();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        if (fullWidth)
            layoutParams.width = BasePribeLioApp.screenWidth;
        else {
            // screenWidth holds the screen width in pixels (set in EHApp.onCreate); a 1080 px screen
            // gives 1080 * 4 / 5 = 864 px.
            layoutParams.width = BasePribeLioApp.screenWidth * 4 / 5;
        }
        getWindow().setAttributes(layoutParams);
    }

    public void setFullWidth(boolean fullWidth) {
        this.fullWidth = fullWidth;
    }
}
