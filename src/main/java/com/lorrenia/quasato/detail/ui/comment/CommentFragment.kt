/*
 * Fetches pages of comments through the app's HTTP client and shows them in a RecyclerView.
 * onViewCreated requests the first page once, and onScrolled asks loadMore for the next page. Both
 * go through load, which lets only one request run at a time. Each successful page is appended to
 * models: a title row before the first page, then one row per comment that has a user. A copy of
 * the whole list is then handed to the ComponentAdapter.
 */
package com.lorrenia.quasato.detail.ui.comment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.R
import com.lorrenia.quasato.detail.bean.CommentBean
import com.lorrenia.quasato.detail.bean.CommentListBean
import com.lorrenia.quasato.detail.exhibit.CommentAdapter
import com.lorrenia.quasato.detail.exhibit.CommentTitleAdapter
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.quavarex.lego.ComponentAdapter

/**
 * 评论列表: the comments under a post on its detail page, below the post. A closed comment
 * section shows nothing; scrolling to the end loads the next page the server links to.
 */
class CommentFragment : Fragment() {

    /**
     * With no arguments the id is empty, and onViewCreated then skips the first request.
     */
    private val tweetId by lazy { arguments?.getString(KEY_TWEET_ID) ?: "" }
    private val commentClosed by lazy { arguments?.getBoolean(KEY_CLOSED) ?: false }
    private val httpClient by lazy { QuasaToApplication.getApplicationComponent().httpClient() }
    private val adapter = ComponentAdapter()
    private val models = ArrayList<Any>()
    /**
     * Holds the next page's url, taken from the callback field of the last page. When it is null
     * or empty, loadMore sends nothing.
     */
    private var next: String? = null
    /**
     * Set before a request is subscribed and cleared in onFinish. While it is true, load ignores
     * new requests, so scroll events that arrive during a fetch don't ask for the same page twice.
     */
    private var loading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate, so each fragment instance registers the two row kinds once, even
        // when its view is created again.
        adapter.addComponent(CommentTitleAdapter(activity))
        adapter.addComponent(CommentAdapter(activity))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_detail_comment_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = view.findViewById<RecyclerView>(R.id.rv_comment)
        val layoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Fires only on downward scrolls that reach the last two rows. For example, with
                // 12 models (the title plus 11 comments), a last visible position of 10 or 11
                // loads more.
                if (dy > 0 && layoutManager.findLastVisibleItemPosition() >= models.size - 2) loadMore()
            }
        })
        // If the view is created again on the same fragment instance, models already holds rows,
        // so the first page is not fetched a second time.
        if (!commentClosed && tweetId.isNotEmpty() && models.isEmpty()) {
            load(httpClient.getTweetComments(tweetId))
        }
    }

    private fun loadMore() {
        val url = next
        // An empty callback is treated like a missing one: no further pages.
        if (!url.isNullOrEmpty()) load(httpClient.getTweetCommentsMore(url))
    }

    private fun load(request: io.reactivex.Observable<CommentListBean>) {
        if (loading) return
        loading = true
        request.subscribe(object : ApiSubscriber<CommentListBean>() {
            override fun onSuccess(model: CommentListBean) {
                // Only the first page adds the title row, with the comment total; a missing total
                // shows as 0.
                if (models.isEmpty()) models.add(CommentTitleAdapter.Model(0, model.commentNum ?: 0, 0))
                // Comments without a user are dropped, because toModel returns null for them.
                model.commentBeanList?.forEach { bean -> toModel(bean)?.let { models.add(it) } }
                next = model.callback
                // Passes a copy, so later appends to models don't change the list the adapter
                // already holds.
                adapter.updateModels(ArrayList(models))
            }

            override fun onFinish() {
                loading = false
            }

            // Errors leave next unchanged, so a later scroll near the end asks for the same url
            // again.
            override fun onApiError(code: Int, errorMsg: String?) {}

            override fun onNetworkError() {}
        })
    }

    /**
     * Turns a server comment into a row. Missing ids and names become empty strings, a missing
     * time or like count becomes 0, and a missing like flag becomes false.
     */
    private fun toModel(bean: CommentBean): CommentAdapter.CommentModel? {
        val user = bean.user ?: return null
        return CommentAdapter.CommentModel(
                id = bean.commentId ?: "",
                userId = user.userID ?: "",
                avatarUrl = user.avatar ?: "",
                userName = user.stageName ?: "",
                contentStr = bean.commentText,
                time = bean.createTime ?: 0L,
                isLike = bean.isLiked ?: false,
                hasLikeAnimation = false,
                likeNum = bean.likeNum ?: 0,
                userLevel = user.userLevel,
                vipLevel = user.vipLevel,
                verifiedType = user.verifiedInfo?.verifiedType,
                isVip = user.isVip,
                isNoble = user.isNoble,
                isNobleVisitable = user.isNobleVisiable,
                isNeedResend = false,
                nobleImage = user.nobleUserModel.nobleImage ?: "",
                baseColor = user.userNameColorModel.baseColor ?: "",
                lightColor = user.userNameColorModel.lightColor ?: "",
                replyUserId = bean.replyUser?.userID,
                replyUserName = bean.replyUser?.stageName,
                type = 0,
                verifiedInfo = user.verifiedInfo,
                portraitPendantInfo = user.portraitPendantInfo)
    }

    companion object {
        private const val KEY_TWEET_ID = "sm_id"
        private const val KEY_CLOSED = "comment_closed"
        private const val KEY_TWEET_TYPE = "container_type"
        private const val KEY_LOG = "key_tweet_log_params"

        /**
         * A fragment made without this factory has no arguments, so its id is empty and nothing
         * loads.
         */
        fun newInstance(tweetId: String, commentClosed: Boolean, tweetType: String?, trendLog: TweetTrendLogBean?): CommentFragment {
            return CommentFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_TWEET_ID, tweetId)
                    putBoolean(KEY_CLOSED, commentClosed)
                    putString(KEY_TWEET_TYPE, tweetType)
                    putParcelable(KEY_LOG, trendLog)
                }
            }
        }
    }
}
