/*
 * Draws a horizontal row of dot ImageViews, one per page, with one dot showing the selected
 * drawable and the rest the normal one. The drawables come from the select_point and normal_point
 * attributes, or fall back to defaults. setCircleCount rebuilds the row and marks the first dot,
 * after which setActivePos repaints the dots as the page changes.
 */
package com.lorrenia.quasato.general.view.banner

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.general.R

class CircleIndicator : LinearLayout {
    private var circleCount: Int = 0

    private val defaultSelectedRes: Int = R.drawable.shape_viewpaper_point2
    private val defaultNormalRes: Int = R.drawable.shape_viewpaper_point1

    var mCurrentCircle = defaultSelectedRes
    var mOtherCircle = defaultNormalRes


    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setHorizontalOrientation()
        readAttributes(context, attrs)
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        // Missing attributes fall back to the default drawables, and the array is recycled once
        // read.
        val typedArray: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleIndicator)
        mCurrentCircle = typedArray.getResourceId(R.styleable.CircleIndicator_select_point, defaultSelectedRes)
        mOtherCircle = typedArray.getResourceId(R.styleable.CircleIndicator_normal_point, defaultNormalRes)
        typedArray.recycle()
    }

    private fun setHorizontalOrientation() {
        orientation = HORIZONTAL
    }


    fun setCircleCount(count: Int) {
        // An equal or negative count is ignored, so an unchanged count keeps the existing dots and
        // their active state.
        if (count == circleCount || count < 0) return

        circleCount = count

        // Zero dots hide the indicator entirely.
        visibility = if (count == 0) View.GONE
        else View.VISIBLE

        removeAllViews()

        val margin = ResourceUtils.dpToPxInt(6)

        repeat(count, {
            val imageView = ImageView(context)
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                // Every dot after the first is spaced 6 dp from the one before it.
                if (it != 0) marginStart = margin
                imageView.layoutParams = this
                addView(imageView)
            }
        })

        setActivePos(0)
    }


    fun setActivePos(pos: Int) {
        // Out-of-range positions are ignored, including every position while there are no dots.
        if (pos < 0 || pos > circleCount - 1) return

        val len = childCount

        (0 until len).forEach {
            val img = getChildAt(it) as ImageView
            if (it == pos) img.setImageResource(mCurrentCircle)
            else img.setImageResource(mOtherCircle)
        }
    }

    fun resetCircleRes() {
        // Only resets the fields; existing dots keep their images until the next setActivePos.
        mCurrentCircle = defaultSelectedRes
        mOtherCircle = defaultNormalRes
    }
}
