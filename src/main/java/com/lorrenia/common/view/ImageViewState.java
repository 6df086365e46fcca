package com.lorrenia.common.view;

import android.graphics.PointF;

/**
 * The scale, centre (in source pixels) and orientation a {@link SubsamplingScaleImageView} shows
 * its image at.
 */
public class ImageViewState extends com.davemorrissey.labs.subscaleview.ImageViewState {

    public ImageViewState(float scale, PointF center, int orientation) {
        super(scale, center, orientation);
    }
}
