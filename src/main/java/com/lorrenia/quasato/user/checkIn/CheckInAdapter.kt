/*
 * Registers the four row components used by the check-in list. Diffing is enabled and move
 * detection disabled.
 */
package com.lorrenia.quasato.user.checkIn

import android.view.View
import com.quavarex.lego.ComponentAdapter
import com.lorrenia.common.adapter.SectionAdapter
import com.lorrenia.common.adapter.TextAdapter
import com.lorrenia.common.view.QuasaToButton

class CheckInAdapter : ComponentAdapter() {

    var onCheckInListener: OnCheckInListener? = null

    init {
        setDiffEnabled(true)
        setDetectMoves(false)
        val checkInAwardViewComponent = CheckInViewAdapter()
        // onCheckInListener is read only when the button is tapped, so the activity can assign it
        // after construction.
        checkInAwardViewComponent.setCheckInListener(object : QuasaToButton.OnTapListener {
            override fun onTap(view: View) {
                onCheckInListener?.onCheckIn()
            }
        })
        addComponent(AwardCountComponent())
        addComponent(checkInAwardViewComponent)
        addComponent(SectionAdapter())
        addComponent(TextAdapter())
    }

    interface OnCheckInListener {
        fun onCheckIn()
    }
}
