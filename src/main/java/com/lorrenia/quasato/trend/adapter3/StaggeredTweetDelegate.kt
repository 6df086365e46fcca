/*
 * Tweet cell for the staggered feed. BaseTweetAdapter supplies the binding and the listeners,
 * while this class inflates layout_stagered_item_tweet and, on detach, reports the holder's cover
 * URL and position to CoverPreloadManager.
 */
package com.lorrenia.quasato.trend.adapter3

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorrenia.framework.utils.ext.setTransitionName
import com.lorrenia.quasato.R
import com.lorrenia.quasato.feed.holder.TrendPostViewHolder
import com.lorrenia.quasato.preload.cover.CoverPreloadManager
import com.lorrenia.quasato.trend.bean.TweetViewModel

class StaggeredTweetDelegate : BaseTweetAdapter<TrendPostViewHolder, TweetViewModel> {


    /**
     * Forwards every setting to BaseTweetAdapter; showPostTime is read back when each holder is
     * made.
     */
    constructor(itemInteraction: BaseTweetAdapter.OnItemInteractionListener?,
                longClickListener: BaseTweetAdapter.OnItemLongClickListener?,
                logExtraParams: Map<String, Any?>?,
                showPostTime: Boolean) :
            super(itemInteraction, longClickListener, logExtraParams, showPostTime)

    override fun createHolder(parent: ViewGroup): TrendPostViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_stagered_item_tweet, parent, false)
        return TrendPostViewHolder(view, showPostTime).apply {
            // imgPic is made visible once, when each holder is created.
            imgPic.visibility = View.VISIBLE
            // Every holder's cover gets the same fixed transition name.
            ivCover.setTransitionName("images_element_item_cover_0")
        }
    }

    override fun onDetachedFromWindow(viewHolder: TrendPostViewHolder?) {
        super.onDetachedFromWindow(viewHolder)
        // This check also screens out a null holder before its cover URL is read.
        if (viewHolder is TrendPostViewHolder) {
            CoverPreloadManager.getInstance().onCoverLoaded(viewHolder.coverUrl, viewHolder.adapterPosition)
        }
    }
}
