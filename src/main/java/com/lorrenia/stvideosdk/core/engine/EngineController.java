/*
 * Wraps a MainEngine and a RenderEngine behind one controller that guards start-up with an
 * EngineState and relays engine-thread events to an EngineCtrlCallback. Caller requests (start,
 * postMessage, updateSurface, destroySurface) are forwarded to MainEngine, which runs them on its
 * own thread. MainEngine then calls back into the inner EngineCallbackImpl, which updates the
 * state and passes each event upward. The state moves from CREATED to STARTED on start(), to
 * RUNNING once the engine thread reports start, and to DESTROYED when the engine reports release,
 * after which start() may run again.
 */
package com.lorrenia.stvideosdk.core.engine;

import android.opengl.EGLContext;
import android.opengl.GLES20;

import com.lorrenia.stvideosdk.core.frame.StMessage;

/**
 * 引擎的请求者，主要处理任务的请求
 */
public class EngineController {

    /**
     * start() and release() change this while holding this controller's monitor; the RUNNING
     * transition is written from the engine thread.
     */
    private EngineState state;                                    // 引擎状态
    private final MainEngine mainEngine;                        // 引擎
    private final RenderEngine renderEngine;                            // render
    private final EngineCtrlCallback callback;                         // 引擎控制回调，主要是上层状态回调，比如开始解码，结束解码，等
    /**
     * Initialized as a field, before the constructor body runs, so it already exists when
     * MainEngine receives it.
     */
    private final MainEngineCallback engineCallback = new EngineCallbackImpl(this); // 引擎回调的实现类

    /**
     * @param parent 引擎控制回调
     */
    public EngineController(EngineCtrlCallback parent) {
        callback = parent;
        mainEngine = new MainEngine(engineCallback);
        // Built after MainEngine because it takes MainEngine's EGL context as its share context.
        renderEngine = new RenderEngine(mainEngine.getEGLContext());
        state = EngineState.CREATED;
    }


    /**
     * 启动引擎
     * 主要是启动引擎
     */
    public synchronized void start() {
        // Only CREATED or DESTROYED allow a start, so calls made while STARTED or RUNNING do
        // nothing and only one start task is posted per cycle.
        if (state == EngineState.CREATED || state == EngineState.DESTROYED) {
            mainEngine.startEngine();
            state = EngineState.STARTED;
        }
    }

    public RenderEngine getRenderEngine() {
        return renderEngine;
    }

    public EGLContext getEGLContext() {
        return mainEngine.getEGLContext();
    }

    /**
     * MainEngine recycles the frame instead of queuing it when its EGL renderer is not ready.
     */
    public void postMessage(StMessage msg) {
        mainEngine.postRenderFrame(msg);
    }


    /**
     * 更新Surface
     * @param surface surface
     * @param width   宽度
     * @param height  高度
     */
    public void updateSurface(Object surface, int width, int height) {
        mainEngine.updateSurface(surface, width, height);
    }

    /**
     * 销毁Surface
     */
    public void destroySurface() {
        mainEngine.destroySurface();
    }

    /**
     * 引擎回调的实现
     */
    private class EngineCallbackImpl implements MainEngineCallback {
        private final EngineController controller;

        public EngineCallbackImpl(EngineController ctrl) {
            this.controller = ctrl;
        }

        @Override
        public void start() {
            controller.callback.start();
            controller.state = EngineState.RUNNING;
        }

        @Override
        public void updateSurface(Object surface, int width, int height) {
            // Runs on the engine thread right after the new surface was made current, so these GL
            // calls set the viewport to the whole surface and clear it to white before the upper
            // layer is told.
            GLES20.glViewport(0, 0, width, height);
            GLES20.glClearColor(1f, 1f, 1f, 1f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            controller.callback.updateSurface(surface, width, height);
        }

        @Override
        public void destroySurface() {
            controller.callback.destroySurface();
        }

        @Override
        public boolean renderFrame(StMessage msg) {
            // onRenderStart always comes before renderFrame, and the upper layer's renderFrame
            // result is what goes back to MainEngine.
            controller.callback.onRenderStart(msg);
            return controller.callback.renderFrame(msg);
        }

        @Override
        public void onRenderEnd(StMessage msg) {
            controller.callback.onRenderEnd(msg);
        }

        @Override
        public void release() {
            controller.callback.release();
            // Taking the controller's lock keeps this write from interleaving with the state check
            // in start().
            synchronized (controller) {
                controller.state = EngineState.DESTROYED;
            }
        }
    }

}
