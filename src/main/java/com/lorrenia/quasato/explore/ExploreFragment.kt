/*
 * Shows the discover feed: a RecyclerView with a LegoAdapter of banners, topic tweets, a loading
 * row and a no-more-data row, inside a swipe-to-refresh layout and a content container for empty,
 * retry and warning states. The presenter, cast to TopicContract.TopicPresenter on each use, loads
 * data and calls back through ExploreView methods such as showTopics, showTopic and showError.
 * Refreshes start from a swipe, a warning tap, a first or empty visible load, or an ExploreEvent
 * on the event bus. Paging runs through loadMoreFromScroll, which asks for more topics only near
 * the end of a list ending in a loading row.
 */
package com.lorrenia.quasato.explore

import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v4.util.ArrayMap
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quavarex.lego.LegoAdapter
import com.lorrenia.common.adapter.LoadingAdapter
import com.lorrenia.common.view.ContentContainer
import com.lorrenia.framework.fragment.mvp.MvpSupportFragment
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.api.LogParams
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.UrlRouter
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.framework.utils.ext.getOrNull
import com.lorrenia.framework.utils.ext.scrollToItem
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.quasato.R
import com.lorrenia.quasato.activity.SearchActivity
import com.lorrenia.quasato.activity.WebViewActivity
import com.lorrenia.quasato.explore.adapter.BannerAdapter
import com.lorrenia.quasato.explore.adapter.TopicTweetListAdapter
import com.lorrenia.quasato.explore.presenter.ExplorePresenter
import com.lorrenia.quasato.explore.topic.TopicContract
import com.lorrenia.quasato.general.bean.BannerBean
import com.lorrenia.quasato.general.bean.TopicModel
import com.lorrenia.quasato.general.view.banner.ClipChildrenBannerView
import com.lorrenia.quasato.message.adapter.NoMoreDataAdapter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

/**
 * 发现
 */
class ExploreFragment : MvpSupportFragment<ExplorePresenter, TopicContract.ExploreView>(), LogParams, TopicContract.ExploreView, ClipChildrenBannerView.BannerListener {

