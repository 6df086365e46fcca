/*
 * Declares the page and source values that a log record is built from.
 */
package com.lorrenia.framework.log.api;

import com.lorrenia.framework.log.interfaces.LogParamsInterface;

/**
 * 日志属性接口
 */
public interface LogParams extends LogParamsInterface {
    String getPage();

    String getSource();
}
