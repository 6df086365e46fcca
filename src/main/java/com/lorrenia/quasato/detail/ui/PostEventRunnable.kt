/*
 * Each run posts a new DetailEvents instance on the default EventBus.
 */
package com.lorrenia.quasato.detail.ui

import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.quasato.detail.event.DetailEvents

internal object PostEventRunnable : Runnable {
    override fun run() {
        EventBus.getDefault().post(DetailEvents())
    }
}
