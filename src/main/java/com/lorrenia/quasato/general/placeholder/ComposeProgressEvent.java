package com.lorrenia.quasato.general.placeholder;

/**
 * Posted while a recording is composed; progress runs 0 to 100, and -1 means the compose was
 * cancelled.
 */
public class ComposeProgressEvent {
    public final long recordId;
    public final int progress;

    public ComposeProgressEvent(long recordId, int progress) {
        this.recordId = recordId;
        this.progress = progress;
    }
}
