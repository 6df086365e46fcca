package com.lorrenia.quasato.trend.adapter4

import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.quasato.trend.action.ModelHolder
import com.lorrenia.quasato.trend.bean.ItemsCountTipModel

/**
 * Takes the tip row out of the list once it has been seen: the list that holds the model removes it.
 */
class ItemsCountTipResetTask(private val model: ItemsCountTipModel) : Runnable {
    override fun run() {
        EventBus.getDefault().post(ModelHolder(model))
    }
}
