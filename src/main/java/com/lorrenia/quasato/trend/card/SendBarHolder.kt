/*
 * Holds the list row that carries a TweetPublishBar, which is looked up by view id on first
 * access.
 */
package com.lorrenia.quasato.trend.card

import android.support.v7.widget.RecyclerView
import android.view.View
import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.tweet.view.TweetPublishBar

class SendBarHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val sendBar:TweetPublishBar by findView(R.id.send_bar)

}
