/*
 * Spaces a profile grid in a RecyclerView. Position 0 is treated as a full-width header that gets
 * a top gap, and a background-coloured band is drawn over that gap while the list is scrolled less
 * than its height. Single-span items after the header split sideSpacing across columns, with the
 * column counted from position minus one and mirrored for right-to-left layouts.
 */
package com.lorrenia.quasato.profile

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R

/**
 * With a null spanSizeLookup the span check never matches, so no item gets side offsets.
 */
class ProfileGridItemDecoration(context: Context, private val spanSizeLookup: GridLayoutManager.SpanSizeLookup? = null,
                                private val spanCount: Int = 3) :
    RecyclerView.ItemDecoration() {
    private var topSpacing: Float = context.resources.getDimension(R.dimen.margin_normal_8)
    private var sideSpacing: Float = context.resources.getDimension(R.dimen.margin_normal_1)

    private val paint: Paint = Paint().apply {
        color = context.resources.getColor(R.color.app_bg)
    }

    fun setTopSpacing(topSpacing: Float) {
        this.topSpacing = topSpacing
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Once the scroll offset reaches topSpacing the band is no longer drawn.
        if (Math.abs(parent.computeVerticalScrollOffset()) < topSpacing) {
            canvas.drawRect(parent.left.toFloat(), parent.top.toFloat(),
                parent.right.toFloat(), topSpacing, paint)
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView,
                                state: RecyclerView.State) {
        val position: Int = parent.getChildLayoutPosition(view)
        if (position == 0) {
            outRect.top = topSpacing.toInt()
        }
        // Subtracting one removes the header, so the first grid item is column 0.
        if (position > 0 && spanSizeLookup?.getSpanSize(position) == 1) {
            val actualPosition: Int = position - 1
            if (ResourceUtils.isRtl()) {
                applyOffsetsRtl(actualPosition, outRect)
            } else {
                applyOffsetsLtr(actualPosition, outRect)
            }

        }
    }

    /**
     * With sideSpacing 3 and spanCount 3: column 0 gets right 2, column 1 gets left 1 and right 1,
     * and column 2 gets left 2. Each item loses 2 in total, so the columns stay equally wide with
     * gaps of 3. Values are truncated by toInt().
     */
    private fun applyOffsetsLtr(actualPosition: Int, outRect: Rect) {
        if (actualPosition % spanCount == 0) {
            outRect.right = (2 * sideSpacing / spanCount).toInt()
        } else if (actualPosition % spanCount == 1) {
            outRect.right = (sideSpacing / spanCount).toInt()
            outRect.left = (sideSpacing / spanCount).toInt()
        } else if (actualPosition % spanCount == 2) {
            outRect.left = (2 * sideSpacing / spanCount).toInt()
        }
    }

    /**
     * Mirror of the left-to-right case: column 0 sits at the right edge, so its inset goes on the
     * left.
     */
    private fun applyOffsetsRtl(actualPosition: Int, outRect: Rect) {
        if (actualPosition % spanCount == 0) {
            outRect.left = (2 * sideSpacing / spanCount).toInt()
        } else if (actualPosition % spanCount == 1) {
            outRect.right = (sideSpacing / spanCount).toInt()
            outRect.left = (sideSpacing / spanCount).toInt()
        } else if (actualPosition % spanCount == 2) {
            outRect.right = (2 * sideSpacing / spanCount).toInt()
        }
    }
}
