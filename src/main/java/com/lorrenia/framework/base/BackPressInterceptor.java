/*
 * Single back-press hook whose boolean result is left to callers to interpret.
 */
package com.lorrenia.framework.base;

public interface BackPressInterceptor {
	boolean onBackPressed();
}
