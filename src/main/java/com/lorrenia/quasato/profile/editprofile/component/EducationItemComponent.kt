/*
 * Inflates and fills one education row from a MedalInfo. createViewHolder and bindViewHolder
 * delegate to createHolder and bind. bind sets the name, time span and optional position, then
 * hangs a click handler on the row layout that reports the holder to listener.
 */
package com.lorrenia.quasato.profile.editprofile.component

import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.quavarex.lego.Component
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.profile.entity.MedalInfo

class EducationItemComponent : Component<EducationItemComponent.EducationViewHolder, MedalInfo>() {

    var listener: EducationItemListener? = null

    override fun createViewHolder(group: ViewGroup): EducationViewHolder {
        return createHolder(group)
    }

    override fun bindViewHolder(v: EducationViewHolder, model: MedalInfo) {
        bind(v, model)
    }

    fun createHolder(viewGroup: ViewGroup): EducationViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.item_profile_education_info, viewGroup, false)
        return EducationViewHolder(view)
    }

    fun bind(holder: EducationViewHolder, model: MedalInfo) {
        holder.universityName.text = model.name
        holder.duringTime.text = model.duringTime
        // A null or empty position hides the view. The else branch sets it back to VISIBLE because
        // a recycled holder may still be GONE from an earlier row.
        if (model.position.isNullOrEmpty()) {
            holder.position.visibility = View.GONE
        } else {
            holder.position.visibility = View.VISIBLE
            holder.position.text = model.position
        }
        // Each bind sets a new click listener that replaces the previous one, and listener is read
        // only when the row is clicked.
        holder.layout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                listener?.onLayoutClick(holder)
            }
        })
    }

    class EducationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val universityName: AppCompatTextView by bindView(R.id.name)
        val duringTime: AppCompatTextView by bindView(R.id.during_time)
        val position: AppCompatTextView by bindView(R.id.position)
        val layout: RelativeLayout by bindView(R.id.item_layout)
    }

    interface EducationItemListener {
        fun onLayoutClick(holder: EducationViewHolder)
    }
}
