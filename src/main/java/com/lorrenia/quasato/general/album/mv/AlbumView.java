/*
 * Builds its four child layers in code in the constructor. Each layer fills the frame except the
 * spinner, which is centred. Children added later draw on top: cover, slideshow container, mask,
 * then spinner. The slideshow container and the spinner start hidden. Callers load pictures
 * through the getters and use showMv and hideMv to swap which of the cover and the slideshow is
 * visible.
 */
package com.lorrenia.quasato.general.album.mv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * The album area of a recording: the cover picture, the slideshow (mv) container over it, a mask picture on top and a
 * progress spinner. AlbumMvController switches between the cover and the slideshow.
 */
public class AlbumView extends FrameLayout {

    private final ImageView coverImageView;
    private final FrameLayout mvContainer;
    private final ImageView maskImageView;
    private final ProgressBar progressBar;

    public AlbumView(Context context) {
        this(context, null);
    }

    public AlbumView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlbumView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        coverImageView = new ImageView(context);
        coverImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(coverImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mvContainer = new FrameLayout(context);
        // Starts GONE, so the cover is what shows until showMv is called.
        mvContainer.setVisibility(GONE);
        addView(mvContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        maskImageView = new ImageView(context);
        maskImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Added after the slideshow container, so the mask draws over both the cover and the
        // slideshow.
        addView(maskImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(GONE);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
    }

    public ImageView getCoverImageView() {
        return coverImageView;
    }

    public ImageView getMaskImageView() {
        return maskImageView;
    }

    public FrameLayout getMvContainer() {
        return mvContainer;
    }

    /** Puts the slideshow's view in the container, in place of an earlier one. */
    public void setMvDisplayView(View view) {
        // Clearing first keeps at most one slideshow view. A view that was in this container has
        // no parent after the clear, so it is added back.
        mvContainer.removeAllViews();
        if (view != null) {
            // A view still held by another parent is skipped, because adding a child that already
            // has a parent throws.
            if (view.getParent() == null) {
                mvContainer.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }
    }

    public void setProgressBarVisible(boolean visible) {
        progressBar.setVisibility(visible ? VISIBLE : GONE);
    }

    public void showMv() {
        mvContainer.setVisibility(VISIBLE);
        // INVISIBLE, not GONE, keeps the cover laid out while hidden.
        coverImageView.setVisibility(INVISIBLE);
    }

    public void hideMv() {
        mvContainer.setVisibility(GONE);
        coverImageView.setVisibility(VISIBLE);
    }

    public void showCover() {
        // Leaves the slideshow container as it is. Use hideMv to take the slideshow away.
        coverImageView.setVisibility(VISIBLE);
    }
}
