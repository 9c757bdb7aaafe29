package com.pribelio.usereasyhin.view.camera;

import android.hardware.Camera;

import java.util.List;

/**
 * Picks camera picture and preview sizes for CameraManager.
 */
public class CameraParamUtil {

    private static final float RATIO_TOLERANCE = 0.05f;
    private static CameraParamUtil instance;

    public static synchronized CameraParamUtil getInstance() {
        if (instance == null) {
            instance = new CameraParamUtil();
        }
        return instance;
    }

    private CameraParamUtil() {
    }

    public Camera.Size getPictureSize(List<Camera.Size> sizes, float ratio, int minWidth) {
        return pickSize(sizes, ratio, minWidth);
    }

    public Camera.Size getPreviewSize(List<Camera.Size> sizes, float ratio, int minWidth) {
        return pickSize(sizes, ratio, minWidth);
    }

    /**
     * Camera sizes are landscape, so width / height is compared with the screen's height / width
     * ratio. The smallest size at least minWidth wide with that ratio wins; without one, the size
     * with the closest ratio.
     */
    private Camera.Size pickSize(List<Camera.Size> sizes, float ratio, int minWidth) {
        Camera.Size best = null;
        for (Camera.Size size : sizes) {
            if (size.width >= minWidth && Math.abs((float) size.width / size.height - ratio) <= RATIO_TOLERANCE
                    && (best == null || size.width < best.width)) {
                best = size;
            }
        }
        if (best != null) {
            return best;
        }
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            float diff = Math.abs((float) size.width / size.height - ratio);
            if (diff < bestDiff) {
                bestDiff = diff;
                best = size;
            }
        }
        return best;
    }
}
