package com.lorrenia.quasato.general.placeholder;

/**
 * Posted when the recorder starts or stops, so the player yields; status 0 is recording.
 */
public class RecordStatusEvent {
    public final int status;

    public RecordStatusEvent(int status) {
        this.status = status;
    }
}
