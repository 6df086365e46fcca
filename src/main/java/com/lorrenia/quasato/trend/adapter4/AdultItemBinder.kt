/*
 * Inflates the adult trend item, wires its two buttons to the AdultItemListener given at
 * construction, and binds a TrendAdultViewModel by handing it to AdultHolder.bind. The generic
 * overrides cast their arguments to AdultHolder and TrendAdultViewModel, so an argument of another
 * type fails with ClassCastException.
 */
package com.lorrenia.quasato.trend.adapter4

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorrenia.quasato.R
import com.lorrenia.quasato.trend.bean.TrendAdultViewModel
import com.lorrenia.quasato.trend.card.AdultHolder

/**
 * 成人Item
 */
class AdultItemBinder(val interaction: AdultItemListener) : ModelBinder<RecyclerView.ViewHolder, Any>() {
    /**
     * Throws NullPointerException if the framework passes a null parent.
     */
    override fun createViewHolder(group: ViewGroup?): RecyclerView.ViewHolder = createHolder(group!!)

    override fun bindViewHolder(holder: RecyclerView.ViewHolder?, model: Any?) {
        bind(holder as AdultHolder, model as TrendAdultViewModel)
    }

    override fun bindModel(holder: RecyclerView.ViewHolder, model: Any) {
        bindModel(holder as AdultHolder, model as TrendAdultViewModel)
    }

    fun createHolder(parent: ViewGroup): AdultHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_trend_adult, parent, false)
        val holder = AdultHolder(view)
        // Listeners are attached once per holder and pass neither position nor model, so a
        // recycled holder needs no rewiring.
        holder.mFirstButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                interaction.onFirstClick()
            }
        })
        holder.mSecondButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                interaction.onSecondClick()
            }
        })
        return holder

    }

    /**
     * All view updates for the model happen inside AdultHolder.bind.
     */
    fun bind(holder: AdultHolder, model: TrendAdultViewModel) = holder.bind(model)

    fun bindModel(holder: AdultHolder, model: TrendAdultViewModel) {}

    interface AdultItemListener {
        fun onFirstClick()
        fun onSecondClick()
    }
}
