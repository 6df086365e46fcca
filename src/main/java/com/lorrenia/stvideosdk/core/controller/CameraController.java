/*
 * Drives one camera session on the render engine's thread. Each public call wraps its work in a
 * small Runnable posted to a Handler on that engine's Looper, so open, switch, flashlight and
 * close run one after another there. Opening picks two portrait sizes, starts native rendering,
 * creates an output surface and attaches a PreviewTexture whose frame callback feeds drawFrame.
 * Each drawn frame takes a FrameTask from the pool and is drawn into the task's buffer. The frame
 * is optionally read back for face detection with a stabilising counter, then queued and posted to
 * the engine controller for rendering.
 */
package com.lorrenia.stvideosdk.core.controller;

import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.view.Surface;

import com.lorrenia.stvideosdk.core.camera.CameraCallback;
import com.lorrenia.stvideosdk.core.camera.CameraManager;
import com.lorrenia.stvideosdk.core.engine.EngineController;
import com.lorrenia.stvideosdk.core.exception.STCameraException;
import com.lorrenia.stvideosdk.core.face.FaceEngine;
import com.lorrenia.stvideosdk.core.frame.FrameTask;
import com.lorrenia.stvideosdk.core.frame.SizeSpec;
import com.lorrenia.stvideosdk.core.frame.StMessage;
import com.lorrenia.stvideosdk.core.jni.NativeBridge;
import com.lorrenia.stvideosdk.core.render.PixelReader;
import com.lorrenia.stvideosdk.core.render.PreviewTexture;
import com.lorrenia.stvideosdk.core.render.TextureDrawer;
import com.lorrenia.stvideosdk.core.util.Logger;

import java.nio.ByteBuffer;

public class CameraController {
    /**
     * Number of consecutive faceless frames after which a newly seen face counts as a fresh
     * appearance and is tagged at once.
     */
    private static final int MAX_NOT_FACE_FRAMES = 30;

    private static final int FACE_OCCUR_THRESHOLD_NORMAL = 12;  //连续检测到人脸的帧数阈值
    /**
     * Bound to the render engine's Looper, so every *Imp method and drawFrame run on that thread;
     * also the monitor used by runOnHandlerAndWait.
     */
    final Handler handler;
    /**
     * A single reused instance, so removeCallbacks in setFlashlight can drop a toggle that is
     * still pending before posting again.
     */
    private final FlashlightTask flashlightTask = new FlashlightTask(this);
    /**
     * Smaller size, used for the ImageReader surface and for the pixel readback fed to face
     * detection.
     */
    private SizeSpec captureSize;
    /**
     * Larger size, at which each camera frame is drawn into a task's frame buffer.
     */
    private SizeSpec previewSize;
    private CameraManager cameraManager;

    private EngineController engineController;

    private TextureDrawer renderer;
    private FrameTaskPool frameTaskPool;
    private PixelReader imageHelper;
    private CameraCallback errorListener;
    private ImageReader imageReader;
    private Surface outputSurface;
    PreviewTexture previewTexture;
    private PreviewTexture.FrameAvailableCallback previewCallback = new PreviewCallback(this);
    /**
     * Goes CLOSED, OPENED, PREVIEW_STARTING on open, then PREVIEWING on the first frame callback,
     * and back to CLOSED on close; frames are processed only while PREVIEWING.
     */
    private CameraState cameraState = CameraState.CLOSED;
    /**
     * Volatile because it is set from the caller's thread and read on the render thread in
     * drawFrame.
     */
    private volatile boolean faceDetectEnabled = true;
    /**
     * Starts at the threshold while noFaceFrames starts at its maximum, so the first face seen
     * after opening gets its identifier without waiting.
     */
    private int faceStableFrames = FACE_OCCUR_THRESHOLD_NORMAL;
    private int noFaceFrames = MAX_NOT_FACE_FRAMES;

