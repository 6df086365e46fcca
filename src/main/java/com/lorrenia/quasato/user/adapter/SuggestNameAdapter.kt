/*
 * Renders suggested names as tappable text rows and hands the tapped name to the listener, which
 * is read at click time and may be absent.
 */
package com.lorrenia.quasato.user.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quavarex.lego.Component
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.user.R

class SuggestNameAdapter : Component<RecyclerView.ViewHolder, SuggestNameAdapter.SuggestNameModel>() {

    var listener: SuggestNameListener? = null

    interface SuggestNameListener {
        fun onNameSelected(name: String)
    }

    @Suppress("EqualsOrHashCode")
    data class SuggestNameModel(@JvmField var name: String? = null)

    class SuggestNameViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvSuggestName: TextView by bindView(R.id.tv_suggest)
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, model: SuggestNameModel) {
        // The cast holds because createViewHolder makes only SuggestNameViewHolder instances.
        bindItem(holder as SuggestNameViewHolder, model)
    }

    private fun bindItem(holder: SuggestNameViewHolder, model: SuggestNameModel) {
        // A null name leaves the text view empty.
        holder.tvSuggestName.text = model.name
        // Rebound on every bind so that a recycled row reports its current name.
        holder.tvSuggestName.setOnClickListener {
            // A null name is passed on as an empty string.
            listener?.onNameSelected(model.name ?: "")
        }
    }

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.user_item_suggest_name, parent, false)
        return SuggestNameViewHolder(view)
    }

}
