package com.lorrenia.quasato.message.component

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R
import com.quavarex.lego.Component

/**
 * The "no more" footer row of a list, showing the model's text.
 */
class NoMoreDataComponent : Component<NoMoreDataComponent.NoMoreDataHolder, NoMoreDataComponent.Model>() {

    override fun createViewHolder(parent: ViewGroup): NoMoreDataHolder {
        return NoMoreDataHolder(ResourceUtils.getLayoutInflater().inflate(R.layout.item_no_more_data, parent, false))
    }

    override fun bindViewHolder(holder: NoMoreDataHolder, model: Model) {
        holder.content.text = model.content
    }

    class Model(content: String) {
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
