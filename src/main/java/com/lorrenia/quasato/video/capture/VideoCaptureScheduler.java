/*
 * Connects app calls and a native capture engine: public methods serve the app, and the @Keep
 * methods ending in FromNative are entry points for native code to open the camera, bind its
 * texture, drive the SurfaceEncoder and stamp frames. Construction loads the native libraries,
 * initializes native state and forwards every camera frame notification to native code. Preview
 * goes from none to resumed through startPreview, to paused through stopPreview, and back to
 * resumed by reopening the saved camera id and texture id. Recording goes from init or stop to
 * recording through startRecord, and becomes stop only when closeMediaCodecCalledFromNative runs.
 * Frame timestamps come from the audio display clock while it is alive, otherwise from wall-clock
 * time, and are kept strictly increasing.
 */
package com.lorrenia.quasato.video.capture;

import android.content.res.AssetManager;
import android.os.Build;
import android.support.annotation.Keep;
import android.util.Log;
import android.view.Surface;

import com.lorrenia.framework.App;
import com.lorrenia.quasato.audio.server.DisplayClock;
import com.lorrenia.quasato.common.SMMediaException;
import com.lorrenia.quasato.live.video.camera.CameraConfigInfo;
import com.lorrenia.quasato.live.video.camera.CameraParamSettingException;
import com.lorrenia.quasato.mediacore.R;
import com.lorrenia.quasato.media.MediaHelper;
import com.lorrenia.quasato.media.VideoCoverHelper;
import com.lorrenia.quasato.video.camera.VideoCamera;
import com.lorrenia.quasato.video.encoder.SurfaceEncoder;
import com.lorrenia.quasato.video.filter.FilterType;
import com.lorrenia.quasato.video.gl.GlUtils;
import com.lorrenia.quasato.video.params.WaterMarkInfo;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

/**
 * 视频采集调度
 */

@Keep
public class VideoCaptureScheduler {
    private static final String TAG = VideoCaptureScheduler.class
            .getSimpleName();

    /**
     * 截屏回调
     */
    public interface CaptureCallback {
        /**
         * Receives the path given to requestCapture once the image has been saved.
         */
        void onSuccess(String path);

        /**
         * Receives pixel-read or save failures.
         */
        void onError(Exception e);
    }

    /**
     * Record and preview states reuse the same numbers in separate fields, so 1 means init for
     * mRecordState but pause for mPreviewState.
     */
    private static int STATE_NONE = 0;
    private static int RECORD_STATE_INIT = 1;
    private static int RECORD_STATE_RECORDING = 2;
    private static int RECORD_STATE_STOP = 3;
    private static int PREVIEW_STATE_PAUSE = 1;
    private static int PREVIEW_STATE_RESUME = 2;

    public static final int DEFAULT_CAMERA_FACING_ID = 0;
    private int mCameraFacingId = DEFAULT_CAMERA_FACING_ID;

    private VideoCamera mCamera;
    /**
     * Held weakly so this scheduler does not keep the clock object alive; once the clock is
     * collected, timestamps fall back to system time.
     */
    private WeakReference<DisplayClock> mWeakAudioServer;

    private SurfaceEncoder mSurfaceEncoder;

    private CaptureCallback mPhotoCaptureCallback;
    private String mCapturePath;

    /**
     * Saved by startPreviewFromNative so a paused preview can rebind the camera to the same GL
     * texture.
     */
    private int mCameraTextureId = 0;
    private int mRecordState = STATE_NONE;
    private int mPreviewState = STATE_NONE;

    /**
     * These fields form the timestamp generator state: whether the first stamp was issued, the
     * base time subtracted from the clock, the last stamp returned, and which clock the latest
     * reading and the base came from.
     */
    private boolean mFirstTimeStampGetted = false;
    private long mStartTime = 0;
    private long mLastTimeStamp = 0;
    private boolean mClockFromAudio = false;
    private boolean mStartClockFromAudio = false;

    @Keep
    private long mNativeContext;

    /**
     * Last filter requested, applied when preview first starts.
     */
    private int mCurrentFilter = FilterType.FILTER_NONE;

    public VideoCaptureScheduler(VideoCamera videoCamera) throws SMMediaException {
        this(videoCamera, DEFAULT_CAMERA_FACING_ID);
    }

