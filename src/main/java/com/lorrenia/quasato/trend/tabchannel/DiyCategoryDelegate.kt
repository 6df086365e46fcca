/*
 * Renders a category the user has added, forwarding delete, sort and name taps to the listener as
 * "DEL", "SORT" and "SELECT" actions. A long press on the name can mark the category selected,
 * which reveals its icons.
 */
package com.lorrenia.quasato.trend.tabchannel

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.quasato.R

class DiyCategoryDelegate(val listener: TrendTabViewHolder.TabItemListener) : com.quavarex.lego.Component<TrendTabViewHolder, TrendDiyCategory>() {

    override fun createViewHolder(parent: ViewGroup): TrendTabViewHolder {
        val rootView = LayoutInflater.from(parent.context).inflate(R.layout.item_trend_tab_category, parent, false)
        return TrendTabViewHolder(rootView)
    }

    override fun bindViewHolder(holder: TrendTabViewHolder, model: TrendDiyCategory) {

        holder.tabName?.text = model.name
        holder.category = model

        holder.delView?.setOnClickListener {
            listener.onAction("DEL", holder)
        }

        holder.addView?.visibility = View.GONE
        // Delete and sort share one rule: shown in the shared edit mode or once the category is
        // selected, but hidden for a fixed category in every case.
        holder.delView?.visibility = if (TrendTabViewHolder.editMode || holder.category?.isSelected.isTrue()) {
            if (holder.category?.isFixed.isTrue()) View.GONE else View.VISIBLE
        } else View.GONE
        holder.sortView?.visibility = if (TrendTabViewHolder.editMode || holder.category?.isSelected.isTrue()) {
            if (holder.category?.isFixed.isTrue()) View.GONE else View.VISIBLE
        } else View.GONE

        // Reports "SORT" as soon as the finger lands, not on release; returning false leaves the
        // touch unconsumed.
        holder.sortView?.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                listener.onAction("SORT", holder)
            }
            false
        }

        holder.tabName?.setOnLongClickListener { enterEditMode(holder) }
        holder.tabName?.setOnClickListener {
            listener.onAction("SELECT", holder)
        }
    }

    /**
     * Marks the category selected and shows its icons only when the listener disallows editing and
     * the category is neither selected yet nor fixed; true consumes the long press, false lets it
     * pass on.
     */
    private fun enterEditMode(holder: TrendTabViewHolder): Boolean {
        if (!listener.canEdit() && !holder.category?.isSelected.isTrue() && !holder.category?.isFixed.isTrue()) {
            holder.category?.isSelected = true
            holder.delView?.visibility = View.VISIBLE
            holder.sortView?.visibility = View.VISIBLE
            return true
        }
        return false
    }
}
