/*
 * Holds the message and click-here text views of a search message row, each looked up once on
 * first use; tvClickHere is public so outside code can reach it.
 */
package com.lorrenia.quasato.search.holder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.search.model.SearchMessageItem

class MessageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val messageText by lazy { itemView.findViewById<TextView>(R.id.tv_message)!! }
    val tvClickHere by lazy { itemView.findViewById<TextView>(R.id.tv_click)!! }
    fun bind(item: SearchMessageItem) {
    }
}
