package com.lorrenia.glidesdk;

import android.content.Context;

/**
 * The loader of code outside the app module (live gifts): the same request managers as
 * {@link ImageLoader}.
 */
public final class ImageLoaderDefault {
    private ImageLoaderDefault() {
    }

    public static GlideRequests with(Context context) {
        return ImageLoader.with(context);
    }
}
