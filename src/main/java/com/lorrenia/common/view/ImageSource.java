package com.lorrenia.common.view;

import android.graphics.Bitmap;
import android.support.annotation.DrawableRes;

/**
 * Where a {@link SubsamplingScaleImageView} takes its image from: a bitmap, a file path or uri, or
 * a drawable resource.
 */
public final class ImageSource {

    private final com.davemorrissey.labs.subscaleview.ImageSource source;

    private ImageSource(com.davemorrissey.labs.subscaleview.ImageSource source) {
        this.source = source;
    }

    public static ImageSource bitmap(Bitmap bitmap) {
        return new ImageSource(com.davemorrissey.labs.subscaleview.ImageSource.bitmap(bitmap));
    }

    /** A file path or a content/file/asset uri. */
    public static ImageSource uri(String uri) {
        return new ImageSource(com.davemorrissey.labs.subscaleview.ImageSource.uri(uri));
    }

    public static ImageSource resource(@DrawableRes int resId) {
        return new ImageSource(com.davemorrissey.labs.subscaleview.ImageSource.resource(resId));
    }

    com.davemorrissey.labs.subscaleview.ImageSource getSource() {
        return source;
    }
}
