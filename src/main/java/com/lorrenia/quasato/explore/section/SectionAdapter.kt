/*
 * Registers the tweet cover component and the "more" component in one adapter, both sharing the
 * same listener.
 */
package com.lorrenia.quasato.explore.section

import com.quavarex.lego.ComponentAdapter
import com.lorrenia.quasato.explore.adapter.MoreItemAdapter
import com.lorrenia.quasato.explore.adapter.TopicTweetListAdapter
import com.lorrenia.quasato.explore.adapter.TweetItemDelegate

class SectionAdapter(private val interaction: TopicTweetListAdapter.TopicTweetListener?) : ComponentAdapter() {
    init {
        addComponent(TweetItemDelegate(interaction))
        addComponent(MoreItemAdapter(interaction))
    }
}
