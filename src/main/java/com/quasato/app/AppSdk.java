package com.quasato.app;

import android.content.Context;

/**
 * The app's link to the shared SDK layer: the application registers itself at start with a listener for what the
 * SDK tells it.
 */
public final class AppSdk {

    /**
     * What the SDK tells the app; every callback is optional.
     */
    public interface AppListener {
    }

    private static Context appContext;
    private static AppListener listener;

    private AppSdk() {
    }

    public static void register(Context context, AppListener appListener) {
        appContext = context == null ? null : context.getApplicationContext();
        listener = appListener;
    }
}
