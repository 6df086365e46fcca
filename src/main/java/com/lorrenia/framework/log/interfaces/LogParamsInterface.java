package com.lorrenia.framework.log.interfaces;

/**
 * The page and source a screen logs its events under. Every {@link com.lorrenia.framework.log.api.LogParams}
 * is one.
 */
public interface LogParamsInterface {
    String getPage();

    String getSource();
}
