package com.lorrenia.quasato.general.publish.view.cropimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes cropped pictures out.
 */
public final class CropImageUtils {

    private CropImageUtils() {
    }

    /**
     * Compresses the bitmap into the uri (a file or content uri); false when it can't be written.
     */
    public static boolean saveBitmap(Context context, Bitmap bitmap, Uri uri, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null || uri == null) {
            return false;
        }
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            return out != null && bitmap.compress(format, quality, out);
        } catch (IOException | SecurityException e) {
            return false;
        }
    }
}
