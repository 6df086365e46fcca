/*
 * Renders career entries as list rows. createViewHolder inflates the row layout, and
 * bindViewHolder copies a CareerItem's two texts into the row and routes taps on the row container
 * to the optional listener. Each callback carries the item's own infoIndex rather than a row
 * position, so the receiver can match the tap to its data.
 */
package com.lorrenia.quasato.user.profile

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.quavarex.lego.Component
import com.lorrenia.quasato.user.R

/**
 * 工作经历Component
 */
class CareerInfoAdapter : Component<CareerInfoAdapter.CareerViewHolder, CareerInfoAdapter.CareerItem>() {

    /**
     * Optional; when it is null, taps on a row do nothing.
     */
    internal var listener: OnCareerClickListener? = null


    override fun createViewHolder(parent: ViewGroup): CareerViewHolder {
        val itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_item_career_info, parent, false)
        return CareerViewHolder(itemView)
    }

    override fun bindViewHolder(holder: CareerViewHolder, model: CareerItem) {
        holder.tvPrimary.setText(model.primaryText)
        holder.tvSecondary.setText(model.secondaryText)

        // Reports model.infoIndex, which stays -1 unless the caller sets it.
        holder.layout.setOnClickListener() {
            listener?.onItemClick(model.infoIndex)
        }
        holder.layout.setOnLongClickListener() {
            listener?.onItemLongClick(model.infoIndex)
            // Returning true consumes the long press, so no click follows it, even when no
            // listener is set.
            return@setOnLongClickListener true
        }
    }


    class CareerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The getter looks the view up on every access; the holder caches nothing.
         */
        internal val tvPrimary: TextView
            get() = itemView.findViewById<View>(R.id.info_primary) as TextView
        internal val tvSecondary: TextView
            get() = itemView.findViewById<View>(R.id.info_secondary) as TextView

        val layout: RelativeLayout
            get() = itemView.findViewById<View>(R.id.container) as RelativeLayout
    }

    class CareerItem {
        @JvmField
        var primaryText: String? = null
        @JvmField
        var secondaryText: String? = null
        @JvmField
        var infoIndex: Int = -1
    }

    interface OnCareerClickListener {
        fun onItemClick(position: Int)
        fun onItemLongClick(position: Int)
    }
}
