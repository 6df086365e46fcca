package com.lorrenia.quasato.general.placeholder;

/**
 * Posted (sticky) when a local recording has been saved with the id the server gave it.
 */
public class RecordingSavedEvent {
    public final long recordId;

    public RecordingSavedEvent(long recordId) {
        this.recordId = recordId;
    }
}
