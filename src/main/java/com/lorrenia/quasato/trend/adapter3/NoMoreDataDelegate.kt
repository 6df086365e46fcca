/*
 * Renders the end-of-list row: the holder inflates feed_item_no_more_data through ResourceUtils'
 * inflater, and binding only sets the model's text, with no logging.
 */
package com.lorrenia.quasato.trend.adapter3

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quavarex.lego.Component
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R

class NoMoreDataDelegate : Component<NoMoreDataDelegate.NoMoreDataViewHolder, NoMoreDataDelegate.NoMoreDataModel>() {

    override fun createViewHolder(parent: ViewGroup): NoMoreDataViewHolder {
        return createHolder(parent)
    }

    override fun bindViewHolder(holder: NoMoreDataViewHolder, model: NoMoreDataModel) {
        bindHolder(holder, model)
    }

    fun createHolder(parent: ViewGroup): NoMoreDataViewHolder {
        // Inflates against parent without attaching, so the RecyclerView still decides when the
        // row is added.
        val view = ResourceUtils.getLayoutInflater().inflate(R.layout.feed_item_no_more_data, parent, false)
        return NoMoreDataViewHolder(view)
    }

    fun bindHolder(holder: NoMoreDataViewHolder, model: NoMoreDataModel) {
        holder.content.text = model.content
    }

    class NoMoreDataModel(@JvmField var content: String) {
        @JvmField
        val contentHash: Int = hashCode()
    }

    class NoMoreDataViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Looked up once on first access, then reused for every later bind.
         */
        val content: TextView by lazy {
            itemView.findViewById<TextView>(R.id.tv_content)
        }

    }

}
