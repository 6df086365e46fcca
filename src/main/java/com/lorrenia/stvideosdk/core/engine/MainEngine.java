/*
 * Runs an EGL context on a dedicated foreground HandlerThread, does all surface and rendering work
 * there, and reports each step through a MainEngineCallback. startEngine binds a 1x1 surface and
 * reports start, updateSurface and destroySurface swap the window surface, and release tears
 * everything down. postRenderFrame queues frames in a locked ArrayDeque that caller threads and
 * the engine thread share. Each post schedules one RenderTask, which takes one frame, then renders
 * it, swaps buffers and reports the end. A frame that cannot be rendered has its FrameTask
 * recycled instead.
 */
package com.lorrenia.stvideosdk.core.engine;

import android.graphics.SurfaceTexture;
import android.media.ImageReader;
import android.opengl.EGLContext;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.view.Surface;

import com.lorrenia.stvideosdk.core.frame.FrameTask;
import com.lorrenia.stvideosdk.core.frame.StMessage;
import com.lorrenia.stvideosdk.core.render.EglRenderer;
import com.lorrenia.stvideosdk.core.util.Logger;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * 主要功能：
 * 1.创建引擎线程Looper
 * 2.创建EGL环境
 * 3.渲染视频
 */
public class MainEngine {

    private static final String TAG = MainEngine.class.getSimpleName(); // tag

    /**
     * Constructed with null where RenderEngine passes a share context; getEGLContext returns this
     * renderer's context.
     */
    private final EglRenderer eglCore;   // 统一的EGLContext管理器
    private final HandlerThread thread;                     // 处理线程
    private final Handler handler;                          // 处理
    private final MainEngineCallback callback;                     // 回调
    /**
     * Guarded by its own monitor: postRenderFrame fills it on caller threads, and each RenderTask
     * run takes one item on the engine thread.
     */
    private final Deque<StMessage> messageQueue = new ArrayDeque<>();       // 主要用于渲染帧的缓存队列
    /**
     * One reusable Runnable, so posting it many times just schedules repeated runs of the same
     * drain step.
     */
    private Runnable renderTask = new RenderTask(this);              // 渲染帧

    /**
     * @param msgCallback 引擎的回调
     */
    public MainEngine(MainEngineCallback msgCallback) {
        callback = msgCallback;
        eglCore = new EglRenderer(null);
        // The thread is started here, so the handler exists before any request is posted.
        thread = new HandlerThread(TAG, Process.THREAD_PRIORITY_FOREGROUND);
        thread.start();
        handler = new Handler(thread.getLooper());
    }


    /**
     * 开启引擎
     */
    public void startEngine() {
        log("startEngine()--->>>");
        // Always posted, never run inline, so start-up happens as a later engine-thread task even
        // when called from that thread.
        handler.post(new StartEngineTask(this));
    }

    /**
     * 获取EGLContext
     * @return EGLContext
     */
    public EGLContext getEGLContext() {
        log("getEGLContext()--->>>");
        return eglCore.getEglContext();
    }

    /**
     * 更新surface
     * @param surface surface
     * @param width   宽度
     * @param height  高度
     */
    public void updateSurface(Object surface, int width, int height) {
        log("updateSurface()--->>>");
        runOnEngineThread(new UpdateSurfaceTask(this, surface, width, height));
    }

    /**
     * 销毁Surface
     */
    public void destroySurface() {
        log("destroySurface()--->>>");
        runOnEngineThread(new DestroySurfaceTask(this));
    }

    /**
     * 释放引擎
     */
    public void release() {
        log("release()--->>>");
        runOnEngineThread(new DestroyEngineTask(this));
    }


    /**
     * 发送渲染消息给引擎
     * @param msg msg
     */
    public void postRenderFrame(StMessage msg) {
        // Frames are accepted only while the EGL renderer reports ready; otherwise the frame's
        // FrameTask, if any, is recycled at once and nothing is posted.
        if (eglCore.isEglReady()) {
            synchronized (messageQueue) {
                // Once 1000 frames are waiting, every queued FrameTask is recycled and the queue
                // is emptied before the new frame is added, so the backlog restarts at one.
                // Surplus RenderTask runs that were posted for dropped frames later poll null and
                // return.
                if (messageQueue.size() >= 1000) {
                    for (StMessage old : messageQueue) {
                        // The cast expects every queued message's obj to be a FrameTask or null.
                        FrameTask oldTask = (FrameTask) old.obj;
                        if (oldTask != null) oldTask.recycle();
                    }
                    messageQueue.clear();
                }
                messageQueue.add(msg);
            }
            // One post per queued frame keeps the number of scheduled runs at least equal to the
            // number of waiting frames.
            handler.post(renderTask);
        } else {
            log("postRenderFrameMsg()--->>EGLContextInvalid--->>>" + msg);
            FrameTask frameTask = (FrameTask) msg.obj;
            if (frameTask != null) frameTask.recycle();
        }
    }

