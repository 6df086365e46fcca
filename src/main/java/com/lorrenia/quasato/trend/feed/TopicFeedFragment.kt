/*
 * Shows a paged topic feed in a three-column grid and acts as the view for a TrendContract
 * presenter. The presenter pushes lists and single updates in through showList and showData.
 * Swipe-to-refresh and the warning click call back into the presenter. A trailing loading model
 * marks that another page exists, and loadMoreIfNeeded asks the presenter for it once the last
 * visible position nears the end of the list. After scrolling stops or a list arrives, visible
 * items are bound through their adapter components and the video sources of on-screen items are
 * handed to PlayerManager. A network receiver registered between onResume and onPause retries
 * paging when connectivity returns, and page open and close times are logged to measure how long
 * the page stays open.
 */
package com.lorrenia.quasato.trend.feed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quavarex.lego.util.LegoItemAnimator
import com.lorrenia.common.adapter.LoadingAdapter
import com.lorrenia.common.view.ContentContainer
import com.lorrenia.framework.App
import com.lorrenia.framework.base.PageLifecycleAware
import com.lorrenia.framework.fragment.mvp.MvpSupportFragment
import com.lorrenia.framework.preference.AppPreferences
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.LogUtils2
import com.lorrenia.framework.utils.NetworkUtil
import com.lorrenia.framework.utils.NetworkUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.CollectionUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.framework.utils.ext.getOrNull
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.trend.adapter2.ComponentListAdapter
import com.lorrenia.quasato.trend.adapter2.TrendTopicAdapter
import com.lorrenia.quasato.home.bean.HomeOperationItem
import com.lorrenia.quasato.trend.adapter3.OperationDelegate
import com.lorrenia.quasato.trend.adapter3.StaggeredTopicAdapter
import com.lorrenia.quasato.trend.adapter3.StaggeredTopicUserAdapter
import com.lorrenia.quasato.decoration.GridDividerItemDecoration
import com.lorrenia.quasato.preload.tweet.TrendPageAction
import com.lorrenia.quasato.preload.tweet.TrendItemActionHandler
import com.lorrenia.quasato.preload.tweet.TweetTrendClickHandler
import com.lorrenia.quasato.message.adapter.NoMoreDataAdapter
import com.lorrenia.quasato.player.PlayerManager
import com.lorrenia.quasato.trend.TrendLogger
import com.lorrenia.quasato.trend.bean.TrendImageTweetViewModel
import com.lorrenia.quasato.trend.bean.TweetViewModel
import com.lorrenia.quasato.trend.bean.VideoTweetViewModel
import com.lorrenia.quasato.trend.card.ItemsCountTipHolder
import com.lorrenia.quasato.trend.adapter4.ModelBinder
import com.lorrenia.quasato.trend.adapter4.LoadMoreBinder
import com.lorrenia.quasato.trend.adapter4.LoadTipsBinder
import com.lorrenia.quasato.trend.action.ModelHolder
import com.lorrenia.quasato.trend.action.CardClickDispatcher
import com.lorrenia.quasato.trend.action.PymkFollowPresenter
import com.lorrenia.quasato.trend.action.UrlNavigationPresenter
import com.lorrenia.quasato.util.toMediaSource
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.ArrayList
import java.util.concurrent.TimeUnit

abstract class TopicFeedFragment : MvpSupportFragment<TrendContract.TrendPresenter, TrendContract.View2>(), PageLifecycleAware, TrendContract.View2 {

    /**
     * Subclasses may override this to hand extra parameters to the adapter; the default is null.
     */
    open fun getPageParams(): Map<String, Any>? = null

    /**
     * Footer models are given the full row width by the span lookup in setupViews.
     */
    fun isFooterModel(obj: Any) = obj is LoadingAdapter.LoadingModel ||
            obj is NoMoreDataAdapter.NoMoreDataModel

    /**
     * Returns the adapter position of the last visible item, not a count; it is -1 if no
     * GridLayoutManager is installed yet, and canLoadMore treats that as "don't load".
     */
    override fun getPageCount(): Int {
        val layoutManager = recyclerView.layoutManager
        return if (layoutManager is GridLayoutManager) layoutManager.findLastVisibleItemPosition() else -1
    }

