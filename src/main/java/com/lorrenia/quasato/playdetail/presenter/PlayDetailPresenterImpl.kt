/*
 * Sets up and keeps the recording page in step with the player queue and the comment presenter.
 * initialize() must run first, because replace() and the other pool writes do nothing while
 * itemPool is null. loadData() goes through handleIntent(), which either shows the queued media at
 * once or calls loadRecording(); that request hands the recording to PlayerFacade and then shows
 * what MediaQueue reports as current. Afterwards the EventBus subscription follows queue changes,
 * and CommentListener rewrites the comment sections of the pool. Every change to the pool is
 * followed by view?.refreshItems(). The loading, liking and collabMode flags are state shared
 * between the requests and what the view asks about.
 */
package com.lorrenia.quasato.playdetail.presenter

import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.lorrenia.framework.App
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.R
import com.lorrenia.quasato.comment.CommentCallbacks
import com.lorrenia.quasato.comment.CommentPresenter
import com.lorrenia.quasato.comment.input.CommentInputPresenter
import com.lorrenia.quasato.comment.input.view.InputView
import com.lorrenia.quasato.comment.model.ClosedCommentItem
import com.lorrenia.quasato.comment.model.CommentBean
import com.lorrenia.quasato.comment.model.CommentCountTitleBean
import com.lorrenia.quasato.comment.model.HotCommentTitleBean
import com.lorrenia.quasato.general.bean.RecordingRankTagBean
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemPool
import com.lorrenia.quasato.general.view.recyclerview.multitype.MultiTypeList
import com.lorrenia.quasato.interaction.recording.RecordingApi
import com.lorrenia.quasato.playdetail.adapter.PlayDetailItem
import com.lorrenia.quasato.playdetail.adapter.UpNextManager
import com.lorrenia.quasato.playdetail.adapter.UpNextTitleBean
import com.lorrenia.quasato.playdetail.contract.PlayDetailPresenter
import com.lorrenia.quasato.playdetail.contract.PlayDetailView
import com.lorrenia.quasato.player.MediaQueue
import com.lorrenia.quasato.player.MediaSrcHolder
import com.lorrenia.quasato.player.PlayExtras
import com.lorrenia.quasato.player.PlaybackMedia
import com.lorrenia.quasato.player.PlayerFacade
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * The recording page: reads the recording id from the intent, loads the recording
 * (GET /recordings/{id}), hands it to the player queue and keeps the page's list (info, rank,
 * stars, up next, comments) in an item pool keyed by row type.
 */
class PlayDetailPresenterImpl : PlayDetailPresenter() {

    private val httpClient by lazy { QuasaToApplication.getApplicationComponent().httpClient() }
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Rows of the page, one section per key from the companion object; null until initialize()
     * runs.
     */
    private var itemPool: ItemPool<String>? = null
    private var upNextManager: UpNextManager? = null
    private var commentPresenter: CommentPresenter? = null
    private var inputPresenter: CommentInputPresenter? = null
    private var trendLogBean: TweetTrendLogBean? = null
    private var source: String? = null
    private var recordingId: String? = null
    private var currentMedia: PlaybackMedia? = null
    private var starList: List<Recordings.StarBean> = emptyList()
    /**
     * True from the start of loadRecording() until its onFinish, and isReady() reports false while
     * it is set.
     */
    private var loading = false
    /**
     * Set while a like or unlike request is in flight, so toggleLike() ignores a second tap until
     * the first one answers or fails.
     */
    private var liking = false
    private var collabMode = false

    override fun getViewClass(): Class<*> = PlayDetailView::class.java