    /**
     * @param videoCamera      负责视频采集VideoCamera
     * @param defaultCameraId 默认相机ID
     */
    public VideoCaptureScheduler(VideoCamera videoCamera, int
            defaultCameraId) throws SMMediaException {
        try {
            // Native libraries must load before nativeInit; a link failure becomes
            // SMMediaException code 100001.
            MediaHelper.loadNativeLibraries();
        } catch (UnsatisfiedLinkError ule) {
            throw new SMMediaException(100001,
                    "load so exception!<==>" + ule.getMessage(), ule);
        }
        mCameraFacingId = defaultCameraId;
        mCamera = videoCamera;
        // setUp runs after mCamera is assigned because it installs the camera callback.
        setUp();
    }

    private native void nativeInit();

    private native void nativeStartRecord(int videoWidth, int videoHeight, int flags, int bitRate, int frameRate, int audioTrack, boolean useAudio1, int apiOption);

    private native void nativeStopRecord();

    private native void nativeRequestCaptureFrame();

    private native void nativeResumeRecord();

    private native void nativePauseRecord();

    private native void nativeCreateWindowSurface(Surface surface);

    private native void nativeDestroyEGLContext();

    private native void nativePrepareEGLContext(Surface surface, int screenWidth, int screenHeight, int outputWidth, int outputHeight, int
            cameraFacingId);

    private native void nativeDestroyWindowSurface();

    private native void nativeResetRenderSize(int renderWidth, int renderHeight);

    private native void nativeSetWaterMarkEnable(boolean use);

    private native void nativeSwitchCameraFacing();

    private native void nativeSwitchFilter(int filterType, Object assetManager, String filterFile);

    private native void nativeNotifyCameraFrameAvailable();

    private native void nativeSetBeautyEnable(boolean isBeautyOn);

    private void setUp() {
        // Recording starts in the init state, so prepareEncoder and startRecord are accepted right
        // away.
        mRecordState = RECORD_STATE_INIT;
        nativeInit();
        setCameraCallback();
    }

    private void setCameraCallback() {
        mCamera.setCallback(new VideoCamera.CameraCallback() {
            @Override
            public void onCameraMessage(String tip) {
                // Camera open errors are only logged here.
                Log.i("problem", "onPermissionDismiss : " + tip);
            }

            @Override
            public void onFrameAvailable() {
                // The latch into the texture happens separately, through
                // updateCameraTexImageFromNative.
                nativeNotifyCameraFrameAvailable();
            }
        });
    }

    public void setAudioServer(DisplayClock audioServer) {
        // Replaces any previous clock; passing null makes every later timestamp use system time.
        mWeakAudioServer = new WeakReference<>(audioServer);
    }

    /**
     * 切换前后摄像头
     */
    public void switchCamera() {
        // mCameraFacingId is not changed here; only configCameraFromNative updates it.
        nativeSwitchCameraFacing();
    }

    /**
     * 相机手动聚焦
     */
    public void cameraAutoFocus() {
        mCamera.autoFocus();
    }

    /**
     * 切换滤镜
     */
    public void switchFilter(final int filterType) {
        // The filter is stored first so that one chosen before preview is applied when
        // startPreview runs; it is applied immediately only while preview is resumed.
        mCurrentFilter = filterType;
        if (mPreviewState == PREVIEW_STATE_RESUME) {
            switchFilter(App.INSTANCE.getAssets(), filterType);
        }
    }

    /**
     * 设置美颜
     */
    public void enableBeauty(boolean isBeautyOn) {
        nativeSetBeautyEnable(isBeautyOn);
    }

