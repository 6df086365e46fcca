/*
 * Empty holder that only wraps its item view and binds no data.
 */
package com.lorrenia.quasato.search.holder

import android.support.v7.widget.RecyclerView
import android.view.View

class PlaceholderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
}