    private val layoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(activity)
    }
    /**
     * Lazy because both click handlers read page and source from the presenter; it is first
     * touched in onViewCreated or onVisibleLoad, so the presenter must exist by then, since
     * casting null to the non-null contract type throws.
     */
    private val adapter: LegoAdapter by lazy {
        LegoAdapter().apply {
            addComponent(BannerAdapter(BannerClickHandler((presenter as TopicContract.TopicPresenter).getPage(), (presenter as TopicContract.TopicPresenter).getSource())))
            addComponent(TopicTweetListAdapter(TweetClickHandler((presenter as TopicContract.TopicPresenter).getPage(), (presenter as TopicContract.TopicPresenter).getSource())))
            addComponent(LoadingAdapter())
            addComponent(NoMoreDataAdapter())
        }
    }
    /**
     * Latest topic from showTopic, handed to SearchActivity on a search tap; null until the
     * presenter supplies one.
     */
    private var topic: TopicModel? = null

    private val appBar: AppBarLayout by bindView(R.id.app_bar_layout)
    private val searchLayoutView: View by bindView(R.id.search_layout)
    private val searchText: TextView by bindView(R.id.tv_search)
    private val contentContainer: ContentContainer by bindView(R.id.content_container)
    private val recyclerView: RecyclerView by bindView(R.id.contentcontainer_content)
    private val swipeRefresh: SwipeRefreshLayout by bindView(R.id.refresh_layout)

    companion object {
        @JvmStatic
        fun newInstance() = ExploreFragment().apply {
            arguments = Bundle()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_explore, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Manual retries and swipes pass false to setRefreshing, while only onVisibleLoad passes
        // true.
        contentContainer.setWarningClickListener {
            (presenter as TopicContract.TopicPresenter).setRefreshing(false)
        }
        swipeRefresh.apply {
            // Starts the refresh spinner 10 pixels above its default start offset.
            setProgressViewOffset(false, progressViewStartOffset - 10, progressViewEndOffset)
            setColorSchemeColors(ResourceUtils.getColor(R.color.common_swap_refresh_color))
            setOnRefreshListener {
                (presenter as TopicContract.TopicPresenter).setRefreshing(false)
            }
        }
        recyclerView.apply {
            layoutManager = this@ExploreFragment.layoutManager
            itemAnimator = com.quavarex.lego.util.LegoItemAnimator()
            adapter = this@ExploreFragment.adapter
            // Fires on every scroll state change, idle included, so a finished fling near the
            // bottom can trigger the next page.
            addOnScrollListener(object : RecyclerView.OnScrollListener() {

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    loadMoreFromScroll()
                }
            })
        }
        searchLayoutView.setOnClickListener {
            // Skipped when the fragment has no activity; the click is logged before SearchActivity
            // starts with the current topic, which may be null.
            activity?.run {
                EventLogger.getInstance().trackClick(getPageName(), "search_button", getSource(), null)
                SearchActivity.start(this, 1, topic, getPageName())
            }
        }
        subscribeEvents()
    }

    override fun getPageName(): String = "discover"

    override fun getPage(): String = getPageName()

    private fun subscribeEvents() {
        // Each ExploreEvent is handled on the main thread, and the subscription goes to
        // addDisposable with the fragment's other subscriptions.
        EventBus.getInstance().toObservable(ExploreEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                resetAndRefresh()
            }).also {
                addDisposable(it)
            }
    }

    override fun onVisibleLoad(isFirstLoad: Boolean) {
        // Also reloads on later visits when the adapter has no models, for example after an empty
        // result cleared the list.
        if (isFirstLoad || adapter.models.size < 1) {
            (presenter as TopicContract.TopicPresenter).setRefreshing(true)
        }
    }

    fun resetAndRefresh() {
        // Events arriving while the fragment is not resumed are dropped; otherwise the header
        // expands and the list scrolls to the top, and the refresh follows 500 ms later.
        if (isResumed) {
            appBar.setExpanded(true)
            recyclerView.scrollToItem(0)
            recyclerView.postDelayed(Runnable {
                (presenter as TopicContract.TopicPresenter).setRefreshing(false)
            }, 500)
        }
    }

    override fun createPresenter(): ExplorePresenter {
        return ExplorePresenter()
    }

    override fun showLoading() {
        recyclerView.scrollToPosition(0)
    }

    override fun hideLoading() {
        swipeRefresh.isRefreshing = true
    }

    override fun showEmpty() {
        swipeRefresh.isEnabled = true
        swipeRefresh.isRefreshing = false
    }

    override fun showRetry() {
        // Swipe is disabled so the container's retry view is the only way back; showTopics enables
        // it again.
        swipeRefresh.isEnabled = false
        contentContainer.showRetry()
        swipeRefresh.isRefreshing = false
    }

    override fun showContent() {
        // The scroll listener only fires on scroll changes, so this check 300 ms after content
        // appears requests the next page when the first one does not reach the bottom without
        // scrolling.
        addDisposable(Observable.timer(300, TimeUnit.MILLISECONDS)
            .compose(CacheTransformers.ioMainTransformer())
            .subscribe { loadMoreFromScroll() })
    }

    override fun hideContent() {
        val index = findLastVisiblePosition()
        // With 20 models, a last visible position of 19 means the final row is on screen and any
        // scroll in progress is stopped.
        if (index == adapter.models.size - 1) {
            recyclerView.stopScroll()
        }
    }

    override fun showError(message: String, reloadMessage: String?, isInitData: Boolean?) {
        contentContainer.setWarningMessage(message)
        // Without a reload message, the container keeps its previous connect message.
        reloadMessage?.let {
            contentContainer.setWarningConnectMessage(it)
        }
        contentContainer.showWarning()
    }

    // banner
    override fun onBannerClick(model: BannerBean) {
        val url = model.url ?: ""
        WebViewActivity.webViewActId = model.activityId
        // Same flow as BannerClickHandler.onBannerOpen but with no source; context!! throws if the
        // fragment is detached.
        UrlRouter.openUrl(context!!, url)
        val map = ArrayMap<String, Any>(1)
        map["banner_id"] = model.id
        EventLogger.getInstance().trackClick(getPage(), "banner", null, map)
    }

    override fun onBannerSelected(model: BannerBean) {
        val map = ArrayMap<String, Any>(1)
        map["banner_id"] = model.id
        EventLogger.getInstance().trackShow(getPage(), "banner", null, map)
    }

    private fun showEmptyState() {
        contentContainer.setEmptyViewMsg(ResourceUtils.getString(R.string.no_content))
        contentContainer.showEmpty()
    }

    override fun showTopic(topic: TopicModel) {
        this.topic = topic
        // A null or blank name leaves the previous search hint in place; otherwise the name is
        // formatted into the suffix string, which is then formatted into the hint.
        topic?.name?.takeIf { it.isNotBlank() }?.let {
            searchText.hint = ResourceUtils.getStringFormatted(R.string.search_hot_hint, ResourceUtils.getStringFormatted(R.string.search_hot_world_suffix2, it))
        }
    }

    /**
     * 上拉加载更多
     */
    private fun loadMoreFromScroll() {
        if (canLoadMore()) {
            (presenter as TopicContract.TopicPresenter).loadTopics()
        }
    }

    /**
     * 当列表末尾是加载更多Item，
     * 且最后可见位置在末尾3项以内时，就加载
     */
    private fun canLoadMore(): Boolean {
        val lastIndex = findLastVisiblePosition()
        // With 10 models and a loading row last, a last visible position of 7 gives 7 >= 10 - 3,
        // so loading starts; an empty list or position -1 never loads.
        return lastIndex >= 0 && lastIndex >= adapter.models.size - 3 && adapter.models.getOrNull(adapter.models.lastIndex) is LoadingAdapter.LoadingModel
    }

    private fun findLastVisiblePosition(): Int {
        val lm = recyclerView.layoutManager
        // Returns -1 for any other layout manager, and RecyclerView's own -1 (NO_POSITION) when
        // nothing is visible.
        return if (lm != null && lm is LinearLayoutManager) lm.findLastVisibleItemPosition() else -1
    }

    override fun showTopics(models: List<Any>) {
        swipeRefresh.isEnabled = true
        // Both branches re-enable swipe; an empty result shows the empty message and empties the
        // adapter, which lets onVisibleLoad reload later, while data replaces all models and
        // redraws the whole list.
        if (models.isEmpty()) {
            showEmptyState()
            adapter.updateModels(models)
        } else {
            contentContainer.showContent()
            adapter.replaceModels(models)
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Same value as getPageName, so page and source are both "discover".
     */
    override fun getSource() = "discover"

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
