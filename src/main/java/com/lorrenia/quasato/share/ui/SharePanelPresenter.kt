/*
 * Runs the actions of an item sheet for one recording, picture or tweet, chosen by sourceType. The
 * host hands over the item through shareRecording, shareImage or shareTweet, the context through
 * saveVideo and the kind through selectShareType. Each overridden action then branches on
 * sourceType and sends one request. Most requests follow one shape: build a log params map,
 * subscribe an ApiSubscriber, update the item's local flags, log the click with a result, then
 * tell the view through showToast or onShareSuccess. Every request's disposable, and the
 * dismiss-event subscription, is handed to addDisposable.
 */
package com.lorrenia.quasato.share.ui

import android.content.Context
import android.support.v4.util.ArrayMap
import android.text.TextUtils
import com.lorrenia.config.AppConfig
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.interfaces.LogParamsInterface
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.network.model.ApiResponse
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.NetworkUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.ext.formatNumber
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.framework.utils.ext.subscribeQuietly
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.framework.utils.rx.RxBus
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.album.CoverChangeCallback
import com.lorrenia.quasato.bean.BaseServerBean
import com.lorrenia.quasato.comment.input.entity.CommentStatusEvent
import com.lorrenia.quasato.interaction.picture.PictureApi
import com.lorrenia.quasato.interaction.picture.PictureDeleteEvent
import com.lorrenia.quasato.interaction.picture.PictureVisibilityEvent
import com.lorrenia.quasato.interaction.recording.RecordingApi
import com.lorrenia.quasato.interaction.recording.RecordingVisibilityEvent
import com.lorrenia.quasato.tweet.TweetApi
import com.lorrenia.quasato.detail.bean.StickyBean
import com.lorrenia.quasato.general.bean.PictureModel
import com.lorrenia.quasato.general.bean.RecordingBean
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.general.placeholder.EmptyPlaceholder
import com.lorrenia.quasato.player.MediaQueue
import com.lorrenia.quasato.playlist.manager.PlaylistManager
import com.lorrenia.quasato.reported.ReportHelper
import com.lorrenia.quasato.share.ShareHelper2
import com.lorrenia.quasato.share.ShareManager
import com.lorrenia.quasato.share.model.ShareParams
import com.lorrenia.quasato.share.model.ShareType
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.BaseUserModel
import com.lorrenia.quasato.util.ActivityJumpUtil
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * Inherits view, addDisposable and the overridden hooks from ShareVideoPresenter. The bodies below
 * decide what each hook does here: for example, cancelShare unpins, onRetry makes the item private
 * and onResume deletes it. Go by these bodies, not by the hook names.
 */
class SharePanelPresenter : ShareVideoPresenter() {

    /**
     * Posted on RxBus from elsewhere. The subscription in init reacts to any instance by calling
     * onShareSuccess and never reads isDismiss.
     */
    data class PlayDetailDialogDismissEvent(
            private val isDismiss: Boolean
    )

    /**
     * Client from the application component. It is used directly for the sticky lookup, the
     * recording comment status, and the picture patch and delete calls. All other requests go
     * through TweetApi, PictureApi or RecordingApi.
     */
    private val api = QuasaToApplication.getApplicationComponent().provideApiClient()
    /**
     * Item used when sourceType is 0 or 2; it may be null. Callbacks read this field again when
     * the response arrives, so a later shareRecording changes which object a pending callback
     * updates.
     */
    private var recording: RecordingBean? = null
    /**
     * Item used when sourceType is 1. It is read again inside callbacks, so replacing it while a
     * request is pending redirects that request's local updates.
     */
    private var picture: PictureModel? = null
    /**
     * Item used when sourceType is 3. markRecordingUnwanted and logShareEvent also read it,
     * whatever sourceType is.
     */
    private var tweet: TweetBean? = null
    /**
     * Host context stored by saveVideo. Every click log casts it to LogParamsInterface to read
     * source, and some favorite logs also read page from it. It must therefore be set to such a
     * context before any logging callback runs.
     */
    private var context: Context? = null
    // 0 and 2: recording, 1: picture, 3: tweet
    private var sourceType: Int = 0
    /**
     * Derived in shareTweet and null until then. It serves as the share title and as the
     * container_type log value.
     */
    private var tweetType: String? = null

    /**
     * Returns the type string derived in shareTweet, not a display title. It stays null for
     * recordings and pictures unless shareTweet ran earlier.
     */
    override fun getShareTitle(): String? {
        return tweetType
    }

    override fun shareRecording(recordingBean: RecordingBean?) {
        this.recording = recordingBean
    }

    override fun shareImage(pictureModel: PictureModel?) {
        this.picture = pictureModel
    }

    /**
     * Replaces the tweet and recomputes tweetType in the same call, so the two always describe the
     * same tweet.
     */
    override fun shareTweet(tweetBean: TweetBean?) {
        this.tweet = tweetBean
        // A repost is tagged with the inner post's type: a repost whose inner type is "video"
        // yields "repostvideo". If the repost or its type is null, the string concatenation gives
        // "repostnull". Non-repost tweets keep their own type, and a null tweet leaves tweetType
        // null.
        this.tweetType = if (tweetBean?.tweetType == "repost") "repost" + tweetBean?.repost?.tweetType else tweetBean?.tweetType
    }

    /**
     * Only stores the context for later click logging; nothing is written to storage here.
     */
    override fun saveVideo(context: Context?) {
        this.context = context
    }

    /**
     * Picks the branch every dispatching method takes. A value outside 0 to 3 makes each of them
     * do nothing.
     */
    override fun selectShareType(type: Int) {
        this.sourceType = type
    }

    /**
     * Page name for most click logs. logShareEvent uses "sharepage" instead, and the tweet and
     * picture unfavorite logs read page from the context.
     */
    private var pageName = "function_panel"

    /**
     * Subscribed at construction, before any item is set. A dismiss event therefore closes the
     * sheet through onShareSuccess whatever sourceType is. When no view is attached, the ?. call
     * skips it.
     */
    init {
        this.addDisposable(RxBus.getDefault().toObservable(PlayDetailDialogDismissEvent::class.java).subscribe {
            view?.onShareSuccess()
        })
    }

    override fun shareText(smId: String?) {
        // Failures are silent. A successful fetch tells the sheet whether the post is pinned, so its
        // menu offers pin or unpin.
        val tweetStickySubscriber = object : ApiSubscriber<StickyBean>() {
            override fun onFinish() {
            }

            // isTrue turns the sticky field into the Boolean that setLoading expects.
            override fun onSuccess(model: StickyBean) {
                view?.setLoading(model.sticky.isTrue())
            }

            override fun onApiError(code: Int, message: String) {
            }

            override fun onNetworkError() {
            }
        }
        // The subscriber is created first so that its disposable exists when it is registered
        // below.
        api.getTweetSticky(smId).compose(CacheTransformers.getIoMainTransformer())
                .subscribe(tweetStickySubscriber)
        this.addDisposable(tweetStickySubscriber.disposable)
    }

    /**
     * Unpins the current item. Pictures (type 1) have no branch, so the call does nothing for
     * them. The pin counterpart is requestPermission.
     */
    override fun cancelShare() {
        when (sourceType) {
            0, 2 -> unpinRecording()
            3 -> unpinTweet()
        }
    }

