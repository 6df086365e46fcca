/*
 * Wraps the android.hardware.Camera API for the native preview pipeline. Native code first calls
 * configCameraFromNative, which releases any open camera, opens the chosen one, sets NV21 format,
 * a preview size and video focus, and returns orientation, size and facing. It then hands a GL
 * texture id to setCameraPreviewTexture; after that, each new frame and any camera error are
 * reported through CameraCallback. updateTexImage latches frames into that texture, and
 * releaseCamera frees the texture and the camera. The static preview sizes are shared by all
 * instances and rewritten during configuration.
 */
package com.lorrenia.quasato.live.video.camera;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import java.lang.reflect.Field;
import java.util.List;

public class SMVideoCamera {

    /**
     * Static and mutable, so every instance sees the same values; configureCamera resets the
     * defaults to 1280x720 at 15 fps on each call and may lower them to the 640x480 fallback.
     */
    public static int defaultPreviewWidth = 640;
    public static int fallbackPreviewWidth = 640;
    public static int defaultPreviewHeight = 480;
    public static int fallbackPreviewHeight = 480;
    public static int previewFrameRate = 24;
    private Context context;
    private Camera camera;
    private SurfaceTexture surfaceTexture;
    private CameraCallback callback;

    public SMVideoCamera(Activity activity, CameraCallback callback) {
        this.context = activity;
        this.callback = callback;
    }

