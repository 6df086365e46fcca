/*
 * Owns one legacy android.hardware.Camera at a time and feeds its preview into an OpenGL texture
 * through a SurfaceTexture. openCamera releases any device already held, then opens and configures
 * the chosen camera with NV21 preview, a chosen preview size, continuous video focus and flash
 * off, and returns its size, rotation and facing. setPreviewTexture must follow openCamera to bind
 * a GL texture and start the preview. Each new frame is announced through
 * CameraCallback.onFrameAvailable, and updateTexImage then latches it into the texture. release
 * frees the texture and the device and resets the torch flag, so the torch methods need an open
 * camera.
 */
package com.lorrenia.quasato.video.camera;

import android.annotation.TargetApi;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.os.Build;
import android.util.Log;

import com.lorrenia.quasato.live.video.camera.CameraConfigInfo;
import com.lorrenia.quasato.live.video.camera.CameraParamSettingException;
import com.lorrenia.quasato.media.DeviceBlacklist;

import java.lang.reflect.Field;
import java.util.List;

@TargetApi(14)
public class VideoCamera {
    /**
     * 拍摄回调
     */
    public interface CameraCallback {
        /**
         * Called from the SurfaceTexture frame listener each time the camera delivers a frame; the
         * frame reaches the texture only once updateTexImage runs.
         */
        void onFrameAvailable();

        /**
         * Receives the message of a CameraParamSettingException when openCamera fails to configure
         * the device.
         */
        void onCameraMessage(String message);
    }

    private Camera camera;
    private SurfaceTexture surfaceTexture;
    private CameraCallback callback;

    /**
     * True only after turnOnTorch; turnOffTorch and release set it back to false.
     */
    private boolean torchOn = false;

    /**
     * Requested preview size, passed only as input to CameraUtils.choosePreviewSize; the size
     * actually used is reported in the returned CameraConfigInfo.
     */
    private int previewWidth;
    private int previewHeight;

    public VideoCamera(int previewWidth, int previewHeight) {
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
    }

    public VideoCamera() {
        // Requests a 480 × 480 preview when no size is given.
        this(480, 480);
    }

    /**
     * Returns null when configuration fails; the error text then goes to the callback instead of
     * being thrown.
     */
    public CameraConfigInfo openCamera(int cameraFacingId) {
        // A camera already held is released first, which also frees the SurfaceTexture and resets
        // the torch flag.
        if (camera != null) {
            release();
        }

        // Ids at or above the camera count fall back to camera 0: with two cameras, id 2 opens
        // camera 0 while id 1 is kept.
        int currentFacing = cameraFacingId >= getCameraCount() ? 0 : cameraFacingId;
        CameraConfigInfo cameraConfigInfo = null;
        try {
            cameraConfigInfo = configureCamera(currentFacing);
        } catch (CameraParamSettingException e) {
            if (callback != null) {
                // Concatenating with an empty string turns a null message into the text "null"
                // rather than passing null.
                callback.onCameraMessage("" + e.getMessage());
            }
        }

        return cameraConfigInfo;
    }

