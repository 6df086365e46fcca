package com.lorrenia.quasato.general.placeholder;

/**
 * Posted on each audio focus change; code is the AudioManager focus change (-1 loss, -2 transient
 * loss), on which a take in progress pauses.
 */
public class RecordFinishEvent {
    public final int code;

    public RecordFinishEvent(int code) {
        this.code = code;
    }
}