    override fun initialize() {
        // Each key written by replace() elsewhere in this class is registered here, including the
        // comment keys that CommentListener fills later.
        itemPool = ItemPool<String>().apply {
            register(KEY_INFO)
            register(KEY_RANK)
            register(KEY_STAR)
            register(KEY_UP_NEXT)
            register(KEY_HOT_TITLE)
            register(KEY_HOT)
            register(KEY_TITLE)
            register(KEY_COMMENTS)
            register(KEY_CLOSED)
        }
        // The up-next rows arrive asynchronously and replace the whole up-next section; empty and
        // error results leave the section as it was.
        upNextManager = UpNextManager(object : UpNextManager.UpNextCallback {
            override fun onData(items: MultiTypeList) {
                replace(KEY_UP_NEXT, items)
                view?.refreshItems()
            }

            override fun onEmpty() {
            }

            override fun onError(recordingId: String?) {
            }
        })
        commentPresenter = CommentPresenter(0, CommentListener())
    }

    override fun attachInputView(inputView: InputView) {
        inputPresenter = CommentInputPresenter(inputView, 0)
    }

    override fun loadData() {
        val intent = intent ?: return
        handleIntent(intent)
    }

    /**
     * The intent carries the id as "recordingId" (route query) or "recording_id"; with neither,
     * the page shows what the play queue already holds.
     */
    override fun handleIntent(intent: Intent) {
        // The route-query name is tried first, so when both extras are present "recordingId" wins.
        val id = intent.getStringExtra("recordingId") ?: intent.getStringExtra("recording_id")
        val queued = MediaQueue.getCurrentMedia()
        // For example, with an id of "a" while the queue already plays "a", the queued media is
        // shown and no request is made. An empty or missing id takes the same branch, and
        // checkAndShowMedia(null) then ends the page if no recordingId was set earlier.
        if (id.isNullOrEmpty() || queued?.isSameRecording(id) == true) {
            checkAndShowMedia(queued)
        } else {
            loadRecording(id)
        }
    }

    override fun updateIntent(intent: Intent) {
        this.intent = intent
    }

    override fun loadExtraData() {
    }

