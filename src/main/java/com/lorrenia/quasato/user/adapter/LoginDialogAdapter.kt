/*
 * Renders single-text rows for the login dialog's option list and reports the tapped row's itemId
 * to the listener; the row's text view itself is the click target.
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

class LoginDialogAdapter : Component<RecyclerView.ViewHolder, LoginDialogAdapter.LoginDialogModel>() {

    /**
     * Read at click time; when it is null, taps are ignored.
     */
    var listener: OnItemClickListener? = null

    @Suppress("EqualsOrHashCode")
    data class LoginDialogModel(@JvmField var itemId: Int, @JvmField var content: String)

    interface OnItemClickListener {
        fun onItemClick(itemId: Int)
    }

    class LoginDialogViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvContent: TextView by bindView(R.id.tv_content)
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, model: LoginDialogModel) {
        // The cast holds because this component creates only LoginDialogViewHolder instances.
        bindItem(holder as LoginDialogViewHolder, model)
    }

    private fun bindItem(holder: LoginDialogViewHolder, model: LoginDialogModel) {
        holder.tvContent.text = model.content
        // The listener is rebound on every bind, so a recycled row reports the itemId of its
        // current model.
        holder.tvContent.setOnClickListener {
            listener?.onItemClick(model.itemId)
        }
    }

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.user_item_login_dialog, parent, false)
        return LoginDialogViewHolder(itemView)
    }
}
