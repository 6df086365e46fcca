/*
 * Owns at most one android.hardware.Camera at a time: open first closes any previous camera, picks
 * the first camera with the requested facing, and sets the preview size and continuous video focus
 * where the camera supports them. A caller then passes a PreviewTexture to setPreviewTexture to
 * start frames flowing. switchCamera reopens with the ratio from the last open, and setFlashlight
 * works on whatever camera is open. Failures to open the camera or change the flash are thrown as
 * STCameraException, while failures applying preview parameters are only logged.
 */
package com.lorrenia.stvideosdk.core.camera;

import android.hardware.Camera;

import com.lorrenia.stvideosdk.core.exception.STCameraException;
import com.lorrenia.stvideosdk.core.frame.SizeSpec;
import com.lorrenia.stvideosdk.core.render.PreviewTexture;
import com.lorrenia.stvideosdk.core.util.Logger;

import java.io.IOException;
import java.util.List;

/**
 * Opens the front or back camera (android.hardware.Camera), sizes its preview for the ratio and
 * streams it into a PreviewTexture.
 */
public class CameraManager {
    private Camera camera;
    /**
     * Kept from the last open: facing only appears in flash error messages, and ratio is reused by
     * switchCamera.
     */
    private int facing;
    private int ratio;

    /**
     * @param cameraFacing 1 for the front camera, 0 for the back one
     * @param screenRatio  1 for 16:9, else 4:3
     */
    public void open(int cameraFacing, int screenRatio) throws STCameraException {
        // Releases any camera left open, so calling open again never holds two cameras.
        close();
        facing = cameraFacing;
        ratio = screenRatio;
        // Any value other than 1 asks for the back camera.
        int wanted = cameraFacing == 1 ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        int cameraId = -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == wanted) {
                cameraId = i;
                break;
            }
        }
        try {
            // With no camera of that facing, Camera.open() opens the first back-facing camera and
            // returns null when there is none, hence the null check below.
            camera = cameraId >= 0 ? Camera.open(cameraId) : Camera.open();
        } catch (RuntimeException e) {
            throw new STCameraException(1001, "Open camera failed!", e);
        }
        if (camera == null) {
            throw new STCameraException(1001, "No camera to open!");
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            SizeSpec size = SizeSpec.getLargePortrait(screenRatio);
            // Sizes are compared by area, so passing height and width in this order picks the same
            // size as the reverse order would.
            Camera.Size best = closest(parameters.getSupportedPreviewSizes(), size.height, size.width);
            if (best != null) {
                parameters.setPreviewSize(best.width, best.height);
            }
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            camera.setParameters(parameters);
            camera.setDisplayOrientation(90);
        } catch (RuntimeException e) {
            // The camera stays open with whatever parameters it already had; only the log records
            // the failure.
            Logger.error("open()--->set parameters failed: " + e);
        }
    }

    private static Camera.Size closest(List<Camera.Size> sizes, int width, int height) {
        if (sizes == null) {
            return null;
        }
        Camera.Size best = null;
        long bestDiff = Long.MAX_VALUE;
        for (Camera.Size s : sizes) {
            // The area difference is computed in long so large sizes cannot overflow int; for
            // example, wanting 1280x720 (921600 px), 1280x720 wins with diff 0 over 1920x1080 with
            // diff 1152000.
            long diff = Math.abs((long) s.width * s.height - (long) width * height);
            if (diff < bestDiff) {
                best = s;
                bestDiff = diff;
            }
        }
        return best;
    }

    /**
     * Starts the preview into the texture's SurfaceTexture.
     */
    public void setPreviewTexture(PreviewTexture previewTexture) throws IOException {
        if (camera == null || previewTexture == null) {
            return;
        }
        camera.setPreviewTexture(previewTexture.getSurfaceTexture());
        camera.startPreview();
    }

    public void switchCamera(int cameraFacing) throws STCameraException {
        open(cameraFacing, ratio);
    }

    public void setFlashlight(boolean on) throws STCameraException {
        if (camera == null) {
            throw new STCameraException(1005, "Camera is not open!");
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            List<String> modes = parameters.getSupportedFlashModes();
            String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
            if (modes == null || !modes.contains(mode)) {
                throw new STCameraException(1005, "Flash mode " + mode + " not supported by camera " + facing);
            }
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            throw new STCameraException(1005, "Set flashlight failed!", e);
        }
    }

    public void close() {
        if (camera != null) {
            try {
                camera.stopPreview();
                camera.setPreviewCallback(null);
                camera.release();
            } catch (RuntimeException e) {
                Logger.error("close()--->" + e);
            }
            camera = null;
        }
    }
}