    public CameraController(EngineController engineController) {
        this.engineController = engineController;
        handler = new Handler(engineController.getRenderEngine().getLooper());
        cameraManager = new CameraManager();
        frameTaskPool = new FrameTaskPool();
    }

    /**
     * 设置是否需要做人脸检测
     */
    public void setNeedFaceDetect(boolean isNeedFaceDetect) {
        this.faceDetectEnabled = isNeedFaceDetect;
    }

    public void setErrorListener(CameraCallback errorListener) {
        this.errorListener = errorListener;
    }

    /**
     * 在渲染线程中初始化
     */
    private void initNative() {
        NativeBridge.startRender();
    }

    /**
     * 在渲染线程中初始化
     */
    private void setupPreview() {
        // 设置预览显示
        Surface surface;
        // On API 19 and later, an ImageReader holding one RGBA_8888 image at captureSize supplies
        // the output surface; older versions get a Surface over a SurfaceTexture with texture name
        // 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            imageReader = ImageReader.newInstance(captureSize.width, captureSize.height, PixelFormat.RGBA_8888, 1);
            surface = imageReader.getSurface();
        } else {
            surface = new Surface(new SurfaceTexture(0));
        }
        outputSurface = surface;

        // The render engine draws into this surface at captureSize.
        engineController.getRenderEngine().updateSurface(surface, captureSize.width, captureSize.height);

        renderer = new TextureDrawer();
        imageHelper = new PixelReader();

        // 设置预览回调
        previewTexture = new PreviewTexture(previewCallback);

