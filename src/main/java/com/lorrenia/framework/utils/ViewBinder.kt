package com.lorrenia.framework.utils

import android.support.v7.widget.RecyclerView
import android.view.View
import com.lorrenia.framework.utils.ext.findView
import kotlin.properties.ReadOnlyProperty

/**
 * View lookups for view holders, called with the holder first: ViewBinder.bind(this, R.id.x). The view is looked up
 * on first read and kept.
 */
object ViewBinder {
    fun <V : View> bind(holder: RecyclerView.ViewHolder, id: Int): ReadOnlyProperty<RecyclerView.ViewHolder, V> =
            holder.findView(id)
}
