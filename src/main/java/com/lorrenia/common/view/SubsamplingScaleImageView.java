package com.lorrenia.common.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The zoomable picture view of large images (davemorrissey's subsampling-scale-image-view): decodes
 * the image in tiles at the resolution the zoom needs. Takes the app's {@link ImageSource}.
 */
public class SubsamplingScaleImageView extends com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView {

    public SubsamplingScaleImageView(Context context) {
        super(context);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setImage(ImageSource imageSource) {
        setImage(imageSource.getSource());
    }

    /**
     * Shows the image at the scale and centre of {@code state} (e.g. a restored one).
     */
    public final void setImage(ImageSource imageSource, ImageViewState state) {
        setImage(imageSource.getSource(), state);
    }
}
