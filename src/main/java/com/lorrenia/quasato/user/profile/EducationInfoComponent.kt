/*
 * Binds one education entry row with two lines of text. Its container forwards a click or a long
 * click, with the entry's id, to a listener.
 */
package com.lorrenia.quasato.user.profile

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.quavarex.lego.Component
import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.quasato.user.R

class EducationInfoComponent : Component<EducationInfoComponent.EducationInfoViewHolder, EducationInfoComponent.EducationInfoModel2>() {
    var listener: EducationInfoListener? = null

    override fun createViewHolder(parent: ViewGroup): EducationInfoViewHolder {
        return EducationInfoViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.user_item_education_info, parent, false))
    }

    override fun bindViewHolder(holder: EducationInfoViewHolder, model: EducationInfoModel2) {
        holder.tvPrimary.text = model.primaryText
        holder.tvSecondary.text = model.secondaryText
        // The lambdas capture this bind's model, so each rebind replaces them and a recycled row
        // reports the new item's id.
        holder.layout.setOnClickListener {
            listener?.onInfoClick(model.infoId)
        }
        holder.layout.setOnLongClickListener {
            listener?.onInfoLongClick(model.infoId)
            // Returning true consumes the long press, so the normal click listener does not also
            // fire for the same gesture.
            return@setOnLongClickListener true
        }
    }

    class EducationInfoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvPrimary by findView<TextView>(R.id.info_primary)
        val tvSecondary by findView<TextView>(R.id.info_secondary)
        val layout by findView<RelativeLayout>(R.id.container)
    }

    class EducationInfoModel2 {
        @JvmField
        var infoId: Int = -1
        @JvmField
        var primaryText: String? = null
        @JvmField
        var secondaryText: String? = null
    }

    interface EducationInfoListener {
        fun onInfoClick(infoID: Int)
        fun onInfoLongClick(infoID: Int)
    }
}
