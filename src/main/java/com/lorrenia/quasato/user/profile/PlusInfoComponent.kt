/*
 * Binds a tappable row that reports its model's type string to a listener. Nothing else in the row
 * is bound.
 */
package com.lorrenia.quasato.user.profile

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.quavarex.lego.Component
import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.quasato.user.R

class PlusInfoComponent : Component<PlusInfoComponent.PlusInfoViewHolder, PlusInfoComponent.PlusInfoModel>() {
    var listener: PlusInfoListener? = null

    override fun createViewHolder(parent: ViewGroup): PlusInfoViewHolder {
        return PlusInfoViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.user_item_plus_info, parent, false))
    }

    override fun bindViewHolder(holder: PlusInfoViewHolder, model: PlusInfoModel) {
        holder.layout.setOnClickListener {
            // The model captured at bind time decides the type that is reported, so a recycled row
            // reports its current model.
            listener?.onPlusInfoClick(model.type)
        }
    }

    class PlusInfoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val layout by findView<LinearLayout>(R.id.container)
    }

    /**
     * Being a data class, equality and hashCode depend only on type, so two models with the same
     * type compare equal.
     */
    data class PlusInfoModel(@JvmField var type: String)

    interface PlusInfoListener {
        fun onPlusInfoClick(type: String)
    }
}
