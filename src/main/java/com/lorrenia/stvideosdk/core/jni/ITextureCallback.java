package com.lorrenia.stvideosdk.core.jni;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Called by the native renderer to get and free the textures of its image resources.
 */
public interface ITextureCallback {
    void actionCallback(int arg1, int arg2);

    int getImageTexture(String str);

    void recycleImageTexture(String str);

    Bitmap getBitmap(Context context, String str);
}
