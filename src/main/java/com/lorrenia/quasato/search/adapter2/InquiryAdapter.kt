/*
 * Renders a two-button prompt row from a TrendAdultViewModel and forwards presses to an
 * Interaction. Both buttons are wired once per holder in createViewHolder and carry no model, so
 * the callbacks take no arguments, and drawing the model is left to the holder's bind.
 */
package com.lorrenia.quasato.search.adapter2

import android.view.LayoutInflater
import android.view.ViewGroup
import com.lorrenia.quasato.R
import com.lorrenia.quasato.search.holder.InquiryHolder
import com.lorrenia.quasato.trend.adapter4.ModelBinder
import com.lorrenia.quasato.trend.bean.TrendAdultViewModel

class InquiryAdapter(val interaction: Interaction) : ModelBinder<InquiryHolder, TrendAdultViewModel>() {
    override fun createViewHolder(parent: ViewGroup): InquiryHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_trend_adult, parent, false)
        return InquiryHolder(view).apply {
            // Every row built by this adapter reports to the same Interaction, without saying
            // which row was pressed.
            btnPositive.setOnClickListener {
                interaction.onPositiveClick()
            }
            btnNegative.setOnClickListener {
                interaction.onNegativeClick()
            }
        }
    }

    override fun bindViewHolder(holder: InquiryHolder, model: TrendAdultViewModel) {
        holder.bind(model)
    }

    override fun bindModel(holder: InquiryHolder, model: TrendAdultViewModel) {

    }

    interface Interaction {
        fun onPositiveClick()

        fun onNegativeClick()
    }
}
