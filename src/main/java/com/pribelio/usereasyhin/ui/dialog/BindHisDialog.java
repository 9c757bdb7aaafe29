/*
 * Full-width, non-cancelable notice with one confirm button. The confirm click notifies the
 * optional listener, tracks the click under this dialog's name and then dismisses. The listener
 * therefore runs while the dialog is still showing.
 */
package com.pribelio.usereasyhin.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.utils.EventTracker;

public class BindHisDialog extends Dialog {
    private TextView contentView;
    private ImageView iconView;
    private OnConfirmListener listener;

    public BindHisDialog(Context context) {
        this(context, R.style.no_title_dialog);
    }

    public BindHisDialog(Context context, int theme) {
        super(context, theme);
        setupViews();
    }

    private void setupViews() {
        iconView = (ImageView) findViewById(R.id.iv_dialog);
        contentView = (TextView)findViewById(R.id.tv_content);
        setContentView(R.layout.dialog_bind_his);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Stretches the window to the full screen width; the other window attributes are kept as
        // they were.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        // With back disabled, the confirm button is the only way for the user to close the dialog.
        setCancelable(false);

        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onConfirm();
                }

                EventTracker.getInstance().trackProductClick("BindHisDialog", v.getId());
                BindHisDialog.this.dismiss();
            }
        });
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * The dialog dismisses itself after calling this, so the callback does not need to.
     */
    public static interface OnConfirmListener {
        public void onConfirm();
    }
}
