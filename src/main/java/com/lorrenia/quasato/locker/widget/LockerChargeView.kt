/*
 * Shows the battery level on the locker screen while the device is charging and hides itself
 * otherwise. It listens to BatteryStatusNotifier only while attached to a window, so updates
 * arrive through update and stop once the view is detached.
 */
package com.lorrenia.quasato.locker.widget

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import android.view.View
import com.lorrenia.framework.utils.LogUtils2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.locker.d.BatteryState
import com.lorrenia.quasato.locker.d.BatteryStatusNotifier
import java.util.Observable
import java.util.Observer

class LockerChargeView : AppCompatTextView, Observer {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        BatteryStatusNotifier.addObserver(this)
    }

    override fun onDetachedFromWindow() {
        BatteryStatusNotifier.deleteObserver(this)
        super.onDetachedFromWindow()
    }

    /**
     * Only a BatteryState argument is acted on; any other argument leaves visibility and text as
     * they were. The level text is refreshed only while charging and left stale while hidden.
     */
    override fun update(o: Observable?, arg: Any?) {
        LogUtils2.warn("battery changed")
        if (arg is BatteryState) {
            if (arg.isCharging) {
                visibility = View.VISIBLE
                text = ResourceUtils.getStringFormatted(R.string.locker_charge_item_text, arg.level())
            } else {
                visibility = View.GONE
            }
        }
    }
}
