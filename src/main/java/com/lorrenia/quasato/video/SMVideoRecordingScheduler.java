/*
 * Drives camera recording through a native renderer and encoder, with Java owning the camera,
 * preview view, surface encoder and optional input video player. The constructor loads the native
 * libraries, calls native init with the record mode, then registers preview-surface and
 * camera-frame callbacks, so surface creation starts preview and each camera frame is forwarded to
 * native code. Two state fields gate the calls: preview moves from none to running and between
 * paused and running, while recording moves from init to running, between running and paused, and
 * then to stopped. The FromNative methods are invoked by native code to open the camera, bind
 * textures, reach the encoder, supply timestamps and the watermark, and read pixels for a capture.
 */
package com.lorrenia.quasato.video;

import android.content.res.AssetManager;
import android.opengl.GLES20;
import android.os.Build;
import android.support.annotation.Keep;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.lorrenia.framework.App;
import com.lorrenia.quasato.audio.server.DisplayClock;
import com.lorrenia.quasato.common.SMMediaException;
import com.lorrenia.quasato.live.video.camera.CameraConfigInfo;
import com.lorrenia.quasato.live.video.preview.SMRecordingPreviewView;
import com.lorrenia.quasato.media.MediaHelper;
import com.lorrenia.quasato.media.VideoCoverHelper;
import com.lorrenia.quasato.mediacore.R;
import com.lorrenia.quasato.video.camera.VideoCamera;
import com.lorrenia.quasato.video.encoder.SurfaceEncoder;
import com.lorrenia.quasato.video.gl.GlUtils;
import com.lorrenia.quasato.video.model.CollabSentenceBean;
import com.lorrenia.quasato.video.params.WaterMarkInfo;
import com.lorrenia.quasato.video.player.VideoPlayer;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 录制控制器
 *
 * 1.负责原始data的获取，
 * 2.原始data的处理，
 * 3.预览界面的显示
 * 4.将相应的data，传递给编码器
 */
@Keep
public class SMVideoRecordingScheduler implements VideoRecorder {

    private static final String TAG = SMVideoRecordingScheduler.class.getSimpleName();

    //原始数据捕获相关
    @Keep
    private long mNativeContext;
    private SMRecordingPreviewView mPreviewView;
    private VideoCamera mCamera;
    private SurfaceEncoder mSurfaceEncoder;
    private VideoPlayer mInputVideoPlayer;

    //音频相关
    private WeakReference<DisplayClock> mWeakAudioServer;

    /**
     * Set by configCameraFromNative and reused by prepareEGLContext and by openCamera when a
     * paused preview resumes.
     */
    private int mCameraFacingId = 1;
    /**
     * Stored by startPreviewFromNative so a resumed preview can rebind the camera to the same
     * texture without rebuilding the EGL context.
     */
    private int mCameraTextureId = 0;

    //视频录制的模式
    private int mRecordMode = 1;

    /**
     * Record and preview states share only STATE_NONE; their pause values differ (2 versus 1), so
     * each field must be compared only with its own constants.
     */
    private static int STATE_NONE = 0;
    private static int RECORD_STATE_INIT = 1;
    private static int RECORD_STATE_PAUSE = 2;
    private static int RECORD_STATE_RESUME = 3;
    private static int RECORD_STATE_STOP = 4;

    private static int PREVIEW_STATE_PAUSE = 1;
    private static int PREVIEW_STATE_RESUME = 2;

    /**
     * Becomes RECORD_STATE_INIT in setUp; startRecord accepts only that state, so once stopped
     * this instance cannot record again.
     */
    private int mRecordState = STATE_NONE;
    private int mPreviewState = STATE_NONE;

    /**
     * Reset by startRecord and read by getAudioTimeStampFromNative to issue increasing frame
     * timestamps.
     */
    private boolean mFirstTimeStampGetted = false;
    private long mStartTime = 0;
    private long mLastTimeStamp = 0;
    /**
     * Remembered even while preview is not running, so startPreview can apply it on first start.
     */
    private int mCurrentFilter = 10002;

    //截取帧画面的路径
    private String mVideoPath;
    private String mCapturePath;

