package com.lorrenia.quasato.common;

import android.content.Context;

import com.lorrenia.quasato.QuasaToApplication;

/**
 * The application context, for code that runs outside any screen.
 */
public final class ContextHolder {

    private ContextHolder() {
    }

    public static Context getContext() {
        return QuasaToApplication.getAppContext();
    }
}
