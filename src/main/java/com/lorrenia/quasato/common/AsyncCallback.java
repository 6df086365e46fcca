package com.lorrenia.quasato.common;

/**
 * A {@link ProgressCallback} handed to work that runs off the caller's thread.
 */
public interface AsyncCallback extends ProgressCallback {
}
