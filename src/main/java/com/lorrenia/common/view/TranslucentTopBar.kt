package com.lorrenia.common.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.lorrenia.common.R

/**
 * Top bar drawn under a translucent status bar: padded at the top by the status bar's room and
 * as tall as the bar plus that room. [setViewHeight] sets another height.
 */
class TranslucentTopBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var viewHeight = resources.getDimensionPixelSize(R.dimen.top_bar_height)

    init {
        setPadding(paddingLeft, resources.getDimensionPixelSize(R.dimen.top_bar_padding_top), paddingRight, paddingBottom)
    }

    /**
     * The height of the whole bar, status bar room included, in px. Zero or less keeps what the
     * layout asks for.
     */
    fun setViewHeight(height: Int) {
        viewHeight = height
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val heightSpec = if (viewHeight > 0) MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY) else heightMeasureSpec
        super.onMeasure(widthMeasureSpec, heightSpec)
    }
}
