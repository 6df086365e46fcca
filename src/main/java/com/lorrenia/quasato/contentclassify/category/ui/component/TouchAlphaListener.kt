/*
 * Dims the entrance icon to half opacity on press and restores it on release or cancel.
 */
package com.lorrenia.quasato.contentclassify.category.ui.component

import android.view.MotionEvent
import android.view.View

internal class TouchAlphaListener(private val viewHolder: CreateEntranceComponent.ViewHolder2) :
    View.OnTouchListener {
    override fun onTouch(
        v: View,
        event: MotionEvent
    ): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                viewHolder.ivIcon.alpha = 0.5f
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                viewHolder.ivIcon.alpha = 1f
            }
        }
        // Returning false leaves the event unconsumed so the item's click listener still fires.
        return false
    }
}
