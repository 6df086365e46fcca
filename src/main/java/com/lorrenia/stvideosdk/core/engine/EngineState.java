package com.lorrenia.stvideosdk.core.engine;

/**
 * 引擎状态
 */
public enum EngineState {
    ERROR,       // 引擎出现了错误
    CREATED,     // 引擎创建了
    /**
     * Set as soon as start() posts the start task, before that task has run on the engine thread.
     */
    STARTED,     // 引擎启动了（主要是启动了线程）
    RUNNING,     // 引擎正在运行（已经绑定了Surface）
    DESTROYED     // 引擎销毁了
}
