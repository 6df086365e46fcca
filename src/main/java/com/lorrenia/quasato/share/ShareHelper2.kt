/*
 * Builds the lists of share channels for each kind of content, fetches share texts and friend
 * lists from the server, sends a share to one channel, and reports finished shares. All members
 * sit in the companion object, so Java callers reach them as static methods or through INSTANCE. A
 * channel list starts from getAllShareModels or ShareManager.shareItems. The filter methods then
 * narrow it, most of them by dropping the movie channels in videoTypeIds when no video file
 * exists. Network calls go through apiClient or SMAlgorithmsManager and are composed with
 * RxUtils.rxSchedulerHelper. The fire-and-forget calls end in private subscribers that post an
 * EventBus event on success and ignore failures.
 */
package com.lorrenia.quasato.share

import android.support.v4.util.Pair
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.net.Uri
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.rx.RxUtils
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.bean.RequestBean.RecordingInvite
import com.lorrenia.quasato.bean.ShareModel
import com.lorrenia.quasato.share.model.ShareParams
import com.lorrenia.quasato.share.model.ShareType
import com.lorrenia.quasato.share.model.TweetShareInfoModel
import com.lorrenia.quasato.share.picture.PictureShareInfoModel
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.framework.network.model.ApiResponse
import com.lorrenia.framework.utils.DeviceUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.framework.utils.rx.SimpleObserver
import com.lorrenia.quasato.R
import com.lorrenia.quasato.detail.event.RecordIdEvent
import com.lorrenia.quasato.detail.event.TweetIdEvent
import com.lorrenia.quasato.share.model.FriendModel
import com.lorrenia.quasato.share.model.ShareDataModel
import com.lorrenia.quasato.share.model.ShareImageModel
import com.lorrenia.quasato.share.model.ShareInfoModel
import com.lorrenia.quasato.share.model.ShareRecordingResultModel
import com.lorrenia.quasato.share.ui.ShareItemModel
import io.reactivex.Observable

/**
 * Holds no state of its own. Every method and field is in the companion, so nothing here needs an
 * instance.
 */
