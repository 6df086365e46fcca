/*
 * Draws a text view whose paint carries a three-stop linear gradient, and when color animation is
 * on, slides that gradient sideways on every redraw to make a moving highlight across the text.
 * Turning hasColorAnimation on or off rebuilds the gradient from the current text, paint and
 * colors. onDraw then shifts the gradient's local matrix by a growing offset and schedules the
 * next redraw, so the animation keeps running only while the flag stays true. XML attributes set
 * the frame delay, line count, sweep style and tile mode.
 */
package com.lorrenia.common.view.shimmer

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Shader
import android.support.v7.widget.AppCompatTextView
import android.text.TextPaint
import android.util.AttributeSet
import com.lorrenia.common.R
import com.lorrenia.framework.utils.LogUtils2

class LinearGradientTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Set to the view's own paint only when the animated gradient is built; the shader is
     * installed through this reference.
     */
    private var textPaint: TextPaint? = null
    private var gradient: LinearGradient? = null
    private var matrix: Matrix? = null
    /**
     * Current horizontal shift of the gradient in pixels, moved by speed on every animated frame.
     */
    private var offset = 0f
    /**
     * Pixels per frame; its sign flips in bounce style.
     */
    private var speed = 10f
    private var showTime: Int = 0
    private var lineNumber: Int = 0
    private var showStyle: Int = 0
    private var textColor = 1
    private var tileMode = 0
    var baseColor: Int = 0
    var lightColor: Int = 0
    /**
     * The gradient is rebuilt only on a real change, and baseColor and lightColor are read at that
     * moment, so set them before turning this on.
     */
    var hasColorAnimation: Boolean = false
        get() = field
        set(value) {
            if (field != value) {
                field = value
                updateGradient()
            }
        }

    init {
        readAttributes(context, attrs)
    }

    @SuppressLint("CustomViewStyleable", "Recycle")
    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.GradientTextView, 0, 0)
        // Defaults: 80 ms per frame, 1 line, restart style, white, clamp tiling.
        showTime = typedArray.getInteger(R.styleable.GradientTextView_showTime, 80)
        lineNumber = typedArray.getInteger(R.styleable.GradientTextView_lineNumber, 1)
        showStyle = typedArray.getInt(R.styleable.GradientTextView_showStyle, 0)
        textColor = typedArray.getColor(R.styleable.GradientTextView_textColor, Color.WHITE)
        tileMode = typedArray.getInt(R.styleable.GradientTextView_tileMode, 0)
        typedArray.recycle()
    }

    private fun updateGradient() {

        if (hasColorAnimation) {
            textPaint = paint
            val text = text.toString()
            val textWidth = textPaint?.measureText(text)
            // Roughly two average character widths, for example 80 px of text over 4 characters
            // gives 2 * 80 / 4 = 40. Empty text gives 0 / 0 = NaN, which toInt turns into 0.
            val gradientSize = if (textWidth != null) (2 * textWidth / text.length).toInt() else 0
            val tile = when (tileMode) {
                TITLE_MODE_CLAMP -> Shader.TileMode.CLAMP
                TITLE_MODE_REPEAT -> Shader.TileMode.REPEAT
                TITLE_MODE_MIRROR -> Shader.TileMode.MIRROR
                else -> Shader.TileMode.CLAMP
            }
            // Base, light, base across x from -2 * size to size gives a light band in the middle
            // of the gradient; with size 40 it runs from -80 to 40.
            gradient = LinearGradient(
                -gradientSize.toFloat() * 2,
                0f,
                gradientSize.toFloat(),
                gradientSize.toFloat(),
                intArrayOf(baseColor, lightColor, baseColor),
                floatArrayOf(0f, 0.5f, 1f),
                tile
            )
            textPaint?.shader = gradient
            matrix = Matrix()
            offset = 0f
            // Starts the redraw loop that onDraw keeps going.
            postInvalidate()
        } else {
            val text = text.toString()
            val textWidth = textPaint?.measureText(text)
            val gradientSize = if (textWidth != null) (2 * textWidth / text.length).toInt() else 0
            // A gradient whose stops are all the current state text color paints the text flat,
            // which removes the animated highlight.
            val colorTmp = textColors.getColorForState(drawableState, 0)
            gradient = LinearGradient(
                gradientSize.toFloat(),
                gradientSize.toFloat(),
                -gradientSize.toFloat(),
                0f,
                intArrayOf(colorTmp, colorTmp, colorTmp),
                floatArrayOf(0f, 0.5f, 1f),
                Shader.TileMode.CLAMP
            )
            textPaint?.shader = gradient
            matrix = Matrix()
            // Resets any translation left over from the animation.
            gradient?.setLocalMatrix(matrix)
            LogUtils2.debug("LinearGradientTextView ", "text:$text hasColorAnimation:$hasColorAnimation")
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (hasColorAnimation) {
            // Width per line, for example 300 px of text over 3 lines gives 100.
            val textWidth = textPaint?.measureText(text.toString())?.div(lineNumber)
            offset += speed
            when (showStyle) {
                // restart the sweep from the beginning
                0 -> {
                    if (textWidth != null) {
                        // Past the line width or below 1 px, the sweep jumps back to one step from
                        // the start.
                        if (offset > textWidth + 1 || offset < 1) {
                            offset = 0f
                            offset += speed
                        }
                    }
                }
                // bounce the sweep back and forth
                1 -> {
                    if (textWidth != null) {
                        if (offset > textWidth + 1 || offset < 1) {
                            // Reversing speed makes the next frames move back the other way, so
                            // the offset bounces between the two edges.
                            speed = -speed
                        }
                    }
                }
            }
            matrix?.setTranslate(offset, 0f)
            gradient?.setLocalMatrix(matrix)

            // Each frame schedules the next one; with the defaults the delay is 80 * 1 = 80 ms.
            postInvalidateDelayed((showTime * lineNumber).toLong())
        }
    }


    companion object {
        const val TITLE_MODE_CLAMP = 0
        const val TITLE_MODE_REPEAT = 1
        const val TITLE_MODE_MIRROR = 2
    }
}
