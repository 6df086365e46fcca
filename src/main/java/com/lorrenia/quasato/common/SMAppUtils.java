package com.lorrenia.quasato.common;

import android.content.Context;

import com.lorrenia.quasato.QuasaToApplication;

/**
 * App-wide helpers for code that has no context of its own.
 */
public final class SMAppUtils {

    private SMAppUtils() {
    }

    public static Context getContext() {
        return QuasaToApplication.getAppContext();
    }
}
