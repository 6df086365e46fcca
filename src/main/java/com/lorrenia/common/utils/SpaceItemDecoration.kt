/*
 * Gives each RecyclerView item half the requested space on every side and pads the list by that
 * same half. Gaps between items and gaps at the edges therefore both come to the full space.
 */
package com.lorrenia.common.utils

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

class SpaceItemDecoration(space: Int) : RecyclerView.ItemDecoration() {

    /**
     * This is integer division, so a space of 5 yields 2 on each side.
     */
    private val spacing: Int = space / 2

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Padding is reset only when the left padding differs, so it is not set again for every
        // item. Turning clipping off lets items scroll into the padding.
        if (parent.paddingLeft != spacing) {
            parent.setPadding(spacing, spacing, spacing, spacing)
            parent.clipToPadding = false
        }

        outRect.top = spacing
        outRect.bottom = spacing
        outRect.left = spacing
        outRect.right = spacing
    }
}
