/*
 * Stand-in for Twitter Kit 3.x (com.twitter.sdk.android:twitter-core), which no registry serves: the sign-in types the
 * Twitter connector uses. No Twitter service is reached; sign-in always ends in failure().
 */
package com.twitter.sdk.android.core;

public class Result<T> {
    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
