/*
 * Keeps the process-wide share state: the channel list, the share texts of the recording loaded
 * last, a default to fall back on, and the server share config. Recording texts are read from the
 * cache first and fetched from the network only when the cache has none. ShareInfoCallback stores
 * them in shareInfo and writes them back to the cache. applyShareInfoDefaults later fills the
 * empty fields of a ShareParams from shareInfo, but only when it belongs to the same recordId. The
 * build methods turn a recording, player item, event or invite into ShareParams, with a Bundle of
 * ids for the share targets.
 */
package com.lorrenia.quasato.share

import android.os.Bundle
import android.support.v4.util.Pair
import android.text.TextUtils
import com.lorrenia.config.AppConfig
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.framework.utils.ext.subscribeQuietly
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.framework.utils.rx.SimpleObserver
import com.lorrenia.quasato.R
import com.lorrenia.quasato.Recording
import com.lorrenia.quasato.bean.ShareModel
import com.lorrenia.quasato.chatinterfacelib.bean.ChatRecordingBean
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.player.PlaybackMedia
import com.lorrenia.quasato.share.model.FriendModel
import com.lorrenia.quasato.share.model.ShareDataModel
import com.lorrenia.quasato.share.model.ShareInfoModel
import com.lorrenia.quasato.share.model.ShareParams
import com.lorrenia.quasato.share.ui.ShareItemModel
import com.lorrenia.quasato.user.UserManager
import io.reactivex.Observable
import kotlin.jvm.internal.Ref

/**
 * 分享Bean 管理类
 */
object ShareManager {
    /**
     * Exposes the object to Java callers as ShareManager.instance.
     */
    @JvmField
    val instance: ShareManager = this


    /**
     * The fallback texts. They are replaced only by resetShareData.
     */
    private var defaultShareInfo: ShareInfoModel = ShareHelper2.createDefaultShareInfo()
    /**
     * Holds the texts of at most one recording at a time, tagged with its recordId, or the
     * default.
     */
    private var shareInfo: ShareInfoModel = defaultShareInfo

    /**
     * Stays null until ShareConfigCallback receives a successful answer.
     */
    private var cachedConfig: ShareDataModel? = null
    /**
     * Built from the apps installed when the object is first used.
     * ShareHelper2.getShareModelsWithRepost reads it, and only reloadShareItems and resetShareData
     * change it.
     */
    var shareItems: List<ShareItemModel> = ShareHelper2.getAllShareModels()
        private set

    fun loadCachedShareInfo(recordId: String) {
        // A mutable holder, so the anonymous observer can record whether the cache emitted
        // anything.
        val loaded = Ref.BooleanRef()
        loaded.element = false
        CacheTransformers
                .fromCache<ShareInfoModel>("${ShareConstants.BundleKeys.SHARE_INFO_CACHE_PREFIX}$recordId", ShareInfoModel::class.java)
                .subscribe(object : SimpleObserver<ShareInfoModel>() {
                    // A cached model is tagged with the requested id, so resolveShareInfo accepts
                    // it for this recording.
                    override fun onNext(model: ShareInfoModel) {
                        model.recordId = recordId
                        shareInfo = model
                        loaded.element = true
                    }

                    override fun onError(e: Throwable) {
                    }

                    // The network is asked only when the cache completed without a value. A cache
                    // error goes to onError instead and fetches nothing, leaving shareInfo as it
                    // was.
                    override fun onComplete() {
                        // 缓存中没有时再从网络获取
                        if (!loaded.element) {
                            ShareManager.fetchShareInfo(recordId)
                        }
                    }
                })
    }

    fun fetchShareInfo(recordId: String) {
        // The result lands in shareInfo and in the cache through ShareInfoCallback.
        ShareHelper2.getRecordShareContent(recordId)
                .subscribe(ShareManager.ShareInfoCallback(recordId))
    }

    fun buildShareParams(entity: Recordings): ShareParams {
        val shareParams = ShareParams()
        // Only a video gets a videoUrl, which keeps movie channels in the filters that test it.
        if (entity.isVideo) {
            entity.recording?.let { shareParams.videoUrl = it.shareMP4 }
        }
        val extra = Bundle().also {
            it.putString(ShareConstants.BundleKeys.RECORDING_ID, entity.recording?.id)
            it.putString(ShareConstants.BundleKeys.SONG_ID, entity.song?.id)
            it.putString(ShareConstants.BundleKeys.SONG_NAME, entity.getSongName())
            // Marked as someone else's recording, unlike buildRecordingsShareParams and
            // buildSessionShareParams.
            it.putBoolean(ShareConstants.BundleKeys.IS_MY_RECORDING, false)
        }
        val chatInfo = ChatRecordingBean().also {
            it.userId = entity.getUserId()
            it.avatar = entity.user?.avatar
            it.stageName = entity.user?.stageName
            it.isVerified = entity.user?.isBlueVerify.isTrue()
            it.verifiedInfoModel = entity.user?.verifiedInfo
            it.coverUrl = entity.recording.cover_image
            it.songName = entity.getSongName()
            it.shareDesc = entity.recording.getRecordingDesc()
            it.recordingId = entity.recording.id
            // The recording type is 2 for a collab invite and 1 otherwise. The same rule is used
            // in the other builders.
            it.recordingType = if (entity.recording.isCollabInvite()) 2 else 1
        }
        extra.putParcelable(ShareConstants.CHAT_RECORDING_BEAN, chatInfo)

        shareParams.extra = extra

        // 默认分享信息
        if (TextUtils.isEmpty(shareParams.imageUrl) || TextUtils.isEmpty(shareParams.link)) {
            // The image and link are set together whenever either is empty: the image from the
            // song cover, the link from the recording's web page.
            shareParams.imageUrl = entity.song.cover_image
            shareParams.link = entity.recording.web_url
        }

        return shareParams
    }

