/*
 * Holds a second EGL renderer that shares the given context, and a foreground HandlerThread whose
 * looper callers can use.
 */
package com.lorrenia.stvideosdk.core.engine;

import android.opengl.EGLContext;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import com.lorrenia.stvideosdk.core.render.EglRenderer;

public class RenderEngine {
    private static final String TAG = RenderEngine.class.getSimpleName();

    private final EglRenderer eglRenderer;
    private final HandlerThread thread;                     // 处理线程
    private final Handler handler;                          // 处理


    public RenderEngine(EGLContext shareEGLContext) {
        eglRenderer = new EglRenderer(shareEGLContext);
        thread = new HandlerThread(TAG, Process.THREAD_PRIORITY_FOREGROUND);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public Looper getLooper() {
        return thread.getLooper();
    }

    /**
     * The context becomes current on whichever thread calls this; the handler thread is not
     * involved here.
     */
    public void updateSurface(Object surface, int width, int height) {
        eglRenderer.setSurface(surface);
        eglRenderer.makeCurrent();

    }

}
