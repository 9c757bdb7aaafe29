/*
 * Non-cancelable, full-width warning dialog with one confirm button, which logs the tap through
 * EventTracker and closes the dialog.
 */
package com.pribelio.usereasyhin.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.common.utils.UiUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.utils.EventTracker;

public class EvaluateWarningDialog extends Dialog {
    private TextView contentText;

    private ImageView imageView;

    public EvaluateWarningDialog(Context context) {
        this(context,R.style.no_title_dialog);
    }

    public EvaluateWarningDialog(Context context, int themeResId) {
        super(context,themeResId);
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_evaluate_warning);
        imageView = (ImageView) findViewById(R.id.iv_dialog);
        contentText = (TextView) findViewById(R.id.tv_content);

        // Widens the window to the full screen width; this is set after setContentView so it
        // applies to the inflated layout.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        setCancelable(false);
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that UiUtils.isFastClick reports as too quick are dropped, so a double tap
                // neither logs twice nor dismisses twice.
                if(UiUtils.isFastClick()){
                    return;
                }
                // Recorded under the dialog's name and the button's view id before dismissing.
                EventTracker.getInstance().trackProductClick("EvaluateWarningDialog", v.getId());
                dismiss();
            }
        });
    }
}
