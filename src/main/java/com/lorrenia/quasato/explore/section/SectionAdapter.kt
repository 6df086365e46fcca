package com.lorrenia.quasato.explore.section

import com.quavarex.lego.c
import com.lorrenia.quasato.explore.adapter.MoreItemAdapter
import com.lorrenia.quasato.explore.adapter.TopicTweetListAdapter
import com.lorrenia.quasato.explore.adapter.TweetItemDelegate

class SectionAdapter(private val interaction: TopicTweetListAdapter.TopicTweetListener?) : c() {
    /**
     * Tweet and more items are handled by separate delegates that share one listener.
     */
    init {
        a(TweetItemDelegate(interaction))
        a(MoreItemAdapter(interaction))
    }
}
