/*
 * Shows a clickable split line that switches between a content text and a loading text with an
 * icon. The click handler is set once per holder. It reads the current ClickSplitLineModel from a
 * view tag written in bind, marks the model as loading, and reports it with the adapter position
 * to an optional listener.
 */
package com.lorrenia.quasato.trend.adapter4

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quavarex.lego.Component
import com.lorrenia.quasato.R
import com.lorrenia.quasato.trend.bean.ClickSplitLineModel
import com.lorrenia.quasato.trend.card.ClickSplitLineHolder

/**
 * 可点击的分割线Item
 */
class ClickSplitLineBinder(val listener: ClickSplitLineListener? = null) : Component<RecyclerView.ViewHolder, Any>() {

    override fun createViewHolder(group: ViewGroup?): RecyclerView.ViewHolder {
        return createHolder(group!!)
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder?, model: Any?) {
        bind(holder as ClickSplitLineHolder, model as ClickSplitLineModel)
    }

    fun createHolder(parent: ViewGroup): ClickSplitLineHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_trend_click_split_line, parent, false)
        val holder = ClickSplitLineHolder(view)
        holder.mSplitLine.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Reading the model from the tag, instead of capturing it, keeps the handler
                // correct after the holder is rebound to another model; a missing tag makes the
                // click do nothing.
                v?.findModel(R.id.key_model)?.let {
                    // Only the flag changes here; the views switch to the loading state on the
                    // next bind. The flag is set even when no listener exists.
                    it.isLoading = true
                    listener?.onItemClick(it, holder.adapterPosition)
                }
            }
        })
        return holder
    }

    fun bind(holder: ClickSplitLineHolder, model: ClickSplitLineModel) {
        holder.itemView.setTag(R.id.key_model, model)
        holder.mSplitLine.setTag(R.id.key_model, model)
        holder.mContentText.text = model.content
        if (model.isLoading) {
            holder.mContentText.visibility = View.GONE
            holder.mLoadingText.visibility = View.VISIBLE
            holder.mLoadingIcon.visibility = View.VISIBLE
        } else {
            holder.mContentText.visibility = View.VISIBLE
            holder.mLoadingText.visibility = View.GONE
            holder.mLoadingIcon.visibility = View.GONE
        }
    }

    private fun View.findModel(key: Int): ClickSplitLineModel? = getTag(key) as ClickSplitLineModel?

    interface ClickSplitLineListener {
        fun onItemClick(item: ClickSplitLineModel, adapterPosition: Int)
    }
}
