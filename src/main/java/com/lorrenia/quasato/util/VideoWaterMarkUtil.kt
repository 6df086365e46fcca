/*
 * Renders a watermark image of a logo with text beneath it, saves it as a PNG in the cache
 * directory, and then runs an ffmpeg command that overlays it at the video's bottom-right. The PNG
 * must be written before the command starts because ffmpeg reads it by path, and each call
 * overwrites the same file name. ffmpeg runs through FFmpegUtils with a VideoMarkCallback, which
 * reports the result to the optional listener. drawWatermarkOnBitmap draws the same logo and text
 * straight onto a copy of a still image, with every size scaled against a 720-pixel-wide frame.
 */
package com.lorrenia.quasato.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import com.lorrenia.framework.utils.BitmapUtils
import com.lorrenia.framework.utils.LogUtils2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.ffmpeg.FFmpegUtils
import com.lorrenia.quasato.media.MediaFileUtils
import java.io.File

/**
 *
 * Desc: 给视频添加水印
 *
 */
object VideoWaterMarkUtil {

    /**
     * Receives the outcome of the ffmpeg run; the listener may be null, in which case the outcome
     * is only logged.
     */
    interface VideoMarkListener {
        fun onSuccess()
        fun onFailure()
    }

    /**
     * srcWidth is the video width, used only to size the overlay inside the video; the PNG itself
     * is laid out in dp.
     */
    fun addWatermarkToVideo(context: Context, srcPath: String, dstPath: String, text: String, srcWidth: Int, listener: VideoMarkListener?) {
        //水印文字的样式
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = Color.WHITE
        paint.textSize = ResourceUtils.spToPx(15f).toFloat()

        //水印自适应长度
        val textRect = Rect()
        paint.getTextBounds(text, 0, text.length, textRect)
        val picPresetWidth = ResourceUtils.dip2px(100f)

        // The canvas is made just wide enough for the wider of text and logo, and the narrower one
        // is shifted right. With a 150 px text and a 100 px logo, the logo starts at 50 and the
        // width is 150 plus 2dp. With a 60 px text, the text starts at 40 and the width stays 100.
        val isTextWidthBig = textRect.width() > picPresetWidth
        val picMaxWidth: Int
        var textStartLeft = 0
        var picStartLeft = 0
        //长度bitmap根据能放下的最小bitmap确定,居中展示
        //高度根据现在的水印bitmap高度确定
        val textStartTop = textRect.height() + ResourceUtils.dip2px(38f)

        if (isTextWidthBig) {
            textStartLeft = 0
            picStartLeft = textRect.width() - picPresetWidth
            picMaxWidth = textRect.width() + ResourceUtils.dip2px(2f)
        } else {
            picStartLeft = 0
            textStartLeft = picPresetWidth - textRect.width()
            picMaxWidth = picPresetWidth
        }

        //根据text和text在视频中的位置和大小得到水印的bitmap
        val picMaxHeight = textRect.height() + ResourceUtils.dip2px(42f)
        val resultBitmap = Bitmap.createBitmap(picMaxWidth, picMaxHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(resultBitmap)
        val bg = ResourceUtils.getBitmap(R.drawable.image_jalebee_water)
        // The logo is scaled to 100×33dp, so its width equals picPresetWidth used in the layout
        // above.
        val waterMarkBitmap = Bitmap.createScaledBitmap(bg, ResourceUtils.dip2px(100f), ResourceUtils.dip2px(33f), true)

        canvas.drawBitmap(waterMarkBitmap, picStartLeft.toFloat(), 0f, null)
        canvas.drawText(text, textStartLeft.toFloat(), textStartTop.toFloat(), paint)


        val cachePath = MediaFileUtils.getCacheDirectory(context, true)
        val waterMarkPath = cachePath.toString() + "jalebee_water.png"
        val dstFile = File(waterMarkPath)
        BitmapUtils.saveBitmap(resultBitmap, Bitmap.CompressFormat.PNG, 100, dstFile)
        // The bitmap is recycled once saved; only the file on disk is used after this.
        BitmapUtils.recycleBitmap(resultBitmap)

        val sange = 12
        val waterMarkMarginBottom = 12
        val mediaInfo = FFmpegUtils.getInstance().getMediaInfo(File(srcPath))
        // Bitrate is in kbps, since the command appends "k". It falls back to 2000 when media info
        // is missing or reports zero or less.
        var videoBitRate = 2000//default value
        if (mediaInfo != null && mediaInfo.videoBitrate > 0) {
            videoBitRate = mediaInfo.videoBitrate
        }
        // The overlay scales with the video width, so a 1080-wide video gives 300 and a 720-wide
        // one gives 200. The result is truncated to an integer.
        val waterMarkWidth = (srcWidth / 720.0f * 200.0f).toInt()
        val markCmd = buildFfmpegCommand(srcPath, waterMarkPath, videoBitRate, waterMarkWidth, ResourceUtils.dip2px(sange.toFloat()),
                ResourceUtils.dip2px(waterMarkMarginBottom.toFloat()), dstPath)

        LogUtils2.warn("VideoWaterMarkUtil", "ffmpeg markVideo cmd:::" + markCmd)

        val start = System.currentTimeMillis()
        // The command runs asynchronously, and start is kept so the callback can log the elapsed
        // time.
        FFmpegUtils.getInstance().executeCommand(markCmd, VideoMarkCallback(start, listener))
    }

    class VideoMarkCallback constructor(private val start: Long, private val listener: VideoMarkListener?) : FFmpegUtils.CommandListener {
        override fun onFinished(success: Boolean) {
            LogUtils2.warn("VideoWaterMarkUtil", "success=" + success + "-----完成时间" + (System.currentTimeMillis() - start))
            if (success) {
                listener?.onSuccess()
            } else {
                listener?.onFailure()
            }
        }

        override fun onOutputLine(error: Boolean, line: String) {
            LogUtils2.warn("VideoWaterMarkUtil", "onStdOut--error=" + error + "-----line=" + line)
        }
    }

    /**
     * The command uses -y to overwrite, takes the video and the PNG as inputs, and scales input 1
     * to the given width with -1 to keep its aspect. It overlays that image offset from the right
     * and bottom, copies audio, and encodes H.264 to mp4. waterMarkMarginLeft is subtracted from
     * main_w, so it sets the gap from the right edge. A margin of 36 gives
     * "overlay=main_w-overlay_w-36:main_h-overlay_h-36".
     */
    private fun buildFfmpegCommand(sourcePath: String, waterMarkPath: String, videoBitRate: Int, waterMarkWidth: Int, waterMarkMarginLeft: Int,
                                   waterMarkMarginBottom: Int, targetPath: String): String {
        val stringBuilder = StringBuilder()
        stringBuilder.append("-y -i ").append(sourcePath)
                .append(" -i ").append(waterMarkPath)
                .append(" -b:v ").append(videoBitRate).append("k ")
                .append("-acodec copy ")
                .append("-filter_complex ").append("\"[1]scale=").append(waterMarkWidth).append(":-1[water];")
                .append("[0][water]overlay=main_w-overlay_w-").append(waterMarkMarginLeft)
                .append(":main_h-overlay_h-").append(waterMarkMarginBottom).append("\" ")
                .append("-filter_complex_threads 4 ")
                .append(" -f mp4 -vcodec libopenh264 ").append(targetPath)

        return stringBuilder.toString()
    }

    /**
     * A null src yields null. Otherwise the result is a new bitmap of the same size with src drawn
     * first, and src itself is not drawn on.
     */
    fun drawWatermarkOnBitmap(src: Bitmap?, text: String?): Bitmap? {
        //ratio for 720P
        if (src == null) return null

        val srcWidth = src.width
        val srcHeight = src.height
        // Every size scales by width over 720. A 1080-wide image gives a ratio of 1.5, so the logo
        // is 300×99, placed 36 from the right and 99+102 above the bottom.
        val ratio = srcWidth / 720f
        val textSize = 30f * ratio
        val textPaintMarginBottom = 24f * ratio //48
        val textPaintMarginRight = 24f * ratio //48
        val waterMarkMarginBottom = 68f * ratio
        val waterMarkBitmapWidth = 200f * ratio //400
        val waterMarkBitmapHeight = 66f * ratio // 132

        val result = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)

        canvas.drawBitmap(src, 0f, 0f, null)

        val bg = ResourceUtils.getBitmap(R.drawable.image_jalebee_water)
        val x = result.width - waterMarkBitmapWidth - textPaintMarginRight
        val y = result.height - waterMarkBitmapHeight - waterMarkMarginBottom
        val waterMarkBitmap = Bitmap.createScaledBitmap(bg, waterMarkBitmapWidth.toInt(), waterMarkBitmapHeight.toInt(), true)

        canvas.drawBitmap(waterMarkBitmap, x, y, null)

        if (null != text) {
            //水印文字的样式
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.color = Color.WHITE

            paint.textSize = textSize
            // The text is right-aligned to the same right margin as the logo, with its baseline
            // 24×ratio above the bottom edge.
            val posX = result.width - textPaintMarginRight
            val posY = result.height - textPaintMarginBottom
            val textSize = Rect()
            paint.getTextBounds(text, 0, text.length, textSize)
            val textWidth = textSize.width()
            val startX = posX - textWidth
            val startY = posY
            canvas.drawText(text, startX, startY, paint)
        }

        return result

    }

}
