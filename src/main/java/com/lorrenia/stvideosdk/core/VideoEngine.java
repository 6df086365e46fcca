/*
 * Singleton facade that wires a message loop (EngineController), a camera controller, a filter
 * manager, picture and video controllers and the NativeBridge renderer. The constructor stores the
 * application context, starts the native app and starts the loop. The loop calls back into
 * engineCallback: a surface update opens the camera using the stored frontCamera and sizeRatio,
 * and each rendered frame's output texture goes to the picture saver and, if one exists, the
 * recorder. Camera settings and the current recorder are shared between the public setters and
 * these callbacks.
 */
package com.lorrenia.stvideosdk.core;

import android.content.Context;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;

import com.lorrenia.stvideosdk.app.AppContextHolder;
import com.lorrenia.stvideosdk.core.camera.CameraCallback;
import com.lorrenia.stvideosdk.core.controller.CameraController;
import com.lorrenia.stvideosdk.core.controller.PictureController;
import com.lorrenia.stvideosdk.core.controller.VideoRecordController;
import com.lorrenia.stvideosdk.core.encode.TimestampSource;
import com.lorrenia.stvideosdk.core.engine.EngineController;
import com.lorrenia.stvideosdk.core.engine.EngineCtrlCallback;
import com.lorrenia.stvideosdk.core.exception.STFaceEngineException;
import com.lorrenia.stvideosdk.core.face.FaceEngine;
import com.lorrenia.stvideosdk.core.face.FaceEngineParam;
import com.lorrenia.stvideosdk.core.filter.FilterManager;
import com.lorrenia.stvideosdk.core.filter.FilterTypes;
import com.lorrenia.stvideosdk.core.frame.FrameTask;
import com.lorrenia.stvideosdk.core.frame.StMessage;
import com.lorrenia.stvideosdk.core.frame.StatusCallback;
import com.lorrenia.stvideosdk.core.frame.SurfaceCallback;
import com.lorrenia.stvideosdk.core.jni.FileTextureCallback;
import com.lorrenia.stvideosdk.core.jni.ITextureCallback;
import com.lorrenia.stvideosdk.core.jni.NativeBridge;
import com.lorrenia.stvideosdk.core.util.DefaultCommandBuffer;
import com.lorrenia.stvideosdk.core.util.Logger;

import java.io.IOException;

