package com.lorrenia.recorder.recorderlib.contract;

/**
 * The recording screen's contract. The screen implements {@link Callback}; the recording engine
 * reaches it through its own event interfaces.
 */
public interface RecordContract {

    interface Callback {
    }
}
