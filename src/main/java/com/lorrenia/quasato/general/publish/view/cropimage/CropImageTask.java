/*
 * Runs one crop in three steps. onPreExecute tells the listener the crop has started.
 * doInBackground cuts cropRect out of the source bitmap, resizes it as options ask and writes it
 * to outputUri. onPostExecute tells the listener the crop has finished, then hands the ClipResult
 * to the layout. Save failures and runtime exceptions in the background become a ClipResult with a
 * null uri and the error, rather than being thrown.
 */
package com.lorrenia.quasato.general.publish.view.cropimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;

import com.theartofdev.edmodo.cropper.CropImageView;

import java.lang.ref.WeakReference;

/**
 * Cuts a rectangle out of a bitmap, scales it to the requested size and saves it, off the main
 * thread. The layout gets the result; the listener is told when the work starts and ends.
 */
public class CropImageTask extends AsyncTask<Void, Void, ClipImageLayout.ClipResult> {

    public interface CropStateListener {
        void onCropStart();

        void onCropFinish();
    }

    /**
     * The layout is held weakly so a pending task does not keep a closed screen alive; if the
     * layout is gone, the result is dropped.
     */
    private final WeakReference<ClipImageLayout> layoutRef;
    private final Context context;
    private final Bitmap source;
    private final Rect cropRect;
    private final Uri outputUri;
    private final Bitmap.CompressFormat format;
    private final int quality;
    private final int reqWidth;
    private final int reqHeight;
    private final CropImageView.RequestSizeOptions options;
    private final CropStateListener listener;

    CropImageTask(ClipImageLayout layout, Bitmap source, Rect cropRect, Uri outputUri, Bitmap.CompressFormat format,
                  int quality, int reqWidth, int reqHeight, CropImageView.RequestSizeOptions options,
                  CropStateListener listener) {
        this.layoutRef = new WeakReference<>(layout);
        // The application context outlives the layout and is all that saving through the content
        // resolver needs.
        this.context = layout.getContext().getApplicationContext();
        this.source = source;
        this.cropRect = cropRect;
        this.outputUri = outputUri;
        this.format = format;
        this.quality = quality;
        this.reqWidth = reqWidth;
        this.reqHeight = reqHeight;
        this.options = options;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onCropStart();
        }
    }

    @Override
    protected ClipImageLayout.ClipResult doInBackground(Void... params) {
        try {
            // cropRect must lie inside the source; ClipImageLayout clamps it before starting the
            // task.
            Bitmap cropped = Bitmap.createBitmap(source, cropRect.left, cropRect.top, cropRect.width(), cropRect.height());
            Bitmap scaled = resize(cropped);
            if (!CropImageUtils.saveBitmap(context, scaled, outputUri, format, quality)) {
                return new ClipImageLayout.ClipResult(null, new IllegalStateException("Failed to save " + outputUri), 1);
            }
            return new ClipImageLayout.ClipResult(outputUri, null, 1);
        } catch (RuntimeException e) {
            return new ClipImageLayout.ClipResult(null, e, 1);
        }
    }

    private Bitmap resize(Bitmap bitmap) {
        // With no target size, or with NONE or SAMPLING, the cropped size is kept as it is.
        if (reqWidth <= 0 || reqHeight <= 0 || options == null || options == CropImageView.RequestSizeOptions.NONE
                || options == CropImageView.RequestSizeOptions.SAMPLING) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (options == CropImageView.RequestSizeOptions.RESIZE_EXACT) {
            return Bitmap.createScaledBitmap(bitmap, reqWidth, reqHeight, true);
        }
        // The smaller ratio keeps the aspect ratio and fits both sides: a 1000x800 crop with
        // 500x500 requested scales by 0.5 to 500x400.
        float scale = Math.min((float) reqWidth / width, (float) reqHeight / height);
        // RESIZE_INSIDE only shrinks; the other options reaching here scale up as well as down.
        if (options == CropImageView.RequestSizeOptions.RESIZE_INSIDE && scale >= 1f) {
            return bitmap;
        }
        // Each side gets at least one pixel, so a tiny scale cannot ask for an empty bitmap.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), true);
    }

    @Override
    protected void onPostExecute(ClipImageLayout.ClipResult result) {
        if (listener != null) {
            // The finish call comes first and happens even when the layout is gone.
            listener.onCropFinish();
        }
        ClipImageLayout layout = layoutRef.get();
        if (layout != null) {
            layout.onCropResult(result);
        }
    }
}
