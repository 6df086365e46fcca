/*
 * Feed adapter that lays tweets out in a staggered grid, reusing all the click, long-press and
 * logging behaviour of BaseTweetAdapter.
 */
package com.lorrenia.quasato.trend.adapter3

import android.view.LayoutInflater
import android.view.ViewGroup
import com.lorrenia.framework.utils.ext.setTransitionNameCompat
import com.lorrenia.quasato.R
import com.lorrenia.quasato.feed.holder.TrendPostViewHolder
import com.lorrenia.quasato.preload.cover.CoverPreloadManager
import com.lorrenia.quasato.trend.bean.TweetViewModel

/**
 * 使用瀑布流展示的适配器
 */
class StaggeredTweetAdapter(
    interaction: BaseTweetAdapter.OnItemInteractionListener?,
    itemLongClickListener: BaseTweetAdapter.OnItemLongClickListener?,
    extraLogPrams: Map<String, Any?>?,
    showPostTime: Boolean)
    : BaseTweetAdapter<TrendPostViewHolder, TweetViewModel>(interaction, itemLongClickListener, extraLogPrams, showPostTime) {

    /**
     * When a holder leaves the window, its cover URL and position are reported to
     * CoverPreloadManager; a null holder is ignored.
     */
    override fun onDetachedFromWindow(holder: TrendPostViewHolder?) {
        super.onDetachedFromWindow(holder)
        holder?.let { CoverPreloadManager.getInstance().onCoverLoaded(it.coverUrl, it.adapterPosition) }
    }

    override fun createHolder(parent: ViewGroup): TrendPostViewHolder {
        val holder = TrendPostViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_stagered_item_tweet, parent, false), showPostTime)
        // BaseTweetAdapter reads this name back when it builds the shared-element pair for the
        // cover.
        holder.ivCover.setTransitionNameCompat("transition_feed_detail_cover")
        return holder
    }


}
