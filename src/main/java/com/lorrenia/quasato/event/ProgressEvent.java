/*
 * Pairs an index with a time value in milliseconds; both fields are public and mutable.
 */
package com.lorrenia.quasato.event;

public class ProgressEvent {
    public int index;
    public long timeMillis;

    public ProgressEvent(int index, long msgTimeMillis) {
        this.index = index;
        this.timeMillis = msgTimeMillis;
    }
}
