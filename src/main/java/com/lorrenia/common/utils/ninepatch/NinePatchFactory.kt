package com.lorrenia.common.utils.ninepatch

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.NinePatch
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.NinePatchDrawable
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Makes a stretchable drawable from a raw 9-patch bitmap (one downloaded, not compiled by aapt):
 * the black marks of its 1 px border say which rows and columns stretch and where the content
 * goes. A bitmap without marks is drawn as it is.
 */
object NinePatchFactory {

    @JvmStatic
    fun createDrawable(context: Context, bitmap: Bitmap, srcName: String?): Drawable {
        val stretchX = marks(bitmap, horizontal = true, line = 0)
        val stretchY = marks(bitmap, horizontal = false, line = 0)
        if (stretchX.isEmpty() || stretchY.isEmpty()) {
            return BitmapDrawable(context.resources, bitmap)
        }
        val paddingX = marks(bitmap, horizontal = true, line = bitmap.height - 1)
        val paddingY = marks(bitmap, horizontal = false, line = bitmap.width - 1)
        // The border is not part of the picture.
        val content = Bitmap.createBitmap(bitmap, 1, 1, bitmap.width - 2, bitmap.height - 2)
        content.density = bitmap.density
        val padding = Rect(
                paddingX.firstOrNull()?.first ?: 0,
                paddingY.firstOrNull()?.first ?: 0,
                paddingX.lastOrNull()?.let { content.width - it.second } ?: 0,
                paddingY.lastOrNull()?.let { content.height - it.second } ?: 0)
        val chunk = chunk(stretchX, stretchY, padding)
        return NinePatchDrawable(context.resources, NinePatch(content, chunk, srcName))
    }

    /** The runs of black border pixels along one border line, as [start, end) inside the border. */
    private fun marks(bitmap: Bitmap, horizontal: Boolean, line: Int): List<Pair<Int, Int>> {
        val length = if (horizontal) bitmap.width else bitmap.height
        val runs = ArrayList<Pair<Int, Int>>()
        var start = -1
        for (i in 1 until length - 1) {
            val pixel = if (horizontal) bitmap.getPixel(i, line) else bitmap.getPixel(line, i)
            val black = Color.alpha(pixel) == 255 && Color.red(pixel) == 0 && Color.green(pixel) == 0 && Color.blue(pixel) == 0
            if (black && start < 0) start = i - 1
            if (!black && start >= 0) {
                runs.add(Pair(start, i - 1))
                start = -1
            }
        }
        if (start >= 0) runs.add(Pair(start, length - 2))
        return runs
    }

    /** The serialized Res_png_9patch chunk NinePatch reads. */
    private fun chunk(xDivs: List<Pair<Int, Int>>, yDivs: List<Pair<Int, Int>>, padding: Rect): ByteArray {
        val colors = 1
        val size = 32 + (xDivs.size * 2 + yDivs.size * 2) * 4 + colors * 4
        val buffer = ByteBuffer.allocate(size).order(ByteOrder.nativeOrder())
        buffer.put(1.toByte())
        buffer.put((xDivs.size * 2).toByte())
        buffer.put((yDivs.size * 2).toByte())
        buffer.put(colors.toByte())
        buffer.putInt(0)
        buffer.putInt(0)
        buffer.putInt(padding.left)
        buffer.putInt(padding.right)
        buffer.putInt(padding.top)
        buffer.putInt(padding.bottom)
        buffer.putInt(0)
        xDivs.forEach { buffer.putInt(it.first); buffer.putInt(it.second) }
        yDivs.forEach { buffer.putInt(it.first); buffer.putInt(it.second) }
        // NO_COLOR: the regions are drawn from the bitmap.
        buffer.putInt(1)
        return buffer.array()
    }
}