    /**
     * Three gates run in order. Offline stops with the no-network toast. A null tweet or a null
     * tweet id then stops silently. Only after that is a request sent.
     */
    private fun unpinTweet() {
        if (checkNetwork()) {
            if (tweet != null) {
                val tweetId = tweet?.tweetId
                if (tweetId != null) {
                    val subscriberCallback = object : ApiSubscriber<ApiResponse>() {
                        override fun onFinish() {
                        }

                        // isTop is cleared only once the server confirms, so a failure needs no
                        // rollback and only shows the fail toast.
                        override fun onSuccess(model: ApiResponse) {
                            tweet?.isTop = false
                            view?.showToast(ResourceUtils.getString(R.string.play_detail_unpin_tip))
                            // EmptyPlaceholder carries no data. It is posted on every pin and
                            // unpin success as a bare signal to RxBus subscribers.
                            RxBus.getDefault().post(EmptyPlaceholder())
                            view?.onShareSuccess()
                        }

                        override fun onApiError(code: Int, message: String) {
                            view?.showToast(ResourceUtils.getString(R.string.play_detail_unpin_fail_tip))
                        }

                        override fun onNetworkError() {
                            view?.showToast(ResourceUtils.getString(R.string.play_detail_unpin_fail_tip))
                        }
                    }

                    // Subscribed as TweetApi returns it. No transformer is applied here, unlike
                    // the api, PictureApi and RecordingApi requests.
                    TweetApi.unpinTweet(tweetId).subscribe(subscriberCallback)
                    addDisposable(subscriberCallback.disposable)
                }
            }
        }
    }

    /**
     * Unpins through the tweet endpoint, keyed by the recording's smId; a null smId becomes "-1".
     * There is no checkNetwork gate, so offline use reaches onNetworkError and its toast.
     */
    private fun unpinRecording() {
        if (recording != null) {
            val params = HashMap<String, Any>()
            // The log uses the same "-1" fallback as the request, so the logged sm_id always
            // matches what was sent.
            params["sm_id"] = recording?.smId ?: "-1"
            val subscriberCallback = object : ApiSubscriber<ApiResponse>() {
                override fun onFinish() {
                }

                override fun onSuccess(model: ApiResponse) {
                    // The result is added to the same map built before the request. Only success
                    // is logged; neither failure path logs.
                    params["result"] = "success"
                    EventLogger.getInstance().trackClick(pageName, "unpin", (context as LogParamsInterface).source, params)
                    // has_pined changes only after the server confirms.
                    recording?.has_pined = false
                    view?.showToast(ResourceUtils.getString(R.string.play_detail_unpin_tip))
                    RxBus.getDefault().post(EmptyPlaceholder())
                    view?.onShareSuccess()
                }

                override fun onApiError(code: Int, message: String) {
                    view?.showToast(ResourceUtils.getString(R.string.play_detail_unpin_fail_tip))
                }

                override fun onNetworkError() {
                    view?.showToast(ResourceUtils.getString(R.string.play_detail_unpin_fail_tip))
                }
            }
            TweetApi.unpinTweet(recording?.smId ?: "-1").subscribe(subscriberCallback)
            addDisposable(subscriberCallback.disposable)
        }
    }

    /**
     * Copies a share link to the clipboard. The link is first rewritten by ShareHelper2.spliceUrl
     * with the copy-link tag and an app name parameter. The result is written back into
     * shareParams, so the caller's object changes too.
     */
    override fun shareWithParams(shareParams: ShareParams) {
        shareParams.link = ShareHelper2.spliceUrl(shareParams.link, ShareType.TYPE_COPY_LINK.tag, "app=" + AppConfig.getInstance().appName)
        if (!TextUtils.isEmpty(shareParams.link)) {
            // With title "Hi", the clipboard gets "Hi", a newline, then the link. With a null or
            // empty title it gets only the link.
            val message = if (shareParams.title.isNullOrEmpty()) {
                String.format("%s", shareParams.link)
            } else {
                String.format("%s\n%s", shareParams.title, shareParams.link)
            }
            // The clipboard label comes from ShareManager, so every copy from here uses the same
            // label.
            ResourceUtils.copyToClipboard(ShareManager.getClipboardLabel(), message)
            ToastUtils.showShort(ResourceUtils.getString(R.string.tip_copy_link))
        }
        // Runs even when the spliced link is empty and nothing was copied or toasted.
        view?.onShareSuccess()
    }

    /**
     * Logs which share target was picked; obj is passed through as the click name.
     */
    override fun logShareWithPage(dataSource: TweetTrendLogBean?, obj: String?) {
        logShareEvent(dataSource, obj)
    }

    /**
     * Opens the add-to-album flow. Tweets (type 3) have no branch.
     */
    override fun shareTextToApp(context: Context, referrer: String) {
        when (sourceType) {
            0, 2 -> addRecordingToAlbum(context, referrer)
            1 -> addPictureToAlbum(context, referrer)
        }
    }

    /**
     * Does nothing without a recording.
     */
    private fun addRecordingToAlbum(context: Context, referrer: String) {
        if (recording != null) {
            val media = MediaQueue.getCurrentMedia()
            // Built from the referrer and the source of whatever MediaQueue reports as current
            // media, which may differ from this recording. The source is null when there is no
            // current media.
            val record = LogRecordBean(referrer, media?.getSource(), -1)
            // CoverChangeCallback receives both the recording and the record. The sheet closes
            // right after the album screen opens, without waiting for its result.
            ActivityJumpUtil.openAlbumAdd(context, CoverChangeCallback(recording, record))
            view?.onShareSuccess()
        }
    }

    private fun addPictureToAlbum(context: Context, referrer: String) {

    }

    /**
     * Toggles favorite. isFavourite is the item's current state: true sends an unfavorite request
     * and false sends a favorite request. Each branch flips the local flag on success.
     */
    override fun shareWithPermission(context: Context, isFavourite: Boolean) {
        when (sourceType) {
            0, 2 -> toggleRecordingFavorite(context, isFavourite)
            1 -> togglePictureFavorite(context, isFavourite)
            3 -> toggleTweetFavorite(context, isFavourite)
        }
    }

