package com.lorrenia.quasato.view

import android.content.Context
import android.support.v4.widget.TextViewCompat
import android.support.v7.widget.AppCompatTextView
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue

/**
 * A text view whose text shrinks to fit its bounds, between a minimum and a maximum size in px, so
 * a longer label (a button's text in another language) stays on the button. With addEllipsis, text
 * that still does not fit at the minimum size ends in an ellipsis.
 */
class AutoResizeTextView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var maxTextSize: Float = textSize
    private var minTextSize: Float = 0f

    init {
        TextViewCompat.setAutoSizeTextTypeWithDefaults(this, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM)
    }

    fun setMaxTextSize(size: Float) {
        maxTextSize = size
        applySizeRange()
    }

    fun setMinTextSize(size: Float) {
        minTextSize = size
        applySizeRange()
    }

    fun setAddEllipsis(addEllipsis: Boolean) {
        ellipsize = if (addEllipsis) TextUtils.TruncateAt.END else null
    }

    /**
     * The range is applied only once it is valid (0 < min < max); until then the defaults stay.
     */
    private fun applySizeRange() {
        if (minTextSize >= 1f && minTextSize < maxTextSize) {
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, minTextSize.toInt(),
                    maxTextSize.toInt(), 1, TypedValue.COMPLEX_UNIT_PX)
        }
    }
}
