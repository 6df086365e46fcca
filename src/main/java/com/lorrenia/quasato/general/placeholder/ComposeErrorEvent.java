package com.lorrenia.quasato.general.placeholder;

/**
 * Posted (sticky) when composing a recording has failed.
 */
public class ComposeErrorEvent {
    public final long recordId;

    public ComposeErrorEvent(long recordId) {
        this.recordId = recordId;
    }
}