    /**
     * Does nothing when the tweet or its id is null. Network errors show a toast but are not
     * logged; API errors are.
     */
    private fun toggleTweetFavorite(context: Context?, isFavorite: Boolean) {
        val tweetId = tweet?.tweetId
        if (tweetId != null) {
            val params = HashMap<String, Any>()
            params["sm_id"] = tweetId
            // The adult_content log value comes from BaseUserModel for the tweet's grade, which
            // may be null.
            params["adult_content"] = BaseUserModel.getAdultContentLogType(tweet?.grade)
            if (isFavorite) {
                val subscriberCallback = object : ApiSubscriber<ApiResponse>() {
                    override fun onFinish() {
                    }

                    override fun onSuccess(model: ApiResponse?) {
                        ToastUtils.showShort(R.string.un_favorite_success)
                        tweet?.isFavored = false
                        params["result"] = "success"
                        // This log takes its page from the host context rather than from pageName.
                        // The context must therefore supply page as well as source.
                        EventLogger.getInstance().trackClick((context as LogParamsInterface).page, "unfavorite", (context as LogParamsInterface).source, params)
                        view?.onShareSuccess()
                    }

                    override fun onApiError(code: Int, message: String) {
                        // For error code 201004 or 201003 the server's own message is shown as is.
                        // Any other code, for example 500, shows un_favorite_failed instead.
                        if (code == 201004 || code == 201003) {
                            ToastUtils.showShort(message)
                        } else {
                            ToastUtils.showShort(R.string.un_favorite_failed)
                        }
                        params["result"] = "failed"
                        EventLogger.getInstance().trackClick((context as LogParamsInterface).page, "unfavorite", (context as LogParamsInterface).source, params)
                    }

                    override fun onNetworkError() {
                        ToastUtils.showShort(R.string.un_favorite_failed)
                    }
                }
                // Unfavorite and favorite share the same params map construction but use separate
                // subscribers, each registered once.
                TweetApi.unfavoriteTweet(tweetId).subscribe(subscriberCallback)
                addDisposable(subscriberCallback.disposable)
            } else {
                val subscriberCallback = object : ApiSubscriber<ApiResponse>() {
                    override fun onFinish() {
                    }

                    override fun onSuccess(model: ApiResponse?) {
                        ToastUtils.showShort(R.string.favorite_success)
                        tweet?.isFavored = true
                        params["result"] = "success"
                        // The favorite branch logs under pageName, unlike the unfavorite branch
                        // above.
                        EventLogger.getInstance().trackClick(pageName, "favorite", (context as LogParamsInterface).source, params)
                        view?.onShareSuccess()
                    }

                    override fun onApiError(code: Int, message: String) {
                        if (code == 201004 || code == 201003) {
                            ToastUtils.showShort(message)
                        } else {
                            ToastUtils.showShort(R.string.favorite_failed)
                        }
                        params["result"] = "failed"
                        EventLogger.getInstance().trackClick(pageName, "favorite", (context as LogParamsInterface).source, params)
                    }

                    override fun onNetworkError() {
                        ToastUtils.showShort(R.string.favorite_failed)
                    }
                }
                TweetApi.favoriteTweet(tweetId).subscribe(subscriberCallback)
                addDisposable(subscriberCallback.disposable)
            }
        }
    }

    /**
     * Inside run, this is the non-null picture id, and that is what PictureApi receives. A null
     * picture or id makes the whole call do nothing.
     */
    override fun togglePictureFavorite(context: Context?, isFavorite: Boolean) {
        picture?.id?.run {
            val params = HashMap<String, Any>()
            // The field is read again right after run's check, so the logged image_id is the same
            // id.
            params["image_id"] = picture?.id ?: ""
            if (isFavorite) {
                val unfavoriteSubscriber = object : ApiSubscriber<ApiResponse>() {
                    override fun onFinish() {
                    }

                    override fun onSuccess(model: ApiResponse?) {
                        ToastUtils.showShort(R.string.un_favorite_success)
                        picture?.isFavored = false
                        params["result"] = "success"
                        EventLogger.getInstance().trackClick((context as LogParamsInterface).page, "unfavorite", (context as LogParamsInterface).source, params)
                        view?.onShareSuccess()
                    }

                    override fun onApiError(code: Int, message: String) {
                        if (code == 201004 || code == 201003) {
                            ToastUtils.showShort(message)
                        } else {
                            ToastUtils.showShort(R.string.un_favorite_failed)
                        }
                        params["result"] = "failed"
                        EventLogger.getInstance().trackClick((context as LogParamsInterface).page, "unfavorite", (context as LogParamsInterface).source, params)
                    }


                    override fun onNetworkError() {
                        ToastUtils.showShort(R.string.un_favorite_failed)
                    }
                }
                // Unlike the tweet requests, picture favorite requests pass through the IoMain
                // transformer before subscribing.
                PictureApi.unfavoritePicture(this).compose(CacheTransformers.getIoMainTransformer()).subscribe(unfavoriteSubscriber)
                addDisposable(unfavoriteSubscriber.disposable)
            } else {
                val favoriteSubscriber = object : ApiSubscriber<ApiResponse>() {
                    override fun onFinish() {
                    }

                    override fun onSuccess(model: ApiResponse?) {
                        ToastUtils.showShort(R.string.favorite_success)
                        picture?.isFavored = true
                        params["result"] = "success"
                        EventLogger.getInstance().trackClick(pageName, "favorite", (context as LogParamsInterface).source, params)
                        view?.onShareSuccess()
                    }

                    override fun onApiError(code: Int, message: String) {
                        if (code == 201004 || code == 201003) {
                            ToastUtils.showShort(message)
                        } else {
                            ToastUtils.showShort(R.string.favorite_failed)
                        }
                        params["result"] = "failed"
                        EventLogger.getInstance().trackClick(pageName, "favorite", (context as LogParamsInterface).source, params)
                    }


                    override fun onNetworkError() {
                        ToastUtils.showShort(R.string.favorite_failed)
                    }
                }
                PictureApi.favoritePicture(this).compose(CacheTransformers.getIoMainTransformer()).subscribe(favoriteSubscriber)
                addDisposable(favoriteSubscriber.disposable)
            }
        }
    }

    /**
     * Both directions send the recording id (this inside run) together with its smId, which may be
     * null. The log key is recording_id, and pageName is used in both directions.
     */
    private fun toggleRecordingFavorite(context: Context?, isFavorite: Boolean) {
        recording?.id?.run {
            val params = HashMap<String, Any>()
            params["recording_id"] = recording?.id ?: ""
            if (isFavorite) {
                val unfavoriteSubscriber = object : ApiSubscriber<BaseServerBean>() {
                    override fun onFinish() {
                    }

                    override fun onSuccess(model: BaseServerBean?) {
                        params["result"] = "success"
                        EventLogger.getInstance().trackClick(pageName, "unfavorite", (context as LogParamsInterface).source, params)
                        ToastUtils.showShort(R.string.un_favorite_success)
                        recording?.has_favored = false
                        view?.onShareSuccess()
                    }

                    // A failed unfavorite always shows the generic string; the two special codes
                    // are checked only in the favorite branch.
                    override fun onApiError(code: Int, message: String) {
                        params["result"] = "failed"
                        EventLogger.getInstance().trackClick(pageName, "unfavorite", (context as LogParamsInterface).source, params)
                        ToastUtils.showShort(R.string.un_favorite_failed)
                    }


                    override fun onNetworkError() {
                        ToastUtils.showShort(R.string.un_favorite_failed)
                    }
                }
                RecordingApi.unfavoriteRecording(this, recording?.smId).compose(CacheTransformers.getIoMainTransformer()).subscribe(unfavoriteSubscriber)
                addDisposable(unfavoriteSubscriber.disposable)
            } else {
                val favoriteSubscriber = object : ApiSubscriber<BaseServerBean>() {
                    override fun onFinish() {
                    }

                    override fun onSuccess(model: BaseServerBean?) {
                        params["result"] = "success"
                        EventLogger.getInstance().trackClick(pageName, "favorite", (context as LogParamsInterface).source, params)
                        ToastUtils.showShort(R.string.favorite_success)
                        recording?.has_favored = true
                        view?.onShareSuccess()
                    }

                    override fun onApiError(code: Int, message: String) {
                        params["result"] = "failed"
                        EventLogger.getInstance().trackClick(pageName, "favorite", (context as LogParamsInterface).source, params)
                        // A failed favorite sets has_favored to false, rather than leaving the
                        // field as it was.
                        recording?.has_favored = false
                        if (code == 201004 || code == 201003) {
                            ToastUtils.showShort(message)
                        } else {
                            ToastUtils.showShort(R.string.favorite_failed)
                        }
                    }


                    override fun onNetworkError() {
                        ToastUtils.showShort(R.string.favorite_failed)
                    }
                }
                RecordingApi.favoriteRecording(this, recording?.smId).compose(CacheTransformers.getIoMainTransformer()).subscribe(favoriteSubscriber)
                addDisposable(favoriteSubscriber.disposable)
            }
        }
    }

