/*
 * A pooled unit of per-frame work: one FrameBuffer, a pipeline state and the face identifier found
 * for that frame. It holds its FrameTaskPool only through a weak reference. recycle hands the task
 * back to the pool's recycleRendered while the pool is still reachable, so a task kept elsewhere
 * does not keep the pool alive.
 */
package com.lorrenia.stvideosdk.core.frame;

import com.lorrenia.stvideosdk.core.controller.FrameTaskPool;
import com.lorrenia.stvideosdk.core.render.FrameBuffer;

import java.lang.ref.WeakReference;

public class FrameTask {

    public final WeakReference<FrameTaskPool> controllerRef;
    public FrameBuffer frameBuffer;

    public FrameState state;
    /**
     * Set by the camera controller to a detected identifier, or to 0 when none applies; release
     * sets it to -1.
     */
    public int faceId;

    public FrameTask(FrameTaskPool frameTaskController) {
        this.controllerRef = new WeakReference<>(frameTaskController);
        frameBuffer = new FrameBuffer();
    }

    public void release() {
        faceId = -1;
        // Called by the pool's releaseAll for each pooled task.
        frameBuffer.release(true);
    }

    /**
     * The texture that the camera controller reads pixels from for face detection.
     */
    public int getTextureId() {
        return frameBuffer.outputTextureId;
    }

    public int getUvTextureId() {
        return frameBuffer.width;
    }

    public int getOesTextureId() {
        return frameBuffer.height;
    }

    /**
     * 帧回收
     */
    public void recycle() {
        // Does nothing once the pool has been garbage-collected.
        if (controllerRef != null) {
            FrameTaskPool frameTaskController = controllerRef.get();
            if (frameTaskController != null) {
                frameTaskController.recycleRendered(this);
            }
        }
    }

    public enum FrameState {
        FREE,
        PENDING_DETECT,
        PENDING_RENDER,
        RENDING
    }
}
