/*
 * A `RecyclerView` whose width is capped at `maxWidth`, read from the `chatlib_maxWidth` attribute
 * and defaulting to 228dp in pixels. `onMeasure` replaces the incoming width spec with an
 * `AT_MOST` spec of that size.
 */
package com.lorrenia.chatlib.create

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import com.lorrenia.chatlib.R
import com.lorrenia.framework.utils.ResourceUtils

class MaxWidthRecyclerView
    : RecyclerView {

    private var maxWidth = defaultMaxWidth;

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
            : super(context, attrs, defStyle) {
        val ta = this.context.obtainStyledAttributes(attrs, R.styleable.MaxWidthRecyclerView, defStyle, 0)
        maxWidth = ta.getDimension(R.styleable.MaxWidthRecyclerView_chatlib_maxWidth, defaultMaxWidth.toFloat()).toInt()
        ta.recycle()
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // The parent's width spec is discarded, so the view sizes to its content up to `maxWidth`
        // whatever space the parent offers.
        super.onMeasure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST), heightSpec);
    }

    companion object {
        /**
         * Converted to pixels once, when the companion object is first initialised.
         */
        private val defaultMaxWidth = ResourceUtils.dpToPx(228F)
    }
}
