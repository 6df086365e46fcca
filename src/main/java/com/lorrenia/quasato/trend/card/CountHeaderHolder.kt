/*
 * Exposes the layout and text view of the moments count header through findView delegates. It sets
 * no values itself, leaving that to its binder.
 */
package com.lorrenia.quasato.trend.card

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.quasato.R

/**
 * The count header of a moments list.
 */
class CountHeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val countLayout: View by findView(R.id.lyt_moments_count)
    val countText: TextView by findView(R.id.txt_moments_count)
}
