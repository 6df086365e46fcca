package com.lorrenia.recorder.recorderlib.contract;

import com.lorrenia.recorder.recorderlib.distortion.RecordEvents;

/**
 * The recording screen's contract. The screen implements {@link Callback}; the recording engine
 * reaches it through its own event interfaces.
 */
public interface RecordContract {

    interface Callback extends RecordEvents.ViewEvents {
    }
}