    /**
     * Marks the current item as unwanted. dataSource adds trend fields to the log for tweets and
     * recordings; pictures ignore it.
     */
    override fun logShare(dataSource: TweetTrendLogBean?) {
        when (sourceType) {
            0, 2 -> markRecordingUnwanted(dataSource)
            1 -> markPictureUnwanted()
            3 -> markTweetUnwanted(dataSource)
        }
    }

    /**
     * Does nothing without a tweet id. The map takes nullable values and is also filled by
     * TweetTrendLogBean.toParams. container_type is added only when getShareTitle returns
     * non-null.
     */
    private fun markTweetUnwanted(dataSource: TweetTrendLogBean?) {
        val tweetId = tweet?.tweetId
        if (tweetId != null) {
            val params = HashMap<String, Any?>()
            params["sm_id"] = tweetId
            params["adult_content"] = BaseUserModel.getAdultContentLogType(tweet?.grade)
            getShareTitle()?.let {
                params["container_type"] = it
            }
            dataSource?.let {
                TweetTrendLogBean.toParams(params, it)
            }

            val subscriberCallback = object : ApiSubscriber<ApiResponse>() {
                override fun onFinish() {
                    // For an adult tweet, with a logged-in user for whom isAdult holds, the user
                    // info is fetched again. The call is fire-and-forget; no result is read. It
                    // sits in onFinish rather than onSuccess, so it is not tied to the success
                    // path.
                    if (tweet?.isAdult == true) {
                        val user = UserManager.user
                        if (user != null && user.isAdult()) {
                            UserManager.fetchUserInfo().subscribeQuietly()
                        }
                    }
                }

                override fun onSuccess(model: ApiResponse?) {
                    params["result"] = "success"
                    EventLogger.getInstance().trackClick(pageName, "unwanted", (context as LogParamsInterface).source, params)
                    // Both view callbacks fire on success. Tweets and pictures call onShareSuccess
                    // first; recordings call onShareFailed first.
                    view?.onShareSuccess()
                    view?.onShareFailed()
                    ToastUtils.showLong(ResourceUtils.getString(R.string.unwant_share_success_tip))
                }

                // An API failure is logged but shows no toast. A network error is neither logged
                // nor shown.
                override fun onApiError(code: Int, message: String?) {
                    params["result"] = "failed"
                    EventLogger.getInstance().trackClick(pageName, "unwanted", (context as LogParamsInterface).source, params)
                }

                override fun onNetworkError() {

                }
            }
            // The dislike request carries the tweet's grade, or 0 when grade is null.
            TweetApi.dislikeTweet(tweetId, tweet?.grade ?: 0).subscribe(subscriberCallback)
            addDisposable(subscriberCallback.disposable)
        }
    }

    /**
     * Pictures log only image_id and result: no trend fields and no container_type.
     */
    private fun markPictureUnwanted() {
        picture?.id?.run {
            val params = HashMap<String, Any>()
            params["image_id"] = picture?.id ?: ""
            val dislikeSubscriber = object : ApiSubscriber<ApiResponse>() {
                override fun onFinish() {
                }

                override fun onSuccess(model: ApiResponse?) {
                    params["result"] = "success"
                    EventLogger.getInstance().trackClick(pageName, "unwanted", (context as LogParamsInterface).source, params)
                    view?.onShareSuccess()
                    view?.onShareFailed()
                    ToastUtils.showLong(ResourceUtils.getString(R.string.unwant_share_success_tip))
                }

                override fun onApiError(code: Int, message: String?) {
                    params["result"] = "failed"
                    EventLogger.getInstance().trackClick(pageName, "unwanted", (context as LogParamsInterface).source, params)
                }

                override fun onNetworkError() {

                }
            }
            // this is the picture id from the enclosing run.
            PictureApi.dislikePicture(this).compose(CacheTransformers.getIoMainTransformer()).subscribe(dislikeSubscriber)
            addDisposable(dislikeSubscriber.disposable)
        }
    }

    /**
     * Does nothing without a recording id. The log carries recording_id, plus sm_id only when a
     * tweet was also supplied through shareTweet. It also adds container_type when a title exists,
     * and any trend fields from dataSource.
     */
    private fun markRecordingUnwanted(dataSource: TweetTrendLogBean?) {
        recording?.id?.run {
            val params = HashMap<String, Any?>()
            // this is the recording id from run. The nested run below rebinds this to the tweet id
            // only within its own block.
            params["recording_id"] = this

            tweet?.tweetId?.run {
                params["sm_id"] = this
            }

            getShareTitle()?.let {
                params["container_type"] = it
            }
            dataSource?.let {
                TweetTrendLogBean.toParams(params, it)
            }

            val dislikeSubscriber = object : ApiSubscriber<ApiResponse>() {
                override fun onFinish() {
                }

                override fun onSuccess(model: ApiResponse?) {
                    params["result"] = "success"
                    EventLogger.getInstance().trackClick(pageName, "unwanted", (context as LogParamsInterface).source, params)
                    view?.onShareFailed()
                    view?.onShareSuccess()
                    ToastUtils.showLong(ResourceUtils.getString(R.string.unwant_share_success_tip))
                }

                override fun onApiError(code: Int, message: String?) {
                    params["result"] = "failed"
                    EventLogger.getInstance().trackClick(pageName, "unwanted", (context as LogParamsInterface).source, params)
                }

                override fun onNetworkError() {

                }
            }
            // this is the recording id again here, sent with the recording's smId.
            RecordingApi.dislikeRecording(this, recording?.smId).compose(CacheTransformers.getIoMainTransformer()).subscribe(dislikeSubscriber)
            addDisposable(dislikeSubscriber.disposable)
        }
    }

    /**
     * Opens the report flow for the current item and closes the sheet. Each kind passes its own
     * numeric type to ReportHelper.
     */
    override fun shareToOthers(context: Context) {
        when (sourceType) {
            0, 2 -> reportRecording(context)
            1 -> reportPicture(context)
            3 -> reportTweet(context)
        }
    }

    /**
     * Nothing happens when no tweet is set. Otherwise the tweet id (empty string if null) and its
     * grade (0 if null) are passed.
     */
    private fun reportTweet(context: Context) {
        if (tweet != null) {
            val tweetId = tweet?.tweetId
            ReportHelper.startReport(context, 9, tweetId ?: "", tweet?.grade ?: 0)
            view?.onShareSuccess()
        }
    }

    private fun reportPicture(context: Context) {
        if (picture != null) {
            ReportHelper.startReport(context, 7, picture?.id ?: "")
            view?.onShareSuccess()
        }
    }

