package com.lorrenia.quasato.user.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * The avatar of a contact who has no photo: the first letter of the name on a coloured circle
 * (the colour follows from the name, so a contact keeps its colour).
 */
class SMTextAvatarImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : View(context, attrs, defStyle) {

    private val colors = intArrayOf(0xff4a90e2.toInt(), 0xfff5a623.toInt(), 0xff77c356.toInt(), 0xfff16355.toInt(), 0xff8b572a.toInt())
    private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textAlign = Paint.Align.CENTER
    }
    private var letter = ""

    fun setText(name: String?) {
        letter = name?.trim()?.firstOrNull()?.uppercaseChar()?.toString() ?: ""
        circlePaint.color = colors[Math.abs((name ?: "").hashCode()) % colors.size]
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val radius = Math.min(width, height) / 2f
        canvas.drawCircle(width / 2f, height / 2f, radius, circlePaint)
        textPaint.textSize = radius
        canvas.drawText(letter, width / 2f, height / 2f - (textPaint.descent() + textPaint.ascent()) / 2, textPaint)
    }
}
