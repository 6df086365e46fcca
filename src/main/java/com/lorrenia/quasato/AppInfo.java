package com.lorrenia.quasato;

import android.content.Context;

/**
 * The app as the launcher shows it, handed out by AppComponent.appInfo().
 */
public class AppInfo {
    private final Context context;

    public AppInfo(Context context) {
        this.context = context;
    }

    /** The app's label, as the manifest gives it. */
    public String getLabel() {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }
}
