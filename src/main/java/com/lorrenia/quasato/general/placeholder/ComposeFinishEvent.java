package com.lorrenia.quasato.general.placeholder;

/**
 * Posted when the compose of a recording has ended, whatever the outcome.
 */
public class ComposeFinishEvent {
    public final long recordId;

    public ComposeFinishEvent(long recordId) {
        this.recordId = recordId;
    }
}