    /**
     * Called from native code.
     */
    public CameraConfigInfo configCameraFromNative(int cameraFacing) {

        // Only one camera is held at a time, so any earlier one is released before opening
        // another.
        if (camera != null) {
            releaseCamera();
        }

        // An out-of-range index falls back to camera 0; with one camera, a request for index 1
        // opens 0.
        if (cameraFacing >= getNumberOfCameras()) {
            cameraFacing = 0;
        }

        CameraConfigInfo cameraConfigInfo;
        try {
            cameraConfigInfo = configureCamera(cameraFacing);
        } catch (CameraParamSettingException e) {
            // The callback, if set, is told about the failure, and a config is still returned. It uses
            // orientation 270 with the default preview size, or the size an opened camera reports.
            if (callback != null) {
                callback.onPermissionDismiss(e.getMessage());
            }
            int cameraOrientation = 270;
            int previewWidth = SMVideoCamera.defaultPreviewWidth;
            int previewHeight = SMVideoCamera.defaultPreviewHeight;

            if (camera != null) {
                try {
                    Camera.Size previewsize = camera.getParameters().getPreviewSize();
                    previewWidth = previewsize.width;
                    previewHeight = previewsize.height;
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            // cameraFacing here is the requested index, not the 0 or 1 value that getCameraFacing
            // yields on success.
            cameraConfigInfo = new CameraConfigInfo(cameraOrientation, previewWidth, previewHeight, cameraFacing);
        }

        return cameraConfigInfo;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setCameraPreviewTexture(int textureId) {
        Log.i("SMVideoCamera", "setCameraPreviewTexture...");

        // Wraps the native GL texture so camera frames land in it; expects configCameraFromNative
        // to have opened the camera, since with a null camera the failure is only printed.
        surfaceTexture = new SurfaceTexture(textureId);
        try {
            camera.setPreviewTexture(surfaceTexture);

            // The frame listener is attached before startPreview, so the first frames also reach
            // the callback, which for the scheduler is native code.
            surfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
                @Override
                public void onFrameAvailable(SurfaceTexture sfTexture) {
                    if (callback != null) {
                        callback.notifyFrameAvailable();
                    }
                }
            });
            camera.startPreview();

            // Camera errors reach the callback as onCameraError; any exception in this setup is
            // only printed and preview may be left unstarted.
            camera.setErrorCallback(new Camera.ErrorCallback() {
                @Override
                public void onError(int error, Camera camera) {
                    if (callback != null) {
                        callback.onCameraError();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void updateTexImage() {
        try {
            // SurfaceTexture.updateTexImage must run on the thread whose GL context owns the
            // texture; before setCameraPreviewTexture or after releaseCamera the texture is null
            // and the call does nothing.
            if (this.surfaceTexture != null) {
                this.surfaceTexture.updateTexImage();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getNumberOfCameras() {
        return Camera.getNumberOfCameras();
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void releaseCamera() {
        try {
            // The texture is released before the camera, the preview callback is cleared before
            // release, and both fields are nulled so a second call does nothing.
            if (surfaceTexture != null) {
                surfaceTexture.release();
                surfaceTexture = null;
            }
            if (camera != null) {
                camera.setPreviewCallback(null);
                camera.release();
                camera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private CameraConfigInfo configureCamera(int cameraFacingId) throws CameraParamSettingException {

        // Resets the defaults to 1280x720 at 15 fps each time, so a fallback chosen on an earlier
        // call does not carry over.
        SMVideoCamera.forcePreviewSize_1280_720();

        int cameraFacing;
        int cameraOrientation;
        int previewWidth;
        int previewHeight;
        boolean hasPermission = true;

        // Any failure while configuring is reported as a CameraParamSettingException
        try {
            try {
                // camera is stored before the remaining checks, so if a later step throws it stays
                // open and configCameraFromNative can read its preview size.
                camera = openCamera(cameraFacingId);
            } catch (CameraParamSettingException e) {
                throw e;
            }

            hasPermission = checkCameraPermission();

            if (!hasPermission) {
                throw new CameraParamSettingException("拍摄权限被禁用或被其他程序占用, 请确认后再录制");
            }

            Camera.Parameters parameters = camera.getParameters();

            List<Integer> supportedPreviewFormats = parameters.getSupportedPreviewFormats();
            // Only NV21 preview is accepted; a camera without it fails configuration.
            if (supportedPreviewFormats.contains(ImageFormat.NV21)) {
                parameters.setPreviewFormat(ImageFormat.NV21);
            } else {
                throw new CameraParamSettingException("视频参数设置错误:设置预览图像格式异常");
            }

            List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();

            /**
             * 尝试设置主预览尺寸
             */
            previewWidth = SMVideoCamera.defaultPreviewWidth;
            previewHeight = SMVideoCamera.defaultPreviewHeight;

            boolean isSupportPreviewSize = isPreviewSizeSupported(supportedPreviewSizes, previewWidth, previewHeight);

            /**
             * 尝试设置备用尺寸
             */
            if (!isSupportPreviewSize) {
                previewWidth = SMVideoCamera.fallbackPreviewWidth;
                previewHeight = SMVideoCamera.fallbackPreviewHeight;

                // Example: a camera lacking 1280x720 but offering 640x480 gets 640x480 and the
                // defaults are lowered to it; with neither size, configuration fails.
                if (isPreviewSizeSupported(supportedPreviewSizes, previewWidth, previewHeight)) {
                    SMVideoCamera.defaultPreviewWidth = SMVideoCamera.fallbackPreviewWidth;
                    SMVideoCamera.defaultPreviewHeight = SMVideoCamera.fallbackPreviewHeight;
                    parameters.setPreviewSize(previewWidth, previewHeight);
                } else {
                    throw new CameraParamSettingException("视频参数设置错误:设置预览的尺寸异常");
                }
            } else {
                parameters.setPreviewSize(previewWidth, previewHeight);
            }

            List<String> focusModels = parameters.getSupportedFocusModes();
            // Continuous video focus is set only when offered; otherwise the camera keeps its
            // current focus mode.
            if (focusModels.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            try {
                camera.setParameters(parameters);
            } catch (Exception e) {
                throw new CameraParamSettingException("视频参数设置错误");
            }

            // The cast to Activity holds because the constructor only accepts an Activity.
            cameraOrientation = getCameraDisplayOrientation((Activity) context, cameraFacingId);
            cameraFacing = getCameraFacing(cameraFacingId);

            return new CameraConfigInfo(cameraOrientation, previewWidth, previewHeight, cameraFacing);
        } catch (Exception e) {
            throw new CameraParamSettingException(e.getMessage());
        }
    }

    private boolean checkCameraPermission() {
        if (camera == null) {
            return false;
        }

        boolean hasPermission = true;

        try {
            // Reads the private mHasPermission field of the Camera object by reflection; when the
            // field is missing or unreadable the exception is swallowed and true is returned, so
            // permission is assumed.
            Field filed = camera.getClass().getDeclaredField("mHasPermission");
            hasPermission = true;

            if (filed != null) {
                filed.setAccessible(true);
                Boolean mHasPermission = (Boolean) filed.get(camera);
                if (mHasPermission != null) {
                    hasPermission = (mHasPermission.booleanValue());
                }
            }
        } catch (Exception e) {

        }

        return hasPermission;
    }

    private boolean isPreviewSizeSupported(List<Camera.Size> supportedPreviewSizes,
                                           int previewWidth, int previewHeight) {
        boolean isSupportPreviewSize = false;
        for (Camera.Size size : supportedPreviewSizes) {
            // Width and height must match exactly and are not swapped, so 720x1280 does not match
            // a 1280x720 entry.
            if (previewWidth == size.width
                    && previewHeight == size.height) {
                isSupportPreviewSize = true;
                break;
            }
        }
        return isSupportPreviewSize;
    }

    private Camera openCamera(int id) throws CameraParamSettingException {

        Camera c = null;
        Log.i("problem", "getCameraInstance id is" + id);
        try {
            // Any failure of Camera.open, such as the camera being in use or denied, becomes a
            // CameraParamSettingException.
            c = Camera.open(id);
        } catch (Exception e) {
            throw new CameraParamSettingException("拍摄权限被禁用或被其他程序占用, 请确认后再录制");
        }

        return c;
    }

    public interface CameraCallback {
        public void onPermissionDismiss(String failedMsg);

        public void notifyFrameAvailable();

        public void onCameraError();
    }

    public static int getCameraFacing(int cameraId) {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);

        // Returns 1 for a front camera and 0 for any other; this is the facing value stored in
        // CameraConfigInfo on success.
        return cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? 1 : 0;
    }

    public static int getCameraDisplayOrientation(Activity activity, int cameraId) {

        int rotation = activity.getWindowManager().getDefaultDisplay()
                .getRotation();
        int degrees = 0;

        // Turns the display rotation into degrees; an unlisted value leaves 0.
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int result;
        // Front cameras add the display rotation and back cameras subtract it. Example: a front
        // sensor at 270 with the display at 90 gives (270+90)%360 = 0; a back sensor at 90 with
        // the display at 90 gives (90-90+360)%360 = 0.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }

        return result;
    }

    public static void forcePreviewSize_1280_720() {
        // Sets the primary size that configureCamera tries first, and stores 15 in
        // previewFrameRate.
        SMVideoCamera.defaultPreviewWidth = 1280;
        SMVideoCamera.defaultPreviewHeight = 720;
        SMVideoCamera.previewFrameRate = 15;
    }
}
