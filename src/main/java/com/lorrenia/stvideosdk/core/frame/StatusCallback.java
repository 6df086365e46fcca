/*
 * Callback that reports a success flag together with a message.
 */
package com.lorrenia.stvideosdk.core.frame;

public interface StatusCallback {

    void report(boolean status, String message);
}
