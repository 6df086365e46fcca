/*
 * Shows one text row for search results from a SearchNoMoreDataModel, using its own search layout.
 * Content is a CharSequence, so a caller can pass styled text as well as a plain String. The
 * holder finds its TextView lazily, and binding writes the model's content into it each time.
 */
package com.quasato.lorrenia.capturelib.pickbgm.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quavarex.lego.Component
import com.quasato.lorrenia.capturelib.R
import com.lorrenia.framework.utils.ResourceUtils

class SearchNoMoreDataAdapter : Component<SearchNoMoreDataAdapter.SearchNoMoreDataHolder, SearchNoMoreDataAdapter.SearchNoMoreDataModel>() {
    override fun createViewHolder(group: ViewGroup?): SearchNoMoreDataHolder {
        // A null group throws NullPointerException here.
        return createHolder(group!!)
    }

    override fun bindViewHolder(holder: SearchNoMoreDataHolder, model: SearchNoMoreDataModel) {
        bindHolder(holder, model)
    }

    fun createHolder(parent: ViewGroup): SearchNoMoreDataHolder {
        return SearchNoMoreDataHolder(ResourceUtils.getLayoutInflater().inflate(R.layout.capturelib_bgm_search_no_more_data, parent, false))
    }

    fun bindHolder(holder: SearchNoMoreDataHolder, model: SearchNoMoreDataModel) {
        holder.content.text = model.content
    }

    class SearchNoMoreDataModel(content: CharSequence) {

        /**
         * This is the model's identity hash taken at construction, so replacing content later does
         * not change it.
         */
        val contentHash = hashCode()

        var content: CharSequence = content
    }

    class SearchNoMoreDataHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The lookup happens on the first bind that reads it and is reused after that.
         */
        val content: TextView by lazy { itemView.findViewById<TextView>(R.id.tv_content) }
    }
}