public class VideoEngine {
    private static VideoEngine instance = null;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final EngineController messageLoop;
    private final CameraController camera;
    private final FilterManager filterManager;
    private EngineStartListener engineStartListener;
    private DeferredEngineTask deferredTask;
    private int sizeRatio;
    private boolean frontCamera;
    private boolean flashlightOn;
    private SurfaceCallback surfaceCallback;
    private final PictureController pictureSaver;
    private ITextureCallback textureCallback;
    private VideoRecordController recorder;
    private CameraCallback cameraCallback;
    /**
     * Callbacks driven by messageLoop; they link the loop's lifecycle to the native renderer, the
     * camera and the registered listeners.
     */
    private EngineCtrlCallback engineCallback = new EngineCtrlCallback() {
        @Override
        public void start() {
            Logger.error("onEngineStart()--->>>");
            // Registers the texture callback with the native side before notifying the listener,
            // so the listener runs only after that registration.
            NativeBridge.setTextureCallback(AppContextHolder.INSTANCE.getContext(), textureCallback);
            VideoEngine.this.notifyEngineStart();
        }

        @Override
        public void release() {
            Logger.error("onEngineRelease()--->>>");
            NativeBridge.releaseRender();
        }

        @Override
        public void updateSurface(Object surface, int w, int h) {
            Logger.error("onSurfaceUpdate()--->>>w = " + w + ", h = " + h);
            // The camera is reopened on every surface update with the current settings, where 1
            // means front and 0 means back, so setCameraConfig takes effect here too.
            VideoEngine.this.camera.openCamera(VideoEngine.this.frontCamera ? 1 : 0, VideoEngine.this.sizeRatio);
            NativeBridge.updateSurface(1, surface, w, h);
            if (surfaceCallback != null) {
                surfaceCallback.onSurfaceUpdated(surface, w, h);
            }
        }

        @Override
        public void destroySurface() {
            Logger.error("onSurfaceDestroyed()--->>>");
            if (surfaceCallback != null) {
                surfaceCallback.onSurfaceDestroyed();
            }
        }

        @Override
        public void onRenderStart(StMessage message) {
            NativeBridge.preRender(1);
        }

        @Override
        public void onRenderEnd(StMessage message) {
            NativeBridge.postRender();
        }

        @Override
        public boolean renderFrame(StMessage message) {
            // Message 4674 clears the surface to white; any other message carries a frame task to render
            if (message.what == 4674) {
                GLES20.glClearColor(1.0F, 1.0F, 1.0F, 1.0F);
                GLES20.glClear(16384);
                GLES20.glFinish();
            } else {
                FrameTask task = (FrameTask) message.obj;
                // The native render combines the task's face id and its three input textures and
                // returns the id of the output texture that later consumers read.
                int textureId = NativeBridge.renderPreview(task.faceId, task.getTextureId(), task.getUvTextureId(), task.getOesTextureId());
                GLES20.glFinish();
                // The picture saver gets the rendered texture plus the raw UV and OES ids on every
                // frame, whether or not a picture was requested.
                pictureSaver.onFrameAvailable(textureId, task.getUvTextureId(), task.getOesTextureId());
                // Reads the field once, so the null check and captureFrame use the same reference
                // even if releaseRecorder or startRecording replaces it in the meantime.
                VideoRecordController currentRecorder = recorder;
                if (currentRecorder != null) {
                    currentRecorder.captureFrame(textureId);
                }

                // Recycled only after the picture saver and the recorder have used its texture
                // ids.
                task.recycle();
            }
            return true;
        }
    };

    /**
     * Runnable that releases the native frame buffer when run; setSurface cancels any pending
     * instance on mainHandler.
     */
    private class DeferredEngineTask implements Runnable {
        private final VideoEngine engine;

        public DeferredEngineTask(VideoEngine engine) {
            this.engine = engine;
        }

        @Override
        public void run() {
            NativeBridge.releaseFrameBuffer();
        }
    }

    /**
     * Defaults: size ratio 1, back camera, flashlight off. The context is stored before anything
     * reads AppContextHolder, and startApp runs before messageLoop.start.
     */
    private VideoEngine(Context context) {
        this.deferredTask = new VideoEngine.DeferredEngineTask(this);
        this.sizeRatio = 1;
        this.frontCamera = false;
        this.flashlightOn = false;
        AppContextHolder.INSTANCE.setContext(context.getApplicationContext());
        messageLoop = new EngineController(engineCallback);
        textureCallback = new FileTextureCallback();
        camera = new CameraController(messageLoop);
        filterManager = new FilterManager(new int[]{2, 3});
        // Submits the default command buffer before the native app starts, as setSurface also does
        // before resuming it.
        DefaultCommandBuffer.DEFAULT.submit();
        NativeBridge.startApp(AppContextHolder.INSTANCE.getContext());
        messageLoop.start();
        pictureSaver = new PictureController();
    }

    /**
     * Double-checked creation: the context argument is used only on the first call, and later
     * calls return the same instance and ignore it.
     */
    public static VideoEngine getInstance(Context context) {
        if (instance == null) {
            synchronized (VideoEngine.class) {
                if (instance == null) {
                    instance = new VideoEngine(context);
                }
            }
        }

        return instance;
    }

    public void setCameraCallback(CameraCallback cameraCallback) {
        this.cameraCallback = cameraCallback;
        // The same callback object is also given to the camera controller, which reports open,
        // start, close and switch failures through it.
        camera.setErrorListener(cameraCallback);
    }

    public void setSurfaceCallback(SurfaceCallback cb) {
        this.surfaceCallback = cb;
    }

    public void setEngineStartListener(EngineStartListener listener) {
        this.engineStartListener = listener;
    }

