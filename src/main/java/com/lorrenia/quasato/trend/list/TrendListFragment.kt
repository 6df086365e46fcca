/*
 * Shows a presenter's posts in a RecyclerView. Two fields from the last showList call, models and
 * hasMore, drive the other methods. onVisibleLoad calls setTopicMode(true), pull-down and the
 * warning view call setTopicMode(false), and loadMoreIfNeeded calls refresh() near the end of the
 * list. The presenter answers through the TrendView methods. Whether models is empty decides if a
 * state fills the ContentContainer or shows only as a toast or the swipe spinner.
 */
package com.lorrenia.quasato.trend.list

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorrenia.common.view.ContentContainer
import com.lorrenia.framework.fragment.mvp.MvpSupportFragment
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.R
import com.lorrenia.quasato.trend.action.CardClickDispatcher
import com.lorrenia.quasato.trend.action.PymkFollowPresenter
import com.lorrenia.quasato.trend.action.PymkUserPresenter
import com.lorrenia.quasato.trend.action.TrendActionHandler
import com.lorrenia.quasato.trend.action.TrendActionPresenter
import com.lorrenia.quasato.trend.action.TrendCardActionPresenter
import com.lorrenia.quasato.trend.action.TrendItemPresenter
import com.lorrenia.quasato.trend.action.TrendTweetPresenter
import com.lorrenia.quasato.trend.action.UrlNavigationPresenter
import com.lorrenia.quasato.trend.adapter3.LoadingItemDelegate
import com.lorrenia.quasato.trend.bean.TrendRecordingDetailTweetViewModel
import com.lorrenia.quasato.trend.bean.TrendRecordingTweetViewModel

/**
 * 动态列表 (one column): the posts of a list presenter (moments, search results, topics). The first show loads the
 * list, pulling down reloads it and scrolling near the end loads the next page.
 */
abstract class TrendListFragment : MvpSupportFragment<TrendContract.TrendPresenter, TrendContract.TrendView>(), TrendContract.TrendView {

    val emptyLayout: ContentContainer by bindView(R.id.content_container)
    private val swipeRefreshLayout: SwipeRefreshLayout by bindView(R.id.contentcontainer_content)
    val recyclerView: RecyclerView by bindView(R.id.recycler_view)

    private val layoutManager by lazy { LinearLayoutManager(context) }
    /**
     * The list last given to showList. It stays empty until the first result, so until then errors
     * and retries take the whole screen.
     */
    private var models: List<Any> = emptyList()
    /**
     * Whether the presenter reported another page in the last showList call.
     */
    private var hasMore = false

    /**
     * Built on first access, normally in onViewCreated, so presenter, context and fragmentManager
     * must be set by then. Extra params drop null values before the non-null cast, so {a=1,
     * b=null} becomes {a=1}. A null map stays null, and a null page name reaches
     * CardClickDispatcher as an empty string.
     */
    private val adapter: TrendAdapter by lazy {
        val page = getPageName()
        val source = sourceName
        val tag = presenter.getTitle()
        val httpClient = QuasaToApplication.getApplicationComponent().provideApiClient()
        TrendAdapter(null,
                CardClickDispatcher(page ?: ""),
                TrendCardActionPresenter(page, source),
                TrendTweetPresenter<TrendRecordingTweetViewModel>(page, source, tag, httpClient, fragmentManager),
                TrendTweetPresenter<TrendRecordingDetailTweetViewModel>(page, source, tag, httpClient, fragmentManager),
                TrendActionPresenter(page, source, tag, httpClient, fragmentManager),
                TrendActionHandler(page, source, tag, httpClient, fragmentManager),
                TrendItemPresenter(page, source, tag, httpClient, fragmentManager),
                PymkUserPresenter(page, source, httpClient),
                PymkFollowPresenter(page, source, httpClient),
                UrlNavigationPresenter(page, source, httpClient),
                null,
                null,
                this,
                false,
                false,
                getExtraParams()?.filterValues { it != null }?.mapValues { it.value!! }?.toMutableMap())
    }

    fun getLegoAdapter(): TrendAdapter = adapter

    fun getContentContainer(): ContentContainer = emptyLayout

    /** Whether the posts being published from this device show on top. */
    open fun isPublishBarEnabled(): Boolean = false

