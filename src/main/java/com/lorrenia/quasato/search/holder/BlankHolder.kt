/*
 * Holder with no bound data; it only wraps the given item view.
 */
package com.lorrenia.quasato.search.holder

import android.support.v7.widget.RecyclerView
import android.view.View

class BlankHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
}
