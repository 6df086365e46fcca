/*
 * Queues screenshot requests and fulfils them from the GL frame loop. takePicture only enqueues a
 * TakePictureTask. Each later onFrameAvailable call, made on the thread that has the GL context
 * current, dequeues at most one task and reads that frame's texture into an RGBA buffer. The
 * buffer then goes to a SavePictureTask on AsyncTask's thread pool, which builds, processes and
 * saves the Bitmap and reports the result. The queue lock is the class object, so all instances
 * contend on one lock.
 */
package com.lorrenia.stvideosdk.core.controller;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.AsyncTask;

import com.lorrenia.stvideosdk.core.frame.StatusCallback;
import com.lorrenia.stvideosdk.core.render.TextureFrameBuffer;
import com.lorrenia.stvideosdk.core.util.BitmapUtils;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * 截图相关
 */
public class PictureController {
    // 任务队列
    private Deque<TakePictureTask> pendingTasks = new ArrayDeque<>();
    /**
     * One reader is reused by every task this controller serves, through the task's weak reference
     * back to the controller.
     */
    private TextureFrameBuffer glReader;

    public PictureController() {
        this.glReader = new TextureFrameBuffer();
    }

    /**
     * 进行截图
     *
     * @param picturePath
     */
    public void takePicture(String picturePath, StatusCallback statusCallback) {
        synchronized (PictureController.class) {
            TakePictureTask job = new TakePictureTask(this, picturePath, statusCallback);
            pendingTasks.add(job);
        }
    }

    /**
     * 录制摄像头后得到数据
     *
     * @param textureId    纹路id
     * @param videoWidth   视频宽
     * @param videoHeight  视频高
     */
    public void onFrameAvailable(int textureId, int videoWidth, int videoHeight) {
        synchronized (PictureController.class) {
            // Requests are served first in, first out, and only one per frame, so two pending
            // screenshots take two consecutive frames.
            if (pendingTasks.size() > 0) {
                TakePictureTask task = pendingTasks.poll();
                if (task != null) {
                    task.readPixels(textureId, videoWidth, videoHeight);
                }
            }
        }
    }

    /**
     * 保存图片
     */
    private static class SavePictureTask implements Runnable {
        private String picturePath;
        private ByteBuffer pixelBuffer;
        private int width;
        private int height;
        private StatusCallback callback;

        public SavePictureTask(String picturePath, ByteBuffer pixelBuffer, int width, int height, StatusCallback callback) {
            this.picturePath = picturePath;
            this.pixelBuffer = pixelBuffer;
            this.width = width;
            this.height = height;
            this.callback = callback;
        }

        @Override
        public void run() {
            // Runs on a pool thread, so bitmap work stays off the GL thread. pixelBuffer holds
            // width*height*4 bytes, exactly what an ARGB_8888 bitmap of that size needs.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(pixelBuffer);
            bitmap = BitmapUtils.processBitmap(bitmap);
            boolean result = BitmapUtils.saveBitmap(bitmap, picturePath);
            // The callback fires on the pool thread with saveBitmap's result. A null callback just
            // skips reporting.
            if (callback != null) {
                callback.report(result, picturePath);
            }
        }
    }

    /**
     * 进行截图操作的任务
     *
     */
    private static class TakePictureTask {
        private String picturePath;
        private WeakReference<PictureController> controller;
        private StatusCallback callback;

        public TakePictureTask(PictureController controller, String picturePath, StatusCallback callback) {
            this.controller = new WeakReference<>(controller);
            this.picturePath = picturePath;
            this.callback = callback;
        }

        public void readPixels(int textureId, int width, int height) {
            PictureController controller = this.controller.get();
            // If the controller has been collected, the task is dropped and its callback never
            // runs.
            if (controller == null) {
                return;
            }
            controller.glReader.ensureFrameBuffer();
            controller.glReader.bindTexture(textureId);

            // 设置渲染范围
            GLES20.glViewport(0, 0, width, height);

            // Four bytes per RGBA pixel, e.g. 720x1280 gives 3,686,400 bytes. A fresh buffer is
            // allocated per capture because it is handed off to the save thread.
            int mBufferSize = 4 * width * height;
            ByteBuffer mPixelBuffer = ByteBuffer.allocateDirect(mBufferSize);
            mPixelBuffer.order(ByteOrder.nativeOrder());
            GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, mPixelBuffer);
            controller.glReader.unbindFrameBuffer();
            // Because the buffer is handed over rather than reused, the next capture can proceed
            // while this one is still being saved.
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new SavePictureTask(picturePath, mPixelBuffer, width, height, callback));
        }

    }
}