        // A failure to attach the texture is reported through onCameraOpenFailed with code 1004
        // rather than thrown.
        try {
            cameraManager.setPreviewTexture(previewTexture);
        } catch (Exception e) {
            if (errorListener != null) {
                errorListener.onCameraOpenFailed(new STCameraException(1004, "Set preview texture failed!", e));
            }
        }
    }

    /**
     * 打开相机
     *
     * @param cameraFacing 前置或后置
     */
    public void openCamera(int cameraFacing, int screenRatio) {
        // Returns at once; the open runs later on the render thread and reports problems only
        // through the error listener.
        postToHandler(new OpenCameraTask(this, cameraFacing, screenRatio));
    }

    public void closeCamera() {
        // Blocks the caller until the close has run on the render thread or 200 ms have passed,
        // whichever comes first.
        runOnHandlerAndWait(new CloseCameraTask(this));
    }

    public void switchCamera(int cameraFacing) {
        postToHandler(new SwitchCameraTask(this, cameraFacing));
    }

    public void setFlashlight(boolean isOpenFlashlight) {
        // The task reads its volatile flag when it runs, so the value that takes effect is the one
        // set last.
        handler.removeCallbacks(flashlightTask);  //连续开关灯保留最后一次
        flashlightTask.setEnabled(isOpenFlashlight);
        postToHandler(flashlightTask);
    }

    private void openCameraImp(int cameraFacingId, int screenRatio) {
        // Does nothing unless closed, so a second open before a close has no effect.
        if (cameraState == CameraState.CLOSED) {
            captureSize = SizeSpec.getSmallPortrait(screenRatio);
            previewSize = SizeSpec.getLargePortrait(screenRatio);
            try {
                // If this throws, the state stays CLOSED and the error goes to
                // onCameraStartFailed; native start and preview setup run only after a successful
                // open.
                cameraManager.open(cameraFacingId, screenRatio);
                noFaceFrames = MAX_NOT_FACE_FRAMES;
                this.cameraState = CameraState.OPENED;
                initNative();
                setupPreview();
                cameraState = CameraState.PREVIEW_STARTING;
            } catch (STCameraException exception) {
                if (errorListener != null) {
                    errorListener.onCameraStartFailed(exception);
                }
            }
        }
    }

    private void closeCameraImp() {
        // Set first so the frame callback, which checks the state, stops calling drawFrame for any
        // frame that arrives during teardown.
        cameraState = CameraState.CLOSED;

        if (previewTexture != null) {
            previewTexture.releaseResources(true);
            previewTexture = null;
        }

        if (renderer != null) {
            renderer.release();
            renderer = null;
        }

        if (imageHelper != null) {
            imageHelper.release();
            imageHelper = null;
        }

        // The camera is closed and native rendering stopped before the output surface and
        // ImageReader that rendering drew into are released.
        cameraManager.close();
        NativeBridge.stopRender();

        if (outputSurface != null) {
            outputSurface.release();
            outputSurface = null;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && imageReader != null) {
            imageReader.close();
            imageReader = null;
        }

        // Returns every queued task to the free list and frees their buffers; the task objects
        // stay in the pool for the next open.
        frameTaskPool.releaseAll();
    }

    private void switchCameraImp(int cameraFacing) {
        Logger.error("switchCameraImp()--->>" + cameraFacing);
        try {
            // On failure the listener gets onCameraSwitchFailed, and the preview texture is not
            // re-attached.
            cameraManager.switchCamera(cameraFacing);
        } catch (STCameraException exception) {
            if (errorListener != null) {
                errorListener.onCameraSwitchFailed(exception);
            }

            return;
        }

        // 设置预览显示
        try {
            // The same PreviewTexture is reused for the new camera, and resetting noFaceFrames
            // makes the first face it shows count as a fresh appearance.
            cameraManager.setPreviewTexture(previewTexture);

            noFaceFrames = MAX_NOT_FACE_FRAMES;
        } catch (Exception e) {
            if (errorListener != null) {
                errorListener.onCameraOpenFailed(new STCameraException(1004, "Set preview texture failed when switch camera!", e));
            }
        }
    }

    private void toggleFlashlightImp(boolean isOpenFlashlight) {
        Logger.error("toggleFlashlightImp()--->>" + isOpenFlashlight);

        // 设置闪光灯
        try {
            cameraManager.setFlashlight(isOpenFlashlight);
        } catch (STCameraException exception) {
            if (errorListener != null) {
                // Flashlight errors go to the same switch-failure callback.
                errorListener.onCameraSwitchFailed(exception);
            }
        }
    }

    //在渲染线程中执行
    private void drawFrame(PreviewTexture videoTexture) {
        // Moves a free task into the detect queue; when both pool tasks are busy, the frame is
        // passed on with no buffer and skipped.
        FrameTask task = frameTaskPool.acquireForDetect();
        if (task == null) {
            videoTexture.drawFrame(null);
            Logger.debug("drawFrameInCM()--->> skip frame");
        } else {
            boolean faceInited = FaceEngine.getInstance().isReady();
            // Draws the camera frame at previewSize into the task's frame buffer.
            videoTexture.drawFrame(task.frameBuffer, previewSize.width, previewSize.height, false, !faceInited);

            // Takes the newest task waiting for detection and returns any older ones to the free
            // list.
            task = frameTaskPool.acquireForRender();
            if (task != null) {
                if (faceDetectEnabled && faceInited) {
                    int imgFormat = FaceEngine.getInstance().getFormat();
                    ByteBuffer pixBuf = imageHelper.
                            readPixels(renderer, task.getTextureId(), captureSize.width,
                                    captureSize.height, imgFormat);

                    // faceRects[0] holds the face count, and the whole array is passed on to
                    // detectFromImage to obtain an identifier.
                    float[] faceRects = FaceEngine.getInstance().detect(pixBuf, captureSize.width, captureSize.height);
                    int faceCount = (int) faceRects[0];

                    int identifier = FaceEngine.getInstance()
                            .detectFromImage(pixBuf, captureSize.width, captureSize.height, imgFormat, faceRects);

                    // After 30 or more faceless frames, a face resets the stability count to 12,
                    // so its identifier is used at once. After a shorter gap, faceStableFrames was
                    // zeroed: after 5 empty frames, for example, 12 frames with a face are tagged
                    // 0 and the 13th carries the identifier.
                    if (noFaceFrames >= MAX_NOT_FACE_FRAMES && faceCount > 0) {
                        faceStableFrames = FACE_OCCUR_THRESHOLD_NORMAL;
                    }

                    if (faceStableFrames >= FACE_OCCUR_THRESHOLD_NORMAL) {
                        task.faceId = identifier;
                    } else {
                        task.faceId = 0;
                    }

                    if (faceCount > 0) {
                        ++faceStableFrames;
                        noFaceFrames = 0;
                        // Wraps back to the threshold instead of growing without limit, and stays
                        // at or above 12 so tagging continues.
                        if (faceStableFrames >= 10000) faceStableFrames = FACE_OCCUR_THRESHOLD_NORMAL;
                    } else {
                        ++noFaceFrames;
                        faceStableFrames = 0;
                        // The same wrap for the faceless count, which stays at or above 30.
                        if (noFaceFrames >= 10000) noFaceFrames = MAX_NOT_FACE_FRAMES;
                    }
                } else {
                    task.faceId = 0;
                }

                // Parked in the render queue and posted to the engine controller; the task returns
                // to the free list only through FrameTask.recycle.
                frameTaskPool.queueForRender(task);
                engineController.postMessage(new StMessage(4675, task));
            }
        }
    }

    final void postToHandler(Runnable task) {
        handler.post(task);
    }

    final void runOnHandlerAndWait(final Runnable task) {
        // Holding the handler's monitor while posting means the runnable, which needs the same
        // monitor, cannot call notifyAll before this thread is waiting.
        synchronized (handler) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    task.run();

                    synchronized (handler) {
                        handler.notifyAll();
                    }
                }
            });

            try {
                // Waits at most 200 ms; on timeout or interrupt the call returns even if the task
                // has not finished.
                handler.wait(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    enum CameraState {OPENED, PREVIEW_STARTING, PREVIEWING, TAKING_PIC, CLOSED}

    /**
     * Runs toggleFlashlightImp with whatever flag value is current when the handler executes it.
     */
    private static class FlashlightTask implements Runnable {
        private final CameraController videoController;
        private volatile boolean enabled;

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public FlashlightTask(CameraController videoController) {
            this.videoController = videoController;
        }

        @Override
        public void run() {
            videoController.toggleFlashlightImp(enabled);
        }
    }

    private static class SwitchCameraTask implements Runnable {
        private final CameraController videoController;
        private int cameraFacing;

        public SwitchCameraTask(CameraController videoController, int cameraFacing) {
            this.videoController = videoController;
            this.cameraFacing = cameraFacing;
        }

        @Override
        public void run() {
            videoController.switchCameraImp(cameraFacing);
        }
    }

    private static class CloseCameraTask implements Runnable {
        private final CameraController videoController;

        public CloseCameraTask(CameraController videoController) {
            this.videoController = videoController;
        }

        @Override
        public void run() {
            videoController.closeCameraImp();
        }
    }

    private static class OpenCameraTask implements Runnable {
        private final CameraController videoController;
        private int cameraFacing;
        private int screenRatio;

        public OpenCameraTask(CameraController videoController, int cameraFacing, int screenRatio) {
            this.videoController = videoController;
            this.cameraFacing = cameraFacing;
            this.screenRatio = screenRatio;
        }

        @Override
        public void run() {
            videoController.openCameraImp(cameraFacing, screenRatio);
        }
    }

    private static class PreviewCallback implements PreviewTexture.FrameAvailableCallback {
        private final CameraController videoController;

        public PreviewCallback(CameraController videoController) {
            this.videoController = videoController;
        }

        @Override
        public void onFrameAvailable(PreviewTexture previewTexture) {
            // The first frame after setup switches the state to PREVIEWING; frames arriving in any
            // other state are not drawn.
            if (videoController.cameraState == CameraState.PREVIEW_STARTING) {
                videoController.cameraState = CameraState.PREVIEWING;
            }

            if (videoController.cameraState == CameraState.PREVIEWING) {
                videoController.drawFrame(previewTexture);
            }
        }
    }
}
