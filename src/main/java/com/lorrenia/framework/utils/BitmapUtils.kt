package com.lorrenia.framework.utils

import android.app.Activity
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.util.Base64
import android.view.View
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

/**
 * Decoding, scaling, combining, encoding and saving of bitmaps.
 */
object BitmapUtils {

    @JvmStatic
    fun recycle(bitmap: Bitmap?) {
        if (bitmap != null && !bitmap.isRecycled) {
            bitmap.recycle()
        }
    }

    @JvmStatic
    fun recycleBitmap(bitmap: Bitmap?) = recycle(bitmap)

    @JvmStatic
    fun decodeResource(res: Resources, resId: Int): Bitmap? = BitmapFactory.decodeResource(res, resId)

    @JvmStatic
    fun decodeFile(path: String?): Bitmap? = if (path.isNullOrEmpty()) null else BitmapFactory.decodeFile(path)

    @JvmStatic
    fun decodeBitmap(path: String?): Bitmap? = decodeFile(path)

    /**
     * Decoded at the largest power-of-two subsample that still covers width x height.
     */
    @JvmStatic
    fun decodeBitmap(path: String?, width: Int, height: Int): Bitmap? {
        if (path.isNullOrEmpty()) return null
        val size = getImageSize(path)
        var sample = 1
        if (width > 0 && height > 0) {
            while (size[0] / (sample * 2) >= width && size[1] / (sample * 2) >= height) {
                sample *= 2
            }
        }
        return BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
    }

    /**
     * [width, height] read from the file's header; [0, 0] when it can't be read.
     */
    @JvmStatic
    fun getImageSize(path: String?): IntArray {
        if (path.isNullOrEmpty()) return intArrayOf(0, 0)
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, options)
        return intArrayOf(options.outWidth.coerceAtLeast(0), options.outHeight.coerceAtLeast(0))
    }

    @JvmStatic
    fun toByteArray(bitmap: Bitmap): ByteArray {
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
        return out.toByteArray()
    }

    /**
     * JPEG at quality 100, Base64 without line breaks.
     */
    @JvmStatic
    fun bitmapToBase64(bitmap: Bitmap?): String =
            if (bitmap == null) "" else Base64.encodeToString(toByteArray(bitmap), Base64.NO_WRAP)

    /**
     * Writes the bitmap to file, making its folder; false when that fails.
     */
    @JvmStatic
    fun saveBitmap(bitmap: Bitmap?, format: Bitmap.CompressFormat, quality: Int, file: File?): Boolean {
        if (bitmap == null || bitmap.isRecycled || file == null) return false
        return try {
            file.parentFile?.mkdirs()
            FileOutputStream(file).use { bitmap.compress(format, quality, it) }
        } catch (e: Exception) {
            LogUtils.errorWithCause("save bitmap failed", e)
            false
        }
    }

    @JvmStatic
    fun saveBitmapToFile(bitmap: Bitmap?, compressFormat: Bitmap.CompressFormat, quality: Int, file: File?): Boolean =
            saveBitmap(bitmap, compressFormat, quality, file)

    @JvmStatic
    fun compressBitmap(bitmap: Bitmap?, format: Bitmap.CompressFormat, quality: Int, path: String?): Boolean =
            saveBitmap(bitmap, format, quality, path?.let { File(it) })

    @JvmStatic
    fun scaleBitmap(bitmap: Bitmap, scaleX: Float, scaleY: Float): Bitmap {
        val width = (bitmap.width * scaleX).toInt().coerceAtLeast(1)
        val height = (bitmap.height * scaleY).toInt().coerceAtLeast(1)
        return Bitmap.createScaledBitmap(bitmap, width, height, true)
    }

    /**
     * Scaled to the given width, keeping the aspect ratio.
     */
    @JvmStatic
    fun scaleBitmap(bitmap: Bitmap, width: Int): Bitmap {
        val scale = width.toFloat() / bitmap.width
        return scaleBitmap(bitmap, scale, scale)
    }

    /**
     * Scaled down so its longer side is at most maxSide; a smaller bitmap is returned as it is.
     */
    @JvmStatic
    fun scaleToMaxSide(bitmap: Bitmap?, maxSide: Int): Bitmap? {
        if (bitmap == null) return null
        val longer = Math.max(bitmap.width, bitmap.height)
        if (longer <= maxSide) return bitmap
        val scale = maxSide.toFloat() / longer
        return scaleBitmap(bitmap, scale, scale)
    }

    @JvmStatic
    fun scaleToMaxSize(bitmap: Bitmap?, maxSize: Int): Bitmap? = scaleToMaxSide(bitmap, maxSize)

    @JvmStatic
    fun zoomBitmapByMax(bitmap: Bitmap?, max: Int): Bitmap? = scaleToMaxSide(bitmap, max)

    /**
     * Scaled and centre-cropped to fill width x height.
     */
    @JvmStatic
    fun fitToScreen(bitmap: Bitmap, width: Int, height: Int): Bitmap {
        if (width <= 0 || height <= 0) return bitmap
        val scale = Math.max(width.toFloat() / bitmap.width, height.toFloat() / bitmap.height)
        val scaled = scaleBitmap(bitmap, scale, scale)
        val x = ((scaled.width - width) / 2).coerceAtLeast(0)
        val y = ((scaled.height - height) / 2).coerceAtLeast(0)
        return Bitmap.createBitmap(scaled, x, y, Math.min(width, scaled.width), Math.min(height, scaled.height))
    }

    /**
     * The view drawn at its current size.
     */
    @JvmStatic
    fun captureView(view: View): Bitmap {
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    @JvmStatic
    fun getBitmapFromView(view: View): Bitmap = captureView(view)

    @JvmStatic
    fun createBitmapFromView(view: View): Bitmap = captureView(view)

    /**
     * The activity's window as it shows now.
     */
    @JvmStatic
    fun takeScreenshot(activity: Activity): Bitmap = captureView(activity.window.decorView)

    @JvmStatic
    fun getActivityBitmap(activity: Activity): Bitmap = takeScreenshot(activity)

    /**
     * top drawn over bottom, stretched to bottom's size.
     */
    @JvmStatic
    fun mergeBitmaps(bottom: Bitmap, top: Bitmap): Bitmap {
        val result = bottom.copy(Bitmap.Config.ARGB_8888, true)
        val canvas = Canvas(result)
        canvas.drawBitmap(Bitmap.createScaledBitmap(top, result.width, result.height, true), 0f, 0f, null)
        return result
    }

    /**
     * icon drawn over a copy of background, padding px in from its left edge (its right edge when rtl) and
     * centred vertically; null when there is no background.
     */
    @JvmStatic
    fun combineBitmaps(icon: Bitmap, background: Bitmap?, padding: Int, rtl: Boolean): Bitmap? {
        if (background == null) return null
        val result = background.copy(Bitmap.Config.ARGB_8888, true)
        val left = if (rtl) result.width - padding - icon.width else padding
        Canvas(result).drawBitmap(icon, left.toFloat(), ((result.height - icon.height) / 2).toFloat(), null)
        return result
    }

    /**
     * As combineBitmaps, with the icon first scaled to iconSize x iconSize.
     */
    @JvmStatic
    fun combineBitmapsSized(icon: Bitmap, background: Bitmap?, iconSize: Int, padding: Int, rtl: Boolean): Bitmap? =
        combineBitmaps(Bitmap.createScaledBitmap(icon, iconSize, iconSize, true), background, padding, rtl)
}
