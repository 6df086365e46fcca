package com.quasato.lorrenia.capturelib.trimmer;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts work to the main thread, after a delay in ms.
 */
public final class MainHandler {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private MainHandler() {
    }

    public static void postDelayed(String id, Runnable runnable, long delay) {
        HANDLER.postDelayed(runnable, delay);
    }
}
