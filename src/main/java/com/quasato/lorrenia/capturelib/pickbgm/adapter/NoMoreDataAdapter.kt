/*
 * Shows one row of plain text taken from a NoMoreDataModel. The row is inflated through
 * ResourceUtils' inflater rather than the parent's context. The holder looks up its TextView on
 * first access, and binding copies the model's content into it.
 */
package com.quasato.lorrenia.capturelib.pickbgm.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quavarex.lego.Component
import com.quasato.lorrenia.capturelib.R
import com.lorrenia.framework.utils.ResourceUtils

class NoMoreDataAdapter : Component<NoMoreDataAdapter.NoMoreDataHolder, NoMoreDataAdapter.NoMoreDataModel>() {
    override fun createViewHolder(group: ViewGroup?): NoMoreDataHolder {
        // A null group throws NullPointerException here.
        return createHolder(group!!)
    }

    override fun bindViewHolder(holder: NoMoreDataHolder, model: NoMoreDataModel) {
        bindHolder(holder, model)
    }

    fun createHolder(parent: ViewGroup): NoMoreDataHolder {
        return NoMoreDataHolder(ResourceUtils.getLayoutInflater().inflate(R.layout.capture_no_more_data, parent, false))
    }

    fun bindHolder(holder: NoMoreDataHolder, model: NoMoreDataModel) {
        holder.content.text = model.content
    }

    class NoMoreDataModel(content: String) {

        /**
         * This is the model's identity hash, fixed at construction; it does not follow changes to
         * content.
         */
        val contentHash = hashCode()

        var content: String = content
    }

    class NoMoreDataHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * findViewById runs only on the first read, and the result is cached for the life of the
         * holder.
         */
        val content: TextView by lazy { itemView.findViewById<TextView>(R.id.tv_content) }
    }
}
