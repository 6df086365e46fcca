/*
 * Glide bitmap transformation that crops an image to a circle and then wraps it in a solid ring of
 * the given color and width. transform crops first and hands the circle to drawCircleBorder, which
 * paints it onto a larger canvas. equals, hashCode and updateDiskCacheKey all include both
 * parameters, so Glide caches a separate result for each color and width.
 */
package com.lorrenia.common.view.avatar

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.nio.ByteBuffer
import java.security.MessageDigest

/**
 * 圆形图片+边框
 */
class CircleBorderTransformer(private val borderColor:Int,private val borderWidth:Float) :BitmapTransformation(){


    companion object {
        /**
         * Identifier bytes written first into the disk cache key; the same string seeds hashCode.
         */
        private val ID_BYTES: ByteArray = "com.lorrenia.common.view.avatar.CircleCropBorderTransformer.1".toByteArray(Key.CHARSET)
    }


    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val circle = TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight)
        return drawCircleBorder(circle,borderWidth,borderColor)
    }

    override fun equals(other: Any?): Boolean {
        return other is CircleBorderTransformer && other.borderColor == borderColor && other.borderWidth == borderWidth
    }

    override fun hashCode(): Int {
        return 31 * (31 * "com.lorrenia.common.view.avatar.CircleCropBorderTransformer.1".hashCode() + borderColor) + borderWidth.hashCode()
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
        // Eight bytes in total: the color int and the width float, four bytes each.
        messageDigest.update(ByteBuffer.allocate(8).putInt(borderColor).putFloat(borderWidth).array())
    }

    /**
     * Example: a 100 px circle with borderWidth 4 gives a 108 px square, with the source drawn at
     * (4, 4). The stroke is centered on radius 54 - 2 = 52 and spans radii 50 to 54, so it hugs
     * the crop edge and reaches the bitmap edge. The height reuses the width, so the output is
     * always square.
     */
    protected fun drawCircleBorder(srcBitmap: Bitmap,borderWidth: Float,borderColor :Int): Bitmap {
        // 计算目标图片的宽高，比原图多了边框的宽度
        val dstBitmapWidth = srcBitmap.width + 2 * borderWidth
        var dstBitmap = Bitmap.createBitmap(dstBitmapWidth.toInt(), dstBitmapWidth.toInt(), Bitmap.Config.ARGB_8888)
        var canvas = Canvas(dstBitmap)
        // 将原始图片画到画布中央，四周留下边框的空间
        canvas.drawBitmap(srcBitmap, borderWidth, borderWidth, null)
        // 设置画布的过滤器
        canvas.drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        // 边框画笔
        var paint = Paint()
        // 设置边框颜色
        paint.color =  borderColor
        // 设置空心
        paint.style = Paint.Style.STROKE
        // 设置空心的边框宽度
        paint.strokeWidth = borderWidth
        // 抗锯齿
        paint.isAntiAlias = true
        // 在中心位置，根据原图大小绘制圆形边框
        canvas.drawCircle(canvas.width.toFloat() / 2, canvas.width.toFloat() / 2, canvas.width / 2 - borderWidth / 2, paint)
        // The cropped input is recycled once it has been drawn, so nothing may use it after this
        // call.
        srcBitmap.recycle()
        return dstBitmap
    }

}
