/*
 * Process-wide singleton that keeps the application Context passed to setContext and hands it, or
 * its AssetManager, to other code. getAssets needs setContext to have been called first.
 */
package com.lorrenia.stvideosdk.app;

import android.content.Context;
import android.content.res.AssetManager;

public class AppContextHolder {
    /**
     * Eager singleton, created when the class loads; the private constructor stops any other
     * instance.
     */
    public static final AppContextHolder INSTANCE = new AppContextHolder();
    private Context context;

    private AppContextHolder() {
    }

    public Context getContext() {
        return this.context;
    }

    public AssetManager getAssets() {
        return this.context.getAssets();
    }

    public void setContext(Context context) {
        // Stores the application-level context rather than the one passed in, so the holder does
        // not keep an Activity alive.
        this.context = context.getApplicationContext();
    }
}
