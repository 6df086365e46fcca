/*
 * Bridges native rendering and encoding code with the Java camera and the MediaCodec encoder. The
 * preview view calls createSurface and destroySurface, which drive native EGL setup and teardown.
 * Native code calls back the @Keep methods to open and configure the camera, attach its texture,
 * create, reconfigure and close the encoder, and fetch the encoder's input surface. The flags
 * eglContextPending, surfaceActive and stopRequested record whether the next surface needs a whole
 * EGL context or only a window surface, and frameTimeBase carries the time base from one encoder
 * to the next.
 */
package com.lorrenia.quasato.live.video;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.Keep;
import android.util.Log;
import android.view.Surface;

import com.lorrenia.quasato.live.video.camera.CameraConfigInfo;
import com.lorrenia.quasato.live.video.camera.SMVideoCamera;
import com.lorrenia.quasato.live.video.encoder.MediaCodecSurfaceEncoder;
import com.lorrenia.quasato.live.video.preview.SMRecordingPreviewView;
import com.lorrenia.quasato.media.MediaHelper;

public class SMRecordingPreviewScheduler implements SMVideoCamera.CameraCallback, SMRecordingPreviewView.PreviewCallback {
    protected MediaCodecSurfaceEncoder encoder;
    private SMVideoCamera camera;
    private int textureWidth;
    private int textureHeight;
    private int cameraFacing;
    private int bitRateKb;
    private CameraConfigInfo cameraConfig;
    private MediaCodecSurfaceEncoder.VideoFrameEncodeCallback frameEncodeCallback;
    private boolean encodeOnSurface;
    private boolean eglContextPending;
    private boolean surfaceActive;
    private boolean stopRequested;
    private long frameTimeBase;
    private Surface inputSurface;
    private boolean hwEncoderEnabled;
    private boolean mirrored;

