/*
 * Lays children out in rows that wrap when the next child would pass the right content edge, with
 * fixed gaps between children and rows and an optional cap on the number of rows. onMeasure walks
 * the visible children to count rows and sum row heights, sets maxRowExceeded when a child would
 * open a row past the cap, and reports a width that fits a single row. onLayout repeats the same
 * wrapping to place children, from the left when gravity is 1 and from the right edge otherwise.
 */
package com.lorrenia.framework.view.flow

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup

import com.lorrenia.framework.App
import com.lorrenia.quasato.framework.R

import kotlin.math.max

open class FlowLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ViewGroup(context, attrs, defStyle) {

    private var horizontalSpacing = 0
    private var verticalSpacing = 0

    /**
     * True after a measure pass that stopped because the next row would pass maxRow; reset at the
     * start of each onMeasure.
     */
    var maxRowExceeded = false
        private set
        get() = field

    /**
     * Int.MAX_VALUE means no cap; setMaxRow ignores values below 1.
     */
    private var maxRow: Int = Int.MAX_VALUE

    /**
     * 排列方向，1 为从左到右，否则从右到左
     */
    private var gravity = 1

    init {
        readAttributes(context, attrs)
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout)
        try {
            // Spacing falls back to 8dp and 4dp converted to pixels.
            horizontalSpacing = array.getDimension(R.styleable.FlowLayout_fl_horizontalSpacing,
                defaultHorizontalSpacing).toInt()
            verticalSpacing = array.getDimension(R.styleable.FlowLayout_fl_verticalSpacing,
                defaultVerticalSpacing).toInt()
        } finally {
            array.recycle()
        }
    }

    fun setMaxRow(maxRow: Int) {
        if (maxRow > 0) {
            this.maxRow = maxRow
        }
    }

    fun setGravity(gravity: Int) {
        this.gravity = gravity
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        maxRowExceeded = false
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val sizeWidth = MeasureSpec.getSize(widthMeasureSpec)
        val sizeHeight = MeasureSpec.getSize(heightMeasureSpec)

        // Children are measured against this layout's own specs before the rows are built.
        measureChildren(widthMeasureSpec, heightMeasureSpec)

        var row = 0
        var rowWidth = 0
        var rowMaxHeight = 0
        var selfHeight = 0

        val count = childCount
        for (index in 0 until count) {
            val child = getChildAt(index)
            val childWidth = child.measuredWidth
            val childHeight = child.measuredHeight

            if (child.visibility != View.GONE) {
                // rowWidth carries the spacing after each earlier child of the row, so the test
                // includes it. Example: 300 px free, children of 100 px, spacing 8: rowWidth goes
                // 108, 216, then 316 wraps the third child to a new row.
                rowWidth += childWidth

                if (rowWidth > sizeWidth - paddingLeft - paddingRight) {
                    row++
                    if (row > maxRow - 1) {
                        row--
                        rowWidth -= childWidth
                        maxRowExceeded = true
                        break
                    }
                    rowWidth = childWidth
                    // A closed row adds its tallest child plus one vertical gap; the last row's
                    // height is added after the loop.
                    selfHeight += rowMaxHeight + verticalSpacing
                    rowMaxHeight = childHeight
                } else {
                    rowMaxHeight = max(rowMaxHeight, childHeight)
                }
                rowWidth += horizontalSpacing
            }
        }

        selfHeight += rowMaxHeight
        selfHeight += paddingTop + paddingBottom
        // A single row reports its own width, trailing spacing included; several rows take the
        // full offered width, and EXACTLY specs win either way.
        val w =
            if (row == 0) rowWidth + paddingLeft + paddingRight else sizeWidth
        setMeasuredDimension(
                if (widthMode == MeasureSpec.EXACTLY) sizeWidth else w,
                if (heightMode == MeasureSpec.EXACTLY) sizeHeight else selfHeight)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val parentLeft = paddingLeft
        // parentWidth is the right edge of the content area in local coordinates, not a width.
        val parentWidth = r - l - paddingRight
        val parentTop = paddingTop

        if (gravity == 1) {
            layoutLeftToRight(parentLeft, parentWidth, parentTop)
        } else {
            layoutRightToLeft(parentLeft, parentWidth, parentTop)
        }
    }

    private fun layoutLeftToRight(parentLeft: Int, parentWidth: Int, parentTop: Int) {
        var left = parentLeft
        var top = parentTop
        var row = 0
        var rowMaxHeight = 0
        val count = childCount
        for (index in 0 until count) {
            val child = getChildAt(index)
            val childWidth = child.measuredWidth
            val childHeight = child.measuredHeight

            if (child.visibility != View.GONE) {
                // Wraps when the child would end past the right content edge; the new row starts
                // below the tallest child of the row before.
                if (left + childWidth > parentWidth) {
                    left = parentLeft
                    top += rowMaxHeight + verticalSpacing
                    rowMaxHeight = childHeight
                    row++
                } else {
                    rowMaxHeight = max(rowMaxHeight, childHeight)
                }
                child.layout(left, top, left + childWidth, top + childHeight)
                left += childWidth + horizontalSpacing
                if (row > maxRow - 1) {
                    break
                }
            }
        }
    }

    /**
     * Mirror of layoutLeftToRight: rows start at parentWidth, the right content edge, and wrap
     * when a child would start left of parentRight, which onLayout passes as paddingLeft.
     */
    private fun layoutRightToLeft(parentRight: Int, parentWidth: Int, parentTop: Int) {
        var right = parentWidth
        var top = parentTop
        var row = 0
        var rowMaxHeight = 0
        val count = childCount
        for (index in 0 until count) {
            val child = getChildAt(index)
            val childWidth = child.measuredWidth
            val childHeight = child.measuredHeight

            if (child.visibility != View.GONE) {
                if (right - childWidth < parentRight) {
                    right = parentWidth
                    top += rowMaxHeight + verticalSpacing
                    rowMaxHeight = childHeight
                    row++
                } else {
                    rowMaxHeight = Math.max(rowMaxHeight, childHeight)
                }
                child.layout(right - childWidth, top, right, top + childHeight)
                right -= childWidth + horizontalSpacing
                if (row > maxRow - 1) {
                    break
                }
            }
        }
    }

    companion object {

        private val defaultHorizontalSpacing = dpToPx(8f)
        private val defaultVerticalSpacing = dpToPx(4f)

        /**
         * Uses the display metrics of App.INSTANCE rather than a view's context; the defaults
         * above are computed once, when the companion object is first used.
         */
        fun dpToPx(dp: Float): Float {
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                App.INSTANCE.resources.displayMetrics)
        }
    }
}
