/*
 * Builds the RecyclerView adapter for a staggered trend feed: the constructor's listeners and
 * logging options go to the item components it registers, and attach-time code decides which items
 * stretch across every column. Each registration goes through the overridden addComponent, so
 * every component also lands in the lookup list that findComponent searches by class.
 */
package com.lorrenia.quasato.trend.adapter2

import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import com.lorrenia.quasato.trend.adapter3.BaseTweetAdapter
import com.lorrenia.quasato.trend.adapter3.LoadingItemDelegate
import com.lorrenia.quasato.trend.adapter3.NoMoreDataDelegate
import com.lorrenia.quasato.trend.adapter3.OperationDelegate
import com.lorrenia.quasato.trend.adapter3.StaggeredTweetAdapter
import com.lorrenia.quasato.trend.adapter3.StaggeredTweetDelegate
import com.lorrenia.quasato.trend.adapter3.TopCardAdapter
import com.lorrenia.quasato.trend.adapter3.TopCardPaddingAdapter
import com.lorrenia.quasato.trend.adapter3.TweetStatusAdapter
import com.lorrenia.quasato.trend.adapter4.GridRecommendBinder
import com.lorrenia.quasato.trend.adapter4.LoadMoreBinder
import com.lorrenia.quasato.trend.adapter4.LoadTipsBinder
import com.lorrenia.quasato.trend.adapter4.SplitLineBinder
import com.lorrenia.quasato.trend.card.GridRecommendViewHolder
import com.lorrenia.quasato.trend.card.SendBarHolder
import com.lorrenia.quasato.trend.card.SplitLineViewHolder

class TrendAdapter(
    publishStatusInteractionImpl: TweetStatusAdapter.Interaction,
    operationInteraction: OperationDelegate.OperationListener,
    trendTweetInteractionImpl: BaseTweetAdapter.OnItemInteractionListener,
    trendTweetOnItemLongClickListener: BaseTweetAdapter.OnItemLongClickListener?,
    trendPYMKVerticalInteraction: GridRecommendBinder.GridInteraction,
    extraLogPrams: Map<String, Any>?,
    showPostTime: Boolean
) : ComponentListAdapter() {

    /**
     * Runs before any data can be bound, so all ten components are in place when the first list
     * arrives. setDetectMoves is set only here, while the diff and change-tracking flags are set
     * again by each addComponent call.
     */
    init {
        // base adapter flags
        setDiffEnabled(true)
        setChangeTracking(true)
        setDetectMoves(false)

        //注册布局
        addComponent(SplitLineBinder())
        addComponent(GridRecommendBinder(trendPYMKVerticalInteraction))
        // The same tweet listener, long-click listener, log map and post-time flag feed both
        // staggered tweet components. The status component below gets the same values, except that
        // it takes its own interaction.
        addComponent(StaggeredTweetDelegate(trendTweetInteractionImpl, trendTweetOnItemLongClickListener, extraLogPrams, showPostTime))
        addComponent(StaggeredTweetAdapter(trendTweetInteractionImpl, trendTweetOnItemLongClickListener, extraLogPrams, showPostTime))
        addComponent(TweetStatusAdapter(publishStatusInteractionImpl, trendTweetOnItemLongClickListener, extraLogPrams, showPostTime))
        addComponent(OperationDelegate(operationInteraction))
        addComponent(LoadingItemDelegate())
        addComponent(NoMoreDataDelegate())
        addComponent(TopCardAdapter())
        addComponent(TopCardPaddingAdapter())
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Layout params may be null before the view is laid out, and only a staggered grid's
        // params carry a span flag, so items under other layout managers are left untouched.
        holder.itemView.layoutParams?.let {
            // isFullSpan is assigned true or false on every attach, so a holder's earlier value
            // never carries over. Any holder type not listed, such as the tweet cards, stays in a
            // single column.
            if (it is StaggeredGridLayoutManager.LayoutParams) {
                // these item types span the full width of the staggered grid
                it.isFullSpan = (holder is LoadingItemDelegate.LoadingViewHolder
                        || holder is NoMoreDataDelegate.NoMoreDataViewHolder
                        || holder is LoadTipsBinder.LoadTipsHolder
                        || holder is LoadMoreBinder.LoadMoreHolder
                        || holder is SplitLineViewHolder
                        || holder is TopCardAdapter.TopCardHolder
                        || holder is SendBarHolder
                        || holder is GridRecommendViewHolder
                        )
            }
        }

    }
}
