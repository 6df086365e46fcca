/*
 * Posts a ModelHolder wrapping the load-more model on the default EventBus each time the row is
 * clicked.
 */
package com.lorrenia.quasato.trend.adapter4

import android.view.View
import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.quasato.trend.action.ModelHolder

/**
 * 加载更多全局监听
 */
class LoadMoreClickListener(private val model: LoadMoreBinder.Model) : View.OnClickListener {
    override fun onClick(view: View) {
        EventBus.getDefault().post(ModelHolder(model))
    }
}
