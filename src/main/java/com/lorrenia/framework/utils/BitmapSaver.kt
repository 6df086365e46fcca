package com.lorrenia.framework.utils

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import java.io.File

/**
 * Saving bitmaps to files and reading an image file's type.
 */
object BitmapSaver {

    /**
     * The MIME type read from the image file's header, such as "image/jpeg"; "image/jpeg" when it
     * can't be read.
     */
    @JvmStatic
    fun getContentType(path: String?): String {
        if (path.isNullOrEmpty()) return "image/jpeg"
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        return options.outMimeType ?: "image/jpeg"
    }

    /**
     * Writes the bitmap as a quality-100 JPEG (PNG for a ".png" path), making missing folders.
     */
    @JvmStatic
    fun saveBitmap(bitmap: Bitmap?, path: String?): Boolean {
        if (bitmap == null || path.isNullOrEmpty()) return false
        val file = File(path)
        file.parentFile?.mkdirs()
        val format = if (path.endsWith(".png", true)) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
        return BitmapUtils.saveBitmap(bitmap, format, 100, file)
    }

    @JvmStatic
    fun save(bitmap: Bitmap?, path: String?): Boolean = saveBitmap(bitmap, path)

    /**
     * A copy of src with mark drawn in its bottom-right corner, marginRight and marginBottom pixels
     * from the edges (e.g. a watermark).
     */
    @JvmStatic
    fun overlay(src: Bitmap, mark: Bitmap, marginRight: Int, marginBottom: Int): Bitmap {
        val result = src.copy(Bitmap.Config.ARGB_8888, true)
        android.graphics.Canvas(result).drawBitmap(mark, (src.width - mark.width - marginRight).toFloat(),
                (src.height - mark.height - marginBottom).toFloat(), null)
        return result
    }

    /**
     * The image file's size as a Rect at (0, 0), read from its header; empty when it can't be read.
     */
    @JvmStatic
    fun getImageBounds(path: String?): Rect {
        val size = BitmapUtils.getImageSize(path)
        return Rect(0, 0, size[0], size[1])
    }

    /** A picture of what the activity shows now. */
    @JvmStatic
    fun captureScreen(activity: Activity): Bitmap? = try {
        BitmapUtils.takeScreenshot(activity)
    } catch (e: RuntimeException) {
        null
    }

    /**
     * A blurred copy: the bitmap is scaled down by sampling, then blurred with the given radius.
     */
    @JvmStatic
    fun blur(context: Context, bitmap: Bitmap, radius: Int, sampling: Int): Bitmap? {
        val sample = if (sampling < 1) 1 else sampling
        val width = Math.max(1, bitmap.width / sample)
        val height = Math.max(1, bitmap.height / sample)
        val scaled = Bitmap.createScaledBitmap(bitmap, width, height, true)
        return jp.wasabeef.glide.transformations.internal.FastBlur.blur(scaled, radius, scaled !== bitmap)
    }
}
