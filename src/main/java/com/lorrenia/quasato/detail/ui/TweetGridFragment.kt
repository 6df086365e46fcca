/*
 * A three-column grid list of tweets grouped around a background track, shown with a LegoAdapter.
 * The presenter is a BgmTweetList built from the "URL_KEY" and "SHOW_NOMBER" arguments that
 * newInstance() fills from a tab. Loading and end rows stretch across the full row, and each tweet
 * cell opens the tweet detail screen. When the load-more state changes, the presenter also appends
 * or drops its end marker.
 */
package com.lorrenia.quasato.detail.ui

import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import com.lorrenia.common.adapter.LoadingAdapter
import com.lorrenia.quasato.detail.TweetDetailNavigator
import com.lorrenia.quasato.detail.exhibit.BgmAggregateComponent
import com.lorrenia.quasato.detail.bean.BgmTweetBean
import com.lorrenia.quasato.detail.exhibit2.BgmTweetList
import com.lorrenia.quasato.detail.presenter.DetailListView
import com.lorrenia.quasato.general.bean.TabBean
import com.lorrenia.quasato.general.bean.tweet.TweetContainerBean
import com.lorrenia.quasato.general.page.BaseListFragment
import com.lorrenia.quasato.message.adapter.NoMoreDataAdapter
import com.lorrenia.quasato.view.recyclerview.decoration.SpaceItemDecoration

class TweetGridFragment : BaseListFragment<BgmTweetBean, DetailListView, BgmTweetList>(), DetailListView {

    /**
     * Assigned only in createAdapter(), so reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var legoAdapter: com.quavarex.lego.LegoAdapter

    /**
     * 没条目是否全屏占满
     */
    fun isFullSpanItem(item: Any): Boolean {
        return item is LoadingAdapter.LoadingModel || item is NoMoreDataAdapter.NoMoreDataModel
    }

    override val layoutManager: RecyclerView.LayoutManager?
        get() {
        // Every access to this getter builds a new manager with three spans.
        val layoutManager = GridLayoutManager(activity, 3)
        // Loading and no-more rows get layoutManager.spanCount; every other row, and any position past
        // the end of adapter.getModels(), gets 1.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                if (position < adapter.getModels().size) {
                    val item = adapter.getModels()[position]
                    if (isFullSpanItem(item)) {
                        return layoutManager.spanCount
                    }
                }
                return 1
            }
        }
        return layoutManager
    }

    /**
     * The presenter is the BgmTweetList from setupRecyclerView(). That makes the cast to
     * BgmTweetList in updateLoadMore hold.
     */
    override fun createPresenter() = setupRecyclerView()


    override val itemDecoration: RecyclerView.ItemDecoration?
        get() {
        // This spacing is white, 2 horizontally and 2 vertically, and is not drawn after the last
        // line.
        return SpaceItemDecoration.Builder(context)
                .setShowLastLine(false)
                .setColor(Color.WHITE)
                .setHorizontalSpacing(2F)
                .setVerticalSpacing(2F)
                .build()
    }

    /**
     * Registers NoMoreDataAdapter before the tweet component. The new adapter is also stored in
     * legoAdapter.
     */
    override fun createAdapter(): com.quavarex.lego.LegoAdapter {
        legoAdapter = com.quavarex.lego.LegoAdapter()
        legoAdapter.setChangeTracking(true)
        val bgmAggregateDelegate = BgmAggregateComponent(object :
            BgmAggregateComponent.BgmClickListener {
            override fun onBgmClick(model: BgmAggregateComponent.Model, options: Bundle?) {
                // Nothing opens when the fragment has no activity.
                activity?.let {
                    TweetDetailNavigator.launchTweetDetail(it, model.tweetId, TweetContainerBean("", "sm", model.tweet), false, null, options)
                }
            }

        })
        (legoAdapter).addComponent(NoMoreDataAdapter())
        (legoAdapter).addComponent(bgmAggregateDelegate)
        return legoAdapter
    }

    /**
     * The base class updates first, and then the presenter gets the same hasMore flag for its end
     * marker.
     */
    override fun updateLoadMore(hasMore: Boolean) {
        super.updateLoadMore(hasMore)
        (presenter as BgmTweetList).appendEndMarker(hasMore)
    }

    fun setupRecyclerView(): BgmTweetList {
        // Missing arguments give an empty URL and showNumber false. A null tab URL stored by
        // newInstance() also becomes "".
        val url = arguments?.getString("URL_KEY") ?: ""
        val showNumber = arguments?.getBoolean("SHOW_NOMBER") ?: false
        return BgmTweetList(url, showNumber)
    }


    companion object {
        fun newInstance(tab: TabBean?): TweetGridFragment {
            return TweetGridFragment().apply {
                arguments = Bundle().apply {
                    putString("URL_KEY", tab?.url)
                    // This is true only when the tab key, upper-cased, equals "HOT". For example,
                    // "hot" gives true, and a null tab or key gives false.
                    this.putBoolean("SHOW_NOMBER", tab?.key?.toUpperCase() == "HOT")
                }
            }
        }
    }
}
