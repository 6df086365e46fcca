/*
 * Stand-in for Twitter Kit 3.x (com.twitter.sdk.android:twitter-core), which no registry serves: the set-up the app
 * does at start. No Twitter service is reached.
 */
package com.twitter.sdk.android.core;

public interface Logger {
    boolean isLoggable(String tag, int level);
}
