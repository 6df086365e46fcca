/*
 * Inflates the separator row layout into a SepViewHolder and binds a Model's title into its
 * tv_title text view.
 */
package com.lorrenia.common.component

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quavarex.lego.Component
import com.lorrenia.common.R
import com.lorrenia.framework.utils.ResourceUtils

/**
 * The title row between the sections of a friend list; the list's sticky container pins the
 * current section's row at the top.
 */
class StickySepComponent : Component<StickySepComponent.SepViewHolder, StickySepComponent.Model>() {

    override fun createViewHolder(viewGroup: ViewGroup): SepViewHolder {
        return SepViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_share_to_friend_sep, viewGroup, false))
    }

    override fun bindViewHolder(holder: SepViewHolder, model: Model) {
        // Under a right-to-left layout the title gets right-to-left text direction and start
        // alignment, which places it on the right.
        if (ResourceUtils.isRtl()) {
            holder.title.textDirection = View.TEXT_DIRECTION_RTL
            holder.title.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        }
        holder.title.text = model.title
    }

    class SepViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Looked up on first access, then kept for the holder's life.
         */
        val title: TextView by lazy { itemView.findViewById<View>(R.id.tv_title) as TextView }
    }

    class Model(val title: String)
}