    //视频分辨率
    public static final int OUTPUT_VIDEO_WIDTH = 480;
    public static final int OUTPUT_VIDEO_HEIGHT = 480;
    public static final String VIDEO_RESOLUTION = OUTPUT_VIDEO_WIDTH + "x" + OUTPUT_VIDEO_HEIGHT;

    //视频码率
    public static final int VIDEO_BIT_RATE = 1024 * 512;
    /**
     * Passed with VIDEO_BIT_RATE (1024 * 512 = 524288) and the 480x480 size to startEncoding.
     */
    public static final int VIDEO_FRAME_RATE = 24;

    public SMVideoRecordingScheduler(SMRecordingPreviewView previewView, VideoCamera camera, SurfaceEncoder surfaceEncoder) throws SMMediaException {
        // Mode 1 with no input player, so every player call below is skipped.
        this(previewView, camera, surfaceEncoder, 1, null);
    }

    public SMVideoRecordingScheduler(SMRecordingPreviewView previewView,
                                     VideoCamera camera,
                                     SurfaceEncoder surfaceEncoder,
                                     int recordMode,
                                     VideoPlayer player
    ) throws SMMediaException {
        // Native libraries must load before any native method; a link failure becomes an
        // SMMediaException with code 100001.
        try{
            MediaHelper.loadNativeLibraries();
        }catch (UnsatisfiedLinkError e){
            throw new SMMediaException(100001, "load so exception!<==>" + e.getMessage(), e);
        }

        mPreviewView = previewView;
        mCamera = camera;
        mSurfaceEncoder = surfaceEncoder;
        mRecordMode = recordMode;
        mInputVideoPlayer = player;

        // Runs after every field is assigned, since the callbacks it registers use the view and
        // camera.
        setUp();
    }

    private void setUp() {
        mRecordState = RECORD_STATE_INIT;
        // Native init runs before callbacks are registered, so surface and frame events can only
        // reach an initialized native side.
        init(mRecordMode);
        setPreviewCallback();
        setCameraCallback();
    }

    private void setPreviewCallback() {
        mPreviewView.setCallback(new SMRecordingPreviewView.PreviewCallback() {
            @Override
            public void createSurface(Surface surface, int width, int height) {
                // The surface and size arguments are ignored; startPreview reads both from the
                // view itself.
                startPreview();
            }

            @Override
            public void resetRenderSize(int width, int height) {
                SMVideoRecordingScheduler.this.resetRenderSize(width, height);
            }

            @Override
            public void destroySurface() {
                stopPreview();
            }
        });
    }

    private void setCameraCallback() {
        mCamera.setCallback(new VideoCamera.CameraCallback() {
            @Override
            public void onCameraMessage(String msg) {
                Log.i("problem", "onPermissionDismiss : " + msg);
            }

            @Override
            public void onFrameAvailable() {
                // Only the notification is passed on; no frame data travels through Java here.
                notifyCameraFrameAvailable();
            }
        });
    }

    @Override
    public void preparePlayer(String media) {
        // Only mode 2 with a supplied player drives the input video; start, pause, resume and stop
        // use the same guard.
        if(mRecordMode == 2
                && mInputVideoPlayer != null) {
            mInputVideoPlayer.prepare(media);
        }
    }

    @Override
    public void setAudioServer(DisplayClock audioServer) {
        // Held weakly so this object does not keep the clock alive; once it is collected,
        // timestamps fall back to the wall clock.
        mWeakAudioServer = new WeakReference<>(audioServer);
    }

    //切换摄像头
    @Override
    public void switchCamera() {
        switchCameraFacing();
    }

    //摄像头自动聚焦功能
    @Override
    public void cameraAutoFocus() {
        mCamera.autoFocus();
    }

    //切换滤镜
    @Override
    public void switchFilter(int filterType) {
        mCurrentFilter = filterType;
        // Applied now only while preview runs; otherwise startPreview applies the stored value
        // later.
        if (mPreviewState == PREVIEW_STATE_RESUME)
            switchFilter(App.INSTANCE.getAssets(), filterType);
    }

