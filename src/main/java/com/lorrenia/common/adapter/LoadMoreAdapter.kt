/*
 * Renders a single clickable row that shows a title and reports taps to whatever LoadMoreListener
 * is set.
 */
package com.lorrenia.common.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quavarex.lego.Component
import com.lorrenia.common.R
import com.lorrenia.framework.utils.ext.bindView

class LoadMoreAdapter : Component<LoadMoreAdapter.LoadMoreViewHolder, LoadMoreAdapter.TitleModel>() {

    var clickListener: LoadMoreListener? = null

    override fun bindViewHolder(holder: LoadMoreViewHolder, model: TitleModel) {
        holder.mLoadMore.text = model.title
        // The listener is read when the tap happens, so it can be set or replaced after binding;
        // while it is null, taps do nothing.
        holder.mLoadMore.setOnClickListener {
            clickListener?.onClick()
        }
    }

    override fun createViewHolder(viewGroup: ViewGroup): LoadMoreViewHolder {
        return LoadMoreViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_load_more, viewGroup, false))
    }

    class LoadMoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val mLoadMore: TextView by bindView(R.id.tv_load_more)
    }

    /**
     * id is copied from title once when the model is built, so reassigning title later leaves the
     * key unchanged, and two models with the same title share a key.
     */
    data class TitleModel(
            var title: String
    ) {
        /** The model's key in lists (see the lego CommonModelFactory): its title. */
        @JvmField
        val id: String = title
    }

    interface LoadMoreListener {

        fun onClick()
    }
}
