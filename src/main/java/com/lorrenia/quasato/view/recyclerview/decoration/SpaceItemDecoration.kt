/*
 * Sets a gap around grid cells and paints the gaps in one colour. getItemOffsets works out each
 * cell's column, span and row from the GridLayoutManager, and treats any other layout manager as a
 * single column. onDraw fills whatever the decorated bounds hold outside each child. The Builder
 * takes spacing in dp and converts it to pixels once, in build.
 */
package com.lorrenia.quasato.view.recyclerview.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.lorrenia.framework.utils.DensityUtils

/**
 * Gaps of a given colour between the cells of a grid: horizontalSpacing between columns,
 * verticalSpacing between rows (in dp). Without showLastLine the last row gets no gap below it.
 */
class SpaceItemDecoration private constructor(
        private val horizontalSpacing: Int,
        private val verticalSpacing: Int,
        private val showLastLine: Boolean,
        color: Int
) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { this.color = color }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Views without an adapter position, such as those being removed, keep outRect as it was
        // passed in.
        if (position < 0) return
        val layoutManager = parent.layoutManager
        val spanCount = (layoutManager as? GridLayoutManager)?.spanCount ?: 1
        val lookup = (layoutManager as? GridLayoutManager)?.spanSizeLookup
        val spanSize = lookup?.getSpanSize(position) ?: 1
        val spanIndex = lookup?.getSpanIndex(position, spanCount) ?: 0
        val itemCount = parent.adapter?.itemCount ?: 0
        // Compares this item's row with the last item's row. Without a grid each item is its own
        // row, so only the last item matches.
        val isLastRow = (lookup?.getSpanGroupIndex(position, spanCount) ?: position) ==
                (lookup?.getSpanGroupIndex(itemCount - 1, spanCount) ?: itemCount - 1)
        // Each cell takes its share of the gaps, so all columns keep the same width.
        outRect.left = spanIndex * horizontalSpacing / spanCount
        // Example with three columns and a 30px gap: the cells get left and right offsets of 0 and
        // 20, 10 and 10, then 20 and 0. Each cell loses 20px, and each gap between two columns
        // adds up to 30.
        outRect.right = horizontalSpacing - (spanIndex + spanSize) * horizontalSpacing / spanCount
        outRect.bottom = if (isLastRow && !showLastLine) 0 else verticalSpacing
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val rect = Rect()
            parent.layoutManager?.getDecoratedBoundsWithMargins(child, rect)
            // The gaps are the decorated bounds outside the child itself.
            c.drawRect(rect.left.toFloat(), rect.top.toFloat(), child.left.toFloat(), rect.bottom.toFloat(), paint)
            c.drawRect(child.right.toFloat(), rect.top.toFloat(), rect.right.toFloat(), rect.bottom.toFloat(), paint)
            // The strip under the child spans only the child's width, because the corners below
            // the side gaps are already covered by the two side rectangles.
            c.drawRect(child.left.toFloat(), child.bottom.toFloat(), child.right.toFloat(), rect.bottom.toFloat(), paint)
        }
    }

    class Builder(private val context: Context?) {
        private var horizontalSpacing = 0f
        private var verticalSpacing = 0f
        private var showLastLine = true
        private var color = 0

        fun setShowLastLine(show: Boolean) = apply { showLastLine = show }

        fun setColor(color: Int) = apply { this.color = color }

        fun setHorizontalSpacing(dp: Float) = apply { horizontalSpacing = dp }

        fun setVerticalSpacing(dp: Float) = apply { verticalSpacing = dp }

        fun build() = SpaceItemDecoration(DensityUtils.dpToPx(horizontalSpacing), DensityUtils.dpToPx(verticalSpacing), showLastLine, color)
    }
}
