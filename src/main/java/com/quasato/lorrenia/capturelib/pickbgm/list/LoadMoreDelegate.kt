/*
 * Renders the paging footer. bindViewHolder switches an item_loading row by the model's state
 * between a 60dp loading row with a spinner, a 60dp error row and a collapsed hidden row. Tapping
 * the text calls the action that LoadMoreAdapter hands in.
 */
package com.quasato.lorrenia.capturelib.pickbgm.list

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import com.lorrenia.framework.utils.ResourceUtils

class LoadMoreDelegate(clickLoadMoreListener: () -> Unit) :
    com.quavarex.lego.Component<LoadMoreDelegate.LoadMoreViewHolder, LoadMoreDelegate.LoadMoreModel>() {

    private val loadMoreAction: () -> Unit = clickLoadMoreListener

    override fun createViewHolder(parent: ViewGroup): LoadMoreViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            com.lorrenia.common.R.layout.item_loading,
            parent,
            false
        )
        return LoadMoreViewHolder(
            view
        )
    }

    override fun bindViewHolder(holder: LoadMoreViewHolder, model: LoadMoreModel) {
        // The click listener is reset on every bind and fires in any state, including while
        // loading.
        holder.content.setOnClickListener {
            loadMoreAction.invoke()
        }
        when (model.state) {
            2 -> {
                holder.itemV.visibility = View.VISIBLE
                holder.content.setTextColor(Color.parseColor("#FF4C4C4C"))
                holder.content.text = model.content
                holder.progressBar.visibility = View.VISIBLE
                holder.itemV.layoutParams.height = ResourceUtils.dpToPxInt(60)
            }

            3 -> {
                holder.itemV.visibility = View.VISIBLE
                holder.itemV.layoutParams.height = ResourceUtils.dpToPxInt(60)
                holder.content.text = model.error
                holder.content.setTextColor(
                    ResourceUtils.getColor(com.lorrenia.common.R.color.common_action_text_color))
                holder.progressBar.visibility = View.GONE
            }

            else -> {
                // Height 1 together with GONE collapses the footer for state 1 and any other
                // unmatched value.
                holder.itemV.layoutParams.height = 1
                holder.itemV.visibility = View.GONE
            }
        }

    }

    /**
     * Shared mutable footer state: LoadMoreAdapter updates state, content and error and then
     * redraws the last item.
     */
    class LoadMoreModel(content: String, error: String) {
        // 1: idle, 2: loading, 3: load failed
        @JvmField
        var state = 1
        /**
         * Captured once from hashCode at construction. With no override this is the identity hash,
         * so it stays fixed while the other fields change.
         */
        @JvmField
        val hashId: Int = hashCode()
        @JvmField
        var content: String = content
        @JvmField
        var error: String = error
    }

    class LoadMoreViewHolder(val itemV: View) : RecyclerView.ViewHolder(itemV) {
        /**
         * Resolved lazily on first access and then cached for the holder's life.
         */
        val content: TextView by lazy {
            itemV.findViewById<View>(com.lorrenia.common.R.id.tv_content) as TextView
        }

        val progressBar: ProgressBar by lazy {
            itemV.findViewById<View>(com.lorrenia.common.R.id.progress) as ProgressBar
        }
    }
}
