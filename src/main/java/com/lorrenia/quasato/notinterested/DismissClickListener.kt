/*
 * One shared, stateless click listener that posts a DismissEvent on the app event bus.
 */
package com.lorrenia.quasato.notinterested

import android.view.View
import com.lorrenia.framework.utils.cache.EventBus

internal class DismissClickListener : View.OnClickListener {

    override fun onClick(v: View) {
        EventBus.getDefault().post(NotInterestedFragment.Companion.DismissEvent())
    }

    companion object {

        val instance: DismissClickListener = DismissClickListener()
    }
}
