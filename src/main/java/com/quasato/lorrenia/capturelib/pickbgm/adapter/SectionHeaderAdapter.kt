/*
 * Renders a section header row with a title and an optional action view. bindSectionHeader writes
 * model.text into mTvSection and uses model.action only to decide whether mTvAction is shown.
 * Holders are built from the section header layout and find both views through bindView.
 */
package com.quasato.lorrenia.capturelib.pickbgm.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quavarex.lego.Component
import com.quasato.lorrenia.capturelib.R
import com.lorrenia.framework.utils.ext.bindView

class SectionHeaderAdapter : Component<SectionHeaderAdapter.SectionHeaderHolder, SectionHeaderAdapter.Model>() {
    override fun createViewHolder(group: ViewGroup?): SectionHeaderHolder {
        // A null group throws NullPointerException here.
        return createHolder(group!!)
    }

    override fun bindViewHolder(holder: SectionHeaderHolder, model: Model) {
        bindSectionHeader(holder, model)
    }

    fun bindSectionHeader(holder: SectionHeaderHolder, model: Model) {
        holder.mTvSection.text = model.text
        // Both null and "" hide the action, but a blank string such as " " is non-empty and shows
        // it.
        if (model.action.isNullOrEmpty()) {
            holder.mTvAction.visibility = View.GONE
        } else {
            // Setting VISIBLE explicitly matters because a recycled holder may still be GONE from
            // an earlier model with no action.
            holder.mTvAction.visibility = View.VISIBLE
        }
    }

    fun createHolder(viewGroup: ViewGroup): SectionHeaderHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.capturelib_bgm_section_header, viewGroup, false)
        return SectionHeaderHolder(view)
    }

    /**
     * As a data class, two models with equal text and action compare equal and share a hashCode.
     */
    data class Model (
        var text: String,
        var action: String? = null
    )

    class SectionHeaderHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mTvSection: TextView by bindView(R.id.tv_name)
        val mTvAction: TextView by bindView(R.id.tv_more)
    }
}
