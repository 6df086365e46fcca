package com.lorrenia.quasato.general.placeholder;

/**
 * Posted (sticky) when a recording kept on the device has been deleted.
 */
public class RecordDeleteEvent {
    public final long recordId;

    public RecordDeleteEvent(long recordId) {
        this.recordId = recordId;
    }
}
