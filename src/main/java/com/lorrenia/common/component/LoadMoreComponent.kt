package com.lorrenia.common.component

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quavarex.lego.Component
import com.lorrenia.common.R

/**
 * The row at the end of a paged list while its next page loads: a spinner and the model's text.
 */
class LoadMoreComponent : Component<LoadMoreComponent.LoadMoreViewHolder, LoadMoreComponent.Model>() {

    override fun createViewHolder(viewGroup: ViewGroup): LoadMoreViewHolder {
        return LoadMoreViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_loading, viewGroup, false))
    }

    override fun bindViewHolder(holder: LoadMoreViewHolder, model: Model) {
        holder.content.text = model.title
    }

    class LoadMoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val content: TextView by lazy { itemView.findViewById<View>(R.id.tv_content) as TextView }
    }

    class Model(val title: String)
}
