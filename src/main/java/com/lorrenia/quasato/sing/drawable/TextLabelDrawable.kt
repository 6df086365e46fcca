/*
 * Draws a pill-shaped label sized to its text. draw copies the bounds into a reusable rect, lets
 * drawShape paint the shape (an outline here; subclasses such as a filled badge override it and
 * textColor), then centres the text in the bounds. The intrinsic size is the measured text plus
 * fixed padding, so the label fits its text when given its intrinsic bounds.
 */
package com.lorrenia.quasato.sing.drawable

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.support.annotation.ColorRes
import android.util.TypedValue

/**
 * A small label: [text] in [colorRes], inside a rounded outline of the same colour. Sized to its text, so it can sit
 * as a tag beside a song title.
 */
open class TextLabelDrawable(resources: Resources, private val text: String, textSizeSp: Float, @ColorRes colorRes: Int) : Drawable() {

    protected val density = resources.displayMetrics.density
    protected val color: Int = resources.getColor(colorRes)
    protected val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        // Converts the sp size to pixels using the display metrics, so the user's font scale
        // applies.
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp, resources.displayMetrics)
        textAlign = Paint.Align.CENTER
    }
    protected val shapePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * 4dp either side and 1dp above and below, in pixels.
     */
    private val paddingH = 4 * density
    private val paddingV = 1 * density
    private val rect = RectF()
    protected var drawAlpha = 255

    protected open fun drawShape(canvas: Canvas, rect: RectF, radius: Float) {
        shapePaint.style = Paint.Style.STROKE
        shapePaint.strokeWidth = density
        shapePaint.color = color
        // Scales the colour's own alpha by drawAlpha: colour alpha 200 with drawAlpha 128 gives
        // 25600 / 255, which is 100.
        shapePaint.alpha = shapePaint.alpha * drawAlpha / 255
        // A stroke is centred on its path, so the rect moves in by half the 1dp stroke width;
        // without it half the outline would fall outside the bounds.
        rect.inset(density / 2, density / 2)
        canvas.drawRoundRect(rect, radius, radius, shapePaint)
    }

    protected open val textColor: Int
        get() = color

    override fun draw(canvas: Canvas) {
        // Set again from the bounds on every draw, since drawShape may have shrunk it last time.
        rect.set(bounds)
        // A radius of half the height makes both ends fully round.
        drawShape(canvas, rect, rect.height() / 2)
        textPaint.color = textColor
        textPaint.alpha = textPaint.alpha * drawAlpha / 255
        val fm = textPaint.fontMetrics
        // Places the middle of ascent and descent on the centre line: ascent is negative, so with
        // ascent -30 and descent 8 the baseline is 11 below the centre.
        val baseline = bounds.exactCenterY() - (fm.ascent + fm.descent) / 2
        canvas.drawText(text, bounds.exactCenterX(), baseline, textPaint)
    }

    override fun getIntrinsicWidth(): Int = (textPaint.measureText(text) + 2 * paddingH).toInt()

    override fun getIntrinsicHeight(): Int {
        val fm = textPaint.fontMetrics
        return (fm.descent - fm.ascent + 2 * paddingV).toInt()
    }

    /** Applied in draw, after each paint's colour is set, since setting the colour resets alpha. */
    override fun setAlpha(alpha: Int) {
        drawAlpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        textPaint.colorFilter = colorFilter
        shapePaint.colorFilter = colorFilter
    }

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
