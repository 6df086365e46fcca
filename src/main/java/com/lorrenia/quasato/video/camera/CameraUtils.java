package com.lorrenia.quasato.video.camera;

import android.hardware.Camera;

import java.util.List;

/**
 * Choosing camera settings from what the device supports.
 */
public final class CameraUtils {

    private CameraUtils() {
    }

    /**
     * The supported preview size equal to the wanted one, else the smallest that covers it in
     * both directions; null when none does.
     */
    public static Camera.Size choosePreviewSize(Camera.Parameters params, int width, int height) {
        List<Camera.Size> sizes = params.getSupportedPreviewSizes();
        if (sizes == null) {
            return null;
        }
        Camera.Size best = null;
        for (Camera.Size size : sizes) {
            if (size.width == width && size.height == height) {
                return size;
            }
            if (size.width >= width && size.height >= height
                    && (best == null || size.width * size.height < best.width * best.height)) {
                best = size;
            }
        }
        return best;
    }
}
