/*
 * Bottom sheet for choosing a profile picture from the gallery or the camera. A tap is passed to
 * the hosting BaseActivity, which picks or takes the image, cropped to the configured size when
 * cropping is enabled. Every tap, cancel included, then dismisses the dialog.
 */
package com.pribelio.usereasyhin.ui.dialog;

import android.view.View;

import com.pribelio.common.view.dialog.BottomDialog2;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.BaseActivity;

/**
 * 选择头像对话框
 */
public class SelectPhotoDialog extends BottomDialog2 {

    private int outputWidth;
    private int outputHeight;
    private boolean cropEnabled;

    public SelectPhotoDialog(BaseActivity context) {
        super(context);
        setContentView(R.layout.dialog_select_photo);
        findViewById(R.id.dialogPhoto_select).setOnClickListener(this);
        findViewById(R.id.dialogPhoto_take).setOnClickListener(this);
        findViewById(R.id.dialogPhoto_cancel).setOnClickListener(this);
    }

    /**
     * Must be set before a row is tapped, because onClick reads it at that moment.
     */
    public void setCropEnabled(boolean cropEnabled) {
        this.cropEnabled = cropEnabled;
    }

    /**
     * Used only when cropping is enabled; both values stay 0 until this is called.
     */
    public void setOutputSize(int width, int height) {
        this.outputWidth = width;
        this.outputHeight = height;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The constructor accepts only a BaseActivity, and this cast relies on that.
        BaseActivity activity = (BaseActivity) context;
        switch (v.getId()) {
            case R.id.dialogPhoto_select:
                if (cropEnabled) {
                    activity.pickGalleryImageCropped(outputWidth, outputHeight);
                } else {
                    activity.pickGalleryImage();
                }
                break;
            case R.id.dialogPhoto_take:
                if (cropEnabled) {
                    activity.takeCameraPhotoCropped(outputWidth, outputHeight);
                } else {
                    activity.takeCameraPhoto();
                }
                break;
        }
        dismiss();
    }
}
