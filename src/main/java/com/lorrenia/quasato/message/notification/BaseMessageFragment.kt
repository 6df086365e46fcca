package com.lorrenia.quasato.message.notification

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quavarex.lego.util.ComponentItemAnimator
import com.lorrenia.common.adapter.LoadingAdapter
import com.lorrenia.common.view.ContentContainer
import com.lorrenia.framework.base.TrackedActivity
import com.lorrenia.framework.fragment.mvp.MvpSupportFragment
import com.lorrenia.framework.log.api.LogParams
import com.lorrenia.framework.utils.DeepLinks
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.UrlRouter
import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.framework.utils.ext.getOrNull
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.quasato.R
import com.lorrenia.quasato.magicad.MagicAdManager
import com.lorrenia.quasato.message.MessagePresenter
import com.lorrenia.quasato.message.UnreadMessageManager
import com.lorrenia.quasato.message.adapter.MessageLegoAdapter
import com.lorrenia.quasato.message.contract.MessageContract
import com.lorrenia.quasato.message.notice.DeepLinkBuilder
import com.lorrenia.quasato.message.notice.NotificationLogger
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

/**
 * Shared base for the notification tabs. Subclasses supply the presenter and decide with
 * hasDefaultContent whether the container starts on default content or empty.
 */
abstract class BaseMessageFragment : MvpSupportFragment<MessageContract.MessagePresenter, MessageContract.View2>(),
        MessageContract.View2, LogParams {

    val mRefreshLayout: SwipeRefreshLayout by findView(R.id.contentcontainer_content)
    val mRecyclerView: RecyclerView by findView(R.id.recycler_view)
    val mContainer: ContentContainer by findView(R.id.container)

    /**
     * The activity is cast to TrackedActivity on first access, so this must first be read while
     * attached to a TrackedActivity.
     */
    private val mMessageInteraction: MessagePresenter by lazy {
        MessagePresenter(activity as TrackedActivity)
    }

    /**
     * Built on first use with the current presenter. initViews touches it from onViewCreated, so
     * the presenter must exist by then.
     */
    val mTypeAdapter: MessageLegoAdapter by lazy {
        MessageLegoAdapter(mMessageInteraction, presenter)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Only these two subclasses prefetch ads, each with its own integer resource. Any other
        // subclass prefetches nothing.
        if (this is YouMessageFragment) {
            MagicAdManager.getInstance().prefetchAds(ResourceUtils.getInteger(R.integer.mid_message_you))
        } else if (this is FollowMessageFragment) {
            MagicAdManager.getInstance().prefetchAds(ResourceUtils.getInteger(R.integer.mid_message_follow))
        }
        return inflater.inflate(R.layout.fragment_base_message, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        NotificationLogger.logVisit(page)
    }

    override fun onVisibleLoad(isFirstPrime: Boolean) {
        super.onVisibleLoad(isFirstPrime)
        NotificationLogger.sourceName = source ?: ""
        NotificationLogger.pageName = page ?: ""
    }

    private fun initViews() {
        // Moves the spinner start up by 10 px and keeps the end offset.
        mRefreshLayout.setProgressViewOffset(false, mRefreshLayout.progressViewStartOffset - 10, mRefreshLayout.progressViewEndOffset)
        mRefreshLayout.setColorSchemeColors(ResourceUtils.getColor(R.color.common_swap_refresh_color))
        // Pull-to-refresh is the only path here that passes true to refreshMessages. It also
        // refetches the unread summary.
        mRefreshLayout.setOnRefreshListener {
            presenter.refreshMessages(true)
            UnreadMessageManager.getInstance().fetchUnreadSummary()
        }
        mRecyclerView.adapter = mTypeAdapter
        val layoutManager = LinearLayoutManager(context)
        layoutManager.setRecycleChildrenOnDetach(true)
        mRecyclerView.layoutManager = layoutManager
        mRecyclerView.itemAnimator = ComponentItemAnimator()
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Upward scrolls and zero deltas never trigger a load-more check.
                if (dy > 0) {
                    checkLoadMore()
                }
            }
        })

        if (hasDefaultContent()) {
            mContainer.showDefaultContent()
        } else {
            mContainer.showEmpty()
        }
    }

    override fun onResume() {
        super.onResume()
        // Resuming with an empty adapter triggers a non-forced refresh. A filled list is left as
        // it is.
        if (mTypeAdapter.itemCount <= 0) {
            presenter.refreshMessages(false)
        }
    }

    override fun showLoadingIfEmpty(hasContent: Boolean) {
        if (!hasContent) {
            mContainer.showLoading()
        }
    }

    override fun showContent() {
        mRefreshLayout.isEnabled = true
        mContainer.showContent()
    }

    override fun stopRefreshing() {
        mRefreshLayout.isRefreshing = false
    }

    override fun showList(models: List<Any>?) {
        // A null or empty list is ignored, so the earlier models and container state stay.
        if (models?.isNotEmpty() == true) {
            mTypeAdapter.updateModels(models)
        }
    }

    override fun updateModel(model: Any) {
        mTypeAdapter.notifyModelChanged(model)
    }

    /**
     * With content on screen the list is kept and a toast is shown. Without content the full-page
     * warning replaces it.
     */
    override fun showLoadError(hasContent: Boolean, errMsg: String) {
        if (hasContent) {
            ToastUtils.showShort(R.string.network_error_toast)
        } else {
            showNetworkError()
        }
    }

    override fun showNoNetwork(hasContent: Boolean) {
        if (hasContent) {
            ToastUtils.showShort(R.string.no_network_toast)
        } else {
            showNetworkError()
        }
    }

    /**
     * Pull-to-refresh is disabled while the warning shows, so only the button retries. showContent
     * turns it back on.
     */
    open fun showNetworkError() {
        mContainer.run {
            setWarningMessage(ResourceUtils.getString(R.string.network_error_tips))
            setWarningButtonText(ResourceUtils.getString(R.string.RECONNECT))
            setWarningClickListener(View.OnClickListener {
                presenter.refreshMessages(false)
            })
            showWarning()
        }
        mRefreshLayout.isEnabled = false
    }

    override fun showEmpty() {
        mContainer.run {
            setWarningMessage(ResourceUtils.getString(R.string.content_message_empty_tip))
            setWarningButtonText(ResourceUtils.getString(R.string.title_activity_find_friend))
            setWarningClickListener(View.OnClickListener {
                // If the fragment is detached, activity is null and the click does nothing.
                activity?.let {
                    UrlRouter.openUrl(it, DeepLinks.findFriendUrl())
                }
            })
            showWarning()
        }
        mRefreshLayout.isEnabled = false
    }

    override fun openProfile(userId: String?) {
        context?.apply {
            if (userId?.isNotEmpty() == true) {
                DeepLinkBuilder.openProfile(this, userId)
            }
        }
    }

    override fun stopScrollAtEnd() {
        val findLastVisibleItemPosition = findLastVisiblePosition()
        // Stops a fling once the final model is visible.
        if (findLastVisibleItemPosition == mTypeAdapter.models.size - 1) {
            mRecyclerView.stopScroll()
        }
    }

    override fun checkLoadMoreLater() {
        // 延迟300ms后检查是否需要加载更多
        addDisposable(Observable.timer(300, TimeUnit.MILLISECONDS)
                .compose(CacheTransformers.applySchedulers())
                .subscribe(object : Consumer<Long> {
                    override fun accept(it: Long) {
                        checkLoadMore()
                    }
                }))
    }

    private fun checkLoadMore() {
        if (shouldLoadMore()) {
            presenter.loadMessages()
        }
    }

    /**
     * True only when the last visible row is the loading footer model. A position of -1 or one
     * outside models gives false.
     */
    private fun shouldLoadMore(): Boolean {
        val findLastVisibleItemPosition = findLastVisiblePosition()
        if (findLastVisibleItemPosition >= 0) {
            val lastItem = mTypeAdapter.models.getOrNull(findLastVisibleItemPosition)
            if (lastItem is LoadingAdapter.LoadingModel) {
                return true
            }
        }
        return false
    }

    /**
     * -1 for any layout manager that is not a LinearLayoutManager, which turns off load-more.
     */
    private fun findLastVisiblePosition(): Int =
            if (mRecyclerView.layoutManager is LinearLayoutManager) {
                (mRecyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
            } else {
                -1
            }

    abstract fun hasDefaultContent(): Boolean
}
