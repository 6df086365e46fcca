/*
 * Reads the current system wallpaper as a Bitmap and can scale it to the screen size. The
 * WallpaperUtils facade delegates to one shared WallpaperHelper. getFittedWallpaperBitmap builds
 * on getWallpaperBitmap, so a null from the read passes through unscaled.
 */
package com.lorrenia.framework.utils

import android.app.WallpaperManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable

/**
 * 壁纸相关工具类
 */
object WallpaperUtils {

    private val helper = WallpaperHelper()

    fun getWallpaperBitmap(context: Context) = helper.getWallpaperBitmap(context)

    fun getFittedWallpaperBitmap(context: Context, fitScreen: Boolean) = helper.getFittedWallpaperBitmap(context, fitScreen)

    class WallpaperHelper {

        fun getWallpaperBitmap(context: Context): Bitmap? {
            val wall = WallpaperManager.getInstance(context)
            return try {
                val dr = wall.drawable
                // Only a BitmapDrawable yields a bitmap. Any other drawable, a recycled bitmap or
                // a thrown exception gives null.
                if (dr is BitmapDrawable) {
                    dr.bitmap?.run {
                        if (!isRecycled)
                            this
                        else
                            null
                    }
                } else {
                    null
                }
            } catch (e: Exception) {
                LogUtils.e(" getWallpaper")
                null
            } finally {
                // Being in finally, this runs on success, null and exception alike, after the
                // bitmap reference has been taken.
                wall.forgetLoadedWallpaper()
            }
        }

        fun getFittedWallpaperBitmap(context: Context, fitScreen: Boolean): Bitmap? {
            var wall = getWallpaperBitmap(context)
            if (fitScreen && wall != null) {
                // The target size is the full screen width and height from ScreenUtils.
                wall = BitmapUtils.fitToScreen(wall, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight())
            }
            return wall
        }
    }

}
