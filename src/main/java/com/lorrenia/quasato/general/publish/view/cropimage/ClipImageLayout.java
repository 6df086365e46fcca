/*
 * Shows a picture under a square frame and saves the part the square covers. setImageUriAsync
 * decodes the picture off the main thread into the shared bitmap field. updateMatrix runs after
 * that decode and on each size change, and scales and centres the picture over clipRect's square.
 * saveCroppedImage inverts that same matrix to turn the square into bitmap pixels and hands them
 * to CropImageTask, which reports back through onCropResult to the complete listener. Cancel and
 * choose taps go to the button listener as view ids.
 */
package com.lorrenia.quasato.general.publish.view.cropimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorrenia.quasato.general.R;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * The crop screen's content: the picture, filled into the square of a ClipImageBorderView, and
 * the cancel and choose buttons. The part of the picture inside the square is what gets saved.
 */
public class ClipImageLayout extends RelativeLayout {

    public interface ClipCompleteListener {
        void onClipResult(ClipImageLayout view, ClipResult result);
    }

    public interface OperationButtonListener {
        void onButtonClick(int viewId);
    }

    /**
     * The saved picture's uri, or the error that stopped the crop.
     */
    public static class ClipResult {
        private final Uri uri;
        private final Exception error;
        private final int sampleSize;

        public ClipResult(Uri uri, Exception error, int sampleSize) {
            this.uri = uri;
            this.error = error;
            this.sampleSize = sampleSize;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }

        public int getSampleSize() {
            return sampleSize;
        }
    }

    /**
     * Decode cap on the long side, in pixels; the sample loop halves the picture until it fits
     * under this.
     */
    private static final int MAX_SIDE = 2048;

    private final ImageView imageView;
    private final ClipImageBorderView borderView;
    private Bitmap bitmap;
    private ClipCompleteListener completeListener;
    private OperationButtonListener buttonListener;

    public ClipImageLayout(Context context) {
        this(context, null);
    }

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_clip_image_layout, this, true);
        imageView = findViewById(R.id.iv_image_view_clip_image_layout);
        borderView = findViewById(R.id.border_view_clip_image_layout);
        // MATRIX is needed for setImageMatrix in updateMatrix to take effect.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        View.OnClickListener click = v -> {
            if (buttonListener != null) {
                buttonListener.onButtonClick(v.getId());
            }
        };
        findViewById(R.id.tv_cancel_view_clip_image_layout).setOnClickListener(click);
        findViewById(R.id.tv_choose_view_clip_image_layout).setOnClickListener(click);
    }

    public void setImageBorderMode(int borderMode) {
        borderView.setImageBorderMode(borderMode);
    }

    public void setTips(String tips) {
        borderView.setTips(tips);
    }

    public void setOnCropImageCompleteListener(ClipCompleteListener listener) {
        completeListener = listener;
    }

    public void setOnOprationButtonClickListener(OperationButtonListener listener) {
        buttonListener = listener;
    }

    /**
     * Decodes the picture off the main thread, at most MAX_SIDE pixels on its long side.
     */
    public void setImageUriAsync(final Uri uri) {
        if (uri == null) {
            return;
        }
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... voids) {
                try {
                    BitmapFactory.Options bounds = new BitmapFactory.Options();
                    // The first pass reads only the picture's size, so the sample size can be
                    // chosen without allocating pixels.
                    bounds.inJustDecodeBounds = true;
                    try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                        BitmapFactory.decodeStream(in, null, bounds);
                    }
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 1;
                    // Sample sizes double until the long side fits: a 5000x3000 picture gives 5000
                    // at 1 and 2500 at 2, then 1250 at 4, which stops the loop and decodes about
                    // 1250x750.
                    while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
                        options.inSampleSize *= 2;
                    }
                    // The stream is opened again because the size pass has consumed the first one.
                    try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                        Bitmap decoded = BitmapFactory.decodeStream(in, null, options);
                        // A null decode is turned into an exception, so onPostExecute only ever
                        // sees a Bitmap or an Exception.
                        return decoded != null ? decoded : new IOException("Cannot decode " + uri);
                    }
                } catch (IOException | SecurityException e) {
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                // Runs on the main thread; a decoded picture is shown and fitted, and any failure
                // goes to the complete listener with no uri.
                if (result instanceof Bitmap) {
                    bitmap = (Bitmap) result;
                    imageView.setImageBitmap(bitmap);
                    updateMatrix();
                } else if (completeListener != null) {
                    completeListener.onClipResult(ClipImageLayout.this, new ClipResult(null, (Exception) result, 1));
                }
            }
        }.execute();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The square depends on the view size, so the picture is refitted whenever the size
        // changes.
        updateMatrix();
    }

    /** The square the border leaves clear, in view coordinates. */
    private RectF clipRect() {
        // This is the largest square centred in the view: in a 1080x1920 view the side is 1080,
        // left is 0 and top is 420.
        float side = Math.min(getWidth(), getHeight());
        float left = (getWidth() - side) / 2f;
        float top = (getHeight() - side) / 2f;
        return new RectF(left, top, left + side, top + side);
    }

    /** Scales the picture so it covers the square, centred on it. */
    private void updateMatrix() {
        // Fitting needs both the bitmap and a measured view; whichever of decode and layout comes
        // last does the fitting.
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        RectF clip = clipRect();
        // The larger ratio makes the picture cover the square with no gaps: a 2000x1000 picture in
        // a 1080 square takes max(0.54, 1.08) = 1.08, giving 2160x1080 with the sides spilling
        // past the square.
        float scale = Math.max(clip.width() / bitmap.getWidth(), clip.height() / bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postTranslate(clip.centerX() - bitmap.getWidth() * scale / 2f, clip.centerY() - bitmap.getHeight() * scale / 2f);
        imageView.setImageMatrix(matrix);
    }

    /**
     * Saves the part of the picture inside the square; the result goes to the complete listener.
     */
    public void saveCroppedImage(Uri outputUri, Bitmap.CompressFormat format, int quality, int reqWidth, int reqHeight,
                                 CropImageView.RequestSizeOptions options, CropImageTask.CropStateListener listener) {
        if (bitmap == null) {
            onCropResult(new ClipResult(null, new IllegalStateException("No picture to crop"), 1));
            return;
        }
        Matrix inverse = new Matrix();
        // The inverse maps view coordinates back to bitmap pixels, so the square can be read as a
        // region of the bitmap.
        imageView.getImageMatrix().invert(inverse);
        RectF area = clipRect();
        // An unmeasured view has an empty square, and the whole picture is then used.
        if (area.isEmpty()) {
            area.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        } else {
            inverse.mapRect(area);
        }
        // Rounding can reach past the picture's edges, so the rectangle is clamped to the bitmap.
        Rect crop = new Rect(Math.max(0, Math.round(area.left)), Math.max(0, Math.round(area.top)),
                Math.min(bitmap.getWidth(), Math.round(area.right)), Math.min(bitmap.getHeight(), Math.round(area.bottom)));
        if (crop.width() <= 0 || crop.height() <= 0) {
            crop.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        // The task holds the layout weakly and calls onCropResult when it is done.
        new CropImageTask(this, bitmap, crop, outputUri, format, quality, reqWidth, reqHeight, options, listener).execute();
    }

    /**
     * CropImageTask calls this on the main thread, and saveCroppedImage calls it directly when
     * there is nothing to crop.
     */
    void onCropResult(ClipResult result) {
        if (completeListener != null) {
            completeListener.onClipResult(this, result);
        }
    }
}
