/*
 * A RelativeLayout used as a top bar. It pushes its content down by a top padding taken from
 * resources. When the height resource is positive, it forces its own height to exactly that many
 * pixels.
 */
package com.lorrenia.photoalbum.internal.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

import com.lorrenia.photoalbum.R

class AlbumTopBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Read once at construction. A zero or negative value leaves the parent's height spec
     * untouched in onMeasure.
     */
    private var topBarHeight = resources.getDimensionPixelSize(R.dimen.top_bar_height)

    init {
        setPadding(0, resources.getDimensionPixelSize(R.dimen.top_bar_padding_top), 0, 0)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        try {
            var heightSpec = heightMeasureSpec
            if (topBarHeight > 0) {
                // The EXACTLY spec fixes the bar's height, and the top padding set in init is
                // taken out of that height rather than added to it.
                heightSpec = MeasureSpec.makeMeasureSpec(topBarHeight, MeasureSpec.EXACTLY)
            }
            super.onMeasure(widthMeasureSpec, heightSpec)
        } catch (e: Exception) {
            // errors while measuring are passed on to the caller
            throw e
        }
    }
}
