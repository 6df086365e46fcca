/*
 * Shows a single text row by inflating item_no_more_data and copying the model's content into its
 * tv_content view. The framework's createViewHolder and bindViewHolder only forward to the public
 * createHolder and bind, which can also be called directly.
 */
package com.lorrenia.quasato.message.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quavarex.lego.Component
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R

/**
 * A simple Adapter class
 *
 */
class NoMoreDataAdapter : Component<NoMoreDataAdapter.NoMoreDataHolder, NoMoreDataAdapter.NoMoreDataModel>() {

    override fun createViewHolder(parent: ViewGroup): NoMoreDataHolder {
        return createHolder(parent)
    }

    override fun bindViewHolder(holder: NoMoreDataHolder, model: NoMoreDataModel) {
        bind(holder, model)
    }

    fun createHolder(parent: ViewGroup): NoMoreDataHolder {
        val view = ResourceUtils.getLayoutInflater().inflate(R.layout.item_no_more_data, parent, false)
        return NoMoreDataHolder(view)
    }

    fun bind(holder: NoMoreDataHolder, model: NoMoreDataModel) {
        holder.content.text = model.content
    }

    /**
     * hashKey is read once, at construction, from hashCode, which this class does not override. It
     * therefore identifies the instance rather than the text, and changing content later leaves it
     * unchanged.
     */
    class NoMoreDataModel(content: String) {
        @JvmField
        val hashKey = this.hashCode()
        @JvmField
        var content = content
    }


    class NoMoreDataHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val content: TextView by lazy {
            itemView.findViewById<TextView>(R.id.tv_content)
        }
    }
}