    //设置歌词句子
    @Override
    public void setCollabSentences(int myRole, CollabSentenceBean[] datas) {
        // Non-positive roles and null or empty arrays are ignored; the array length is passed as
        // the count.
        if (myRole > 0) {
            if (datas != null && datas.length > 0) {
                setCollabSentence(datas, datas.length, myRole);
            }
        }
    }

    //打开水印功能
    @Override
    public void enableWaterMark(boolean enable) {
        setWaterMarkEnable(enable);
    }

    //打开美颜功能
    @Override
    public void enableBeauty(boolean enable) {
        setBeautyEnable(enable);
    }

    //打开预览界面（准备录制）
    @Override
    public void startPreview() {
        // Without a surface the call just logs and returns; the createSurface callback calls it
        // again later.
        if (!mPreviewView.isSurfaceCreated()) {
            Log.i(TAG, "startPreview failed : surface is not created!");
            return;
        }

        SurfaceHolder holder = mPreviewView.getHolder();
        Surface surface = holder.getSurface();

        int width = mPreviewView.getWidth();
        int height = mPreviewView.getHeight();
        // A missing surface or zero size means the view is not laid out yet, so the call retries
        // on each animation frame until it is.
        if (surface == null || width <= 0 || height <= 0) {
            mPreviewView.postOnAnimation(this::startPreview);
            return;
        }

        // First start builds the EGL context; the state is set to running before switchFilter,
        // which otherwise would skip applying the filter.
        if (mPreviewState == STATE_NONE) {
            prepareEGLContext(surface, width, height, mCameraFacingId);
            mPreviewState = PREVIEW_STATE_RESUME;
            switchFilter(mCurrentFilter);

            Log.i(TAG, "startPreview success");
        } else if (mPreviewState == PREVIEW_STATE_PAUSE) {
            mCamera.openCamera(mCameraFacingId);
            mCamera.setPreviewTexture(mCameraTextureId);
            createWindowSurface(surface);
            mPreviewState = PREVIEW_STATE_RESUME;

            Log.i(TAG, "startPreview success");
        } else {
            // Calling while preview already runs changes nothing.
            Log.e(TAG, "startPreview state error: " + mPreviewState);
            return;
        }
    }

    public void stopPreview() {
        // Keeps the EGL context alive so startPreview can resume cheaply; a second call while
        // paused does nothing.
        if (mPreviewState == PREVIEW_STATE_RESUME) {
            destroyWindowSurface();
            mCamera.release();
            mPreviewState = PREVIEW_STATE_PAUSE;
        }
    }

    //开始录制
    @Override
    public void startRecord() {
        startRecord(0);
    }

    @Override
    public void startRecord(int rotate) {
        // Only from init; clearing the timestamp fields makes the first frame's timestamp 1 again.
        if (mRecordState == RECORD_STATE_INIT) {
            mFirstTimeStampGetted = false;
            mLastTimeStamp = 0;
            // Encoder runs at 480x480 with surface input, using profile value 1 on API 21 and
            // above and 0 below.
            startEncoding(OUTPUT_VIDEO_WIDTH,
                    OUTPUT_VIDEO_HEIGHT,
                    rotate,
                    VIDEO_BIT_RATE,
                    VIDEO_FRAME_RATE,
                    -1,
                    true,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 1:0);

            if (mRecordMode == 2
                    && mInputVideoPlayer != null) {
                mInputVideoPlayer.play();
            }

            mRecordState = RECORD_STATE_RESUME;
        }
    }

    //继续录制
    @Override
    public void resumeRecord() {
        // Resume is refused while preview is paused; the call then does nothing and the state
        // stays paused.
        if ((mRecordState == RECORD_STATE_PAUSE)
                && (mPreviewState == PREVIEW_STATE_RESUME))
        {
            resumeEncoding();

            if(mRecordMode == 2
                    && mInputVideoPlayer != null) {
                mInputVideoPlayer.resume();
            }

            mRecordState = RECORD_STATE_RESUME;
        }
    }

