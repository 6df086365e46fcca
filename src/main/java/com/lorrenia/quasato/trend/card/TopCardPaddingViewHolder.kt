package com.lorrenia.quasato.trend.card

import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * The empty row at the top of a feed list.
 */
class TopCardPaddingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