class ShareHelper2 {
    companion object {
        /** The companion under the name Java callers use (ShareHelper2.INSTANCE.x()). */
        @JvmField
        val INSTANCE = this

        /** The channels that post a rendered movie file (they need it on the device). */
        private val videoTypeIds = setOf(ShareType.TYPE_INSTAGRAM.typeId, ShareType.TYPE_YOUTUBE.typeId,
                ShareType.TYPE_FACEBOOK_VIDEO.typeId)

        /**
         * Looked up from the application component on each call rather than stored in a field.
         */
        private fun apiClient() = QuasaToApplication.getApplicationComponent().provideApiClient()

        /** The share config, as [getShareData]. */
        @get:JvmName("shareData")
        val shareData: Observable<ShareDataModel>
            get() = getShareData()

        /** The channels of the share list, as [getAllShareModels]. */
        @JvmStatic
        fun shareItemList(): List<ShareItemModel> = getAllShareModels()

        /**
         * The channels for a share: the video channels only when the movie file can be shared
         * (isAbleShareVideo), whether the content is a video or an audio rendered to one.
         */
        @JvmStatic
        fun filterVideoShareItems(isVideo: Boolean, isAbleShareVideo: Boolean, shareList: List<ShareItemModel>): MutableList<ShareItemModel> =
                shareList.filter { isAbleShareVideo || it.typeId !in videoTypeIds }.toMutableList()

        /** @see filterVideoShareItems */
        @JvmStatic
        fun filterShareItems(isVideo: Boolean, isAbleShareVideo: Boolean, shareList: List<ShareItemModel>): MutableList<ShareItemModel> =
                filterVideoShareItems(isVideo, isAbleShareVideo, shareList)

        /** The channels for content that has no movie file (links, text, pictures). */
        @JvmStatic
        fun filterNonVideoShareItems(shareList: List<ShareItemModel>): MutableList<ShareItemModel> =
                shareList.filter { it.typeId !in videoTypeIds }.toMutableList()

        /**
         * The channels for a link anyone may share: no movie channels, and sharing to friends or
         * into the app only for a logged-in user.
         */
        @JvmStatic
        fun filterVisitorShareItems(shareList: List<ShareItemModel>): MutableList<ShareItemModel> =
                filterNonVideoShareItems(shareList).filter {
                    // A logged-in user keeps every non-movie channel. A visitor also loses the
                    // friend and in-app channels. Login state is read when the list is built, so a
                    // list built before login stays narrowed until it is built again.
                    UserManager.isLoggedIn() || (it.typeId != ShareType.TYPE_FRIEND.typeId && it.typeId != ShareType.TYPE_IN_APP.typeId)
                }.toMutableList()

        /**
         * The channels for a private picture: movie channels only when there is a video, and no
         * sharing into the app's feed (private content stays out of it); friends only for the owner.
         */
        @JvmStatic
        fun filterShareItemsByVideo(isSelf: Boolean, shareList: List<ShareItemModel>, shareParams: ShareParams?): MutableList<ShareItemModel> =
                filterSelfShareItems(isSelf, shareList, shareParams).filter {
                    // Runs on the output of filterSelfShareItems, which already removed in-app for
                    // the owner. For someone else's picture this step drops both in-app and
                    // friend. For the owner it drops in-app only, so friend stays.
                    it.typeId != ShareType.TYPE_IN_APP.typeId && (isSelf || it.typeId != ShareType.TYPE_FRIEND.typeId)
                }.toMutableList()

        /**
         * The channels for a public picture: movie channels only when there is a video; one's own
         * picture is not shared into the feed again.
         */
        @JvmStatic
        fun filterSelfShareItems(isSelf: Boolean, shareList: List<ShareItemModel>, shareParams: ShareParams?): MutableList<ShareItemModel> =
                shareList.filter {
                    (!shareParams?.videoUrl.isNullOrEmpty() || it.typeId !in videoTypeIds)
                            && !(isSelf && it.typeId == ShareType.TYPE_IN_APP.typeId)
                }.toMutableList()

        /**
         * The channels of the share dialog for a post or recording: the repost entry first when
         * asked for and the content is public; movie channels only for videos and audio
         * recordings (which are rendered to one), none for text or picture sets; a private one goes
         * to no public channel, only to friends, copying its link or more.
         */
        @JvmStatic
        @JvmOverloads
        fun getShareModelsWithRepost(isVideo: Boolean, isText: Boolean, isPrivate: Boolean, isRecord: Boolean,
                                     isAudio: Boolean, isImageGroup: Boolean = false, isShowRepost: Boolean = false): List<ShareItemModel> {
            // Filled in order: the optional repost entry, then the matching entries of
            // ShareManager.shareItems in their own order.
            val list = ArrayList<ShareItemModel>()
            if (isShowRepost && !isPrivate) {
                // The repost entry is built here rather than taken from shareItems, so it shows
                // even though the installed-app list has no such entry.
                list.add(ShareItemModel(ShareType.TYPE_REPOST_TWEET.type, 0, 0, ShareType.TYPE_REPOST_TWEET.typeId))
            }
            // Worked cases: an audio recording (isRecord=true, isAudio=true, isVideo=false) gets
            // movie channels. A video that is also flagged as text or as an image group does not,
            // because isText and isImageGroup are checked first.
            val withVideo = !isText && !isImageGroup && (isVideo || (isRecord && isAudio))
            // Reads the shared channel list held by ShareManager, so the result follows its latest
            // reloadShareItems or resetShareData.
            ShareManager.shareItems.filter { withVideo || it.typeId !in videoTypeIds }
                    .filter {
                        // A private item keeps only the friend, copy-link and more entries. This
                        // removes the movie channels again even when withVideo is true, because
                        // they are not among the three.
                        !isPrivate || it.typeId == ShareType.TYPE_FRIEND.typeId || it.typeId == ShareType.TYPE_COPY_LINK.typeId
                                || it.typeId == ShareType.TYPE_MORE.typeId
                    }
                    .forEach { list.add(it) }
            // An empty list is possible, for example a private item when shareItems holds none of
            // the three allowed entries and no repost is asked for.
            return list
        }

        /** The channels offered under a post just published from this device. */
        @JvmStatic
        fun getShareModels(isVideo: Boolean, isMultiImage: Boolean = false): List<ShareItemModel> =
                getShareModelsWithRepost(isVideo, false, false, false, false, isMultiImage, false)

        /** The channels of a share panel, as given (a copy). */
        @JvmStatic
        fun buildShareItems(shareList: List<ShareItemModel>): List<ShareItemModel> = ArrayList(shareList)

        /** The channels for a share with these params: movie channels only when there is a video. */
        @JvmStatic
        fun buildShareItems(shareList: List<ShareItemModel>, shareParams: ShareParams?): List<ShareItemModel> =
                shareList.filter { !shareParams?.videoUrl.isNullOrEmpty() || it.typeId !in videoTypeIds }

        /** The share texts of an event (activity) page. */
        @JvmStatic
        fun getShareModel(activityId: String?): Observable<ShareModel> =
                apiClient().apiService.getShareContentByActivityId(activityId)
                        .compose(RxUtils.rxSchedulerHelper())

        /** The share texts of a picture. */
        @JvmStatic
        fun requestPictureShareInfo(imageId: String): Observable<PictureShareInfoModel> =
                apiClient().apiService.getPicShareContent(imageId)
                        .compose(RxUtils.rxSchedulerHelper())

        /** The share texts of a post. */
        @JvmStatic
        fun requestTweetShareInfo(tweetId: String): Observable<TweetShareInfoModel> =
                apiClient().apiService.getTweetShareContent(tweetId)
                        .compose(RxUtils.rxSchedulerHelper())

        /** The texts a picture share uses until the server's arrive. */
        @JvmStatic
        fun defaultPictureInfo(): PictureShareInfoModel = PictureShareInfoModel().apply {
            // These stand until the server texts from requestPictureShareInfo replace them; the
            // image is the app logo constant.
            shareTitle = ResourceUtils.getString(R.string.share_default_sharetitle)
            shareDescription = ResourceUtils.getString(R.string.share_default_content)
            shareImageUrl = APP_LOGO_2
        }

        /** The texts a post share uses until the server's arrive. */
        @JvmStatic
        fun defaultTweetInfo(): TweetShareInfoModel = TweetShareInfoModel().apply {
            // The post default sets no description, unlike defaultPictureInfo and
            // createDefaultShareInfo.
            shareTitle = ResourceUtils.getString(R.string.share_default_sharetitle)
            shareImageUrl = APP_LOGO_2
        }

        /**
         * The link with the channel it is shared to and the extra query (e.g. "app=name") added.
         */
        @JvmStatic
        fun spliceUrl(link: String?, channel: String, extra: String?): String? {
            // A null or empty link comes back as it was, with no channel added.
            if (link.isNullOrEmpty()) return link
            val builder = StringBuilder(link)
            // The separator depends on whether the link already has a query. If it has none,
            // "?channel=" is appended. If its query is "id=5", "&channel=" is appended after it.
            builder.append(if (Uri.parse(link).query.isNullOrEmpty()) "?" else "&")
            builder.append("channel=").append(channel)
            // The extra is appended as given, so it must already be in key=value form.
            if (!extra.isNullOrEmpty()) {
                builder.append('&').append(extra)
            }
            // Neither channel nor extra is encoded here, so callers pass text that is already safe
            // in a query.
            return builder.toString()
        }

        /** Shares the VIP offer with these friends. */
        @JvmStatic
        fun shareToFriends(vararg ids: String): Observable<ApiResponse> =
                apiClient().shareVipFriends(arrayOf(*ids))
                        .compose(RxUtils.rxSchedulerHelper())

        /** Sends a recording to these users (targets), as the given invite source. */
        @JvmStatic
        fun shareRecordToTargets(recordId: String, inviteSource: String, targets: Array<String>): Observable<ApiResponse> =
                apiClient().shareToFriends(recordId, inviteSource, targets)
                        .compose(RxUtils.rxSchedulerHelper())

        /** Invites friends to sing along with a recording. */
        @JvmStatic
        fun recordInvite(inviteBean: RecordingInvite): Observable<ApiResponse> =
                apiClient().recordingInvite(inviteBean)
                        .compose(RxUtils.rxSchedulerHelper())

        /**
         * Shares to one channel (typeId): the other app's share screen, the system's, friends in
         * the app, the app's own feed, or the link copied.
         */
        @JvmStatic
        fun shareToChannel(isVipPromotion: Boolean, activity: Activity, typeId: Int, shareParams: ShareParams) {
            // The text is the content, or the title when content is null, followed by the link,
            // joined by a space. Example: content null, title "Hi", link "L" gives "Hi L". An
            // empty but non-null content is still chosen over the title and then filtered out,
            // giving only "L".
            val text = listOfNotNull(shareParams.content ?: shareParams.title, shareParams.link)
                    .filter { it.isNotEmpty() }.joinToString(" ")
            // Any typeId not matched below falls back to a plain text share of the same text.
            when (typeId) {
                ShareType.TYPE_WHATSAPP.typeId -> ShareHelper.shareToWhatsApp(activity, text)
                // The channels on this line and the next get only the link and hashtag, not the
                // joined text.
                ShareType.TYPE_FACEBOOK.typeId -> ShareHelper.shareLinkToFacebook(activity, shareParams.link ?: "", shareParams.hashTag)
                ShareType.TYPE_MESSENGER.typeId -> ShareHelper.shareLinkToMessenger(activity, shareParams.link ?: "", shareParams.hashTag)
                ShareType.TYPE_FACEBOOK_VIDEO.typeId -> ShareHelper.shareToFacebookVideo(activity, shareParams)
                ShareType.TYPE_INSTAGRAM.typeId -> ShareHelper.shareToInstagram(activity, shareParams)
                ShareType.TYPE_YOUTUBE.typeId -> ShareHelper.shareToYouTube(activity, shareParams)
                // This channel gets the message, link and image as separate arguments rather than
                // the joined text.
                ShareType.TYPE_TWITTER.typeId -> ShareHelper.shareToTwitter(activity, shareParams.content ?: shareParams.title ?: "", shareParams.link, shareParams.imageUrl)
                ShareType.TYPE_MESSAGE.typeId -> ShareHelper.shareTextBySms(activity, text)
                ShareType.TYPE_EMAIL.typeId -> ShareHelper.shareTextByEmail(activity, text)
                ShareType.TYPE_FRIEND.typeId -> ShareHelper.shareToFriends(isVipPromotion, activity, shareParams)
                ShareType.TYPE_IN_APP.typeId -> ShareHelper.shareToQuasaTo(shareParams)
                ShareType.TYPE_COPY_LINK.typeId -> {
                    val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    // The clipboard label is the fixed "link" here, not
                    // ShareManager.getClipboardLabel. An absent link copies an empty string.
                    clipboard.primaryClip = ClipData.newPlainText("link", shareParams.link ?: "")
                    ToastUtils.showShort(R.string.tip_copy_link)
                }
                else -> ShareHelper.shareText(activity, text)
            }
        }

        /** A recording was shared to a channel: the server counts it and its detail is refreshed. */
        @JvmStatic
        fun taskOne(recordId: String?, typeId: Int) {
            // Nothing is sent for a missing id.
            if (recordId.isNullOrEmpty()) return
            // An id that does not parse as a Long also returns silently, through the `?: return`
            // below. On success ShareDetailRefreshSubscriber posts a RecordIdEvent with the
            // original string id.
            SMAlgorithmsManager.getService()
                    .shareRecording(recordId.toLongOrNull() ?: return, typeId.toString())
                    .compose(RxUtils.rxSchedulerHelper())
                    .subscribe(ShareDetailRefreshSubscriber(recordId))
        }

        /** A picture was shared to a channel: the server counts it. */
        @JvmStatic
        fun taskTwo(pictureId: String?, typeId: Int) {
            if (pictureId.isNullOrEmpty()) return
            // The second argument is true only for the TYPE_WHATSAPP channel. Every other channel
            // sends false.
            apiClient().reportPictureShare(pictureId, typeId == ShareType.TYPE_WHATSAPP.typeId, QuietSubscriber())
        }

        /** A post was shared to a channel: the server counts it. */
        @JvmStatic
        fun taskThree(tweetId: String?, typeId: Int) {
            if (tweetId.isNullOrEmpty()) return
            // Unlike taskOne, the channel goes to the server as the raw Int and the id is not
            // parsed.
            apiClient().reportTweetShare(tweetId, typeId, QuietSubscriber())
        }

        /** Takes a report's answer and drops it. */
        private class QuietSubscriber : ApiSubscriber<ApiResponse>() {
            /**
             * Every callback is empty, so a report's success or failure never reaches the user.
             */
            override fun onSuccess(model: ApiResponse) {}
            override fun onFinish() {}
            override fun onApiError(code: Int, message: String) {}
            override fun onNetworkError() {}
        }
        /**
         * 获取分享数据
         */
        @JvmStatic
        fun getShareData(): Observable<ShareDataModel> {
            // onErrorReturn comes before the cast, so whatever the error handler returns must also
            // be a ShareDataModel. Otherwise the cast fails the stream with a ClassCastException.
            return SMAlgorithmsManager.getService().getShareData()
                    .compose(RxUtils.rxSchedulerHelper())
                    .onErrorReturn(RX.onErrorOne())
                    .cast(ShareDataModel::class.java)
        }

        /**
         * 获取分享好友列表，按是否为公告群分为两组
         */
        @JvmStatic
        fun getShareFriends(): Observable<Pair<List<FriendModel>, List<FriendModel>>> {
            // The result is one pair, with non-announcement friends and groups first and
            // announcement groups second.
            return SMAlgorithmsManager.getService()
                    .getShareFriends()
                    .flatMap { result ->
                        val dataList = mutableListOf<FriendModel>()
                        // A null list or a null groups field is skipped rather than failing.
                        // Direct friends come first and groups follow, and that order carries into
                        // both halves of the pair.
                        result.list?.let { dataList.addAll(it) }
                        result.groups?.let { dataList.addAll(it) } // 群组
                        // Wrapping in just inside flatMap emits exactly one merged list per server
                        // result, the same as a map would.
                        Observable.just(dataList)
                    }
                    .map { friendModels -> splitFriendModels(friendModels) }
                    .compose(RxUtils.rxSchedulerHelper())
        }

        /**
         * 分享录音后刷新录音详情
         */
        @JvmStatic
        fun refreshRecordingDetail(recordId: Long, type: String) {
            // The same request as taskOne, but the caller supplies an already-numeric id and the
            // channel as a string, with no empty-id check.
            SMAlgorithmsManager.getService()
                    .shareRecording(recordId, type)
                    .compose(RxUtils.rxSchedulerHelper())
                    .subscribe(ShareDetailRefreshSubscriber("$recordId"))
        }

        /**
         * 分享冒泡后刷新
         */
        @JvmStatic
        fun refreshTweetDetail(tweetId: String) {
            // When the deleteTweetDetail call answers, TweetDeleteSubscriber posts a TweetIdEvent
            // carrying this tweetId. Failures are ignored.
            SMAlgorithmsManager.getService()
                    .deleteTweetDetail(tweetId)
                    .compose(RxUtils.rxSchedulerHelper())
                    .subscribe(ShareHelper2.Companion.TweetDeleteSubscriber(tweetId))
        }


        /**
         * 删除分享的图片
         */
        @JvmStatic
        fun deleteSharedPicture(imageId: String) {
            // On success a ShareImageModel with this imageId is posted on the EventBus so
            // listeners can drop the picture. Failures are ignored.
            SMAlgorithmsManager.getService()
                    .deleteSharedPicture(imageId)
                    .compose(RxUtils.rxSchedulerHelper())
                    .subscribe(ShareHelper2.Companion.PictureDeleteSubscriber(imageId))
        }

        /**
         * 获取分享弹窗上的分享列表
         *
         * @return 分享列表
         */
        @JvmStatic
        fun getAllShareModels(): List<ShareItemModel> =
                ArrayList<ShareItemModel>()
                        .also { list ->
                            RecordingShareType.values().forEach {
                                // There is one pass per RecordingShareType in declaration order.
                                // Each third-party channel is added only if its app is installed.
                                // QUASATO_FRIENDS is always added with its icon, and any other
                                // value is added with the icon buildMore gives it.
                                when (it) {
                                    RecordingShareType.FACEBOOK -> {
                                        // The check runs when the list is built. An app installed
                                        // later shows only after ShareManager rebuilds shareItems.
                                        if (DeviceUtils.isPackageInstalled("com.facebook.katana")) {
                                            list.add(ShareItemModel.buildMore(it).setImageResId(R.drawable.base_ic_facebook))
                                        }
                                    }
                                    RecordingShareType.INSTAGRAM -> {
                                        if (DeviceUtils.isPackageInstalled("com.instagram.android")) {
                                            list.add(ShareItemModel.buildMore(it).setImageResId(R.drawable.base_ic_instagram))
                                        }
                                    }
                                    RecordingShareType.MESSENGER -> {
                                        if (DeviceUtils.isPackageInstalled("com.facebook.orca")) {
                                            list.add(ShareItemModel.buildMore(it).setImageResId(R.drawable.base_ic_messenger))
                                        }
                                    }
                                    RecordingShareType.LINE -> {
                                        if (DeviceUtils.isPackageInstalled("jp.naver.line.android")) {
                                            list.add(ShareItemModel.buildMore(it).setImageResId(R.drawable.ic_line_45))
                                        }
                                    }
                                    RecordingShareType.TWITTER -> {
                                        if (DeviceUtils.isPackageInstalled("com.twitter.android")) {
                                            list.add(ShareItemModel.buildMore(it).setImageResId(R.drawable.base_ic_twitter))
                                        }
                                    }
                                    RecordingShareType.QUASATO_FRIENDS -> {
                                        list.add(ShareItemModel.buildMore(it).setImageResId(R.drawable.base_ic_showmedia))
                                    }
                                    else -> list.add(ShareItemModel.buildMore(it))
                                }
                            }
                        }

        /**
         * 获取分享弹窗上的分享列表
         *
         * @return 分享列表
         */
        @JvmStatic
        fun getAllNoInstalledLines(): List<ShareItemModel> =
                ArrayList<ShareItemModel>()
                        .also { list ->
                            list.add(ShareItemModel.buildMore(RecordingShareType.FACEBOOK).setImageResId(R.drawable.base_ic_facebook))
                            // Unlike getAllShareModels, the five third-party channels are added
                            // whether or not their apps are installed, and no in-app or other
                            // entries are added.
                            list.add(ShareItemModel.buildMore(RecordingShareType.INSTAGRAM).setImageResId(R.drawable.base_ic_instagram))
                            list.add(ShareItemModel.buildMore(RecordingShareType.MESSENGER).setImageResId(R.drawable.base_ic_messenger))
                            list.add(ShareItemModel.buildMore(RecordingShareType.LINE).setImageResId(R.drawable.ic_line_45))
                            list.add(ShareItemModel.buildMore(RecordingShareType.TWITTER).setImageResId(R.drawable.base_ic_twitter))
                        }

        /**
         * 获取分享的默认信息
         *
         * @return 默认信息
         */
        @JvmStatic
        fun createDefaultShareInfo(): ShareInfoModel =
                ShareInfoModel().apply {
                    // Same texts and logo as defaultPictureInfo. ShareManager keeps one of these
                    // as its fallback and recreates it in resetShareData.
                    shareDescription = ResourceUtils.getString(R.string.share_default_content)
                    shareImageUrl = APP_LOGO_2
                    shareTitle = ResourceUtils.getString(R.string.share_default_sharetitle)
                }

        /**
         * 获取录音/演唱会的分享数据
         *
         */
        @JvmStatic
        fun getRecordShareContent(recordId: String): Observable<ShareInfoModel> {
            // If the server has several share entries for one recording, one is picked.
            return SMAlgorithmsManager.getService()
                    .getRecordShareContent(recordId)
                    .compose(RxUtils.rxSchedulerHelper())
                    .filter { result -> result != null && result.size() > 0 }
                    .map { result ->
                        if (result.size() == 1) {
                            return@map result[0]
                        } else {
                            // The loop keeps the entry with the largest startTime. For starts 5, 9
                            // and 7 it picks the entry with 9. On a tie the earlier entry stays.
                            // An entry with a null startTime is never picked over another, and if
                            // the first entry's startTime is null, no later entry replaces it.
                            var pickResult = result[0]
                            val size = result.size()
                            for (index in 1 until size) {
                                val entry = result[index]
                                val pickedStart = pickResult.startTime
                                val entryStart = entry.startTime
                                if (pickedStart != null && entryStart != null && pickedStart < entryStart) {
                                    pickResult = entry
                                }
                            }
                            pickResult
                        }
                    }
        }

        /**
         * 获取录音的分享数据
         *
         */
        @JvmStatic
        fun getSessionShareContent(sessionId: String, role: String): Observable<ShareInfoModel> {
            // Unlike getRecordShareContent, the server result is passed through as it is, with no
            // filtering or picking.
            return SMAlgorithmsManager.getService()
                    .userSessionShareContent(sessionId, role)
                    .compose(RxUtils.rxSchedulerHelper())
        }

        /**
         * 删除图片回调
         */
        private class PictureDeleteSubscriber(private val pictureId: String) : SimpleObserver<ApiResponse>() {

            /**
             * Only a success posts the event. onComplete and onError are empty, so a failed delete
             * leaves listeners unaware.
             */
            override fun onNext(noBodyEntity: ApiResponse) {
                EventBus.getInstance().post(ShareImageModel(pictureId))
            }

            override fun onComplete() {

            }

            override fun onError(e: Throwable) {

            }
        }

        /**
         * 分享录音刷新录音Recordings详情回调
         */
        private class ShareDetailRefreshSubscriber(private val recordId: String) : SimpleObserver<ShareRecordingResultModel>() {
            /**
             * The result body is not read. Any successful answer posts a RecordIdEvent so the
             * recording detail can reload.
             */
            override fun onNext(result: ShareRecordingResultModel) {
                EventBus.getInstance().post(RecordIdEvent(recordId))
            }

            override fun onComplete() {

            }

            override fun onError(e: Throwable) {

            }

        }

        /**
         * 删除冒泡回调
         */
        private class TweetDeleteSubscriber(private val tweetId: String) : SimpleObserver<ApiResponse>() {

            /**
             * Same pattern as PictureDeleteSubscriber, but it posts a TweetIdEvent.
             */
            override fun onNext(noBodyEntity: ApiResponse) {
                EventBus.getInstance().post(TweetIdEvent(tweetId))
            }

            override fun onComplete() {

            }

            override fun onError(e: Throwable) {

            }


        }

        /**
         * 将列表按是否为公告群分割成两份，用于分享弹窗展示
         */
        private fun splitFriendModels(friendModels: List<FriendModel>): Pair<List<FriendModel>, List<FriendModel>> {
            // Despite its name, groupList collects every entry that is not an announcement group,
            // including single friends.
            val groupList = mutableListOf<FriendModel>()
            val announcementList = mutableListOf<FriendModel>()
            friendModels.forEach {
                // Each entry goes into exactly one list, and input order is kept within each list.
                if (it.isAnnouncementGroup()) {
                    announcementList.add(it)
                } else {
                    groupList.add(it)
                }
            }
            // The pair order is fixed: first non-announcement, second announcement, as
            // getShareFriends callers read it.
            return Pair(groupList, announcementList)
        }
    }
}
