/*
 * Shows the tip text from ItemsCountTipModel and, on each bind, schedules an
 * ItemsCountTipResetTask for that model.
 */
package com.lorrenia.quasato.trend.adapter4

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.quavarex.lego.Component
import com.lorrenia.quasato.R
import com.lorrenia.quasato.trend.bean.ItemsCountTipModel
import com.lorrenia.quasato.trend.card.ItemsCountTipHolder

/**
 * 内容条数提示 Item
 */
class ItemsCountTipBinder : Component<RecyclerView.ViewHolder, Any>() {
    override fun createViewHolder(group: ViewGroup?): RecyclerView.ViewHolder {
        return createHolder(group!!)
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder?, model: Any?) {
        bind(holder as ItemsCountTipHolder, model as ItemsCountTipModel)
    }

    fun createHolder(parent: ViewGroup): ItemsCountTipHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_trend_items_count_tip, parent, false)
        return ItemsCountTipHolder(view)
    }

    fun bind(holder: ItemsCountTipHolder, model: ItemsCountTipModel) {
        holder.mContentText.text = model.content
        // The task is posted to the text view's handler and runs on the UI thread about 2000 ms
        // later. Each bind posts a fresh task, so rebinding schedules another one.
        holder.mContentText.postDelayed(ItemsCountTipResetTask(model), 2000)
    }
}