    /**
     * Needs openCamera to have succeeded; any failure here, including no open camera, is only
     * printed and leaves the preview stopped.
     */
    public void setPreviewTexture(int textureId) {
        Log.i("VideoCamera", "setCameraPreviewTexture...");
        // A new SurfaceTexture is created on every call, and it is the one release() frees.
        surfaceTexture = new SurfaceTexture(textureId);
        try {
            camera.setPreviewTexture(surfaceTexture);
            surfaceTexture
                    .setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
                        @Override
                        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                            if (callback != null) {
                                callback.onFrameAvailable();
                            }
                        }
                    });
            // The preview starts only after the texture and the listener are attached, so frames
            // are reported from the first one onward.
            camera.startPreview();
            Log.i("VideoCamera", "setCameraPreviewTexture success!...");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Per SurfaceTexture rules this must run on the thread whose GL context owns the texture. It
     * does nothing before setPreviewTexture or after release.
     */
    @TargetApi(11)
    public void updateTexImage() {
        try {
            if (surfaceTexture != null) {
                surfaceTexture.updateTexImage();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void autoFocus() {
        if (camera != null) {
            try {
                // A null callback starts a focus cycle without waiting for its result; any error
                // is only logged.
                camera.autoFocus(null);
            } catch (Exception e) {
                Log.e("VideoCamera", "autoFocus", e);
            }
        }
    }

    /**
     * With no open camera it first configures the back camera, then flips the torch according to
     * torchOn; configuration errors propagate as CameraParamSettingException.
     */
    public void toggleFlashlight() throws CameraParamSettingException {
        if (camera == null) {
            configureCamera(CameraInfo.CAMERA_FACING_BACK);
        }

        if (torchOn) {
            turnOffTorch();
        } else {
            turnOnTorch();
        }
    }

    /**
     * Requires an open camera; it reads, changes and writes back the whole parameter set so the
     * other settings keep their values.
     */
    public void turnOnTorch() {
        Parameters params = camera.getParameters();
        params.setFlashMode(Parameters.FLASH_MODE_TORCH);
        camera.setParameters(params);
        torchOn = true;
    }

    public void turnOffTorch() {
        Parameters params = camera.getParameters();
        params.setFlashMode(Parameters.FLASH_MODE_OFF);
        camera.setParameters(params);
        torchOn = false;
    }

    public boolean isTorchOn() {
        return torchOn;
    }

    public int getCameraCount() {
        return Camera.getNumberOfCameras();
    }

    /**
     * 释放相机
     */
    public void release() {
        // The texture is released before the camera. Errors are printed and swallowed, and fields
        // are nulled, so repeated calls do nothing further.
        try {
            if (surfaceTexture != null) {
                surfaceTexture.release();
                surfaceTexture = null;
            }

            if (camera != null) {
                // Only models on DeviceBlacklist get an explicit stopPreview before release.
                if (DeviceBlacklist.isBlockedModel(Build.MODEL)) {
                    camera.stopPreview();
                }
                camera.setPreviewCallback(null);
                camera.release();
                camera = null;
                // The torch goes off with the device, so the flag is reset to match.
                torchOn = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 配置相机
     *
     * @param cameraFacing 相机ID
     */
    private CameraConfigInfo configureCamera(int cameraFacing) throws CameraParamSettingException {
        // Any failure, including the CameraParamSettingException thrown inside, lands in the outer
        // catch, which releases the device and rethrows with the same message.
        try {

            camera = openCameraDevice(cameraFacing);

            Log.i("VideoCamera", "getCameraInstance success..." + "id = " + cameraFacing);

            boolean mHasPermission = hasPermission();
            if (!mHasPermission) {
                throw new CameraParamSettingException("拍摄权限被禁用或被其他程序占用, 请确认后再录制");
            }

            Parameters params = camera.getParameters();
            List<Integer> supportedPreviewFormats = params.getSupportedPreviewFormats();
            // Only NV21 preview is accepted; a camera without it makes the whole open fail.
            if (supportedPreviewFormats.contains(ImageFormat.NV21)) {
                params.setPreviewFormat(ImageFormat.NV21);
            } else {
                throw new CameraParamSettingException("视频参数设置错误:设置预览图像格式异常");
            }

            int previewWidth;
            int previewHeight;
            // A null result from CameraUtils falls back to 640 × 480, and whichever size is used
            // is the one reported in CameraConfigInfo.
            Size previewSize = CameraUtils.choosePreviewSize(params, this.previewWidth, this.previewHeight);
            if (previewSize != null) {
                previewWidth = previewSize.width;
                previewHeight = previewSize.height;
            } else {
                previewWidth = 640;
                previewHeight = 480;
            }

            params.setPreviewSize(previewWidth, previewHeight);

            List<String> supportedFocusModes = params.getSupportedFocusModes();
            // Continuous video focus is set only when supported; otherwise the device's current
            // focus mode stays.
            if (supportedFocusModes.contains(Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                params.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }

            // Every open starts with the flash off, which matches torchOn being false after
            // release.
            params.setFlashMode(Parameters.FLASH_MODE_OFF);

            try {
                // A rejected parameter set becomes a generic settings error, which the outer catch
                // wraps again with the same message.
                camera.setParameters(params);
            } catch (Exception e) {
                throw new CameraParamSettingException("视频参数设置错误");
            }

            // Rotation and facing are read from the CameraInfo of the same id; facing is encoded
            // as 1 for front and 0 for back.
            int degress = getDisplayOrientation(cameraFacing);
            int cameraFacings = getCameraFacing(cameraFacing);
            return new CameraConfigInfo(degress, previewWidth, previewHeight, cameraFacings);
        } catch (Exception e) {
            if (camera != null) {
                camera.release();
                camera = null;
            }
            throw new CameraParamSettingException(e.getMessage());
        }
    }

    /**
     * Defaults to true: if the private field is missing or unreadable the exception is ignored and
     * permission is assumed. Only a null camera or a false field gives false.
     */
    private boolean hasPermission() {
        boolean mHasPermission = true;
        if (camera == null) {
            mHasPermission = false;
        } else {
            try {
                Field field = camera.getClass().getDeclaredField("mHasPermission");
                if (field != null) {
                    field.setAccessible(true);
                    mHasPermission = (Boolean) field.get(camera);
                }
            } catch (Exception e) {
            }
        }

        return mHasPermission;
    }

    /**
     * Wraps any Camera.open failure in a CameraParamSettingException carrying the
     * permission-or-busy message.
     */
    private Camera openCameraDevice(int cameraFacing) throws CameraParamSettingException {

        Log.i("problem", "getCameraInstance id is" + cameraFacing);

        Camera c = null;
        try {
            c = Camera.open(cameraFacing);
        } catch (Exception e) {
            throw new CameraParamSettingException("拍摄权限被禁用或被其他程序占用, 请确认后再录制");
        }
        return c;
    }

    private static int getCameraFacing(int cameraFacing) {
        CameraInfo camera2Info = new CameraInfo();
        Camera.getCameraInfo(cameraFacing, camera2Info);

        return camera2Info.facing == CameraInfo.CAMERA_FACING_FRONT ? 1 : 0;
    }

    /**
     * Returns the sensor mounting angle within 0–359; for an orientation of 270, both branches
     * give 270.
     */
    private static int getDisplayOrientation(int cameraFacing) {
        CameraInfo info = new CameraInfo();
        Camera.getCameraInfo(cameraFacing, info);
        int result = 0;
        if (info.facing == CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation) % 360;
        } else {
            result = (info.orientation + 360) % 360;
        }
        return result;
    }

    public void setCallback(CameraCallback callback) {
        this.callback = callback;
    }
}
