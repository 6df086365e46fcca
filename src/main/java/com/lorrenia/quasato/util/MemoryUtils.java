package com.lorrenia.quasato.util;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.lorrenia.quasato.QuasaToApplication;

/**
 * Frees memory the app can rebuild when the system runs low.
 */
public final class MemoryUtils {

    private MemoryUtils() {
    }

    /**
     * Drops the decoded images held by the image loader. Must run on the main thread.
     */
    public static void clearCache() {
        Context context = QuasaToApplication.getAppContext();
        if (context != null) {
            Glide.get(context).clearMemory();
        }
    }
}