    /**
     * 开始预览
     *
     * @param surfaceWidth   预览Surface宽度
     * @param surfaceHeight  预览Surface高度
     */
    public void startPreview(Surface previewSurface, int surfaceWidth, int surfaceHeight) {
        // First start: build the EGL context for the surface with a fixed 720 × 1280 output and
        // the saved camera id, then apply the stored filter.
        if (mPreviewState == STATE_NONE) {
            int outPutWidth = 720;
            int outPutHeight = 1280;
            nativePrepareEGLContext(previewSurface, surfaceWidth, surfaceHeight, outPutWidth, outPutHeight, mCameraFacingId);
            mPreviewState = PREVIEW_STATE_RESUME;
            switchFilter(mCurrentFilter);
            Log.i(TAG, "startPreview success");
        } else if (mPreviewState == PREVIEW_STATE_PAUSE) {
            // Resume after stopPreview: reopen the saved camera id, rebind it to the kept camera
            // texture and attach a new window surface; the EGL context from the first start is not
            // rebuilt.
            mCamera.openCamera(mCameraFacingId);
            mCamera.setPreviewTexture(mCameraTextureId);
            nativeCreateWindowSurface(previewSurface);
            mPreviewState = PREVIEW_STATE_RESUME;
            Log.i(TAG, "startPreview success");
        } else {
            // Calling while already resumed only logs an error.
            Log.e(TAG, "startPreview state error: " + mPreviewState);
        }
    }

    /**
     * 重置渲染尺寸
     */
    public void resetRenderSize(int newWidth, int newHeight) {
        nativeResetRenderSize(newWidth, newHeight);
    }

    /**
     * 停止预览
     */
    public void stopPreview() {
        if (mPreviewState == PREVIEW_STATE_RESUME) {
            // Only the window surface is destroyed, so the EGL context remains for the resume
            // branch of startPreview.
            nativeDestroyWindowSurface();
            mCamera.release();
            mPreviewState = PREVIEW_STATE_PAUSE;
        }
    }

    /**
     * 准备编码器
     */
    public void prepareEncoder(String outputPath) {
        // The encoder can only be replaced while not recording; the previous one has its callback
        // detached before shutdown.
        if (mRecordState == RECORD_STATE_INIT || mRecordState == RECORD_STATE_STOP) {
            if (mSurfaceEncoder != null) {
                mSurfaceEncoder.setVideoFrameEncodeCallback(null);
                mSurfaceEncoder.shutdown();
            }
            // May store null if SurfaceEncoder construction fails, which
            // createMediaCodecSurfaceEncoderFromNative then reports as false.
            mSurfaceEncoder = createNewEncoder(outputPath);
        }
    }

    /**
     * 获取输出视频宽度
     */
    public int getOutputVideoWidth() {
        // Matches the 720 × 1280 output passed to nativePrepareEGLContext, not the 576 × 1024
        // encoder size.
        return 720;
    }

    /**
     * 获取输出视频高度
     */
    public int getOutputVideoHeight() {
        return 1280;
    }

    /**
     * 开始录屏
     */
    public void startRecord() {
        if (mRecordState == RECORD_STATE_INIT || mRecordState == RECORD_STATE_STOP) {
            // Timestamp state is reset so the new recording's first stamp is 1.
            mFirstTimeStampGetted = false;
            mLastTimeStamp = 0;
            int width = 576;
            int height = 1024;
            int flags = 0;
            int videoBitRate = 5242880;
            int frameRate = 24;
            int audioTrack = -1;
            boolean useAudio = true;
            // 0 below API 21, 1 from API 21 on.
            int apiOption = Build.VERSION.SDK_INT < 21 ? 0 : 1;
            // Size, bit rate and 24 fps match the values in createNewEncoder.
            nativeStartRecord(width, height, flags, videoBitRate, frameRate,
                    audioTrack, useAudio, apiOption);
            mRecordState = RECORD_STATE_RECORDING;
        }
    }

    /**
     * 停止录制
     */
    public void stopRecord() {
        if (mRecordState == RECORD_STATE_RECORDING) {
            // The state stays at recording until closeMediaCodecCalledFromNative runs, so
            // startRecord is ignored until then.
            nativeStopRecord();
        }
    }

    /**
     * 资源释放
     */
    public void release() {
        // Callbacks are cleared first so no capture result or frame notification reaches the
        // caller during teardown.
        mPhotoCaptureCallback = null;
        mCamera.setCallback(null);
        if (mSurfaceEncoder != null) {
            mSurfaceEncoder.setVideoFrameEncodeCallback(null);
            mSurfaceEncoder.shutdown();
        }

        // Native GL objects exist only if startPreview ever ran.
        if (mPreviewState != STATE_NONE) {
            nativeDestroyWindowSurface();
            nativeDestroyEGLContext();
        }
    }

