/*
 * Renders one item per chat function, with an icon loaded from a string source and a name, and
 * reports taps by the model's index. Each bound model is stored in the item view's tag. The single
 * click listener set at creation therefore reads the current model, not the one the holder first
 * showed.
 */
package com.lorrenia.chatlib.chat.function

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.quavarex.lego.Component
import com.lorrenia.chatlib.R
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.glidesdk.ImageLoader

class ChatFunctionAdapter(val interaction: Interaction? = null) : Component<ChatFunctionAdapter.ViewHolder, ChatFunctionAdapter.Model>() {
    override fun createViewHolder(parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.chatlib_item_chat_function, parent, false)
        val holder = ViewHolder(view)
        // The listener is set once per holder. The tag check skips clicks on a view that is not
        // yet bound.
        holder.itemView.setOnClickListener {
            val model = it.tag
            if (model is Model) {
                interaction?.onFunctionClick(model.index)
            }
        }
        return holder
    }

    override fun bindViewHolder(holder: ViewHolder, model: Model) {
        holder.itemView.tag = model
        ImageLoader.with(holder.ivIcon).load(model.icon).into(holder.ivIcon)
        holder.tvName.text = model.name
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivIcon: ImageView by bindView(R.id.iv_icon)

        val tvName: TextView by bindView(R.id.tv_name)
    }

    /**
     * Taps report this index to onFunctionClick, not the adapter position.
     */
    class Model(@JvmField val index: Int, @JvmField val icon: String, @JvmField val name: String)

    interface Interaction {
        fun onFunctionClick(index: Int)
    }
}
