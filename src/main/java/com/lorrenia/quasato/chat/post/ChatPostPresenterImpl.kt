/*
 * Loads pages of posts into one shared item list and pushes that list to the view. refresh and
 * loadMore both call fetch. fetch sets the loading flag, shows a spinner or a load-more row, and
 * subscribes to the first-page or cursor request. A success goes to handleResult, which maps feed
 * entries through toModel, stores the next cursor and republishes items; network and API errors go
 * to onLoadFailed. Both paths clear loading and drop the load-more row, so the next fetch can
 * start only after one of them runs.
 */
package com.lorrenia.quasato.chat.post

import android.text.TextUtils
import com.lorrenia.common.component.LoadMoreComponent
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.utils.MapUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.HttpClient
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.general.view.hashtag.HashTagHelper
import com.lorrenia.quasato.trend.bean.TrendResponse
import com.lorrenia.quasato.user.UserManager2

class ChatPostPresenterImpl : ChatPostContract.ChatPostPresenter() {

    /**
     * Set by fetch and cleared only in handleResult and onLoadFailed; while it is true, refresh
     * and loadMore return without sending a request.
     */
    private var loading = false

    private val mHttpClient: HttpClient by lazy { QuasaToApplication.getApplicationComponent().httpClient() }

    private val items = mutableListOf<Any>()

    /**
     * Cursor for the next loadMore request; every success overwrites it from the response's
     * callback field, even with null.
     */
    private var pageCursor: String? = ""

    private val mLoadMoreModel by lazy { LoadMoreComponent.Model(ResourceUtils.getString(R.string.loading)) }

    private val initialCursorEmpty = TextUtils.isEmpty(pageCursor)

    override fun getViewClass(): Class<*> {
        return ChatPostContract.ChatPostView::class.java
    }

    override fun loadMore() {
        if (loading) {
            return
        }
        fetch(false)
    }

    override fun refresh() {
        if (loading) {
            return
        }
        fetch(true)
    }

    /**
     * On refresh the view shows its loading state. On load more, the placeholder row is added only
     * when items already has entries, so an empty list gets no row.
     */
    fun fetch(isRefresh: Boolean) {
        loading = true

        if (isRefresh) {
            view?.showLoading()
        } else if (!MapUtils.isEmpty(items)) {
            items.add(mLoadMoreModel)
            view?.showItems(items)
        }

        val callback = object : ApiSubscriber<TrendResponse>() {
            override fun onNetworkError() {
                onLoadFailed()
            }

            override fun onSuccess(model: TrendResponse?) {
                handleResult(model, isRefresh)
            }

            override fun onApiError(code: Int, message: String?) {
                onLoadFailed()
            }

            override fun onFinish() {
            }
        }

        // Refresh asks for the current user's first page; load more sends the cursor from the last
        // successful response.
        val request = when (isRefresh) {
            true -> mHttpClient.getApiService().getTrendMoment(UserManager2.getCurrentUserId())
            false -> mHttpClient.getApiService().getTrendMomentLoadMore(pageCursor)
        }

        request.compose(CacheTransformers.getIoMainTransformer()).subscribe(callback)
        addDisposable(callback.disposable)
    }


    /**
     * 处理数据
     */
    fun handleResult(model: TrendResponse?, isRefresh: Boolean) {
        loading = false
        // The pending placeholder is removed before new entries are appended so it does not end up
        // in the middle of the list.
        items.remove(mLoadMoreModel)

        pageCursor = model?.callback
        // A refresh clears old items only when the new feedList has entries, so an empty or
        // missing list keeps what was already shown.
        model?.feedList?.let {
            if (!MapUtils.isEmpty(it)) {
                if (isRefresh) {
                    items.clear()
                }
                it.forEach {
                    val model: ChatPostSendBinder.ChatPostModel? = when (it.tweetBean.tweetType) {
                        "repost" -> {
                            val repostModel = toModel(it.tweetBean.repost)
                            val userName = HashTagHelper.buildAtTag(it.tweetBean.repost?.user?.userID, it.tweetBean.repost?.user?.stageName)
                            if (repostModel?.text.isNullOrEmpty()) {
                                repostModel?.text = "${it.tweetBean.text} $userName"
                            } else {
                                repostModel?.text = if (userName.isNullOrEmpty()) {
                                    "${it.tweetBean.text} ${repostModel?.text}"
                                } else {
                                    "${it.tweetBean.text} $userName: ${repostModel?.text}"
                                }
                            }
                            repostModel
                        }
                        else -> {
                            toModel(it.tweetBean)
                        }
                    }
                    // The attached tweet is always the outer feed entry, so for a repost the
                    // public check uses the repost itself, not the original tweet.
                    if (model != null) {
                        model.tweet = it.tweetBean
                        if (model.tweet?.isPublic == true) {
                            items.add(model)
                        }
                    }
                }
            }
        }
        view?.showItems(items)
        if (MapUtils.isEmpty(items)) {
            view?.showNoContent()
        } else {
            view?.hideLoading()
        }
    }


    /**
     * Builds a row model from one tweet. A type other than the four handled keeps the defaults:
     * empty text and cover, zero plays, not private.
     */
    private fun toModel(tweet: TweetBean?): ChatPostSendBinder.ChatPostModel? {
        if (tweet == null) {
            return null
        }
        val model = ChatPostSendBinder.ChatPostModel()

        when (tweet.tweetType) {
            "record" -> {
                model.coverUrl = tweet.recoding?.recording?.cover_image
                // A missing is_public counts as public, so isPrivate stays false.
                model.isPrivate = !(tweet.recoding?.recording?.is_public ?: true)
                model.playCount = tweet.recoding?.recording?.play_count?.toInt() ?: 0
                model.text = tweet.text
            }
            "text" -> {
                model.coverUrl = null
                model.isPrivate = false
                model.playCount = 0
                model.text = tweet.text
            }
            "image" -> {
                model.coverUrl = tweet.images?.getOrNull(0)?.url
                model.isPrivate = !tweet.isPublic
                model.playCount = 0
                model.text = tweet.text
            }
            "video" -> {
                model.coverUrl = tweet.videos?.getOrNull(0)?.coverUrl
                model.isPrivate = !tweet.isPublic
                model.playCount = 0
                model.text = tweet.text
            }
        }

        return model
    }

    /**
     * A failure keeps the items already loaded; the error state appears only when there is nothing
     * to show.
     */
    fun onLoadFailed() {
        loading = false
        items.remove(mLoadMoreModel)
        view?.showItems(items)
        if (MapUtils.isEmpty(items)) {
            view?.showError()
        } else {
            view?.hideLoading()
        }
    }

}
