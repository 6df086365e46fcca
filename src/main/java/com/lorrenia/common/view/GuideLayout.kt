package com.lorrenia.common.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/**
 * A guide laid over the screen: a dim mask with a hole ([dstRect]) over the [anchor] view, and
 * the guide's own views (arrows, tips) on top. Subclasses place the hole in [computeDstRect] and
 * draw mask and hole in [drawLayer]; [ratio] scales the anchor's size and [shape] picks the form.
 */
open class GuideLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    companion object {
        /** The hole's half size is the scaled anchor size divided by this. */
        const val sizeDivisor = 2f
    }

    /** The view the hole is cut around. */
    var anchor: View? = null
        set(value) {
            field = value
            requestLayout()
            invalidate()
        }

    /** The hole's size against the anchor's. */
    var ratio: Float = 1f
        set(value) {
            field = value
            computeDstRect()
            invalidate()
        }

    /** The hole's form: 0 an oval, 1 a rounded rectangle, 2 a circle. */
    var shape: Int = 0
        set(value) {
            field = value
            invalidate()
        }

    /** The hole, in this layout's coordinates. */
    val dstRect = RectF()

    var maskColor: Int = 0xB3000000.toInt()

    /** Paints the hole: clears the mask under it. */
    val paintHole = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }

    init {
        setWillNotDraw(false)
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    /** Places [dstRect] over the [anchor]. */
    open fun computeDstRect() {
        val anchorView = anchor ?: return
        val location = IntArray(2)
        anchorView.getLocationOnScreen(location)
        val rect = RectF(location[0].toFloat(), location[1].toFloat(),
                (location[0] + anchorView.width).toFloat(), (location[1] + anchorView.height).toFloat())
        getLocationOnScreen(location)
        rect.offset(-location[0].toFloat(), -location[1].toFloat())
        val w = rect.width() * ratio
        val h = rect.height() * ratio
        dstRect.set(rect.centerX() - w / sizeDivisor, rect.centerY() - h / sizeDivisor,
                rect.centerX() + w / sizeDivisor, rect.centerY() + h / sizeDivisor)
    }

    /** Draws the mask with the hole. */
    open fun drawLayer(canvas: Canvas) {
        val count = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
        canvas.drawColor(maskColor)
        canvas.drawOval(dstRect, paintHole)
        canvas.restoreToCount(count)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        computeDstRect()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawLayer(canvas)
    }
}
