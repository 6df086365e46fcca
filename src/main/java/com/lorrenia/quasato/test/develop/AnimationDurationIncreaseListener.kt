/*
 * Each tap adds 50 ms to the shared DevelopActivity.animationDuration and writes the new value
 * onto the tapped row; once the value passes 10000 it wraps to 200, so 9950 becomes 10000 and the
 * next tap gives 200.
 */
package com.lorrenia.quasato.test.develop

import android.view.View

internal object AnimationDurationIncreaseListener : View.OnClickListener {
    override fun onClick(it: View) {
        DevelopActivity.animationDuration += 50
        if (DevelopActivity.animationDuration > 10000) DevelopActivity.animationDuration = 200
        (it as? CheckableItemView)?.content?.text = "${DevelopActivity.animationDuration}ms"
    }
}
