package com.lorrenia.framework.base;

/**
 * A page's presenter: start when the page shows, stop when it goes. A presenter overrides either
 * pair; onPageLoad and onPageUnload reach start and stop unless overridden.
 */
public interface BasePresenter extends PageLoadListener {
    default void start() {
    }

    default void stop() {
    }

    @Override
    default void onPageLoad() {
        start();
    }

    @Override
    default void onPageUnload() {
        stop();
    }
}
