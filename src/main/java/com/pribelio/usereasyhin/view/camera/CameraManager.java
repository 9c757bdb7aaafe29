/*
 * Keeps one shared android.hardware.Camera behind a lazily created singleton, so every caller
 * works on the same camera handle, parameters and previewing flag. open must come first:
 * startPreview and takePicture do nothing while no camera is held. takePicture also needs
 * previewing to be true, which only a successful startPreview sets. stopPreview and release clear
 * that flag, and release also drops the camera handle.
 */
package com.pribelio.usereasyhin.view.camera;

import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

public class CameraManager {

    private static CameraManager instance = null;
    private Camera camera;
    private Camera.Parameters parameters;
    /**
     * True only from a successful startPreview until stopPreview or release. It gates takePicture,
     * and it makes startPreview stop a running preview before applying new parameters.
     */
    private boolean previewing = false;

    Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
        @Override
        public void onShutter() {

        }
    };

    /**
     * Synchronized so that two threads making the first call cannot each create an instance.
     */
    public static synchronized CameraManager getInstance() {

        if (instance == null) {
            instance = new CameraManager();
        }

        return instance;

    }

    /**
     * Camera.open() with no argument opens the first back-facing camera. The listener is called
     * right after, on the calling thread.
     */
    public void open(CameraOpenListener listener) {
        camera = Camera.open();
        listener.onOpened();
    }

    private CameraManager() {

    }

    public void startPreview(SurfaceHolder holder, float aspectRatio) {

        // A running preview is stopped first, so the new preview size is applied to a stopped
        // preview.
        if (previewing) {
            camera.stopPreview();
            previewing = false;
        }

        if (camera != null) {

            parameters = camera.getParameters();
            parameters.setPictureFormat(PixelFormat.JPEG);
            // Picture and preview sizes are both chosen by CameraParamUtil from the device's
            // supported lists, to fit aspectRatio.
            Camera.Size pictureSize = CameraParamUtil.getInstance().getPictureSize(parameters.getSupportedPictureSizes(), aspectRatio, 800);
            parameters.setPictureSize(pictureSize.width, pictureSize.height);
            Camera.Size previewSize = CameraParamUtil.getInstance().getPreviewSize(parameters.getSupportedPreviewSizes(), aspectRatio, 800);
            parameters.setPreviewSize(previewSize.width, previewSize.height);

            // Rotates the preview 90 degrees for a portrait screen.
            camera.setDisplayOrientation(90);

            // Continuous-video focus is set only when the device lists it; otherwise the current
            // focus mode is kept.
            if (parameters.getSupportedFocusModes().contains(
                    Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }

            camera.setParameters(parameters);
            try {
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }

            previewing = true;
            parameters = camera.getParameters();

        }

    }

    /**
     * The handle is nulled after release, so later startPreview and takePicture calls skip the
     * camera until open is called again.
     */
    public void release() {
        if (null != camera) {
            try {
                camera.setPreviewCallback(null);
                camera.stopPreview();
                previewing = false;
                camera.release();
                camera = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing unless a preview is running. The raw callback is null, so only the JPEG
     * callback gets the image.
     */
    public void takePicture(Camera.PictureCallback jpegPicture) {
        if (previewing && camera != null) {
            camera.takePicture(shutterCallback, null, jpegPicture);
        }
    }

    public void stopPreview() {

        try {

            if (camera != null) {
                camera.stopPreview();
                previewing = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The flag is cleared even when no camera is held or stopPreview throws.
        previewing = false;

    }

    public interface CameraOpenListener {
        void onOpened();
    }

}