    override fun subscribeEvents() {
        addDisposable(EventBus.getInstance().toObservable(MediaSrcHolder::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { holder ->
                    // The queue moved on (next, previous, up next): the page follows it.
                    val media = holder.mediaSrc
                    // currentMedia is set only by updateMedia(), so the same media posted again is
                    // ignored. Media that the page has not yet taken through updateMedia() still
                    // counts as a change.
                    if (media != null && media != currentMedia) {
                        view?.onMediaChanged(media)
                        checkAndShowMedia(media)
                    }
                })
    }

    override fun loadRecording(recordingId: String?) {
        if (recordingId.isNullOrEmpty()) {
            view?.finishWithError()
            return
        }
        // Stored before the request, so checkAndShowMedia(null) after a successful load does not
        // finish the page.
        this.recordingId = recordingId
        loading = true
        val subscriber = object : ApiSubscriber<Recordings>() {
            override fun onSuccess(model: Recordings?) {
                if (model?.recording == null) {
                    view?.finishWithError()
                    return
                }
                val extras = PlayExtras.createFromLog(LogRecordBean("playdetail", source ?: "playdetail", 0))
                extras.dataSource = trendLogBean
                // The recording is handed to the queue first, so that the reads of
                // MediaQueue.getCurrentMedia() on the next two lines see the newly queued media.
                PlayerFacade.playSingleInBackground(model, extras, "playdetail")
                checkAndShowMedia(MediaQueue.getCurrentMedia())
                MediaQueue.getCurrentMedia()?.let { view?.showRecordingInfo(it, model) }
            }

            override fun onApiError(code: Int, message: String?) {
                view?.finishWithError()
            }

            override fun onNetworkError() {
                view?.showToast(ResourceUtils.getString(R.string.network_error))
                view?.finishWithError()
            }

            // Runs after both success and failure, which clears the loading flag whichever way the
            // request ended.
            override fun onFinish() {
                loading = false
                view?.dismissLoading()
            }
        }
        httpClient.getRecordingRx(recordingId)
                .compose(CacheTransformers.ioMainTransformer())
                .subscribe(subscriber)
        addDisposable(subscriber.disposable)
    }

    override fun checkAndShowMedia(mediaSrc: PlaybackMedia?) {
        if (mediaSrc == null) {
            // Nothing queued and nothing to load: the page has nothing to show.
            if (recordingId == null) view?.finishWithError()
            return
        }
        // Unavailable media stops here, so the player, pendants and like state are not updated for
        // it.
        if (!mediaSrc.isAvailable()) {
            view?.showUnavailableDialog(true)
            return
        }
        view?.showPlayerState(mediaSrc)
        view?.updatePlayer(mediaSrc)
        view?.loadPendants(mediaSrc)
        // The like button is redrawn in its idle state each time media is shown.
        view?.showLikeState(false)
    }

    override fun updateMedia(mediaSrc: PlaybackMedia?) {
        if (mediaSrc == null) return
        currentMedia = mediaSrc
        recordingId = mediaSrc.getRecordingId()
        // The info section holds at most one row, and it is rebuilt for each new media.
        replace(KEY_INFO, listOf(PlayDetailItem(mediaSrc, trendLogBean)))
        view?.refreshItems()
    }

    /**
     * Falls back to the queue's media before updateMedia() has run, so callers get something as
     * soon as the queue has it.
     */
    override fun getCurrentMedia(): PlaybackMedia? = currentMedia ?: MediaQueue.getCurrentMedia()

    override fun reload() {
        checkAndShowMedia(getCurrentMedia())
    }

    override fun showInput() {
        EventBus.getInstance().post(InputView.VisibilityEvent(1))
    }

    override fun hideInput() {
        EventBus.getInstance().post(InputView.VisibilityEvent(0))
    }

    /**
     * For example, with media queued but a loadRecording() request still pending, this returns
     * false until onFinish clears loading.
     */
    override fun isReady(): Boolean = getCurrentMedia() != null && !loading

    override fun isLoading(): Boolean = loading

    override fun sendComment(content: String, extra: String?) {
        inputPresenter?.sendComment(content)
    }

    override fun getCommentPresenter(): CommentPresenter? = commentPresenter

    override fun getUpNextPresenter(): UpNextManager? = upNextManager

    override fun getHandler(): Handler = handler

    override fun updateStar(starBean: Recordings.StarBean) {
        // The star is written onto the media's recording as well as into the pool, so the media
        // and the star row show the same value.
        getCurrentMedia()?.recordings?.star = starBean
        bindStar(starBean)
    }

    override fun bindStar(starBean: Recordings.StarBean?) {
        // A null star clears the star section, and getStarList() then returns an empty list.
        starList = if (starBean == null) emptyList() else listOf(starBean)
        replace(KEY_STAR, starList)
        view?.refreshItems()
    }

    override fun getStarList(): List<Recordings.StarBean> = starList

    override fun getCommentInputPresenter(): CommentInputPresenter? = inputPresenter

    override fun getTrendLogBean(): TweetTrendLogBean? = trendLogBean

    override fun setTrendLogBean(trendLogBean: TweetTrendLogBean?) {
        this.trendLogBean = trendLogBean
    }

    override fun setSource(source: String?) {
        this.source = source
    }

    override fun trackEvent(actionName: String, action: String) {
        EventLogger.getInstance().trackClick("playdetail", actionName, source ?: "playdetail",
                mapOf<String, Any?>("recording_id" to recordingId, "action" to action))
    }

    override fun getItemData(): ItemPool<String>? = itemPool

    override fun setRankTag(rankTag: RecordingRankTagBean?) {
        replace(KEY_RANK, if (rankTag == null) emptyList() else listOf(rankTag))
        view?.refreshItems()
    }

    /**
     * The page's own stats request: the recording's info rows are already in place, so this only
     * logs the view of this recording with its page and source.
     */
    override fun requestRecordingInfo(source: String, page: String) {
        this.source = source
        EventLogger.getInstance().trackShow(page, "recording", source,
                mapOf<String, Any?>("recording_id" to recordingId))
    }

    override fun toggleLike(page: String, source: String) {
        val media = getCurrentMedia()
        val id = media?.getRecordingId()
        // A missing media or id, or a request already in flight, only resets the button without
        // sending anything.
        if (media == null || id.isNullOrEmpty() || liking) {
            view?.showLikeState(false)
            return
        }
        // The request goes in the opposite direction from the media's current state.
        val like = !media.isLiked()
        val tweetId = media.recordings?.recording?.smId
        liking = true
        val request = if (like) RecordingApi.likeRecording(id, tweetId) else RecordingApi.unlikeRecording(id, tweetId)
        addDisposable(request.compose(CacheTransformers.ioMainTransformer())
                .subscribe({ response ->
                    liking = false
                    if (response.isSuccessful) {
                        media.hasLiked = like
                        // The count is clamped at zero. For example, likes 0 with an unlike gives
                        // max(0, -1) = 0, and likes 4 with a like gives 5.
                        media.likes = Math.max(0, media.likes + if (like) 1 else -1)
                    }
                    view?.showLikeState(false)
                    EventLogger.getInstance().trackClick(page, if (like) "like" else "unlike", source,
                            mapOf<String, Any?>("recording_id" to id))
                }, {
                    // On failure the flag is released and the button redrawn, but hasLiked, likes
                    // and the log are left untouched.
                    liking = false
                    view?.showLikeState(false)
                }))
    }

    override fun handleGiftResult(giftId: Int, code: Int, msg: String) {
        // Code 0 is a gift that went through; anything else is shown as the server's message.
        if (code != 0 && msg.isNotEmpty()) {
            view?.showToast(msg)
        }
    }

    override fun pausePlayback() {
        com.lorrenia.quasato.player.PlayerController.getInstance().togglePlayPause()
    }

    override fun resume() {
        inputPresenter?.onPageLoad()
    }

    override fun getCommentTitlePosition(): Int {
        val pool = itemPool ?: return -1
        // The hot-comment title comes first when present, so scrolling to comments lands on the
        // hot ones. Otherwise the position of the count title is used, and -1 comes back before
        // initialize().
        val hot = pool.indexOfType(KEY_HOT_TITLE)
        return if (hot >= 0) hot else pool.indexOfType(KEY_TITLE)
    }

    override fun reportEvent(currentPosition: Int, originPosition: Int, referer: String?) {
        EventLogger.getInstance().trackShow("playdetail", "position", referer ?: "playdetail",
                mapOf<String, Any?>("recording_id" to recordingId, "position" to currentPosition, "origin_position" to originPosition))
    }

    override fun startCollab() {
        collabMode = true
    }

    override fun handleResult(it: Intent) {
        // Only a result that reports a join leaves collab mode; the page then re-shows the current
        // media to pick up the change.
        if (it.getBooleanExtra("collab_joined", false)) {
            collabMode = false
            reload()
        }
    }

    override fun isCollabMode(): Boolean = collabMode

    override fun detachView(retainInstance: Boolean) {
        // The null token removes every posted callback and message, so nothing queued on this
        // handler runs against a detached view.
        handler.removeCallbacksAndMessages(null)
        super.detachView(retainInstance)
    }

    /**
     * Clearing before appending makes each call a full replacement. An empty list leaves the
     * section empty, which is how rows are hidden.
     */
    private fun replace(key: String, items: List<Any>) {
        val pool = itemPool ?: return
        pool.clearItems(key)
        if (items.isNotEmpty()) pool.appendItems(key, items)
    }

    /**
     * Copies the section's rows, so that the following replace(), which clears the section first,
     * still has them to append.
     */
    private fun currentComments(key: String): MutableList<Any> =
            (itemPool?.getItems(key)?.toMutableList() ?: mutableListOf<Any>()) as MutableList<Any>

    /**
     * Keeps the comment rows of the item pool in step with the comment presenter and tells the
     * page to redraw.
     */
    private inner class CommentListener : CommentCallbacks.CommentListener<CommentBean> {

        override fun showComments(hotComments: List<CommentBean>?, recentComments: List<CommentBean>?) {
            val hot = hotComments ?: emptyList()
            val recent = recentComments ?: emptyList()
            // A fresh comment list replaces the "closed" row that showCommentClosed() may have
            // left.
            replace(KEY_CLOSED, emptyList())
            // The hot title appears only when there are hot comments.
            replace(KEY_HOT_TITLE, if (hot.isEmpty()) emptyList() else listOf(HotCommentTitleBean(hot.size)))
            replace(KEY_HOT, hot)
            // The count shown is at least the number of recent comments loaded. For example,
            // commentNum 3 with 5 recent comments shows 5, and a null commentPresenter shows 5 as
            // well.
            replace(KEY_TITLE, listOf(CommentCountTitleBean(commentPresenter?.commentNum?.coerceAtLeast(recent.size) ?: recent.size)))
            replace(KEY_COMMENTS, recent)
            view?.setCommentClosed(false)
            view?.refreshItems()
        }

        override fun appendComments(comments: List<CommentBean>?) {
            // Later pages are added after the current rows without clearing them; an empty page
            // still triggers a redraw.
            if (!comments.isNullOrEmpty()) itemPool?.appendItems(KEY_COMMENTS, comments)
            view?.refreshItems()
        }

        override fun insertComment(comment: CommentBean?) {
            if (comment == null) return
            val recent = currentComments(KEY_COMMENTS)
            // A new comment goes to the top of the recent section.
            recent.add(0, comment)
            replace(KEY_COMMENTS, recent)
            view?.refreshItems()
        }

        override fun updateComment(comment: CommentBean?) {
            view?.refreshItems()
        }

        override fun retryComment(comment: CommentBean?, position: Int) {
            view?.refreshItems()
        }

        override fun removeComments(hotComment: CommentBean?, recentComment: CommentBean?) {
            // Each comment is removed only from its own section, and either one may be null.
            hotComment?.let { itemPool?.removeItem(KEY_HOT, it) }
            recentComment?.let { itemPool?.removeItem(KEY_COMMENTS, it) }
            view?.refreshItems()
        }

        override fun showCommentClosed() {
            // All four comment sections are emptied and replaced by the single closed row; a later
            // showComments() reverses this.
            replace(KEY_HOT_TITLE, emptyList())
            replace(KEY_HOT, emptyList())
            replace(KEY_TITLE, emptyList())
            replace(KEY_COMMENTS, emptyList())
            replace(KEY_CLOSED, listOf(ClosedCommentItem()))
            view?.setCommentClosed(true)
            view?.refreshItems()
        }

        override fun showCommentMenu(isMyComment: Boolean, isCreator: Boolean) {
            view?.showCommentMenu(isMyComment, isCreator)
        }

        override fun notifyLikeChanged(position: Int) {
            view?.refreshItem(position)
        }

        override fun onLikeResult(comment: CommentBean?) {
            view?.refreshItems()
        }

        override fun onLikeError() {
            view?.showToast(ResourceUtils.getString(R.string.network_error))
        }

        override fun onLoadFinished() {
            view?.hideLoading()
        }

        override fun showLoadError() {
            view?.showToast(ResourceUtils.getString(R.string.network_error))
        }

        override fun showNetworkError() {
            view?.showToast(ResourceUtils.getString(R.string.network_error))
        }

        override fun setLoadMoreEnabled(enabled: Boolean) {
            view?.setLoadMoreEnabled(enabled)
        }
    }

    companion object {
        private val KEY_INFO = PlayDetailItem::class.java.name
        private val KEY_RANK = RecordingRankTagBean::class.java.name
        private val KEY_STAR = Recordings.StarBean::class.java.name
        private val KEY_UP_NEXT = UpNextTitleBean::class.java.name
        private val KEY_HOT_TITLE = HotCommentTitleBean::class.java.name
        /**
         * A plain string rather than a class name, since hot and recent comments are both
         * CommentBean and KEY_COMMENTS already uses that class's name.
         */
        private const val KEY_HOT = "hot_comments"
        private val KEY_TITLE = CommentCountTitleBean::class.java.name
        private val KEY_COMMENTS = CommentBean::class.java.name
        private val KEY_CLOSED = ClosedCommentItem::class.java.name
    }
}
