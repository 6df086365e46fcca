/*
 * Builds one side-by-side cover from two images: loadData fetches both through blocking Glide
 * futures, crops the middle half of each and scales them into the left and right halves of a new
 * RGB_565 bitmap, then hands it to Glide as a JPEG stream. Both futures are stored in fields so
 * cancel and cleanup can reach them from Glide's other calls.
 */
package com.lorrenia.glidesdk.custom.cover

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.request.FutureTarget

import com.lorrenia.glidesdk.ImageLoader

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream

/**
 * <p>
 * <p>内部维护的 Glide 自定义加载器，{@link CoverModel} 的加载</p>
 */
class CoverBitmapFetcher(private val context: Context,
                         private val model: CoverModel,
                         private val width: Int,
                         private val height: Int) : DataFetcher<InputStream> {

    /**
     * Assigned before the blocking get calls so that cancel can interrupt a load still waiting.
     */
    private var firstRequest: FutureTarget<Bitmap>? = null
    private var secondRequest: FutureTarget<Bitmap>? = null

    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
        val firstBitmapTarget = ImageLoader.with(context)
            .asBitmap().load(model.firstCoverPath)
            .submit(height, width)
        val secondBitmapTarget = ImageLoader.with(context)
            .asBitmap().load(model.secondCoverPath)
            .submit(height, width)
        firstRequest = firstBitmapTarget
        secondRequest = secondBitmapTarget
        try {
            val firstBitmap = firstBitmapTarget.get()
            val secondBitmap = secondBitmapTarget.get()
            // Either source failing aborts the whole cover; the exception is reported through the
            // catch below.
            if (firstBitmap == null || firstBitmap.isRecycled || secondBitmap == null || secondBitmap.isRecycled) {
                throw IllegalStateException("cover bitmap is null or be recycled")
            }
            // The canvas is `height` wide and `width` tall; with 400 and 300, the first cover
            // fills x 0–200 and the second x 200–400, each cropped from x = w/4 to 3w/4 of its
            // source, e.g. 250–750 of a 1000 px image.
            val compressedBitmap = Bitmap.createBitmap(height, width, Bitmap.Config.RGB_565).apply {
                val compressCanvas = Canvas(this)
                val paint = Paint()
                paint.isAntiAlias = true
                compressCanvas.drawBitmap(
                    firstBitmap,
                    Rect(firstBitmap.width / 4, 0, firstBitmap.width * 3 / 4, firstBitmap.height),
                    RectF(0f, 0f, height / 2f, width.toFloat()),
                    paint
                )
                compressCanvas.drawBitmap(
                    secondBitmap,
                    Rect(secondBitmap.width / 4, 0, secondBitmap.width * 3 / 4, secondBitmap.height),
                    RectF(height / 2f, 0f, height.toFloat(), width.toFloat()),
                    paint
                )
            }

            if (compressedBitmap == null || compressedBitmap.isRecycled) {
                throw IllegalStateException("compressed cover bitmap is null or be recycled")
            }
            callback.onDataReady(encodeJpeg(compressedBitmap))
        } catch (e: Exception) {
            // Any failure, including a cancelled or interrupted get, goes to onLoadFailed.
            callback.onLoadFailed(e)
        }
    }

    private fun encodeJpeg(bm: Bitmap): InputStream {
        val baos = ByteArrayOutputStream()
        // Quality 90; the stream is rebuilt from the whole byte array so Glide can decode it
        // again.
        bm.compress(Bitmap.CompressFormat.JPEG, 90, baos)
        val byteArray = baos.toByteArray()

        return ByteArrayInputStream(byteArray)
    }

    override fun getDataSource(): DataSource {
        // Reported as REMOTE, so Glide's disk cache strategies treat the composed JPEG like
        // downloaded data.
        return DataSource.REMOTE
    }

    override fun cleanup() {
        // Clear both source requests so their bitmaps are released.
        val requestManager = Glide.with(context)
        requestManager.clear(firstRequest)
        requestManager.clear(secondRequest)
        firstRequest = null
        secondRequest = null
    }

    override fun cancel() {
        // Cancelling a future makes its pending get in loadData throw, ending that load through
        // onLoadFailed.
        firstRequest?.cancel(true)
        secondRequest?.cancel(true)
    }

    override fun getDataClass(): Class<InputStream> {
        return InputStream::class.java
    }
}
