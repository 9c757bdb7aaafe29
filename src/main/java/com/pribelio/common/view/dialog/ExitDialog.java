/*
 * Bottom-anchored, full-width confirmation sheet built from the dialog_exit layout. Its cancel
 * view dismisses the dialog, and its exit view runs whatever listener the caller passes to
 * setExitListener. The layout and window attributes are all set up in the constructor, so the
 * listener can be set before show.
 */
package com.pribelio.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pribelio.common.AppResources;

public class ExitDialog extends Dialog {
    private TextView exitTextView;

    public ExitDialog(Context context) {
        this(context, AppResources.Style.no_title_dialog);
    }

    public ExitDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(AppResources.LayoutRes.dialog_exit);
        Window window = getWindow();
        // Clearing the decor view's padding, together with the MATCH_PARENT width below, lets the
        // content reach both screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);

        exitTextView = (TextView) findViewById(AppResources.IdRes.dialogExit_exit_tv);
        findViewById(AppResources.IdRes.dialogExit_cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Replaces any earlier listener; nothing here dismisses the dialog, so the listener has to
     * call dismiss itself if the sheet should close.
     */
    public void setExitListener(View.OnClickListener l) {
        exitTextView.setOnClickListener(l);
    }
}
