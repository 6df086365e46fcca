/*
 * Builds the staggered-grid adapter for topic trend lists. It passes the topic listener, log map
 * and count flag to the topic components, and gives the tip and operation listeners to their own
 * items. Registration goes through the overridden addComponent, so each component is also kept for
 * lookup by class.
 */
package com.lorrenia.quasato.trend.adapter2

import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import com.lorrenia.common.adapter.LoadingAdapter
import com.lorrenia.quasato.message.adapter.NoMoreDataAdapter
import com.lorrenia.quasato.trend.adapter3.BgmAggregateAdapter
import com.lorrenia.quasato.trend.adapter3.OperationDelegate
import com.lorrenia.quasato.trend.adapter3.StaggeredTopicAdapter
import com.lorrenia.quasato.trend.adapter3.StaggeredTopicUserAdapter
import com.lorrenia.quasato.trend.adapter4.ClickSplitLineBinder
import com.lorrenia.quasato.trend.adapter4.GridRecommendBinder
import com.lorrenia.quasato.trend.adapter4.LoadMoreBinder
import com.lorrenia.quasato.trend.adapter4.LoadTipsBinder
import com.lorrenia.quasato.trend.adapter4.SplitLineBinder
import com.lorrenia.quasato.trend.card.GridRecommendViewHolder
import com.lorrenia.quasato.trend.card.SendBarHolder
import com.lorrenia.quasato.trend.card.SplitLineViewHolder

class TrendTopicAdapter(
    trendTopTipInteraction: ClickSplitLineBinder.ClickSplitLineListener,
    operationInteraction: OperationDelegate.OperationListener,
    topicTweetInteractionImpl: BgmAggregateAdapter.OnBgmInteractionListener,
    trendPYMKVerticalInteraction: GridRecommendBinder.GridInteraction,
    extraLogPrams: Map<String, Any>?,
    showNum: Boolean
) : ComponentListAdapter() {

    /**
     * Loading and end-of-list rows here come from LoadingAdapter and NoMoreDataAdapter rather than
     * the feed delegates, and load-more and tip rows are registered as well.
     */
    init {
        // base adapter flags
        setDiffEnabled(true)
        setChangeTracking(true)
        setDetectMoves(false)

        //注册布局
        addComponent(SplitLineBinder())
        addComponent(GridRecommendBinder(trendPYMKVerticalInteraction))
        // Both topic components share one interaction listener, so it must handle events from
        // topic cards and topic-user cards alike.
        addComponent(StaggeredTopicAdapter(topicTweetInteractionImpl, extraLogPrams, showNum))
        addComponent(StaggeredTopicUserAdapter(topicTweetInteractionImpl, extraLogPrams, showNum))
        addComponent(OperationDelegate(operationInteraction))
        addComponent(ClickSplitLineBinder(trendTopTipInteraction))
        addComponent(LoadingAdapter())
        addComponent(NoMoreDataAdapter())
        addComponent(LoadMoreBinder())
        addComponent(LoadTipsBinder())
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Nothing changes unless params exist and belong to a StaggeredGridLayoutManager. The flag
        // is then rewritten on each attach: true for the listed full-width holders and false for
        // every other holder, such as topic cards.
        holder.itemView.layoutParams?.let {
            if (it is StaggeredGridLayoutManager.LayoutParams) {
                // these item types span the full width of the staggered grid
                it.isFullSpan = (holder is LoadingAdapter.LoadingViewHolder
                        || holder is NoMoreDataAdapter.NoMoreDataHolder
                        || holder is LoadTipsBinder.LoadTipsHolder
                        || holder is LoadMoreBinder.LoadMoreHolder
                        || holder is SplitLineViewHolder
                        || holder is SendBarHolder
                        || holder is GridRecommendViewHolder
                        )
            }

        }
    }
}
