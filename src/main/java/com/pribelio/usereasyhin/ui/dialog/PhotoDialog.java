/*
 * Bottom sheet offering camera, album and cancel rows. The caller attaches its own handlers to the
 * camera and album rows. Only the cancel row is routed to this dialog's onClick, which closes it.
 */
package com.pribelio.usereasyhin.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.pribelio.common.view.dialog.BottomDialog2;
import com.pribelio.usereasyhin.R;

public class PhotoDialog extends BottomDialog2 {

    /**
     * Cleared whenever the dialog is dismissed, through the listener set in the constructor.
     */
    private boolean showing;
    private TextView cameraText;       //相机
    private TextView photoText;        //相册
    private TextView cancelText;       //取消

    public PhotoDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_photo);
        cameraText = (TextView) findViewById(R.id.dialogPhoto_camera_tv);
        photoText = (TextView) findViewById(R.id.dialogPhoto_photo_tv);
        cancelText = (TextView) findViewById(R.id.dialogPhoto_cancel_tv);
        cancelText.setOnClickListener(this);

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                showing = false;
            }
        });
    }

    /**
     * Replaces the row's click handler; the dialog does not close itself on this tap, so the
     * listener must dismiss it if needed.
     */
    public void setCameraClickListener(View.OnClickListener listener) {
        cameraText.setOnClickListener(listener);
    }

    /**
     * Works like setCameraClickListener for the album row; the passed listener handles the tap,
     * and closing is left to it.
     */
    public void setPhotoClickListener(View.OnClickListener listener) {
        photoText.setOnClickListener(listener);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.dialogPhoto_cancel_tv:
                dismiss();
                break;
            default:
                break;
        }
    }

}
