/*
 * Produces watermarked copies of images and videos for saving to the device. downloadImage fetches
 * a remote image through the image loader, copies GIFs unchanged, and stamps other images via
 * addWatermark. It then saves the result to a DCIM path and asks the media scanner to index it.
 * addVideoWatermark instead writes the watermark drawable to a cache file and hands an overlay
 * command to FFmpeg, which reports back through WatermarkCallback. Every image loader call here
 * ends in get(), which blocks the calling thread until the image is ready.
 */
package com.lorrenia.quasato.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.media.MediaScannerConnection
import android.net.Uri
import android.text.TextUtils
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.Target
import com.lorrenia.framework.App
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.BitmapSaver
import com.lorrenia.framework.utils.BitmapUtils
import com.lorrenia.framework.utils.FileUtils2
import com.lorrenia.framework.utils.LogUtils2
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.quasato.R
import com.lorrenia.quasato.common.CommonUtils
import com.lorrenia.quasato.ffmpeg.FFmpegUtils
import com.lorrenia.quasato.media.MediaFileUtils
import com.lorrenia.quasato.share.ShareFiles
import com.lorrenia.quasato.uploader.util.AuthSigner
import java.io.File

object WatermarkHelper {

    interface WatermarkListener {
        fun onSuccess();

        fun onFailure();
    }

    /**
     * Returns the saved file's path. If a file already exists there, the download, logging and
     * scan are all skipped, so repeat calls with the same business id and index reuse the first
     * file. Throws IllegalArgumentException for a null or empty url.
     */
    fun downloadImage(downloadUrl: String?, name: String?, businessId: String?, index: Int?): String {
        if (downloadUrl == null || TextUtils.isEmpty(downloadUrl))
            throw IllegalArgumentException("download url is empty")

        // The extension comes from the url's last path segment: "b.png" gives "png", while "b" or
        // a missing segment falls back to "jpg".
        val suffix = Uri.parse(downloadUrl).lastPathSegment
                ?.substringAfterLast('.', "")
                ?.takeIf { it.isNotEmpty() } ?: "jpg"
        // With both businessId and index the name is stable, such as IMG_42_3.png. Otherwise it
        // joins AuthSigner.sign of the url with the current time in seconds, so the name changes
        // every second.
        val finalFilePath = ShareFiles.getDcimFilePath(if (businessId.isNullOrEmpty() || index == null)
            "${AuthSigner.sign(downloadUrl)}_${System.currentTimeMillis() / 1000}.$suffix"
        else
            "IMG_${businessId}_${index}.$suffix")

        if (!File(finalFilePath).exists()) {
            EventLogger.getInstance()
                    .trackDownload(StateManager.getInstance().topPageName,
                            "picture",
                            StateManager.getInstance().sourceName,
                            null)

            // The image is loaded as a drawable only to learn whether it is a GIF; whichever
            // branch runs then makes a second request.
            val image = ImageLoader.with(App).asDrawable().load(downloadUrl).submit().get()
            if (image is GifDrawable) {
                // GIFs are copied as-is so the animation is kept
                val file = ImageLoader.with(App).asFile().load(downloadUrl).submit().get()
                FileUtils2.copyFile(file, File(finalFilePath))
            } else {
                // Target.SIZE_ORIGINAL requests the full-resolution bitmap, so the watermark is
                // scaled against the real image size.
                val bitmap = ImageLoader.with(CommonUtils.getAppContext())
                        .asBitmap()
                        .load(downloadUrl)
                        .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .get()
                val marked = WatermarkHelper.addWatermark(bitmap, name)
                BitmapSaver.save(marked, finalFilePath)
                BitmapUtils.recycle(marked)
            }
            MediaScannerConnection.scanFile(App, arrayOf(finalFilePath), null, null)
        }
        return finalFilePath
    }

    /**
     * The drawable fetch blocks, but the FFmpeg run reports back to listener later.
     */
    fun addVideoWatermark(context: Context, src: String, dst: String, listener: WatermarkListener?) {
        val file = ImageLoader.with(context)
                .asFile()
                .load(com.lorrenia.quasato.R.drawable.image_quasato)
                .submit()
                .get()
        val water = MediaFileUtils.getCacheDirectory(context, true).toString() + "quasato_water.png"
        val waterFile = File(water)
        FileUtils2.copyFile(file, waterFile)
        // -y overwrites dst and -acodec copy keeps the audio as it is. overlay, given no position,
        // places the second input (the watermark) at the video's top-left corner.
        val cmd = " -y " + " -i " + src +
                " -i " + water + " -acodec copy " +
                " -filter_complex overlay " + dst
        LogUtils2.warn("java_dev", "ffmpeg rorate cmd:::" + cmd)
        FFmpegUtils.getInstance().executeCommand(cmd, WatermarkCallback(listener));
    }

    /**
     * Returns a new ARGB_8888 copy of src with the watermark image at the bottom right and
     * optional text, or null when src is null. src itself is not modified or recycled.
     */
    fun addWatermark(src: Bitmap?, text: String?): Bitmap? {
        if (src != null) {
            var canvas: Canvas
            val width = src.width
            val height = src.height
            val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            canvas = Canvas(result)
            canvas.drawBitmap(src, 0f, 0f, null)
            // draw water mark
            val scale = result.width / 400.0f
            val mark = ImageLoader.with(CommonUtils.getAppContext())
                    .asBitmap()
                    .load(R.drawable.ic_water_mark)
                    .submit((scale * 140).toInt(), (scale * 41).toInt())
                    .get()
            canvas.drawBitmap(mark, result.width - mark.width - 10 * scale, result.height - mark.height - 10 * scale, null)
            canvas.save()
            canvas.restore()
            // draw text
            if (text != null) {
                val textSize = (11 * scale)
                val textColor = Color.parseColor("#FFFFFFFF")
                // The measured text width is subtracted below to right-align the text. At scale 2
                // the right edge sits at width - 30, the baseline 10px above the bottom, and the
                // size is 22.
                val textX = result.width - 10 * scale - 5 * scale
                val textY = result.height - 5 * scale
                val paint = Paint(Paint.ANTI_ALIAS_FLAG)
                paint.color = textColor
                paint.textSize = textSize
                paint.setShadowLayer(1f, 1f, 1f, Color.parseColor("#B2000000"))
                val bounds = Rect()
                paint.getTextBounds(text, 0, text.length, bounds)
                canvas.drawText(text, (textX - bounds.width()), textY, paint)
                canvas.save()
                canvas.restore()
            }
            return result
        }
        return null
    }

}