    fun buildPlayerShareParams(entity: PlaybackMedia): ShareParams {
        val shareParams = ShareParams()
        if (entity.isVideo) {
            // Every link in the chain is null-safe, so a missing recording just leaves videoUrl
            // unset.
            entity.recordings?.recording?.shareMP4?.let { shareParams.videoUrl = it }
        }
        val extra = Bundle().also {
            it.putString(ShareConstants.BundleKeys.RECORDING_ID, entity.getRecordingId())
            it.putString(ShareConstants.BundleKeys.SONG_ID, entity.songId)
            it.putString(ShareConstants.BundleKeys.SONG_NAME, entity.songName)
            it.putBoolean(ShareConstants.BundleKeys.IS_MY_RECORDING, false)
        }
        val chatInfo = ChatRecordingBean().also {
            it.userId = entity.userId
            it.avatar = entity.getAvatar()
            it.stageName = entity.stageName
            it.isVerified = entity.recordings?.user?.isBlueVerify.isTrue()
            it.verifiedInfoModel = entity.recordings?.user?.verifiedInfo
            it.coverUrl = entity.getCoverImage()
            it.songName = entity.songName
            it.shareDesc = entity.recordingDesc
            it.recordingId = entity.getRecordingId()
            it.recordingType = if (entity.isCollabInvite) 2 else 1
        }
        extra.putParcelable(ShareConstants.CHAT_RECORDING_BEAN, chatInfo)

        shareParams.extra = extra

        // 默认分享信息
        if (TextUtils.isEmpty(shareParams.imageUrl) || TextUtils.isEmpty(shareParams.link)) {
            // The fallback image is the song cover, as in buildShareParams, not the recording
            // cover.
            shareParams.imageUrl = entity.getSongCoverImage()
            shareParams.link = entity.getWebUrl()
        }

        return shareParams
    }

    fun buildRecordingsShareParams(recordings: Recordings): ShareParams {
        val shareParams = ShareParams()
        if (recordings.isVideo) {
            recordings.recording?.shareMP4?.let { shareParams.videoUrl = it }
        }
        val extra = Bundle().also {
            // Marked as the user's own recording. The fallback image below is the recording cover.
            it.putString(ShareConstants.BundleKeys.RECORDING_ID, recordings.recording.getId())
            it.putString(ShareConstants.BundleKeys.SONG_ID, recordings.recording.song_id)
            it.putString(ShareConstants.BundleKeys.SONG_NAME, recordings.getSongName())
            it.putBoolean(ShareConstants.BundleKeys.IS_MY_RECORDING, true)
        }
        val chatInfo = ChatRecordingBean().also {
            it.userId = recordings.user.userID
            it.avatar = recordings.user.avatar
            it.stageName = recordings.user.stageName
            it.isVerified = recordings.user.isBlueVerify.isTrue()
            it.verifiedInfoModel = recordings.user.verifiedInfo
            it.coverUrl = recordings.recording.cover_image
            it.songName = recordings.getSongName()
            it.shareDesc = recordings.recording.getRecordingDesc()
            it.recordingId = recordings.recording.id
            it.recordingType = if (recordings.recording.isCollabInvite()) 2 else 1
        }
        extra.putParcelable(ShareConstants.CHAT_RECORDING_BEAN, chatInfo)

        shareParams.extra = extra

        // 默认分享信息
        if (TextUtils.isEmpty(shareParams.imageUrl) || TextUtils.isEmpty(shareParams.link)) {
            shareParams.imageUrl = recordings.recording.cover_image
            shareParams.link = recordings.recording.web_url
        }

        return shareParams
    }

    fun buildSessionShareParams(recordings: Recording): ShareParams {
        val shareParams = ShareParams()

        if (recordings.isVideo()) {
            // The videoUrl is a movie path built from the song name and recording id rather than a
            // server URL.
            shareParams.videoUrl = ShareFiles.buildMoviePath(recordings.getSongName(), recordings.getRecordingId())
        }

        val extra = Bundle().also {
            it.putString(ShareConstants.BundleKeys.RECORDING_ID, recordings.getRecordingId())
            it.putString(ShareConstants.BundleKeys.SONG_ID, recordings.getSongId())
            it.putString(ShareConstants.BundleKeys.SONG_NAME, recordings.getSongName())
            it.putBoolean(ShareConstants.BundleKeys.IS_MY_RECORDING, true)
        }
        // No chat bean is added here, unlike the other recording builders.
        shareParams.extra = extra

        // 默认分享信息
        if (TextUtils.isEmpty(shareParams.imageUrl) || TextUtils.isEmpty(shareParams.link)) {
            shareParams.imageUrl = recordings.getCoverImage()
            shareParams.link = recordings.getWebUrl()

        }

        return shareParams
    }