    private val contentContainer: ContentContainer by bindView(R.id.content_container)

    private val swipeRefreshLayout: SwipeRefreshLayout by bindView(R.id.contentcontainer_content)

    private val recyclerView: RecyclerView by bindView(R.id.recycler_view)

    /**
     * The handlers are lazy because they read presenter fields, so they are first built when the
     * adapter is first touched in setupViews.
     */
    private val tweetInteraction by lazy {
        TrendItemActionHandler(presenter.page, presenter.source, presenter.getPageTag(), QuasaToApplication.getApplicationComponent().httpClient, fragmentManager)
    }
    private val topTipInteraction by lazy {
        CardClickDispatcher(presenter.page)
    }
    private val operationInteraction by lazy { TrendPageAction(presenter.page, presenter.source) }
    private val pymkInteraction by lazy {
        PymkFollowPresenter(presenter.page, presenter.source, QuasaToApplication.getApplicationComponent().httpClient)
    }
    private val topicInteraction by lazy {
        UrlNavigationPresenter(presenter.page, presenter.source, QuasaToApplication.getApplicationComponent().httpClient)
    }
    private val topicDetailInteraction by lazy {
        TweetTrendClickHandler(presenter.page, presenter.source, QuasaToApplication.getApplicationComponent().httpClient)
    }
    // 适配器对象
    private val adapter: ComponentListAdapter by lazy {
        // The last argument is true only when the presenter's page equals "topic_popular" after
        // lowercasing, e.g. "Topic_Popular" also matches.
        TrendTopicAdapter(topTipInteraction, operationInteraction, topicDetailInteraction, pymkInteraction, getPageParams(), presenter.page.toLowerCase() == "topic_popular")
    }

    /**
     * Builds white dividers with spacing 2 in both directions and no line under the last row.
     */
    private val itemDecoration: RecyclerView.ItemDecoration by lazy {
        GridDividerItemDecoration.Builder(context)
                .setShowLastLine(false)
                .setColor(Color.WHITE)
                .setHorizontalSpacing(2f)
                .setVerticalSpacing(2f).build()
    }

    // 布局管理器
    private val layoutManager: GridLayoutManager by lazy { GridLayoutManager(context, 3) }

    // 底部加载更多
    private val loadMoreComponent by lazy { LoadMoreBinder.Model(ResourceUtils.getString(R.string.load_more)) }

    // 底部加载提示
    private val loadTipsComponent by lazy { LoadTipsBinder.Model(ResourceUtils.getString(R.string.load_more)) }

    // 轻提示相关变量
    private val tipsLayout: View by bindView(R.id.tips_layout)
    private val tipsText: TextView by bindView(R.id.tips_text)
    /**
     * Built on first access from the activity's main looper; if the fragment is detached at that
     * moment it stays null, and showMessage then skips its delayed presenter notification.
     */
    private val tipsHandler: Handler? by lazy { activity?.let { Handler(it.mainLooper) } }

    // 是否已请求过刷新
    private var requestPending = false

    /**
     * Emptied on every pause, so the covers held here last only for one resumed session.
     */
    private val preLoadedCover: MutableList<String> by lazy { ArrayList<String>() }
    //统计页面停留时间
    private var resumeTimestamp: Long = 0

    companion object {
        private val preloadImageCount: Int by lazy { AppPreferences.preloadImageCount }

    }

    /**
     * Reacts to any connectivity broadcast, but only retries paging when the network is currently
     * available; a lost-connection broadcast does nothing.
     */
    private val networkReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (NetworkUtil.isNetworkAvailable(App.INSTANCE)) {
                loadMoreIfNeeded()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_topic_feed_normal, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views and the adapter must be set up before removal events arrive, because the
        // subscriber reads and notifies the adapter.
        setupViews()
        subscribeRemovalEvents()
    }

