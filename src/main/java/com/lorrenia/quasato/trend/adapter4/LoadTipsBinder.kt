/*
 * Shows a load-tips row whose title comes from a LoadTipsBinder.Model. A click on the row layout
 * hands the model to LoadTipsClickListener.
 */
package com.lorrenia.quasato.trend.adapter4

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quavarex.lego.Component
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.R

/**
 *
 * 加载Item
 */
class LoadTipsBinder : Component<RecyclerView.ViewHolder, Any>() {

    override fun createViewHolder(group: ViewGroup?): RecyclerView.ViewHolder {
        return createHolder(group!!)
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder?, model: Any?) {
        bind(holder as LoadTipsHolder, model as Model)
    }

    fun bind(holder: LoadTipsHolder, model: Model) {
        holder.mLoadMore.text = model.title
        // A new listener is made on each bind, so it holds the model bound now and replaces the
        // one left by an earlier bind of a recycled holder.
        holder.mLoadMoreLayout.setOnClickListener(LoadTipsClickListener(model))
    }

    fun createHolder(viewGroup: ViewGroup): LoadTipsHolder {
        val view = LayoutInflater
                .from(viewGroup.context)
                .inflate(R.layout.trend_item_load_tips, viewGroup, false)
        return LoadTipsHolder(view)
    }

    /**
     * As a data class, two models with the same title are equal.
     */
    data class Model(var title: String)

    class LoadTipsHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mLoadMore: TextView by bindView(R.id.tv_load_more)
        val mLoadMoreLayout: View by bindView(R.id.ly_load_more)
    }
}
