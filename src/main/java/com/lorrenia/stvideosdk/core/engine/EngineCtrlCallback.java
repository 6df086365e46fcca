/*
 * Upper-layer listener that EngineController calls from the engine thread for start-up, surface
 * changes, per-frame rendering with start and end hooks, and release.
 */
package com.lorrenia.stvideosdk.core.engine;

import com.lorrenia.stvideosdk.core.frame.StMessage;

/**
 * 引擎应用层事件回调
 * 主要是Engine和业务层操作与调用的回调
 */
public interface EngineCtrlCallback {
    void start();

    void onRenderStart(StMessage msg);

    /**
     * Surface变化
     */
    void updateSurface(Object surface, int width, int height);

    /**
     * surface销毁了
     */
    void destroySurface();

    /**
     * 渲染
     * @param msg msg
     */
    boolean renderFrame(StMessage msg);

    /**
     * 释放了上层持有的资源
     */
    void release();

    void onRenderEnd(StMessage msg);
}
