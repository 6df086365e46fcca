package com.lorrenia.quasato.media;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lorrenia.framework.utils.BitmapSaver;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Saves a frame read back from the renderer (RGBA, bottom row first) as an image file, off the
 * GL thread.
 */
public final class VideoCoverHelper {
    private static final String TAG = "VideoCoverHelper";

    public interface SaveCallback {
        void onSuccess(String path);

        void onError(Exception e);
    }

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private VideoCoverHelper() {
    }

    /**
     * Saves the frame as the cover of the video at videoPath, into capturePath.
     */
    public static void saveVideoCoverAsync(ByteBuffer buffer, int width, int height,
                                           String videoPath, String capturePath) {
        saveImageAsync(buffer, width, height, capturePath, new SaveCallback() {
            @Override
            public void onSuccess(String path) {
                Log.i(TAG, "cover of " + videoPath + " saved: " + path);
            }

            @Override
            public void onError(Exception e) {
                Log.e(TAG, "cover of " + videoPath + " not saved", e);
            }
        });
    }

    /**
     * Saves the frame into path; the callback is told on the main thread.
     */
    public static void saveImageAsync(final ByteBuffer buffer, final int width, final int height,
                                      final String path, final SaveCallback callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Exception error = null;
                try {
                    if (!BitmapSaver.saveBitmap(toBitmap(buffer, width, height), path)) {
                        error = new IOException("image not saved: " + path);
                    }
                } catch (Exception e) {
                    error = e;
                }
                final Exception result = error;
                if (callback != null) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            if (result == null) {
                                callback.onSuccess(path);
                            } else {
                                callback.onError(result);
                            }
                        }
                    });
                }
            }
        });
    }

    private static Bitmap toBitmap(ByteBuffer buffer, int width, int height) {
        Bitmap raw = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        buffer.rewind();
        raw.copyPixelsFromBuffer(buffer);
        // glReadPixels gives the bottom row first: flip to the upright image.
        Matrix flip = new Matrix();
        flip.preScale(1f, -1f);
        Bitmap upright = Bitmap.createBitmap(raw, 0, 0, width, height, flip, false);
        if (upright != raw) {
            raw.recycle();
        }
        return upright;
    }
}
