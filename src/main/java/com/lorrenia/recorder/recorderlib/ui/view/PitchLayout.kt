/*
 * A guide overlay that handles only shape 2. computeDstRect centres a circle of half the scaled
 * anchor diagonal on the anchor, shifted down by 4 dp. drawLayer fills maskColor, draws the circle
 * with paintHole, and outlines it with a red dashed stroke. radius is written by computeDstRect
 * and read in drawLayer, so the outline takes its size from the latest computeDstRect call. For
 * any other shape, only the mask is drawn.
 */
package com.lorrenia.recorder.recorderlib.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet

import com.lorrenia.common.view.GuideLayout

import kotlin.math.hypot

class PitchLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : GuideLayout(context, attrs, defStyle) {

    override fun computeDstRect() {
        anchor?.let { anchorView ->
            val location = IntArray(2)
            // 获取在整个屏幕内的绝对坐标
            anchorView.getLocationOnScreen(location)
            val localRect = RectF(location[0].toFloat(), location[1].toFloat(),
                    (location[0] + anchorView.width).toFloat(), (location[1] + anchorView.height).toFloat())
            getLocationOnScreen(location)
            // Converts the anchor's bounds from screen coordinates to this layout's coordinates.
            localRect.offset(-location[0].toFloat(), -location[1].toFloat())
            val w = localRect.width() * ratio
            val h = localRect.height() * ratio
            when (shape) {
                2 -> {
                    // For example, w 60 and h 80 give a radius of 50.
                    radius = hypot(w.toDouble(), h.toDouble()).toFloat() / 2
                    // Both edges move down by the same 4 dp, so the circle keeps its size and only
                    // its centre drops.
                    dstRect.set(localRect.centerX() - radius, localRect.centerY() - radius + dpToPx(4F),
                            localRect.centerX() + radius, localRect.centerY() + radius + dpToPx(4F))
                }
            }
        }
    }

    override fun drawLayer(canvas: Canvas) {
        val c = canvas.saveLayer(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(),
                null, Canvas.MATRIX_SAVE_FLAG
                or Canvas.CLIP_SAVE_FLAG
                or Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                or Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                or Canvas.CLIP_TO_LAYER_SAVE_FLAG)
        canvas.drawColor(maskColor)
        when (shape) {
            2 -> canvas.drawOval(dstRect, paintHole)
        }

        when (shape) {
            // Uses the same centre and radius as the hole, so the dashes trace its edge. With a 2
            // px stroke, half of the line lies inside the hole.
            2 -> canvas.drawCircle(dstRect.centerX(), dstRect.centerY(), radius, dashPaint)
        }
        canvas.restoreToCount(c)
    }

    /**
     * Stays 0 until computeDstRect runs with shape 2.
     */
    var radius: Float = 0f //虚线宽度/2

    val dashPaint = Paint().apply {
        style = Paint.Style.STROKE
        color = Color.rgb(245, 69, 82)
        isAntiAlias = true
        strokeWidth = 2f
        // Dashes of 10 px on and 10 px off, starting 1 px into the pattern.
        pathEffect = DashPathEffect(floatArrayOf(10F, 10F, 10F, 10F), 1F)
    }


    private fun dpToPx(dp: Float): Float {
        val scale = context.resources.displayMetrics.density
        // The 0.5 is kept in the Float result, so 4 dp at density 2 gives 8.5 px, not 8.
        return dp * scale + 0.5f
    }

}
