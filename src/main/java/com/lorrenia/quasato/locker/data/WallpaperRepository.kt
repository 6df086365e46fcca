/*
 * Loads the locker background as a Single: the fitted system wallpaper, else the bundled default
 * drawable, else an error with NullPointerException. The body runs at subscription on the
 * subscriber's scheduler.
 */
package com.lorrenia.quasato.locker.data

import android.graphics.Bitmap
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.WallpaperUtils
import com.lorrenia.quasato.R
import io.reactivex.Single

class WallpaperRepository {

    fun loadWallpaper(): Single<Bitmap> {
        return Single.create {
            var bitmap: Bitmap? = WallpaperUtils.getFittedWallpaperBitmap(App.INSTANCE, false)
            if (bitmap == null) {
                bitmap = ResourceUtils.getBitmap(R.drawable.locker_default_wallpaper)
            }
            if (bitmap != null){
                it.onSuccess(bitmap)
            }else{
                it.onError(NullPointerException())
            }
        }
    }
}
