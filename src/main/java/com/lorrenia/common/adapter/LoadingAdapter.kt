/*
 * Renders a row with no click handling; each new holder inflates the layout, and binding only sets
 * the text from LoadingModel.content.
 */
package com.lorrenia.common.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quavarex.lego.Component
import com.lorrenia.common.R

class LoadingAdapter : Component<LoadingAdapter.LoadingViewHolder, LoadingAdapter.LoadingModel>() {

    override fun createViewHolder(viewGroup: ViewGroup): LoadingViewHolder {
        return LoadingViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_loading, viewGroup, false))
    }

    override fun bindViewHolder(holder: LoadingViewHolder, model: LoadingModel) {
        holder.content.text = model.content
    }

    class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Looked up on first access and then kept, so later binds reuse the same TextView.
         */
        val content: TextView by lazy { itemView.findViewById<View>(R.id.tv_content) as TextView }
    }

    /**
     * A plain class rather than a data class, so two models with the same content are not equal.
     */
    class LoadingModel(
            val content: String
    )
}