    /** Whether people to follow show as a grid. */
    open fun isPymkVerticalEnabled(): Boolean = false

    /** Parameters every card logs besides its own. */
    open fun getExtraParams(): MutableMap<String, Any?>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_topic_feed_normal, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Retry from the warning view and pull-down both use setTopicMode(false), unlike the first
        // visible load.
        emptyLayout.setWarningClickListener(View.OnClickListener { presenter.setTopicMode(false) })
        swipeRefreshLayout.setColorSchemeColors(ResourceUtils.getColor(R.color.common_swap_refresh_color))
        swipeRefreshLayout.setOnRefreshListener { presenter.setTopicMode(false) }
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        // Only downward scrolls (dy > 0) look for a next page.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dy > 0) loadMoreIfNeeded()
            }
        })
        // Starts in the content state so no empty view shows before the first result.
        emptyLayout.showContent()
    }

    override fun onVisibleLoad(isFirstPrime: Boolean) {
        super.onVisibleLoad(isFirstPrime)
        // Also loads on later visits while the list is still empty, for example after an error or
        // an empty result.
        if (isFirstPrime || models.isEmpty()) {
            presenter.setTopicMode(true)
        }
    }

    private fun loadMoreIfNeeded() {
        val last = layoutManager.findLastVisibleItemPosition()
        // All four conditions must hold: another page exists, some item is visible (the position
        // is -1 when none is), it is within the last four items, and the list ends with a loading
        // row. With 20 models, last visible position 16 passes (16 >= 16) and 15 does not.
        if (hasMore && last >= 0 && last >= models.size - 4 && models.lastOrNull() is LoadingItemDelegate.LoadingModel) {
            presenter.refresh()
        }
    }

    /** Shows the list again after its header changed. */
    fun notifyHeaderChanged() {
        // The header is the item at position 0, so an empty list has nothing to refresh.
        if (models.isNotEmpty()) adapter.notifyItemChanged(0)
    }

    override fun showList(list: List<Any>, hasMore: Boolean) {
        // Stored first, because the posted loadMoreIfNeeded and later error and retry handling
        // read these fields.
        this.models = list
        this.hasMore = hasMore
        if (list.isEmpty()) {
            showEmptyView()
        } else {
            emptyLayout.showContent()
        }
        adapter.updateModels(list)
        // Posted so the check runs after the new rows are laid out. Without it, a page too short
        // to scroll would never ask for the next one.
        recyclerView.post { loadMoreIfNeeded() }
    }

    open fun showEmptyView() {
        emptyLayout.setEmptyViewMsg(ResourceUtils.getString(R.string.user_profile_no_data_desc))
        emptyLayout.showEmpty()
    }

    override fun showError(msg: String, code: String?, showSnack: Boolean?) {
        // With nothing shown yet, the error fills the screen, using the code as its connect
        // message when one is given. Otherwise the list stays and the message shows as a toast.
        if (models.isEmpty()) {
            emptyLayout.setWarningMessage(msg)
            code?.let { emptyLayout.setWarningConnectMessage(it) }
            emptyLayout.showWarning()
        } else {
            ToastUtils.showShort(msg)
        }
    }

    override fun updateTab(hasLoaded: Boolean, size: Int) {}

    override fun getFragment(): Fragment = this

    override fun showData(item: Any) {
        adapter.notifyModelChanged(item)
    }

    override fun showMessage(msg: String) {
        ToastUtils.showShort(msg)
    }

    override fun showLoading() {
        adapter.notifyDataSetChanged()
    }

    override fun hideLoading() {
        swipeRefreshLayout.isRefreshing = false
    }

    override fun showEmpty() {
        showEmptyView()
    }

    override fun hideEmpty() {
        emptyLayout.showContent()
    }

    override fun onRefreshFinished() {
        swipeRefreshLayout.isRefreshing = false
    }

    override fun showRetry() {
        // Same split as showError: a full-screen loading state on an empty list, the swipe spinner
        // over an existing one.
        if (models.isEmpty()) emptyLayout.showLoading() else swipeRefreshLayout.isRefreshing = true
    }

    override fun hideRetry() {
        swipeRefreshLayout.isRefreshing = false
    }

    override fun scrollToTop() {
        recyclerView.scrollToPosition(0)
    }
}
