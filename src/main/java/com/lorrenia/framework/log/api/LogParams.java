package com.lorrenia.framework.log.api;

/**
 * 日志属性接口
 */
public interface LogParams {
    /**
     * LogRecordBean.obtain(LogParams) reads both values, so an implementation must return them
     * without needing extra state.
     */
    String getPage();

    String getSource();
}