    // 处理渲染消息
    private void handleRenderMsg(StMessage msg, boolean draw) {
        // A frame is drawn only if the context can be made current: the callback draws, buffers
        // are swapped, then onRenderEnd runs. On failure the frame is recycled and no callback
        // runs.
        if(eglCore.makeCurrent()) {
            callback.renderFrame(msg);
            eglCore.swapBuffers();
            callback.onRenderEnd(msg);
        }else {
            log("handleRenderMsg()--->>EGLContextInvalid--->>>" + msg);
            FrameTask frameTask = (FrameTask) msg.obj;
            if(frameTask!=null) frameTask.recycle();
        }
    }

    // 请求者的线程和当前Engine的线程是否是同一个线程
    private void runOnEngineThread(Runnable task) {
        // A request made on the engine thread itself runs at once; a request from any other thread
        // is queued on the engine handler.
        if (Looper.myLooper() == handler.getLooper()) {
            task.run();
        } else {
            handler.post(task);
        }
    }

    // 打印日志
    private void log(String msg) {
        Logger.error(msg);
    }

    private class DestroyEngineTask implements Runnable {
        private final MainEngine engine;

        public DestroyEngineTask(MainEngine stMainEngine) {
            this.engine = stMainEngine;
        }

        @Override
        public void run() {
            // Upper-layer resources are released first, before the EGL renderer is released, and
            // the looper is quit last, so anything posted after that is not run.
            engine.callback.release();          // release render
            engine.eglCore.release();
            engine.thread.quit();
        }
    }

    /* ---------------------------------- 内部类 --------------------------------start*/

    /**
     * 销毁Surface
     */
    private class DestroySurfaceTask implements Runnable {

        private final MainEngine engine;

        public DestroySurfaceTask(MainEngine stMainEngine) {
            this.engine = stMainEngine;
        }

        @Override
        public void run() {
            long costTime = System.currentTimeMillis();
            // The upper layer is told only after releaseSurface returns; the elapsed milliseconds
            // of both steps are logged.
            engine.eglCore.releaseSurface();
            engine.callback.destroySurface();
            Logger.error("destroyWindowSurface()--->>cost time : " + (System.currentTimeMillis() - costTime));
        }
    }

    /**
     * 更新Surface
     */
    private class UpdateSurfaceTask implements Runnable {

        private final MainEngine engine;
        private final Object surface;
        private final int width;
        private final int height;

        public UpdateSurfaceTask(MainEngine stMainEngine, Object surface, int width, int height) {
            this.engine = stMainEngine;
            this.surface = surface;
            this.width = width;
            this.height = height;
        }

        @Override
        public void run() {
            Logger.error("UpdateSurfaceTask()--->>createSurface");
            // Detaches the context, waits 30 ms, then binds the new surface and makes it current
            // so the callback's GL calls act on it. An interrupted sleep is only logged and the
            // switch goes on.
            engine.eglCore.makeNothingCurrent();
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            engine.eglCore.setSurface(surface);
            engine.eglCore.makeCurrent();
            engine.callback.updateSurface(surface, width, height);
        }
    }

    /**
     * 开启引擎
     */
    private class StartEngineTask implements Runnable {

        private final MainEngine engine;

        public StartEngineTask(MainEngine stMainEngine) {
            this.engine = stMainEngine;
        }

        @Override
        public void run() {
            Surface surface;
            // A 1x1 surface gives the renderer something to bind so the context can be made
            // current before any display surface arrives; ImageReader is used from KitKat on, and
            // a SurfaceTexture-backed Surface before that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                ImageReader ir = ImageReader.newInstance(1, 1, 1, 1);
                surface = ir.getSurface();
            } else {
                surface = new Surface(new SurfaceTexture(0));
            }
            engine.eglCore.setSurface(surface);
            engine.eglCore.makeCurrent();
            // Reported only after makeCurrent; this is the point at which EngineController marks
            // itself RUNNING.
            engine.callback.start();
        }
    }

    private class RenderTask implements Runnable {
        private final MainEngine engine;

        public RenderTask(MainEngine stMainEngine) {
            this.engine = stMainEngine;
        }

        @Override
        public void run() {
            StMessage msg = null;
            // Only the poll holds the lock, and rendering runs outside it, so producers are never
            // blocked by drawing.
            synchronized (engine.messageQueue) {
                msg = messageQueue.poll();
            }
            if (msg != null) {
                engine.handleRenderMsg(msg, true);
            }
        }
    }
    /* ---------------------------------- 内部类 --------------------------------end*/

}
