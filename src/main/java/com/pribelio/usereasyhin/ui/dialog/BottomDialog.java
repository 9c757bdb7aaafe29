/*
 * DialogFragment that shows a bottom-anchored sheet with a title, a close icon, a sure button and
 * a slot for a caller-supplied view. Its height is a fraction of the screen height, kept in the
 * fragment arguments so that a fragment rebuilt through the empty constructor still gets it.
 * onCreateDialog builds the window, then bindViews wires the clicks and pushes the stored title
 * and custom view into the layout. Either button calls its listener first and then dismisses.
 * Dismissal is forwarded to the hosting activity when it implements the dismiss listener.
 */
package com.pribelio.usereasyhin.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribelio.common.ui.BasePribeLioApp;
import com.pribelio.usereasyhin.R;

@SuppressLint("ValidFragment")
public class BottomDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Created in onCreateDialog, so it is null until the fragment builds its dialog.
     */
    protected Dialog dialog;
    private float heightRatio;
    private OnCloseListener closeListener;
    private OnSureListener sureListener;
    private String title;

    private TextView titleView;
    private LinearLayout contentLayout;

    private View customView;

    public interface OnSureListener {
        void onSureClick(View v);
    }

    public interface OnCloseListener {
        void onCloseClick(View v);
    }

    private static final String ARG_HEIGHT_RATIO = "heightRatio";

    public BottomDialog() {
    }

    /**
     * Sets the ratio directly. newInstance also copies it into the arguments, which onCreateDialog
     * prefers.
     */
    public BottomDialog(float heightRatio) {
        this.heightRatio = heightRatio;
    }

    public static BottomDialog newInstance() {
        // The default sheet height is 60% of the screen height.
        return newInstance(0.6f);
    }

    public static BottomDialog newInstance(float heightRatio) {
        BottomDialog fragment = new BottomDialog(heightRatio);

        Bundle args = new Bundle();
        args.putFloat(ARG_HEIGHT_RATIO, heightRatio);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            // The field value is used only as the fallback when the argument is missing.
            heightRatio = args.getFloat(ARG_HEIGHT_RATIO, heightRatio);
        }
        dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_bottom);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.HalfDialogAnim);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = BasePribeLioApp.screenWidth;// 设置宽度
        // Example: a screen height of 1920 and a ratio of 0.6 give 1152 pixels; the int cast drops
        // any fraction.
        lp.height = (int) (BasePribeLioApp.screenHeight * heightRatio);
        window.setAttributes(lp);
        bindViews(dialog);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Activity activity = getActivity();
        // Lets the activity react to the dismissal without holding a reference to the fragment.
        if (activity instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) activity).onDismiss(dialog);
        }
    }

    private void bindViews(Dialog dialog) {
        ImageView closeView = (ImageView) dialog.findViewById(R.id.close_view);
        titleView = (TextView) dialog.findViewById(R.id.dialog_title);
        TextView sureBtn = (TextView) dialog.findViewById(R.id.sure_btn);
        contentLayout = (LinearLayout) dialog.findViewById(R.id.layout);

        closeView.setOnClickListener(this);
        sureBtn.setOnClickListener(this);

        refreshContent();
    }

    private void refreshContent() {
        if (customView != null) {
            // A View can have only one parent, so it is detached from any earlier container before
            // being added. This matters when the dialog is rebuilt with the same view.
            if (customView.getParent() != null) {
                ViewGroup parent = (ViewGroup) customView.getParent();
                parent.removeView(customView);
            }
            contentLayout.addView(customView);
        }
        // titleView is null until bindViews runs, so a title set earlier is only stored and gets
        // applied here.
        if (title != null && titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_view:
                // The listener runs before dismiss, while the dialog is still attached.
                if (closeListener != null)
                    closeListener.onCloseClick(v);

                dismiss();
                break;
            case R.id.sure_btn:
                if (sureListener != null)
                    sureListener.onSureClick(v);

                dismiss();
                break;
        }
    }

    public void setTitleText(String title) {
        this.title = title;
        if (this.title != null && titleView != null) {
            titleView.setText(this.title);
        }
    }

    public void setSureListener(OnSureListener l) {
        sureListener = l;
    }

    /**
     * Only stores the view, which is added to the sheet when the dialog is created, so it must be
     * set before showing.
     */
    public void setCustomView(View view) {
        customView = view;
    }
}
