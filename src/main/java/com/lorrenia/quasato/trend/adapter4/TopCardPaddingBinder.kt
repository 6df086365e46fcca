/*
 * Adds a padding row whose look comes entirely from its inflated layout. No model data is ever
 * read.
 */
package com.lorrenia.quasato.trend.adapter4

import android.view.LayoutInflater
import android.view.ViewGroup
import com.quavarex.lego.Component
import com.lorrenia.quasato.R
import com.lorrenia.quasato.trend.bean.TopCardPaddingModel
import com.lorrenia.quasato.trend.card.TopCardPaddingViewHolder

class TopCardPaddingBinder : Component<TopCardPaddingViewHolder, TopCardPaddingModel>() {

    override fun createViewHolder(parent: ViewGroup): TopCardPaddingViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_trend_top_card_padding, parent, false)
        return TopCardPaddingViewHolder(view)
    }

    /**
     * The empty body means that binding changes nothing, so every padding row looks identical
     * whichever model it gets.
     */
    override fun bindViewHolder(holder: TopCardPaddingViewHolder, model: TopCardPaddingModel) {

    }
}