    /**
     * Any ModelHolder posted on the event bus removes its model from this feed if present; models
     * from other lists are ignored. After removal the presenter is told, and hideProgress
     * schedules a load-more check, so a shortened list can still pull the next page.
     */
    fun subscribeRemovalEvents() {
        addDisposable(EventBus.getDefault().toObservable(ModelHolder::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (adapter.models.contains(it.model)) {
                        adapter.models.remove(it.model)
                        adapter.notifyDataSetChanged()
                        presenter.notifyModelChanged(true)
                        hideProgress()
                    }
                }))
    }

    override fun onResume() {
        super.onResume()
        // Registering and unregistering are paired with resume and pause; any exception is
        // swallowed, so a failed register leaves the receiver inactive until the next resume.
        try {
            App.INSTANCE.registerReceiver(networkReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        } catch (e: Exception) {
        }
        TrendItemActionHandler.lockClickTemporarily(false)
    }

    override fun onPause() {
        try {
            // If unregistering throws, the clear below is skipped as well, because both calls
            // share the try block.
            App.INSTANCE.unregisterReceiver(networkReceiver)
            preLoadedCover.clear()
        } catch (e: Exception) {
        }
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    protected open fun setupViews() {
        contentContainer.setWarningClickListener(View.OnClickListener { presenter.setRefreshing(false) })
        // Moves the refresh spinner's start offset 10 px higher and leaves its end offset
        // unchanged.
        swipeRefreshLayout.setProgressViewOffset(false, swipeRefreshLayout.progressViewStartOffset - 10, swipeRefreshLayout.progressViewEndOffset)
        swipeRefreshLayout.setColorSchemeColors(ResourceUtils.getColor(R.color.common_swap_refresh_color))
        swipeRefreshLayout.setOnRefreshListener { presenter.setRefreshing(false) }
        // Footer models span all 3 columns and every other model spans 1. The bounds check covers
        // positions past the model list, e.g. position 12 in a 12-model list gets span 1.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (position < adapter.models.size && isFooterModel(adapter.models[position]))
                    layoutManager.spanCount
                else
                    1
            }
        }
        recyclerView.layoutManager = layoutManager
        recyclerView.itemAnimator = LegoItemAnimator()
        recyclerView.addItemDecoration(itemDecoration)
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Work runs only when scrolling settles: covers are preloaded, visible items are
                // bound, and then paging is checked, so a fling doesn't trigger repeated requests.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    preloadVisibleCovers()
                    checkFeatureFlag()
                    bindVisibleItems()
                    loadMoreIfNeeded()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // While the content moves upward (dy > 0), newly revealed items are bound right
                // away instead of waiting for idle.
                if (dy > 0)
                    bindVisibleItems()
            }
        })
        contentContainer.showContent()
    }

    /**
     * Drops a trailing loading model so canLoadMore returns false until the presenter adds a new
     * one. The presenter is notified 100 ms later only if tipsHandler exists.
     */
    override fun showMessage(message: String) {
        showEmpty(message)
        val index = adapter.models.lastIndex
        if (adapter.models.getOrNull(index) is LoadingAdapter.LoadingModel) {
            adapter.models.removeAt(index)
            adapter.notifyDataSetChanged()
            tipsHandler?.postDelayed({ presenter.notifyModelChanged(false) }, 100)
        }
    }

    /**
     * Doesn't touch any progress UI: it waits 300 ms via the ioMain transformer and then rechecks
     * whether another page should load.
     */
    override fun hideProgress() {
        addDisposable(Observable.timer(300, TimeUnit.MILLISECONDS)
                .compose(CacheTransformers.ioMainTransformer())
                .subscribe({
                    loadMoreIfNeeded()
                }))
    }

    override fun onRefreshDone() {
        // Stops the scroll when the last visible position is the final model, e.g. 20 models with
        // position 19 visible.
        if (getPageCount() == adapter.models.size - 1) {
            recyclerView.stopScroll()
        }
    }

    private fun loadMoreIfNeeded() {
        if (canLoadMore()) {
            presenter.loadData()
        }

    }

    /**
     * Online: true when the last visible position is within 6 of the model count and the list ends
     * with a loading model. For example, with 30 models and a loader at 29, position 24 passes and
     * 23 fails. Offline: true only when the loading model itself is the last visible item.
     */
    private fun canLoadMore(): Boolean {
        val lastIndex = getPageCount()
        if (NetworkUtil.isNetworkAvailable(App.INSTANCE)) {
            if (lastIndex >= 0 && lastIndex >= adapter.models.size - 6 && adapter.models.getOrNull(adapter.models.lastIndex) is LoadingAdapter.LoadingModel) {
                return true
            }
        } else {
            if (lastIndex >= 0) {
                if (adapter.models.getOrNull(lastIndex) is LoadingAdapter.LoadingModel) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * On the first prime the stay-time clock starts. After 200 ms a refresh is requested if the
     * fragment is still user-visible and this is the first prime, no request was made yet, or the
     * list is empty. requestPending is never cleared here, so later visits refresh only when the
     * list is empty.
     */
    override fun onVisibleLoad(isFirstPrime: Boolean) {
        super.onVisibleLoad(isFirstPrime)
        if (isFirstPrime) onPageResumed()
        recyclerView.postDelayed(Runnable {
            if (isFirstPrime || !requestPending || adapter.models.size < 1) {
                if (userVisibleHint) {
                    requestPending = true
                    presenter.setRefreshing(true)
                }
            }
        }, 200)
    }

    override fun showEmpty(tips: String) {
    }

    override fun onDestroy() {
        super.onDestroy()
        tipsHandler?.removeCallbacksAndMessages(null)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
    }

    /**
     * A null list or null entries are dropped first. With anim the adapter's updateModels applies
     * the change; otherwise the models are replaced with a full refresh. Binding and preloading
     * wait 300 ms so the layout can settle, and alpha is reset to 1 on every path.
     */
    override fun showList(trend: List<Any?>?, anim: Boolean) {
        val models = trend.orEmpty().filterNotNull()
        if (models.isEmpty()) {
            showEmptyView()
            adapter.updateModels(models)
        } else {
            contentContainer.showContent()
            if (anim) {
                adapter.updateModels(models)
            } else {
                adapter.replaceModels(models)
                adapter.notifyDataSetChanged()

            }
            recyclerView.postDelayed(Runnable {
                bindVisibleItems()
                preloadVisibleCovers()
                checkFeatureFlag()
            }, 300)
        }
        recyclerView.alpha = 1f
    }

    override fun showData(model: Any) {
        // Refreshes just this model, then checks paging in case the change affects the list end.
        adapter.notifyModelChanged(model)
        loadMoreIfNeeded()
    }

    /**
     * Redraws everything, checks paging, and rebinds visible items once the layout has settled.
     */
    override fun showLoading() {
        adapter.notifyDataSetChanged()
        loadMoreIfNeeded()
        recyclerView.postDelayed(Runnable {
            bindVisibleItems()
        }, 300)
    }

    override fun hideLoading() {
        // 滚动到顶
        recyclerView.postDelayed(Runnable { recyclerView.scrollToPosition(0) }, 300)
    }

    override fun setFollowState(isShow: Boolean, height: Int) {
        if (isShow) {
            // Shifts the whole refresh layout down by the given height while the follow state is
            // shown, and back to 0 otherwise.
            swipeRefreshLayout.y = height.toFloat()
        } else {
            swipeRefreshLayout.y = 0f
        }
    }

    override fun showRetry() {
        contentContainer.showLoading()
    }

    override fun hideRetry() {
        swipeRefreshLayout.isRefreshing = true
    }

    override fun showProgress() {
        swipeRefreshLayout.isRefreshing = false
    }

    override fun showError(message: String, reloadMessage: String?, haveNoContent: Boolean?) {
        contentContainer.setWarningMessage(message)
        // The reconnect text is only replaced when a reload message is given; otherwise the
        // container keeps its previous one.
        reloadMessage?.let { contentContainer.setWarningConnectMessage(it) }
        contentContainer.showWarning()
    }

    open fun showEmptyView() {
        contentContainer.setEmptyViewMsg(ResourceUtils.getString(R.string.user_profile_no_data_desc))
        contentContainer.showEmpty()
    }

    override fun getFragment(): Fragment = this

    override fun onPageResumed() {
        LogUtils2.info("TrendLogger","onResumeFragment, page = ${getPageName()}")
        // resumeTimestamp starts at 0, so onPageLeft before any resume passes 0 to the close log.
        resumeTimestamp = System.currentTimeMillis()
    }

    override fun onPageLeft() {
        val page = getPageName()
        LogUtils2.info("TrendLogger", "onPauseFragment, page = ${getPageName()}")
        // Nothing is logged for pages with an empty name.
        if (!TextUtils.isEmpty(page)) {
            TrendLogger.logPageClose(resumeTimestamp, page, sourceName)
        }
    }

    private fun bindVisibleItems() {
        // Binding is skipped entirely while position 0 holds an ItemsCountTipHolder.
        if (recyclerView.findViewHolderForAdapterPosition(0) is ItemsCountTipHolder) return

        var firstIndex = layoutManager.findFirstVisibleItemPosition()
        // lastIndex is clamped to itemCount rather than itemCount - 1; getOrNull returns null for
        // that extra index, so it is skipped.
        val lastIndex = Math.min(layoutManager.findLastVisibleItemPosition(), adapter.itemCount)

        if (firstIndex < 0 || lastIndex < 0 || firstIndex > lastIndex) return

        // Walks the visible range inclusively, e.g. positions 3 to 8 visits six items. A model is
        // bound only if it maps to a component class, that component is a ModelBinder, and its
        // holder is laid out.
        while (true) {
            val model = adapter.models.getOrNull(firstIndex)
            componentClassFor(model)?.let { clazz ->
                val component = adapter.findComponent(clazz)
                val holder = recyclerView.findViewHolderForAdapterPosition(firstIndex)
                if (component is ModelBinder<*, *> && holder != null && model != null) {
                    (component as ModelBinder<RecyclerView.ViewHolder, Any>).bindModel(holder, model)
                }
            }
            if (firstIndex == lastIndex) break
            firstIndex++
        }
    }

    /**
     * Maps a model type to the adapter component that binds it. Models already marked isShow, and
     * unknown types, return null, so bindVisibleItems leaves them alone.
     */
    private fun componentClassFor(model: Any?): Class<out Any>? {
        return when (model) {
            is VideoTweetViewModel -> if (model.isShow) null else StaggeredTopicUserAdapter::class.java
            is TrendImageTweetViewModel -> if (model.isShow) null else StaggeredTopicAdapter::class.java
            is HomeOperationItem -> if (model.isShow) null else OperationDelegate::class.java
            else -> {
                null
            }
        }
    }


    private fun preloadVisibleCovers() {
        // Preloading runs only on Wi-Fi or 4G; on other connections PlayerManager's list is left
        // unchanged.
        if (NetworkUtils.isWifiConnected(context) || NetworkUtils.is4GNetwork(context)) {
            val firstCompleteIndex = layoutManager.findFirstCompletelyVisibleItemPosition()
            val lastCompleteIndex = layoutManager.findLastCompletelyVisibleItemPosition()
            val firstIndex = layoutManager.findFirstVisibleItemPosition()
            val lastIndex = layoutManager.findLastVisibleItemPosition()
            val rawData = adapter.models
            if (!CollectionUtils.isEmpty(rawData)) {
                val subData = ArrayList<Any>()
                if (firstCompleteIndex != -1 && lastCompleteIndex != -1) {
                    try {
                        // subList throws if the completely visible range exceeds the models; the
                        // exception is swallowed and this range is skipped.
                        subData.addAll(rawData.subList(firstCompleteIndex, lastCompleteIndex + 1))
                    } catch (ignored: Exception) {
                    }
                }
                // When both positions are -1 the loop covers only -1, which the check below skips,
                // so nothing is added.
                if (firstIndex <= lastIndex) {
                    for (i in firstIndex..lastIndex step 1) {
                        if (i != -1) {
                            try {
                                subData.add(rawData[i])
                            } catch (ignored: Exception) {
                            }
                        }
                        if (i == lastIndex) {
                            break
                        }
                    }
                }

                // A TweetViewModel with a non-null repost is replaced by its repost before the
                // video check; non-video items and tweets without a tweetBean give no media
                // source.
                val playList = subData.mapNotNull {
                    ((if (it is TweetViewModel) it.repost
                        ?: it else it) as? VideoTweetViewModel)?.tweetBean?.let { tweet -> tweet.toMediaSource() }
                }
                // Replaces the whole play list after 100 ms, even with an empty list when no
                // visible item is a video.
                Observable.timer(100, TimeUnit.MILLISECONDS).subscribe { _ -> PlayerManager.plays = playList }
            }
        }
    }

    private fun checkFeatureFlag() {
        if (AppPreferences.isCachePlay) {
        }
    }

}
