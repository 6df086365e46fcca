package com.lorrenia.common.component

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quavarex.lego.Component
import com.lorrenia.common.R

/**
 * The row a contact or friend list shows while its entries load: a spinner and the model's text.
 */
class LoadingItemComponent : Component<LoadingItemComponent.LoadingViewHolder, LoadingItemComponent.Model>() {

    override fun createViewHolder(viewGroup: ViewGroup): LoadingViewHolder {
        return LoadingViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_loading, viewGroup, false))
    }

    override fun bindViewHolder(holder: LoadingViewHolder, model: Model) {
        holder.content.text = model.title
    }

    class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val content: TextView by lazy { itemView.findViewById<View>(R.id.tv_content) as TextView }
    }

    class Model(val title: String)
}