    /**
     * 创建视频编码器
     */
    private SurfaceEncoder createNewEncoder(String outVideoFile) {
        SurfaceEncoder surfaceEncoder = null;
        try {
            //设置码率
            int videoBitRate = 5242880;

            int outputWidth = 576;
            int outputHeight = 1024;

            surfaceEncoder = new SurfaceEncoder(outVideoFile, outputWidth, outputHeight, videoBitRate,
                    24, -1L);
        } catch (Exception e) {
            // On any construction error only a log is written and null is returned.
            Log.e(TAG, "createNewEncoder error: ");
        }
        return surfaceEncoder;
    }

    /**
     * 切换滤镜
     */
    private void switchFilter(AssetManager assetManager, int filterType) {
        // Three filters load a curve file from assets by name; all other ids, including unknown
        // ones, pass an empty name.
        switch (filterType) {
            case FilterType.FILTER_GINGHAMQ:
                nativeSwitchFilter(filterType, assetManager, "sm_gingham.acv");
                break;
            case FilterType.FILTER_VINTAGE:
                nativeSwitchFilter(filterType, assetManager, "sm_vintage.acv");
                break;
            case FilterType.FILTER_CREMA:
                nativeSwitchFilter(filterType, assetManager, "sm_crema.acv");
                break;
            default:
                //无参数的处理
                nativeSwitchFilter(filterType, assetManager, "");
                break;
        }
    }

    /**
     * 截屏操作
     */
    public void requestCapture(String capturePath, CaptureCallback photoCaptureCallback) {
        // Only one pending capture is tracked: a second request replaces the stored path and
        // callback.
        this.mCapturePath = capturePath;
        this.mPhotoCaptureCallback = photoCaptureCallback;
        nativeRequestCaptureFrame();
    }

    /**
     * 获取当前相机ID信息
     */
    public int getCurCameraFacingId() {
        return mCameraFacingId;
    }

    public boolean isFrontCamera() {
        // Compares the camera id with 1 rather than querying CameraInfo.
        return mCameraFacingId == 1;
    }

    public boolean isFlashlightOn() {
        return mCamera != null ? mCamera.isTorchOn() : false;
    }

    public void toggleFlashlight(boolean needTurnOff) throws CameraParamSettingException {
        if (mCamera != null) {
            // needTurnOff forces the torch off; otherwise the torch flips, and the back camera is
            // opened first if none is open.
            if (needTurnOff) mCamera.turnOffTorch();
            else mCamera.toggleFlashlight();
        }
    }

    @Keep
    public CameraConfigInfo configCameraFromNative(int cameraId) {
        // The id is stored even if the open fails, so the resume branch of startPreview reopens
        // this same id; a failed open returns null.
        this.mCameraFacingId = cameraId;
        return mCamera.openCamera(cameraId);
    }

    @Keep
    public void startPreviewFromNative(int textureId) {
        this.mCameraTextureId = textureId;
        mCamera.setPreviewTexture(textureId);
    }

    @Keep
    public void updateCameraTexImageFromNative() {
        // Must run on the GL thread that owns the camera texture.
        mCamera.updateTexImage();
    }

    @Keep
    public void releaseCameraFromNative() {
        mCamera.release();
    }

    @Keep
    public boolean createMediaCodecSurfaceEncoderFromNative(int videoWidth, int videoHeight,
                                                            int videoBitRate, int frameRate, int gopSize) {
        // Creates nothing: it only reports whether prepareEncoder left an encoder with an input
        // surface.
        return mSurfaceEncoder != null && mSurfaceEncoder.getInputSurface() != null;
    }

    @Keep
    public void hotConfigEncoderFromNative(int videoWidth, int
            videoHeight, int videoBitRate, int frameRate, int gopSize) {
        try {
            if (mSurfaceEncoder != null) {
                // Applies the new size, bit rate, frame rate and GOP to the existing encoder;
                // failures are logged only.
                mSurfaceEncoder.hotConfig(videoWidth, videoHeight, videoBitRate, frameRate, gopSize);
            }
        } catch (Exception e) {
            Log.e("problem", "hotConfigMediaCodecSurfaceEncoder failed");
        }
    }

    @Keep
    public void pullH264StreamFromDrainEncoderFromNative() {
        if (mSurfaceEncoder != null) {
            // Nothing happens when no encoder exists.
            mSurfaceEncoder.pullH264StreamFromDrainEncoderFromNative();
        }
    }

