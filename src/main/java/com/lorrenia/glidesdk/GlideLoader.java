package com.lorrenia.glidesdk;

import android.content.Context;

/**
 * Hands out the request manager of a context; the same as {@link ImageLoader#with(Context)}.
 */
public final class GlideLoader {
    private GlideLoader() {
    }

    public static GlideRequests with(Context context) {
        return ImageLoader.with(context);
    }
}
