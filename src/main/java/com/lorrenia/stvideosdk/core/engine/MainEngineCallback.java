/*
 * Hooks that MainEngine invokes on its engine thread for start, surface changes, each frame's
 * render and end, and release.
 */
package com.lorrenia.stvideosdk.core.engine;

import com.lorrenia.stvideosdk.core.frame.StMessage;

/**
 * 引擎调用的接口
 * 主要是EGL相关的操作调用（创建，销毁..）和渲染
 */
public interface MainEngineCallback {

    void start();

    void updateSurface(Object surface, int width, int height);

    boolean renderFrame(StMessage msg);

    void destroySurface();

    void onRenderEnd(StMessage msg);

    void release();
}
