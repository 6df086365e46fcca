/*
 * One Runnable, nextSlide, on a main-looper Handler drives the show and posts itself again while
 * running is true. start, pause, resume and stop only change running and add or remove that
 * callback. photos is read and changed under the instance lock, so addPhoto can add files while
 * slides are shown. release also drops the view, and showNext then returns without drawing.
 */
package com.lorrenia.quasato.general.album.mv;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The default MvDisplay: shows the album photos one after another in an ImageView, each for
 * SLIDE_MILLIS, fading in, and starts over after the last one. Photos are decoded through the
 * AlbumDrawableLoader when their turn comes.
 */
public class AlbumMvRenderer implements MvDisplay {

    static final long SLIDE_MILLIS = 3000;
    private static final long FADE_MILLIS = 500;

    private final Context context;
    private final AlbumDrawableLoader loader;
    private final List<String> photos = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ImageView imageView;
    /**
     * Starts at -1, so the first showNext shows index 0.
     */
    private int current = -1;
    private boolean running = false;

    private final Runnable nextSlide = new Runnable() {
        @Override
        public void run() {
            showNext();
            if (running) {
                // Posts itself again only while running, so pause and stop end the chain.
                handler.postDelayed(this, SLIDE_MILLIS);
            }
        }
    };

    public AlbumMvRenderer(Context context, AlbumDrawableLoader loader) {
        this.context = context;
        this.loader = loader;
    }

    @Override
    public View createView(ViewGroup container) {
        imageView = new ImageView(container != null ? container.getContext() : context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public synchronized int addPhoto(String localPath) {
        // A path already held is ignored, and the count is still returned. Adding the same file
        // twice returns 1 both times.
        if (localPath != null && !photos.contains(localPath)) {
            photos.add(localPath);
        }
        return photos.size();
    }

    @Override
    public void start() {
        running = true;
        current = -1;
        // Removing first means a second start does not run two chains at once.
        handler.removeCallbacks(nextSlide);
        // Uses post, not postDelayed, so the first photo appears at once.
        handler.post(nextSlide);
    }

    @Override
    public void pause() {
        running = false;
        handler.removeCallbacks(nextSlide);
    }

    @Override
    public void resume() {
        if (!running && !photos.isEmpty()) {
            running = true;
            // Keeps current and waits a full SLIDE_MILLIS, so the show moves on from the photo on
            // screen. Nothing happens if it is already running or has no photos.
            handler.postDelayed(nextSlide, SLIDE_MILLIS);
        }
    }

    @Override
    public void stop() {
        running = false;
        handler.removeCallbacks(nextSlide);
        synchronized (this) {
            photos.clear();
        }
        current = -1;
        if (imageView != null) {
            imageView.setImageDrawable(null);
        }
    }

    @Override
    public void release() {
        stop();
        imageView = null;
    }

    private void showNext() {
        String path;
        synchronized (this) {
            if (photos.isEmpty() || imageView == null) {
                return;
            }
            // With 3 photos, current runs 0, 1, 2, 0. A photo added mid-show joins the next turn,
            // because the modulo uses the current size.
            current = (current + 1) % photos.size();
            path = photos.get(current);
        }
        // Decodes on the main thread. If no drawable comes back, the previous picture stays, but
        // the index has still moved on.
        Drawable drawable = loader != null ? loader.loadDrawable(path) : null;
        if (drawable != null) {
            imageView.setImageDrawable(drawable);
            imageView.setAlpha(0f);
            imageView.animate().alpha(1f).setDuration(FADE_MILLIS).start();
        }
    }
}
