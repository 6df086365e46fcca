package com.lorrenia.common.view

import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet

/**
 * A one-line text that fades out at its end instead of being cut (the background music name on
 * feed cards).
 */
class TextGradientView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        setSingleLine()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateShader()
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        updateShader()
    }

    private fun updateShader() {
        val width = width - paddingLeft - paddingRight
        val textWidth = paint.measureText(text?.toString() ?: "")
        // Only a text wider than the view fades, over its last fifth.
        paint.shader = if (width > 0 && textWidth > width) {
            val color = currentTextColor
            LinearGradient(width * 0.8f, 0f, width.toFloat(), 0f, color,
                    Color.argb(0, Color.red(color), Color.green(color), Color.blue(color)), Shader.TileMode.CLAMP)
        } else {
            null
        }
        invalidate()
    }
}
