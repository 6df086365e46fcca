package com.lorrenia.quasato.general.view.recyclerview

import android.view.View

/**
 * A tap on a list item: the tapped [view], its [item], the whole list it belongs to and its [position] there.
 */
interface ItemClickListener {
    fun onItemClick(view: View, item: Any?, items: List<*>?, position: Int)
}