    /**
     * Recordings are reported by id, not by smId, with an empty-string fallback.
     */
    private fun reportRecording(context: Context) {
        if (recording != null) {
            ReportHelper.startReport(context, 1, recording?.id ?: "")
            view?.onShareSuccess()
        }
    }

    /**
     * Returns true when connected. Otherwise it shows the no-network toast and returns false, and
     * the caller simply returns. Callers check it before changing any local state, so the comment
     * toggles never flip a flag while offline. Only some actions gate on it; the rest send the
     * request and rely on onNetworkError.
     */
    private fun checkNetwork(): Boolean {
        return if (NetworkUtils.isNetworkConnected(QuasaToApplication.getContext())) {
            true
        } else {
            ToastUtils.showShort(R.string.no_network_toast)
            false
        }
    }

    private fun logShareEvent(dataSource: TweetTrendLogBean?, shareTo: String?) {
        val extraData = ArrayMap<String, Any>()
        // Defaults to "sm" when getShareTitle is null, such as for recordings and pictures without
        // a prior shareTweet.
        extraData["container_type"] = getShareTitle() ?: "sm"
        // Always the tweet id, or "-1" when no tweet is set, even when the sheet is acting on a
        // recording or picture.
        extraData["sm_id"] = tweet?.tweetId ?: "-1"
        // dataSource is passed even when null.
        TweetTrendLogBean.toParams(extraData, dataSource)
        // Logged under the fixed page "sharepage", with source taken from StateManager rather than
        // from the context.
        EventLogger.getInstance().trackClick("sharepage", shareTo, StateManager.getInstance().sourceName, extraData)
    }

    /**
     * Pins the current item. Pictures have no branch.
     */
    override fun requestPermission() {
        when (sourceType) {
            0, 2 -> pinRecording()
            3 -> pinTweet()
        }
    }

    /**
     * Mirror of unpinTweet, with the same three gates. It sets isTop to true only on success and
     * uses the pin strings for its toasts.
     */
    private fun pinTweet() {
        if (checkNetwork()) {
            if (tweet != null) {
                val tweetId = tweet?.tweetId
                if (tweetId != null) {
                    val subscriberCallback = object : ApiSubscriber<ApiResponse>() {
                        override fun onFinish() {
                        }

                        override fun onSuccess(model: ApiResponse) {
                            tweet?.isTop = true
                            view?.showToast(ResourceUtils.getString(R.string.play_detail_pin_tip))
                            RxBus.getDefault().post(EmptyPlaceholder())
                            view?.onShareSuccess()
                        }

                        override fun onApiError(code: Int, message: String) {
                            view?.showToast(ResourceUtils.getString(R.string.play_detail_pin_fail_tip))
                        }

                        override fun onNetworkError() {
                            view?.showToast(ResourceUtils.getString(R.string.play_detail_pin_fail_tip))
                        }
                    }

                    TweetApi.pinTweet(tweetId).subscribe(subscriberCallback)
                    addDisposable(subscriberCallback.disposable)
                }
            }
        }
    }

    /**
     * Pins through the tweet endpoint with the recording's smId, or "-1". It logs only on success
     * and sets has_pined once the server confirms. There is no network gate.
     */
    private fun pinRecording() {
        if (recording != null) {
            val params = HashMap<String, Any>()
            params["sm_id"] = recording?.smId ?: "-1"
            val subscriberCallback = object : ApiSubscriber<ApiResponse>() {
                override fun onFinish() {
                }

                override fun onSuccess(model: ApiResponse) {
                    params["result"] = "success"
                    EventLogger.getInstance().trackClick(pageName, "pin", (context as LogParamsInterface).source, params)
                    recording?.has_pined = true
                    view?.showToast(ResourceUtils.getString(R.string.play_detail_pin_tip))
                    RxBus.getDefault().post(EmptyPlaceholder())
                    view?.onShareSuccess()
                }

                override fun onApiError(code: Int, message: String) {
                    view?.showToast(ResourceUtils.getString(R.string.play_detail_pin_fail_tip))
                }

                override fun onNetworkError() {
                    view?.showToast(ResourceUtils.getString(R.string.play_detail_pin_fail_tip))
                }
            }
            TweetApi.pinTweet(recording?.smId ?: "-1").subscribe(subscriberCallback)
            addDisposable(subscriberCallback.disposable)
        }
    }

    /**
     * Makes the current item private; onDismiss does the reverse.
     */
    override fun onRetry() {
        when (sourceType) {
            0, 2 -> setRecordingPrivate()
            1 -> this.setPicturePrivate()
            3 -> this.setTweetPrivate()
        }
    }

    /**
     * Updates local state before the request. commentStatus is set to 2 first, and either failure
     * path writes 1. The rollback writes the fixed value 1, not the value held before, so a tweet
     * already at 2 ends at 1 if the request fails.
     */
    private fun closeTweetComment() {
        if (checkNetwork()) {
            if (tweet != null) {
                val tweetId = tweet?.tweetId
                if (tweetId != null) {
                    val params = HashMap<String, Any>()
                    params["sm_id"] = tweetId
                    // Set before subscribing, so the new state is visible as soon as this method
                    // returns.
                    tweet?.commentStatus = 2
                    val subscriberCallback = object : ApiSubscriber<ApiResponse>() {
                        override fun onFinish() {

                        }

                        override fun onSuccess(model: ApiResponse) {
                            params["result"] = "success"
                            EventLogger.getInstance().trackClick(pageName, "close_comment", (context as LogParamsInterface).source, params)
                            view?.showToast(ResourceUtils.getString(R.string.play_detail_close_comment_tip))
                            view?.onShareSuccess()
                        }

                        override fun onApiError(code: Int, message: String) {
                            params["result"] = "failed"
                            EventLogger.getInstance().trackClick(pageName, "close_comment", (context as LogParamsInterface).source, params)
                            tweet?.commentStatus = 1
                            view?.showToast(ResourceUtils.getString(R.string.play_detail_close_comment_error_tip))
                        }

                        // A network error rolls back and shows a toast but is not logged.
                        override fun onNetworkError() {
                            tweet?.commentStatus = 1
                            view?.showToast(ResourceUtils.getString(R.string.play_detail_close_comment_error_tip))
                        }
                    }

                    TweetApi.closeComment(tweetId).subscribe(subscriberCallback)
                    addDisposable(subscriberCallback.disposable)
                }
            }
        }
    }

    /**
     * Follows the same early-update pattern with isCommentOpen: it is set to false before the
     * request and back to true on any failure. The outer run scopes the picture, and the inner run
     * scopes the non-null id passed to closeComments.
     */
    private fun closePictureComment() {
        if (checkNetwork()) {
            picture?.run {
                id?.run {
                    val params = HashMap<String, Any>()
                    params["image_id"] = picture?.id ?: ""
                    picture?.isCommentOpen = false
                    val subscriberCallback = object : ApiSubscriber<ApiResponse>() {
                        override fun onFinish() {
                        }

                        override fun onSuccess(model: ApiResponse) {
                            params["result"] = "success"
                            EventLogger.getInstance().trackClick(pageName, "close_comment", (context as LogParamsInterface).source, params)
                            view?.showToast(ResourceUtils.getString(R.string.play_detail_close_comment_tip))
                            view?.onShareSuccess()
                        }

                        override fun onApiError(code: Int, message: String) {
                            params["result"] = "failed"
                            EventLogger.getInstance().trackClick(pageName, "close_comment", (context as LogParamsInterface).source, params)
                            picture?.isCommentOpen = true
                            view?.showToast(ResourceUtils.getString(R.string.play_detail_close_comment_error_tip))
                        }


                        override fun onNetworkError() {
                            picture?.isCommentOpen = true
                            view?.showToast(ResourceUtils.getString(R.string.play_detail_close_comment_error_tip))
                        }
                    }

                    PictureApi.closeComments(this).subscribe(subscriberCallback)
                    addDisposable(subscriberCallback.disposable)
                }
            }
        }
    }

