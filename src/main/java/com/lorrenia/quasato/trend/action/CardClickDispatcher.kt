/*
 * Turns a tap on a split-line item into a CardClickEvent carrying the construction-time page, the
 * model and its position, and posts it on RxBus.
 */
package com.lorrenia.quasato.trend.action

import com.lorrenia.framework.utils.rx.RxBus
import com.lorrenia.quasato.trend.adapter4.ClickSplitLineBinder
import com.lorrenia.quasato.trend.bean.ClickSplitLineModel

class CardClickDispatcher(private val page: String) : ClickSplitLineBinder.ClickSplitLineListener{

    override fun onItemClick(model: ClickSplitLineModel, position: Int) {
        RxBus.getInstance().post(CardClickEvent(page, model, position))
    }


}
