package com.lorrenia.quasato.audio.parms.task;

import com.lorrenia.quasato.audio.parms.AsyncTaskListener;

/**
 * Tells the server on the worker thread whether headphones are plugged in.
 */
public abstract class HeadphoneTask extends EnableTask {

    public HeadphoneTask(boolean isPlugHeadphone, AsyncTaskListener listener) {
        super(isPlugHeadphone, listener);
    }
}
