/*
 * Maps an AppBarLayout's vertical offset to EXPANDED, COLLAPSED or INTERMEDIATE, and calls
 * onAppBarStateChanged only when the state differs from the last one recorded.
 */
package com.lorrenia.quasato.general.view

import android.support.design.widget.AppBarLayout

abstract class AppBarStateListener : AppBarLayout.OnOffsetChangedListener {
    /**
     * Starts as INTERMEDIATE, so a first offset that is fully expanded or collapsed fires a
     * callback, while a first mid-range offset fires none.
     */
    private var state = INTERMEDIATE
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        if (verticalOffset == 0) {
            if (state != EXPANDED) {
                onAppBarStateChanged(appBarLayout, EXPANDED)
            }
            state = EXPANDED
        } else if (Math.abs(verticalOffset) >= appBarLayout.totalScrollRange) {
            if (state != COLLAPSED) {
                onAppBarStateChanged(appBarLayout, COLLAPSED)
            }
            state = COLLAPSED
        } else {
            if (state != INTERMEDIATE) {
                onAppBarStateChanged(appBarLayout, INTERMEDIATE)
            }
            state = INTERMEDIATE
        }
    }

    abstract fun onAppBarStateChanged(appBarLayout: AppBarLayout, state: Int)

    companion object {
        const val EXPANDED = 1
        const val COLLAPSED = 2
        const val INTERMEDIATE = 3
    }
}
