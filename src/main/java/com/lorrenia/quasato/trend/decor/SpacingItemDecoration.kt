/*
 * Adds horizontal gaps around RecyclerView items. The first and last items get the full
 * itemPadding on their outer edge and half on the inner edge, and middle items get half on each
 * side, so neighbours always sum to one full padding. In right-to-left layouts the first and last
 * items swap edges, and vertical offsets stay zero.
 */
package com.lorrenia.quasato.trend.decor

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import com.lorrenia.framework.utils.ResourceUtils

class SpacingItemDecoration(private val itemPadding: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val position = parent.getChildAdapterPosition(view)
        // Views without an adapter position keep whatever offsets the superclass set.
        if (position != RecyclerView.NO_POSITION) {
            val itemCount = state.itemCount
            if (ResourceUtils.isRtl()) {
                applyRtlOffsets(outRect, position, itemCount, itemPadding)
            } else {
                applyLtrOffsets(outRect, position, itemCount, itemPadding)
            }
        }
    }

    private fun applyLtrOffsets(outRect: Rect, position: Int, itemCount: Int, width: Int) {
        if (position == 0) {
            // With itemPadding 20 the first item gets left 20 and right 10, and its neighbour adds
            // left 10, giving a 20 gap. Odd paddings truncate, so 15 gives 7 per half.
            outRect.set(width, 0, width / 2, 0)
        } else if (itemCount > 0 && position == itemCount - 1) {
            outRect.set(width / 2, 0, width, 0)
        } else {
            outRect.set(width / 2, 0, width / 2, 0)
        }
    }

    private fun applyRtlOffsets(outRect: Rect, position: Int, itemCount: Int, width: Int) {
        if (position == 0) {
            outRect.set(width / 2, 0, width, 0)
        } else if (itemCount > 0 && position == itemCount - 1) {
            outRect.set(width, 0, width / 2, 0)
        } else {
            outRect.set(width / 2, 0, width / 2, 0)
        }
    }
}
