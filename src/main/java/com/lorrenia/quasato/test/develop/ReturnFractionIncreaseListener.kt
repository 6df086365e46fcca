/*
 * Each tap raises the shared returnAnimationFraction by 5 and wraps it to 500 once above 1000, so
 * 1000 becomes 1005 and then 500; the tapped row shows the result.
 */
package com.lorrenia.quasato.test.develop

import android.view.View

internal object ReturnFractionIncreaseListener : View.OnClickListener {
    override fun onClick(it: View) {
        DevelopActivity.returnAnimationFraction += 5
        if (DevelopActivity.returnAnimationFraction > 1000) DevelopActivity.returnAnimationFraction = 500
        (it as? CheckableItemView)?.content?.text =
                "${DevelopActivity.returnAnimationFraction}ms"
    }
}