    /**
     * Queues the new surface on the loop, which then opens the camera and updates the native
     * surface, and resumes the native app.
     */
    public void setSurface(Object surface, int width, int height) {
        messageLoop.updateSurface(surface, width, height);
        DefaultCommandBuffer.DEFAULT.submit();
        NativeBridge.resumeApp(AppContextHolder.INSTANCE.getContext());
        // Cancels a pending frame-buffer release, so a surface that comes back in time keeps its
        // buffer.
        mainHandler.removeCallbacks(deferredTask);
    }

    public void destroySurface() {
        messageLoop.destroySurface();
    }

    public void initFaceEngine(FaceEngineParam param) throws STFaceEngineException {
        FaceEngine.getInstance().init(AppContextHolder.INSTANCE.getContext(), param);
    }

    /**
     * Only stores the values; they apply at the next openCamera, from applyCameraConfig or from a
     * surface update.
     */
    public void setCameraConfig(boolean front, int ratio) {
        frontCamera = front;
        sizeRatio = ratio;
    }

    /**
     * Unlike setCameraConfig, this switches the live camera at once, and also updates the value
     * the next open will use.
     */
    public void setFrontCamera(boolean frontCamera) {
        this.frontCamera = frontCamera;
        camera.switchCamera(frontCamera ? 1 : 0);
    }

    public void applyCameraConfig() {
        camera.openCamera(frontCamera ? 1 : 0, sizeRatio);
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    /**
     * The field only mirrors the last requested state; it is not read back from the camera.
     */
    public void setFlashlightOn(boolean flashlightOn) {
        this.flashlightOn = flashlightOn;
        camera.setFlashlight(flashlightOn);
    }

    public boolean isFlashlightOn() {
        return flashlightOn;
    }

    public void closeCamera() {
        camera.closeCamera();
    }

    public void savePicture(String filepath, StatusCallback listener) {
        pictureSaver.takePicture(filepath, listener);
    }

    /**
     * Any previous recorder is shut down first, so at most one exists. The new one shares the
     * loop's EGL context so it can read the rendered texture, but no file is written until
     * setRecordPath is called.
     */
    public void startRecording(int width, int height, int bitRate) {
        releaseRecorder();
        recorder = new VideoRecordController(messageLoop.getEGLContext());
        recorder.configure(width, height, bitRate);
    }

    /**
     * This and the next three setters do nothing when there is no recorder, so they must follow
     * startRecording.
     */
    public void setRecordCallback(TimestampSource callback) {
        if (recorder != null) {
            recorder.setTimestampSource(callback);
        }
    }

    public void setRecordSpeed(int speed) {
        if (recorder != null) {
            recorder.setSpeed(speed);
        }
    }

    public void setRecordPath(String path) {
        if (recorder != null) {
            recorder.startRecording(path);
        }
    }

    public void stopRecording() {
        if (recorder != null) {
            recorder.stopRecording();
        }
    }

    /**
     * After this, renderFrame sees null and stops passing frames to the recorder.
     */
    public void releaseRecorder() {
        if (recorder != null) {
            recorder.pause();
            recorder.quit();
            recorder = null;
        }
    }

    public void initFilters() throws IOException {
        filterManager.extractComponents();
    }

    public boolean setFilter(int filterType) {
        Logger.error("setFilter()--->>>filterType = " + filterType);
        if (FilterTypes.getFilterCategory(filterType) == 2) {
            if (filterType != 20001) {
                camera.setNeedFaceDetect(true);
            } else {
                camera.setNeedFaceDetect(false);
            }
        }

        // Whatever the category check above chose, the net result is that face detection is on for
        // every type except 20001.
        camera.setNeedFaceDetect(filterType != 20001);
        // The returned boolean is FilterManager's result for this type; face detection has already
        // been changed by then.
        return filterManager.applyFilter(filterType);
    }

    /**
     * Called from engineCallback.start once the native texture callback is registered; it does
     * nothing if no listener is set.
     */
    private void notifyEngineStart() {
        if (engineStartListener != null) {
            engineStartListener.onEngineStart();
        }
    }

    public interface EngineStartListener {
        void onEngineStart();
    }
}