    /**
     * For recordings, closing writes comment_status 1 before the request and 0 on failure; the
     * open path uses the reverse pair. Tweets use 2 when closing and 1 when opening.
     */
    private fun closeRecordingComment() {
        if (checkNetwork()) {
            if (recording != null) {
                val params = HashMap<String, Any>()
                params["recording_id"] = recording?.id ?: ""
                recording?.comment_status = 1

                val subscriberCallback = object : ApiSubscriber<ApiResponse>() {
                    override fun onFinish() {
                    }

                    override fun onSuccess(model: ApiResponse) {
                        params["result"] = "success"
                        EventLogger.getInstance().trackClick(pageName, "close_comment", (context as LogParamsInterface).source, params)
                        view?.showToast(ResourceUtils.getString(R.string.play_detail_close_comment_tip))
                        // The id is read from the field at response time. The status matches the 1
                        // written before the request.
                        RxBus.getDefault().post(CommentStatusEvent(recording?.id, 1))
                        view?.onShareSuccess()
                    }

                    override fun onApiError(code: Int, message: String) {
                        params["result"] = "failed"
                        EventLogger.getInstance().trackClick(pageName, "close_comment", (context as LogParamsInterface).source, params)
                        recording?.comment_status = 0
                        view?.showToast(ResourceUtils.getString(R.string.play_detail_close_comment_error_tip))
                    }

                    override fun onNetworkError() {
                        recording?.comment_status = 0
                        view?.showToast(ResourceUtils.getString(R.string.play_detail_close_comment_error_tip))
                    }
                }

                // The subscriber is handed into setRecordingCommentStatus instead of being
                // subscribed here. false is passed here and true in the open path.
                api.setRecordingCommentStatus(recording?.id, false, subscriberCallback)
                addDisposable(subscriberCallback.disposable)
            }
        }
    }


    /**
     * Opens comments for the current item; loadData closes them.
     */
    override fun refreshData() {
        when (sourceType) {
            0, 2 -> openRecordingComment()
            1 -> this.openPictureComment()
            3 -> this.openTweetComment()
        }
    }

    override fun loadData() {
        when (sourceType) {
            0, 2 -> closeRecordingComment()
            1 -> this.closePictureComment()
            3 -> this.closeTweetComment()
        }
    }

    /**
     * Reverse of closeTweetComment: it writes 1 before the request and 2 on any failure.
     */
    private fun openTweetComment() {
        if (checkNetwork()) {
            if (tweet != null) {
                val tweetId = tweet?.tweetId
                if (tweetId != null) {
                    val params = HashMap<String, Any>()
                    params["sm_id"] = tweetId
                    tweet?.commentStatus = 1
                    val subscriberCallback = object : ApiSubscriber<ApiResponse>() {
                        override fun onFinish() {
                        }

                        override fun onSuccess(model: ApiResponse) {
                            params["result"] = "success"
                            EventLogger.getInstance().trackClick(pageName, "open_comment", (context as LogParamsInterface).source, params)
                            view?.showToast(ResourceUtils.getString(R.string.play_detail_open_comment_tip))
                            view?.onShareSuccess()
                        }

                        override fun onApiError(code: Int, message: String) {
                            params["result"] = "failed"
                            EventLogger.getInstance().trackClick(pageName, "open_comment", (context as LogParamsInterface).source, params)
                            tweet?.commentStatus = 2
                            view?.showToast(ResourceUtils.getString(R.string.play_detail_open_comment_error_tip))
                        }

                        override fun onNetworkError() {
                            tweet?.commentStatus = 2
                            view?.showToast(ResourceUtils.getString(R.string.play_detail_open_comment_error_tip))
                        }
                    }

                    TweetApi.openComment(tweetId).subscribe(subscriberCallback)
                    addDisposable(subscriberCallback.disposable)
                }
            }
        }
    }

    /**
     * Writes 0 before the request and 1 on either failure. Success posts CommentStatusEvent with
     * 0.
     */
    private fun openRecordingComment() {
        if (checkNetwork()) {
            if (recording != null) {
                val params = HashMap<String, Any>()
                params["recording_id"] = recording?.id ?: ""
                recording?.comment_status = 0

                val subscriberCallback = object : ApiSubscriber<ApiResponse>() {
                    override fun onFinish() {
                    }

                    override fun onSuccess(model: ApiResponse) {
                        params["result"] = "success"
                        EventLogger.getInstance().trackClick(pageName, "open_comment", (context as LogParamsInterface).source, params)
                        view?.showToast(ResourceUtils.getString(R.string.play_detail_open_comment_tip))
                        // As in the close path, this event is posted only after the server
                        // confirms.
                        RxBus.getDefault().post(CommentStatusEvent(recording?.id, 0))
                        view?.onShareSuccess()
                    }

                    override fun onApiError(code: Int, message: String) {
                        params["result"] = "failed"
                        EventLogger.getInstance().trackClick(pageName, "open_comment", (context as LogParamsInterface).source, params)
                        recording?.comment_status = 1
                        view?.showToast(ResourceUtils.getString(R.string.play_detail_open_comment_error_tip))
                    }

                    override fun onNetworkError() {
                        recording?.comment_status = 1
                        view?.showToast(ResourceUtils.getString(R.string.play_detail_open_comment_error_tip))
                    }
                }

                api.setRecordingCommentStatus(recording?.id, true, subscriberCallback)
                addDisposable(subscriberCallback.disposable)
            }
        }
    }

    /**
     * isCommentOpen is set to true before the request and back to false on any failure. The inner
     * run's id is what openComments receives.
     */
    private fun openPictureComment() {
        if (checkNetwork()) {
            picture?.run {
                id?.run {
                    val params = HashMap<String, Any>()
                    params["image_id"] = picture?.id ?: ""
                    picture?.isCommentOpen = true
                    val subscriberCallback = object : ApiSubscriber<ApiResponse>() {
                        override fun onFinish() {
                        }

                        override fun onSuccess(model: ApiResponse) {
                            params["result"] = "success"
                            EventLogger.getInstance().trackClick(pageName, "open_comment", (context as LogParamsInterface).source, params)
                            view?.showToast(ResourceUtils.getString(R.string.play_detail_open_comment_tip))
                            view?.onShareSuccess()
                        }

                        override fun onApiError(code: Int, message: String) {
                            params["result"] = "failed"
                            EventLogger.getInstance().trackClick(pageName, "open_comment", (context as LogParamsInterface).source, params)
                            picture?.isCommentOpen = false
                            view?.showToast(ResourceUtils.getString(R.string.play_detail_open_comment_error_tip))
                        }

                        override fun onNetworkError() {
                            picture?.isCommentOpen = false
                            view?.showToast(ResourceUtils.getString(R.string.play_detail_open_comment_error_tip))
                        }
                    }

                    PictureApi.openComments(this).subscribe(subscriberCallback)
                    addDisposable(subscriberCallback.disposable)
                }
            }
        }
    }

