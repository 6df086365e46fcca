package com.lorrenia.quasato.user

import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View

class ViewUtils {
    companion object {
        /**
         * The parent must be a View or the cast throws; the runnable runs later on that view's
         * thread.
         */
        fun expandTouchArea(view: View, top: Int, bottom: Int, left: Int, right: Int) {
            (view.parent  as View).post(ViewLayoutRunnable(view, top, bottom, left, right))
        }
    }
}

/**
 * Once the view is laid out, widens the area its parent hands it touches by the given pixels on
 * each side.
 */
private class ViewLayoutRunnable(private val view: View, private val top: Int, private val bottom: Int,
                                 private val left: Int, private val right: Int) : Runnable {
    override fun run() {
        val bounds = Rect()
        view.getHitRect(bounds)
        bounds.top -= top
        bounds.bottom += bottom
        bounds.left -= left
        bounds.right += right
        (view.parent as View).touchDelegate = TouchDelegate(bounds, view)
    }
}
