/*
 * A SurfaceView whose only addition is getSurfaceHolder, which exposes the view's own surface
 * holder to code that draws a camera preview onto it.
 */
package com.pribelio.usereasyhin.view.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The surface CustomCameraActivity shows the camera preview on, through CameraManager.
 */
public class CameraSurfaceView extends SurfaceView {

    public CameraSurfaceView(Context context) {
        super(context);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns exactly what getHolder returns; nothing is registered or added here.
     */
    public SurfaceHolder getSurfaceHolder() {
        return getHolder();
    }
}