    fun buildEventShareParams(event: ShareModel): ShareParams {
        return ShareParams().apply {
            title = event.sharedTitle
            imageUrl = event.sharedCover
            link = event.sharedUrl
            content = event.sharedDesc
            hashTag = event.slogan
        }
    }

    fun buildInviteShareParams(): ShareParams {
        val sharedTitle = ResourceUtils.getString(R.string.share_invite_friend_description,
                UserManager.getCurrentUserName())
        val ssTitle = ResourceUtils.getString(R.string.app_name)
        return ShareParams().apply {
            // Every literal "QuasaTo" in the formatted text is swapped for the app_name string.
            title = sharedTitle.replace("QuasaTo", ssTitle)
            link = AppConfig.appLinkUrl
        }
    }

    fun loadShareConfig() {
        // Runs asynchronously. getShareConfig returns the result only after ShareConfigCallback
        // has stored it.
        ShareHelper2.getShareData().subscribe(ShareConfigCallback())
    }

    fun reloadShareItems() {
        // Call this after apps are installed or removed, so the install checks run again.
        shareItems = ShareHelper2.getAllShareModels()
    }

    fun getFriendPairs(): Observable<Pair<List<FriendModel>, List<FriendModel>>> {
        return ShareHelper2.getShareFriends()
    }

    private fun resolveShareInfo(recordId: String): ShareInfoModel {
        // A mismatch also resets the stored info. Example: shareInfo holds the texts of "12" and
        // "34" is requested, so the default texts are returned and shareInfo becomes the default.
        if (shareInfo.recordId != recordId) {
            shareInfo = defaultShareInfo
        }
        return shareInfo
    }

    /**
     * Only empty fields are filled, so values the caller already set always win over the loaded or
     * default texts.
     */
    fun applyShareInfoDefaults(recordId: String, shareParams: ShareParams) {
        val localShareInfo = resolveShareInfo(recordId)

        if (shareParams.title.isNullOrEmpty()) {
            shareParams.title = localShareInfo.shareTitle
        }

        if (shareParams.link.isNullOrEmpty()) {
            shareParams.link = localShareInfo.shareLink
        }

        if (shareParams.content.isNullOrEmpty()) {
            shareParams.content = localShareInfo.shareDescription
        }

        if (shareParams.imageUrl.isNullOrEmpty()) {
            shareParams.imageUrl = localShareInfo.shareImageUrl
        }

        if (shareParams.hashTag.isNullOrEmpty()) {
            shareParams.hashTag = localShareInfo.hashTag
        }
    }

    /**
     * The label the copied link gets on the clipboard.
     */
    fun getClipboardLabel(): String = AppConfig.getInstance().appName

    /**
     * The first call returns null and starts a load. Each further call before the answer arrives
     * starts another load.
     */
    fun getShareConfig(): ShareDataModel? {
        if (cachedConfig == null) {
            loadShareConfig()
        }
        return cachedConfig
    }

    @JvmStatic
    fun resetShareData() {
        // shareInfo is not touched here. It may still hold the old default object until
        // resolveShareInfo next sees another id.
        shareItems = ShareHelper2.getAllShareModels()
        defaultShareInfo = ShareHelper2.createDefaultShareInfo()
    }

    private class ShareInfoCallback(private val recordId: String) : ApiSubscriber<ShareInfoModel>() {
        /**
         * The model is tagged with its id, kept as the current info and cached for
         * loadCachedShareInfo.
         */
        override fun onSuccess(model: ShareInfoModel) {
            model.recordId = recordId
            shareInfo = model
            CacheManager
                    .getInstance()
                    .saveToCache("${ShareConstants.BundleKeys.SHARE_INFO_CACHE_PREFIX}$recordId", model)
                    .subscribeQuietly()
        }

        override fun onFinish() {
        }

        override fun onApiError(code: Int, message: String) {
            // A failed fetch drops any texts held for another recording and falls back to the
            // default.
            shareInfo = defaultShareInfo
        }

        override fun onNetworkError() {
            // A network failure is handled the same as an API error, with code -1.
            onApiError(-1, "network error")
        }

    }

    private class ShareConfigCallback : ApiSubscriber<ShareDataModel>() {
        override fun onSuccess(shareDataModel: ShareDataModel) {
            // Only a success stores the config, and failures leave cachedConfig as it was.
            cachedConfig = shareDataModel
        }

        override fun onFinish() {

        }

        override fun onApiError(code: Int, message: String) {

        }

        override fun onNetworkError() {

        }
    }

}
