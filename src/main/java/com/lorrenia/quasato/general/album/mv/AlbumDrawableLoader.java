package com.lorrenia.quasato.general.album.mv;

import android.graphics.drawable.Drawable;

/**
 * Loads the drawable of an album photo already saved on the device.
 */
public interface AlbumDrawableLoader {
    Drawable loadDrawable(String localPath);
}