    @Override
    public void pauseRecord() {
        if (mRecordState == RECORD_STATE_RESUME) {
            pauseEncoding();

            if(mRecordMode == 2
                    && mInputVideoPlayer != null) {
                mInputVideoPlayer.pause();
            }

            mRecordState = RECORD_STATE_PAUSE;
        }
    }

    @Override
    public void stopRecord() {
        if ((mRecordState == RECORD_STATE_RESUME)
                || (mRecordState == RECORD_STATE_PAUSE)) {
            // State is set before stopping the encoder, so any later start, pause or resume call
            // is rejected.
            mRecordState = RECORD_STATE_STOP;
            stopEncoding();

            if(mRecordMode == 2
                    && mInputVideoPlayer != null) {
                mInputVideoPlayer.pauseSilently();
            }
        }
    }

    @Override
    public void release() {
        // Callbacks are cleared first so no preview, camera or encoder event reaches this object
        // during teardown.
        if(mInputVideoPlayer != null) {
            mInputVideoPlayer.release();
        }

        mPreviewView.setCallback(null);
        mCamera.setCallback(null);
        if (mSurfaceEncoder != null) {
            mSurfaceEncoder.setVideoFrameEncodeCallback(null);
        }

        // The encoder is shut down here only when recording never started.
        if ((mRecordState == RECORD_STATE_INIT) && (mSurfaceEncoder != null)) {
            mSurfaceEncoder.shutdown();
        }

        // Native teardown is needed only if startPreview ever built the EGL context.
        if (mPreviewState != STATE_NONE) {
            destroyWindowSurface();
            destroyEGLContext();
        }
    }

    //部分滤镜需要加载对应的acv曲线文件
    private void switchFilter(AssetManager assetManager, int filterType) {
        // Filters 10005, 10006 and 10007 need a curve file from assets; every other id gets an
        // empty name.
        switch (filterType) {
            case 10005:
                switchFilter(filterType, assetManager, "sm_gingham.acv");
                break;
            case 10006:
                switchFilter(filterType, assetManager, "sm_vintage.acv");
                break;
            case 10007:
                switchFilter(filterType, assetManager, "sm_crema.acv");
                break;
            default:
                switchFilter(filterType, assetManager, "");
                break;
        }
    }

    /**
     * Implemented in the native libraries loaded by the constructor.
     */
    private native void createWindowSurface(Surface surface);

    private native void destroyWindowSurface();

    private native void prepareEGLContext(Surface surface, int width, int height, int cameraFacingId);

    private native void destroyEGLContext();

    private native void notifyCameraFrameAvailable();

    private native void notifyVideoFrameAvailable();

    private native void init(int mode);

    private native void switchCameraFacing();

    private native void switchFilter(int filterType, Object assetManager, String soundFile);

    private native void setCollabSentence(CollabSentenceBean[] datas, int count, int myRole);

    private native void setWaterMarkEnable(boolean enable);

    private native void setBeautyEnable(boolean enable);

    private native void startEncoding(int width, int height, int rotate, int bitrate, int fps, int interval, boolean isSurfaceInput, int videoProfile);

    private native void stopEncoding();

    private native void pauseEncoding();

    private native void resumeEncoding();

    private native void resetRenderSize(int width, int height);

    private native void nativeRequestCaptureFrame();

    private native void hotConfig(int bitrate, int fps, int width, int height);

    @Keep
    public CameraConfigInfo configCameraFromNative(int cameraFacingId) {
        mCameraFacingId = cameraFacingId;

        return mCamera.openCamera(cameraFacingId);
    }

    @Keep
    public void startPreviewFromNative(int textureId) {
        // Remembered for the resume path in startPreview.
        mCameraTextureId = textureId;
        mCamera.setPreviewTexture(textureId);
    }

    //更新相机纹理图片
    @Keep
    public void updateCameraTexImageFromNative() {
        mCamera.updateTexImage();
    }

    //关闭相机
    @Keep
    public void releaseCameraFromNative() {
        mCamera.release();
    }

    @Keep
    public void setVideoTextureIdFromNative(int textid) {
        if(mInputVideoPlayer != null) {
            // The listener is empty; frames are pulled instead through
            // updateVideoTexImageFromNative.
            mInputVideoPlayer.setTextureWithListener(textid, new VideoPlayer.FrameListener() {
                @Override
                public void onFrameAvailable() {

                }
            });
        }
    }

