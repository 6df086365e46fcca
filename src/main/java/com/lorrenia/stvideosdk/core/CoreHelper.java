/*
 * Static, @Keep-annotated entry point that returns the AssetManager held by AppContextHolder; it
 * works only after a context has been set.
 */
package com.lorrenia.stvideosdk.core;

import android.content.res.AssetManager;
import android.support.annotation.Keep;

import com.lorrenia.stvideosdk.app.AppContextHolder;

@Keep
public class CoreHelper {
    @Keep
    public static AssetManager getAssets() {
        return AppContextHolder.INSTANCE.getAssets();
    }
}
