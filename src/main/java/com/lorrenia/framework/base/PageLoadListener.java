/*
 * Load and unload callbacks for a page; DataLoadFragment calls onPageLoad from its onStart.
 */
package com.lorrenia.framework.base;

public interface PageLoadListener {
    void onPageLoad();
    void onPageUnload();
}
