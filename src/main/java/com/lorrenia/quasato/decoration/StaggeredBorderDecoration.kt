/*
 * Draws grid lines between the cells of a staggered RecyclerView. getItemOffsets reserves the
 * gaps, and onDrawOver paints the shared ColorDrawable into those gaps after the children are
 * drawn, so the lines sit on top of the items.
 */
package com.lorrenia.quasato.decoration

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View

class StaggeredBorderDecoration(private val borderSize: Int, private val borderColor: ColorDrawable) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val lm = parent.layoutManager as StaggeredGridLayoutManager
        val lp = view.layoutParams as StaggeredGridLayoutManager.LayoutParams
        val spanCount = lm.spanCount
        val spanIndex = lp.spanIndex
        val position = parent.getChildAdapterPosition(view)

        // Half a border on each side gives a full borderSize gap between neighbouring columns;
        // with borderSize 10, two adjacent cells leave 5 + 5 = 10 pixels.
        outRect.left = borderSize / 2
        outRect.right = borderSize / 2
        if (position < spanCount) { // position < spanCount是顶部，用来处理顶部的横线高度
            outRect.top = borderSize
        }
        // Every item reserves a bottom gap, which onDrawOver fills with the horizontal line.
        outRect.bottom = borderSize
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.childCount == 0) {
            return
        }
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val lp = child.layoutParams as StaggeredGridLayoutManager.LayoutParams
            val spanIndex = lp.spanIndex

            //第二列绘制左边一条；其他列绘制右边一条
            val topOffset = child.top - lp.topMargin
            val bottomOffset = child.bottom + lp.bottomMargin
            val leftOffset = child.left
            val rightOffset = child.right
            if (spanIndex == 1) {
                val end = leftOffset - lp.leftMargin
                // With borderSize 10 and a left edge at 100 with no margin, the strip covers x 95
                // to 100 and runs 5 pixels below the item into the bottom gap.
                borderColor.setBounds(end - borderSize / 2, topOffset, end, bottomOffset + borderSize / 2)
                borderColor.draw(c)
            } else {
                val start = rightOffset + lp.rightMargin
                borderColor.setBounds(start, topOffset, start + borderSize / 2, bottomOffset + borderSize / 2)
                borderColor.draw(c)
            }

            // Full-span items keep only the vertical strip, and their bottom line is not drawn.
            if (lp.isFullSpan) {
                borderColor.draw(c)
                continue
            }
            val endOffset = bottomOffset + borderSize
            // Bounds are reset before each draw because every strip reuses the one ColorDrawable.
            borderColor.setBounds(leftOffset, bottomOffset, rightOffset, endOffset)
            borderColor.draw(c)
        }
    }
}