    @Keep
    public void updateVideoTexImageFromNative() {
        if(mInputVideoPlayer != null) {
            // Any exception is printed and swallowed so the call back into native code never
            // throws.
            try {
                mInputVideoPlayer.updateVideoTexture();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Keep
    public boolean createMediaCodecSurfaceEncoderFromNative(int width, int height, int bitRate, int frameRate, int iframe) {
        if (mSurfaceEncoder == null) {
            return false;
        }
        return (mSurfaceEncoder.getInputSurface() != null);
    }


    @Keep
    public void hotConfigEncoderFromNative(int width, int height, int videoBitRate, int videoFPS, int videoProfile) {
        // Failures are logged and not rethrown to the native caller.
        try{
            if(mSurfaceEncoder != null){
                mSurfaceEncoder.hotConfig(width, height, videoBitRate, videoFPS, videoProfile);
            }
        }catch (Exception e){
            Log.e("problem", "hotConfigMediaCodecSurfaceEncoder failed");
        }
    }

    @Keep
    public void pullH264StreamFromDrainEncoderFromNative() {
        mSurfaceEncoder.pullH264StreamFromDrainEncoderFromNative();
    }

    @Keep
    public Surface getEncodeSurfaceFromNative() {
        // Null when no encoder was supplied.
        return (mSurfaceEncoder == null) ?  null : mSurfaceEncoder.getInputSurface();
    }

    @Keep
    public void reConfigureFromNative(int bitrate) {
        if (mSurfaceEncoder != null)
            mSurfaceEncoder.reConfigureFromNative(bitrate);
    }

    //关闭编码器
    @Keep
    public void closeMediaCodecCalledFromNative() {
        if (mSurfaceEncoder != null)
            mSurfaceEncoder.shutdown();
    }

    //同步音频时间戳，这两个时间戳是alignment的
    @Keep
    public long getAudioTimeStampFromNative() {
        // The first call returns 1 and marks the start time; later calls use the audio clock, or
        // elapsed wall time when it is absent or collected.
        long timeStamp;
        if (!mFirstTimeStampGetted) {
            mFirstTimeStampGetted = true;
            timeStamp = 1;
            mStartTime = System.currentTimeMillis();
        } else {
            if (mWeakAudioServer != null) {
                DisplayClock audioServer = mWeakAudioServer.get();
                if (audioServer != null) {
                    timeStamp = audioServer.getDisplayTimeMs();
                } else {
                    timeStamp = System.currentTimeMillis() - mStartTime;
                }
            } else {
                timeStamp = System.currentTimeMillis() - mStartTime;
            }
        }

        //保证时间戳递增
        if(timeStamp <= mLastTimeStamp) {
            timeStamp = mLastTimeStamp+1;
        }

        mLastTimeStamp = timeStamp;
        return timeStamp;
    }

    @Keep
    public WaterMarkInfo getWaterMarkParamFromNative() {
        return WaterMarkInfo.createWaterMarkInfoFromRawRes(R.raw.video_watermark);
    }

    //外部请求截取帧画面
    @Keep
    public void notifyJavaToReadPixelsFromNative(int width, int height) {
        // Four bytes per RGBA pixel, so a 480x480 frame needs 921600 bytes.
        int bufferSize = width * height * 4;
        try {
            ByteBuffer buffer = ByteBuffer.allocateDirect(bufferSize);
            buffer.order(ByteOrder.nativeOrder());
            // Reads from the current GL framebuffer, so this must run on the thread holding the
            // native GL context.
            GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
            GlUtils.checkGlError("glReadPixels");
            // Uses the paths stored by requestCapture.
            VideoCoverHelper.saveVideoCoverAsync(buffer, width, height, mVideoPath, mCapturePath);
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void requestCapture(String videoPath, String capturePath) {
        // Paths are stored before the native request because the read-back callback uses them.
        this.mVideoPath = videoPath;
        this.mCapturePath = capturePath;
        nativeRequestCaptureFrame();
    }
}
