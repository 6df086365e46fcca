/*
 * Stand-in for Twitter Kit 3.x (com.twitter.sdk.android:twitter-core), which no registry serves: the set-up the app
 * does at start. No Twitter service is reached.
 */
package com.twitter.sdk.android.core;

public class Twitter {
    private static volatile Twitter instance;
    private final TwitterConfig config;

    private Twitter(TwitterConfig config) {
        this.config = config;
    }

    public static void initialize(TwitterConfig config) {
        synchronized (Twitter.class) {
            if (instance == null) {
                instance = new Twitter(config);
            }
        }
    }
}