    /**
     * isPublic changes only after success, so failures need no rollback. A null tweet id is both
     * logged and sent as "0".
     */
    private fun setTweetPrivate() {
        if (checkNetwork()) {
            if (tweet != null) {
                val params = HashMap<String, Any>()
                params["sm_id"] = tweet?.tweetId ?: "0"
                val subscriberCallback = object : ApiSubscriber<ApiResponse>() {
                    override fun onFinish() {
                    }

                    override fun onSuccess(model: ApiResponse?) {
                        params["result"] = "success"
                        EventLogger.getInstance().trackClick(pageName, "private", (context as LogParamsInterface).source, params)
                        tweet?.isPublic = false
                        view?.showToast(ResourceUtils.getString(R.string.play_detail_set_private_tip))
                        view?.onShareSuccess()
                    }


                    override fun onApiError(code: Int, message: String?) {
                        params["result"] = "failed"
                        EventLogger.getInstance().trackClick(pageName, "private", (context as LogParamsInterface).source, params)
                        view?.showToast(ResourceUtils.getString(R.string.play_detail_set_private_fail_tip))
                    }

                    override fun onNetworkError() {
                        view?.showToast(ResourceUtils.getString(R.string.play_detail_set_private_fail_tip))
                    }
                }
                TweetApi.hideTweetFromOthers(tweet?.tweetId ?: "0").subscribe(subscriberCallback)
                addDisposable(subscriberCallback.disposable)
            }
        }
    }

    /**
     * Requires both a recording and its id, with no network gate. Success flips is_public without
     * posting a visibility event, while setRecordingPublic does post one.
     */
    private fun setRecordingPrivate() {
        if (recording != null && recording?.id != null) {
            val params = HashMap<String, Any>()
            params["recording_id"] = recording?.id ?: ""
            val subscriberCallback = object : ApiSubscriber<ApiResponse>() {
                override fun onFinish() {
                }

                override fun onSuccess(model: ApiResponse) {
                    params["result"] = "success"
                    EventLogger.getInstance().trackClick(pageName, "private", (context as LogParamsInterface).source, params)
                    recording?.is_public = false
                    view?.showToast(ResourceUtils.getString(R.string.play_detail_set_private_tip))
                    view?.onShareSuccess()
                }

                override fun onApiError(code: Int, message: String?) {
                    params["result"] = "failed"
                    EventLogger.getInstance().trackClick(pageName, "private", (context as LogParamsInterface).source, params)
                    view?.showToast(ResourceUtils.getString(R.string.play_detail_set_private_fail_tip))
                }

                override fun onNetworkError() {
                    view?.showToast(ResourceUtils.getString(R.string.play_detail_set_private_fail_tip))
                }
            }
            // Sends the id with an empty-string fallback, along with the possibly null smId.
            RecordingApi.makeRecordingPrivate(recording?.id ?: "", this.recording?.smId)
                    .compose(CacheTransformers.getIoMainTransformer()).subscribe(subscriberCallback)
            addDisposable(subscriberCallback.disposable)
        }
    }

    /**
     * Patches the picture through api with false. The ResponseBody result is not read.
     */
    private fun setPicturePrivate() {
        if (picture != null) {
            val params = HashMap<String, Any>()
            params["image_id"] = picture?.id ?: ""
            val subscriberCallback = object : ApiSubscriber<ResponseBody>() {
                override fun onFinish() {
                }

                override fun onSuccess(model: ResponseBody?) {
                    params["result"] = "success"
                    EventLogger.getInstance().trackClick(pageName, "private", (context as LogParamsInterface).source, params)
                    picture?.isPublic = false
                    // Posted with the id read at response time and false, so RxBus listeners can
                    // match the picture.
                    RxBus.getDefault().post(PictureVisibilityEvent(picture?.id, false))
                    view?.showToast(ResourceUtils.getString(R.string.play_detail_set_private_tip))
                    view?.onShareSuccess()
                }

                override fun onApiError(code: Int, message: String?) {
                    params["result"] = "failed"
                    EventLogger.getInstance().trackClick(pageName, "private", (context as LogParamsInterface).source, params)
                    view?.showToast(ResourceUtils.getString(R.string.play_detail_set_private_fail_tip))
                }

                override fun onNetworkError() {
                    view?.showToast(ResourceUtils.getString(R.string.play_detail_set_private_fail_tip))
                }
            }
            api.patchPicture(picture?.id, false)
                    .compose(CacheTransformers.getIoMainTransformer())
                    .subscribe(subscriberCallback)
            addDisposable(subscriberCallback.disposable)
        }
    }

    /**
     * Makes the current item public.
     */
    override fun onDismiss() {
        when (sourceType) {
            0, 2 -> setRecordingPublic()
            1 -> setPicturePublic()
            3 -> setTweetPublic()
        }
    }

    /**
     * Unlike setTweetPrivate, both failure paths write isPublic = false, so a failed request
     * leaves the tweet marked private locally. The logged sm_id falls back to an empty string,
     * while the request falls back to "0".
     */
    private fun setTweetPublic() {
        if (tweet != null) {
            val params = HashMap<String, Any>()
            params["sm_id"] = tweet?.tweetId ?: ""
            val subscriberCallback = object : ApiSubscriber<ApiResponse>() {
                override fun onFinish() {
                }

                override fun onSuccess(model: ApiResponse?) {
                    params["result"] = "success"
                    EventLogger.getInstance().trackClick(pageName, "public", (context as LogParamsInterface).source, params)
                    tweet?.isPublic = true
                    view?.showToast(ResourceUtils.getString(R.string.play_detail_set_public_tip))
                    view?.onShareSuccess()
                }

                override fun onApiError(code: Int, message: String?) {
                    params["result"] = "failed"
                    EventLogger.getInstance().trackClick(pageName, "public", (context as LogParamsInterface).source, params)
                    tweet?.isPublic = false
                    view?.showToast(ResourceUtils.getString(R.string.play_detail_set_public_fail_tip))
                }


                override fun onNetworkError() {
                    tweet?.isPublic = false
                    view?.showToast(ResourceUtils.getString(R.string.play_detail_set_public_fail_tip))
                }
            }
            TweetApi.showTweetToOthers(tweet?.tweetId ?: "0").subscribe(subscriberCallback)
            addDisposable(subscriberCallback.disposable)
        }
    }

