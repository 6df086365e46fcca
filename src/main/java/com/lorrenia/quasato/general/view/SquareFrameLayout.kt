/*
 * A FrameLayout kept square by passing the width measure spec for both dimensions, so its height
 * is measured exactly as its width is.
 */
package com.lorrenia.quasato.general.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * 正方形 FrameLayout
 */
class SquareFrameLayout : FrameLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }
}
