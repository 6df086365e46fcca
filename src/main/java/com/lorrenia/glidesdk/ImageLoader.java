package com.lorrenia.glidesdk;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * The app's image loader: hands out the request manager ({@link GlideRequests}) of the screen,
 * fragment or view an image is loaded for, so its loads follow that lifecycle.
 */
public final class ImageLoader {
    private ImageLoader() {
    }

    public static GlideRequests with(Context context) {
        return GlideApp.with(context);
    }

    public static GlideRequests with(Activity activity) {
        return GlideApp.with(activity);
    }

    public static GlideRequests with(FragmentActivity activity) {
        return GlideApp.with(activity);
    }

    public static GlideRequests with(Fragment fragment) {
        return GlideApp.with(fragment);
    }

    public static GlideRequests with(android.app.Fragment fragment) {
        return GlideApp.with(fragment);
    }

    public static GlideRequests with(View view) {
        return GlideApp.with(view);
    }

    /** The request manager of this context; see {@link #with(Context)}. */
    public static GlideRequests getInstance(Context context) {
        return with(context);
    }

    /** The request manager of this context; see {@link #with(Context)}. */
    public static GlideRequests requestManager(Context context) {
        return with(context);
    }
}