    /**
     * Requires a recording and its id. Success also posts RecordingVisibilityEvent with true.
     * Failures leave is_public unchanged.
     */
    private fun setRecordingPublic() {
        if (recording != null && recording?.id != null) {
            val params = HashMap<String, Any>()
            params["recording_id"] = recording?.id ?: ""
            val subscriberCallback = object : ApiSubscriber<ApiResponse>() {
                override fun onFinish() {
                }

                override fun onSuccess(model: ApiResponse) {
                    params["result"] = "success"
                    EventLogger.getInstance().trackClick(pageName, "public", (context as LogParamsInterface).source, params)
                    recording?.is_public = true
                    RxBus.getDefault().post(RecordingVisibilityEvent(recording?.id, true))
                    view?.showToast(ResourceUtils.getString(R.string.play_detail_set_public_tip))
                    view?.onShareSuccess()
                }

                override fun onApiError(code: Int, message: String?) {
                    params["result"] = "failed"
                    EventLogger.getInstance().trackClick(pageName, "public", (context as LogParamsInterface).source, params)
                    view?.showToast(ResourceUtils.getString(R.string.play_detail_set_public_fail_tip))
                }

                override fun onNetworkError() {
                    view?.showToast(ResourceUtils.getString(R.string.play_detail_set_public_fail_tip))
                }
            }
            RecordingApi.makeRecordingPublic(recording?.id ?: "", this.recording?.smId)
                    .compose(CacheTransformers.getIoMainTransformer()).subscribe(subscriberCallback)
            addDisposable(subscriberCallback.disposable)
        }
    }

    /**
     * Mirror of setPicturePrivate: it patches with true, then on success sets isPublic and posts
     * PictureVisibilityEvent with true.
     */
    private fun setPicturePublic() {
        if (picture != null) {
            val params = HashMap<String, Any>()
            params["image_id"] = picture?.id ?: ""
            val subscriberCallback = object : ApiSubscriber<ResponseBody>() {
                override fun onFinish() {
                }

                override fun onSuccess(model: ResponseBody?) {
                    params["result"] = "success"
                    EventLogger.getInstance().trackClick(pageName, "public", (context as LogParamsInterface).source, params)
                    picture?.isPublic = true
                    RxBus.getDefault().post(PictureVisibilityEvent(picture?.id, true))
                    view?.showToast(ResourceUtils.getString(R.string.play_detail_set_public_tip))
                    view?.onShareSuccess()
                }

                override fun onApiError(code: Int, message: String?) {
                    params["result"] = "failed"
                    EventLogger.getInstance().trackClick(pageName, "public", (context as LogParamsInterface).source, params)
                    view?.showToast(ResourceUtils.getString(R.string.play_detail_set_public_fail_tip))
                }


                override fun onNetworkError() {
                    view?.showToast(ResourceUtils.getString(R.string.play_detail_set_public_fail_tip))
                }
            }
            api.patchPicture(picture?.id, true)
                    .compose(CacheTransformers.getIoMainTransformer())
                    .subscribe(subscriberCallback)
            addDisposable(subscriberCallback.disposable)
        }
    }

    /**
     * Deletes the current item. Each call sends a delete request whenever sourceType is 0 to 3.
     */
    override fun onResume() {
        when (sourceType) {
            0, 2 -> deleteRecording()
            1 -> deletePicture()
            3 -> deleteTweet()
        }
    }


    /**
     * Does nothing without a tweet id. onSuccess and onApiError handle logging. onFinish branches
     * on isReceivedValue to choose the toast. When it holds, the view gets onShareFailed, then
     * onShareSuccess.
     */
    private fun deleteTweet() {
        tweet?.tweetId?.run {
            val params = HashMap<String, Any>()
            params["sm_id"] = this
            val callback = object : ApiSubscriber<ApiResponse>() {
                override fun onFinish() {
                    if (isReceivedValue) {
                        view?.showToast(ResourceUtils.getString(R.string.delete_comment_success))
                        view?.onShareFailed()
                        view?.onShareSuccess()
                    } else {
                        view?.showToast(ResourceUtils.getString(R.string.failed_to_delete_recording))
                    }
                }

                override fun onSuccess(model: ApiResponse) {
                    params["result"] = "success"
                    EventLogger.getInstance().trackClick(pageName, "delete", (context as LogParamsInterface).source, params)
                }

                override fun onApiError(code: Int, message: String) {
                    params["result"] = "failed"
                    EventLogger.getInstance().trackClick(pageName, "delete", (context as LogParamsInterface).source, params)
                    view?.showToast(ResourceUtils.getString(R.string.failed_to_delete_recording))
                }

                override fun onNetworkError() {
                    view?.showToast(ResourceUtils.getString(R.string.failed_to_delete_recording))
                }
            }
            // The request reads the field again with a "0" fallback, although run already checked
            // that the id is non-null.
            TweetApi.deleteTweet(tweet?.tweetId ?: "0").subscribe(callback)
            addDisposable(callback.disposable)
        }
    }

    /**
     * Logging and toasts both happen in onFinish, with the result taken from isReceivedValue.
     * onApiError and onNetworkError are left empty. onSuccess only removes the recording from
     * PlaylistManager.
     */
    private fun deleteRecording() {
        recording?.id?.run {
            val params = HashMap<String, Any>()
            params["recording_id"] = this
            // Captured so that onSuccess removes the id that was deleted, even if recording is
            // replaced before the response.
            val id = this
            val callback = object : ApiSubscriber<Response<Void>>() {
                override fun onFinish() {
                    params["result"] = if (isReceivedValue) "success" else "failed"
                    EventLogger.getInstance().trackClick(pageName, "delete", (context as LogParamsInterface).source, params)
                    if (isReceivedValue) {
                        view?.showToast(ResourceUtils.getString(R.string.delete_comment_success))
                        view?.onShareFailed()
                        view?.onShareSuccess()
                    } else {
                        view?.showToast(ResourceUtils.getString(R.string.failed_to_delete_recording))
                    }
                }

                override fun onApiError(code: Int, message: String?) {
                }

                override fun onNetworkError() {
                }

                override fun onSuccess(callStatus: Response<Void>) {
                    PlaylistManager.getInstance().removeRecording(id)
                }
            }
            // Sends the recording id with its smId through the IoMain transformer.
            RecordingApi.deleteRecording(this, recording?.smId).compose(CacheTransformers.getIoMainTransformer()).subscribe(callback)
            addDisposable(callback.disposable)
        }
    }

    private fun deletePicture() {
        // Read once up front and reused for both the request and PictureDeleteEvent. The event
        // therefore names the deleted picture even if picture changes meanwhile.
        val id = picture?.id
        val params = HashMap<String, Any>()
        params["image_id"] = picture?.id ?: ""
        val subscriberCallback = object : ApiSubscriber<ApiResponse>() {
            override fun onFinish() {
            }

            override fun onSuccess(model: ApiResponse) {
                params["result"] = "success"
                EventLogger.getInstance().trackClick(pageName, "delete", (context as LogParamsInterface).source, params)
                view?.showToast(ResourceUtils.getString(R.string.delete_comment_success))
                // Posted before the view callbacks, so listeners receive the deletion before the
                // sheet closes.
                RxBus.getDefault().post(PictureDeleteEvent(id))
                view?.onShareFailed()
                view?.onShareSuccess()
            }

            override fun onApiError(code: Int, message: String) {
                params["result"] = "failed"
                EventLogger.getInstance().trackClick(pageName, "delete", (context as LogParamsInterface).source, params)
                view?.showToast(ResourceUtils.getString(R.string.failed_to_delete_recording))
            }

            override fun onNetworkError() {
                view?.showToast(ResourceUtils.getString(R.string.failed_to_delete_recording))

            }
        }
        api.deletePicture(id)
                .compose(CacheTransformers.getIoMainTransformer())
                .subscribe(subscriberCallback)
        addDisposable(subscriberCallback.disposable)
    }


}