    static {
        try {
            MediaHelper.loadNativeLibraries();
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    public SMRecordingPreviewScheduler(Activity activity) {
        camera = new SMVideoCamera(activity, this);
    }

    @Keep
    public void enableHwEncoder(boolean isOn) {
        this.hwEncoderEnabled = isOn;
    }

    @Keep
    public void resetStopState() {
        // Clearing the flag makes the next destroySurface drop only the window surface and keep
        // the EGL context.
        stopRequested = false;
    }

    @Keep
    public int getNumberOfCameras() {
        // Returns -1 when there is no camera object, otherwise the device's camera count.
        return camera == null ? -1 : camera.getNumberOfCameras();
    }

    public native void prepareEGLContext(Surface surface, int w, int h,
                                         int cameraMirror, int screenMirror, int inputFormat);

    public native void destroyEGLContext();

    public native void destroyWindowSurface();

    public native void createWindowSurface(Surface surface);

    @Override
    public native void notifyFrameAvailable();

    @Override
    public native void onCameraError();


    public native void switchCameraFacing();


    public native void hotConfig(int targetWidth, int targetHeight, int targetBitrate, int targetFPS);

    public native void iframeForce(int targetBitrate);

    public native void switchToPollCamraTextureMode();

    @Override
    public native void resetRenderSize(int targetDisplayWidth, int targetDisplayHeight);

    @Keep
    public native int getCameraPreviewFrameRate();

    public native void startEncoding(int outTextureWidth, int outTextureHeight,
                                     int bitrate, int framerate, int iframe,
                                     boolean hwEnable, int level,
                                     MediaCodecSurfaceEncoder.VideoFrameEncodeCallback callback);

    public native void stopEncoding();

    private native boolean switchFrontCameraMirror();

    private native void switchPreviewFilter(int inputFormat, Object filter, String blurfilter);

    @Override
    public void createSurface(Surface surface, int textureWidth, int textureHeight) {
        // The requested texture size goes to native setup together with the stored cameraFacing
        // and the this.textureWidth and this.textureHeight fields.
        prepareSurface(surface, textureWidth, textureHeight, cameraFacing,
                this.textureWidth, this.textureHeight);

        // Starts native encoding at this.textureWidth by this.textureHeight, bitRateKb times 1024
        // bits per second (800 gives 819200), 24 fps and iframe -1, with level 0 below Android 5.0
        // (API 21) and 1 from it on.
        if (encodeOnSurface) {
            int outH264EncodeLevel = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? 0 : 1;
            startEncoding(this.textureWidth, this.textureHeight, bitRateKb * 1024, 24, -1, hwEncoderEnabled, outH264EncodeLevel, frameEncodeCallback);
        }
    }

    private void prepareSurface(Surface holder, int textureWidth, int textureHeight, int camraFacing, int cameraWidth, int cameraHeight) {

        // The first surface after stopPreview needs a whole EGL context; later surfaces reuse it
        // and only create a window surface.
        if (eglContextPending) {
            prepareEGLContext(holder, textureWidth, textureHeight, camraFacing, cameraWidth, cameraHeight);
            eglContextPending = false;
        } else {
            createWindowSurface(holder);
        }
        surfaceActive = true;
    }

    @Override
    public void destroySurface() {
        // With a stop requested the EGL context is torn down as well; otherwise only the window
        // surface goes, so the context survives for the next createSurface.
        if (stopRequested) {
            stopPreview();
        } else {
            destroyWindowSurface();
        }
        surfaceActive = false;
    }

    public void stopPreview() {
        destroyEGLContext();
        // Marks the context as pending so the next createSurface goes through prepareEGLContext,
        // and clears the stop request so it is handled once.
        eglContextPending = true;
        surfaceActive = false;
        stopRequested = false;
    }

    @Override
    public void onPermissionDismiss(String failMsg) {
    }

    @Keep
    public CameraConfigInfo configCameraFromNative(int cameraFacing) {
        // Remembers the facing that createSurface later passes to native setup, and keeps whatever
        // config SMVideoCamera returns, including its fallback config when setup fails.
        this.cameraFacing = cameraFacing;
        cameraConfig = camera.configCameraFromNative(cameraFacing);
        return cameraConfig;
    }

    @Keep
    public void startPreviewFromNative(int texIn) {
        camera.setCameraPreviewTexture(texIn);
    }

    @Keep
    public void updateTexImageFromNative() {
        camera.updateTexImage();
    }

    @Keep
    public void releaseCameraFromNative() {
        camera.releaseCamera();
    }

    /**
     * Called from native code.
     */
    @Keep
    public boolean createMediaCodecSurfaceEncoderFromNative(int videoWidth, int videoHeight,
                                                            int videoBitRate, int fps,
                                                            int iframeInterval) {
        // Builds a new encoder with the time base saved by closeMediaCodecCalledFromNative and
        // exposes its input surface through getEncodeSurfaceFromNative. Any exception is swallowed
        // and reported only as false, leaving inputSurface as it was.
        boolean result = false;
        try {
            Log.d("SMRPreviewScheduler", "SMRecordingPreviewScheduler,createMediaCodecSurfaceEncoderFromNative");
            this.encoder = new MediaCodecSurfaceEncoder(videoWidth, videoHeight,
                    videoBitRate, fps, iframeInterval, this.frameTimeBase);
            this.encoder.setVideoFrameEncodeCallback(this.frameEncodeCallback);

            inputSurface = encoder.getInputSurface();
            result = true;
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Called from native code.
     */
    @Keep
    public void createEncoderFromNative(boolean isSuc) {
        // Forwards the native result to the frame callback; with no callback set the result is
        // dropped.
        if (frameEncodeCallback != null) {
            frameEncodeCallback.createEncoderSuccess(isSuc);
        }
    }

    @Keep
    public void hotConfigEncoderFromNative(int width, int height, int vbr, int vfps, int iframeInverval) {
        try {
            if (encoder != null) {
                // Rebuilds the encoder for the new size, bitrate, fps and key-frame interval,
                // refreshes the surface native code draws into, and forces a key frame right after
                // the change.
                encoder.hotConfig(width, height, vbr, vfps, iframeInverval);
                inputSurface = encoder.getInputSurface();
                encoder.forceGenKeyFrame();
            }
        } catch (Exception e) {
            Log.e("SMRPreviewScheduler", "hotConfigEncoderFromNative failed", e);
            // A failed rebuild has released the old surface, so native code gets the encoder's
            // current one, null after such a failure, instead of the released one.
            inputSurface = encoder.getInputSurface();
        }
    }

    @Keep
    public void forceGenKeyFrameFromNative() {
        if (encoder != null) {
            encoder.forceGenKeyFrame();
        }
    }

    @Keep
    public void pullH264StreamFromDrainEncoderFromNative() {
        // Expects createMediaCodecSurfaceEncoderFromNative to have succeeded first, since encoder
        // is used here without a null check.
        encoder.pullH264StreamFromDrainEncoderFromNative();
    }

    @Keep
    public Surface getEncodeSurfaceFromNative() {
        // Returns the surface from the last encoder creation or hot config; null before any
        // encoder has been created.
        return inputSurface;
    }

    @Keep
    public void reConfigureFromNative(int bps) {
        if (encoder != null) {
            encoder.reConfigureFromNative(bps);
        }
    }

    /**
     * Called from native code.
     */
    @Keep
    public void closeMediaCodecCalledFromNative() {
        if (encoder != null) {
            // Saves the time base before shutdown so the next encoder built by
            // createMediaCodecSurfaceEncoderFromNative starts from it.
            this.frameTimeBase = encoder.getFrameTimeBase();
            encoder.shutdown();
        }
    }

    @Keep
    public boolean isInMirror() {
        return mirrored;
    }

}
