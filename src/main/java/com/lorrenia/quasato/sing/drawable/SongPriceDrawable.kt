package com.lorrenia.quasato.sing.drawable

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.support.annotation.ColorRes

/**
 * The price tag of a paid song: the price in white on a rounded badge of [bgColorRes].
 */
class SongPriceDrawable(resources: Resources, price: Int, textSizeSp: Float, @ColorRes bgColorRes: Int) :
        TextLabelDrawable(resources, price.toString(), textSizeSp, bgColorRes) {

    override fun drawShape(canvas: Canvas, rect: RectF, radius: Float) {
        shapePaint.style = Paint.Style.FILL
        shapePaint.color = color
        shapePaint.alpha = shapePaint.alpha * drawAlpha / 255
        canvas.drawRoundRect(rect, radius, radius, shapePaint)
    }

    override val textColor: Int
        get() = Color.WHITE
}