    @Keep
    public Surface getEncodeSurfaceFromNative() {
        return mSurfaceEncoder != null ? mSurfaceEncoder.getInputSurface() : null;
    }

    @Keep
    public void reConfigureFromNative(int newBitRate) {
        if (mSurfaceEncoder != null) {
            mSurfaceEncoder.reConfigureFromNative(newBitRate);
        }
    }

    @Keep
    public void closeMediaCodecCalledFromNative() {
        if (mSurfaceEncoder != null) {
            mSurfaceEncoder.setVideoFrameEncodeCallback(null);
            mSurfaceEncoder.shutdown();
            mSurfaceEncoder = null;
        }
        // Marks recording stopped after the encoder is shut down and dropped, which lets
        // prepareEncoder and startRecord run again.
        mRecordState = RECORD_STATE_STOP;
    }

    @Keep
    public long getAudioTimeStampFromNative() {
        long currentTimeStamp;
        // The clock is read first because the read also sets mClockFromAudio, which the comparison
        // below depends on.
        long now = getCurrentTimeStampMs();
        if (!mFirstTimeStampGetted) {
            mFirstTimeStampGetted = true;
            mStartTime = now;
            mStartClockFromAudio = mClockFromAudio;
            currentTimeStamp = 1;
        } else {
            // Example: last stamp 500 from system time, and the audio clock now reads 2000. The
            // start becomes 1500, the difference is 500, which is not above 500, so 501 is
            // returned.
            if (mClockFromAudio != mStartClockFromAudio) {
                // Clock source changed: rebase so the timeline continues from the last timestamp.
                mStartClockFromAudio = mClockFromAudio;
                mStartTime = now - mLastTimeStamp;
            }
            currentTimeStamp = now - mStartTime;
        }

        // Stamps rise by at least 1 per call, so equal or backward clock readings never repeat a
        // stamp.
        if (currentTimeStamp <= mLastTimeStamp) {
            currentTimeStamp = mLastTimeStamp + 1;
        }
        mLastTimeStamp = currentTimeStamp;
        return currentTimeStamp;
    }

    private long getCurrentTimeStampMs() {
        long currentTimeStamp;
        // Audio display time is used while the clock object is alive, otherwise wall-clock time.
        if (mWeakAudioServer != null) {
            DisplayClock audioServer = mWeakAudioServer.get();
            if (audioServer != null) {
                currentTimeStamp = audioServer.getDisplayTimeMs();
                mClockFromAudio = true;
            } else {
                currentTimeStamp = System.currentTimeMillis();
                mClockFromAudio = false;
            }
        } else {
            currentTimeStamp = System.currentTimeMillis();
            mClockFromAudio = false;
        }
        return currentTimeStamp;
    }

    @Keep
    public WaterMarkInfo getWaterMarkParamFromNative() {
        return WaterMarkInfo.createWaterMarkInfoFromRawRes(R.raw.video_watermark);
    }

    @Keep
    public void notifyJavaToReadPixelsFromNative(int screenWidth, int screenHeight) {
        try {
            // Pixels are read before the save starts, and the buffer is then handed to
            // VideoCoverHelper.saveImageAsync.
            final ByteBuffer byteBuffer = GlUtils.readPixels(screenWidth, screenHeight);
            // The success callback reports the path this save was started with.
            final String capturePath = mCapturePath;
            VideoCoverHelper.saveImageAsync(byteBuffer, screenWidth, screenHeight, capturePath, new VideoCoverHelper.SaveCallback() {
                @Override
                public void onSuccess(String path) {
                    // The callback field is read only when the save finishes, so a release() in
                    // between drops the result.
                    if (mPhotoCaptureCallback != null) {
                        mPhotoCaptureCallback.onSuccess(capturePath);
                    }
                }

                @Override
                public void onError(Exception e) {
                    if (mPhotoCaptureCallback != null) {
                        mPhotoCaptureCallback.onError(e);
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "notifyJavaToReadPixelsFromNative error: ", e);
            // Failures before the save starts go to the same error callback.
            if (mPhotoCaptureCallback != null) {
                mPhotoCaptureCallback.onError(e);
            }
        }
    }
}
