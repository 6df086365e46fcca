/*
 * Stand-in for Twitter Kit 3.x (com.twitter.sdk.android:twitter-core), which no registry serves: the set-up the app
 * does at start. No Twitter service is reached.
 */
package com.twitter.sdk.android.core;

public class DefaultLogger implements Logger {
    private final int logLevel;

    public DefaultLogger(int logLevel) {
        this.logLevel = logLevel;
    }

    @Override
    public boolean isLoggable(String tag, int level) {
        return logLevel <= level;
    }
}
