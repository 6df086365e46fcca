package com.lorrenia.quasato.muxer;

import android.util.Log;

/**
 * The worker that writes the frames the readers produce into the muxer; stop() ends its work.
 */
public class MuxerWorker {
    private static final String TAG = MuxerWorker.class.getSimpleName();

    private volatile boolean running = true;

    public boolean isRunning() {
        return running;
    }

    public void stop() {
        Log.d(TAG, "manual stop");
        running = false;
    }
}
