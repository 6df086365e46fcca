/*
 * Scales each pager page from 0.9 at one page away up to full size when centred, so the side pages
 * look shrunk.
 */
package com.lorrenia.quasato.general.view.loopviewpager

import android.os.Build
import android.support.v4.view.ViewPager
import android.view.View

class ScalePageTransformer : ViewPager.PageTransformer {

    private var scale = 0.9f

    override fun transformPage(view: View, position: Float) {
        var localPosition = position
        if (localPosition < -1) {
            localPosition = -1f
        } else if (localPosition > 1) {
            localPosition = 1f
        }

        val level = if (localPosition < 0) {
            1 + localPosition
        } else {
            1 - localPosition
        }

        // Position 0.5 gives level 0.5 and scale 0.95. Positions beyond ±1 were clamped, so pages
        // further out stay at 0.9.
        val scaleFactor = scale + (1 - scale) / 1 * level
        view.scaleX = scaleFactor
        view.scaleY = scaleFactor

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) view.parent.requestLayout()
    }
}
