/*
 * Builds share flows for links, recordings, pictures and tweets, and sends shares into chat. Popup
 * methods take the channels in ShareManager.shareItems, narrow them through ShareHelper2 filters,
 * wrap the content in ShareParams, and show either a SharePanel or a ShareDialogFragment.
 * Direct-share methods first fill in the ShareParams and then pass them to
 * ShareHelper2.shareToChannel, so the params must be complete before that call. They then register
 * a ShareSubscriberTaskModel with ShareTaskTracker, whose first argument marks the content kind: 0
 * for a plain share, 1 for a recording, 2 for a picture and 3 for a tweet. Chat methods first
 * record the recipients in UserSettings' recent-shared list, then send one ChatServiceFacade
 * message per recipient.
 */
package com.lorrenia.quasato.share

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.v4.app.FragmentManager
import com.lorrenia.framework.network.model.ApiResponse
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.framework.utils.ext.showDialogAllowingStateLoss
import com.lorrenia.live.model.LiveModel
import com.lorrenia.quasato.R
import com.lorrenia.quasato.bean.RequestBean.RecordingInvite
import com.lorrenia.quasato.chatinterfacelib.ChatServiceFacade
import com.lorrenia.quasato.chatinterfacelib.bean.ChatRecordingBean
import com.lorrenia.quasato.chatinterfacelib.bean.ChatShareBean
import com.lorrenia.quasato.common.CommonUtils
import com.lorrenia.quasato.general.bean.PictureModel
import com.lorrenia.quasato.general.bean.RecordingBean
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.share.model.ShareParams
import com.lorrenia.quasato.share.model.ShareSubscriberTaskModel
import com.lorrenia.quasato.share.model.ShareType
import com.lorrenia.quasato.share.ui.ShareDialogFragment
import com.lorrenia.quasato.share.ui.ShareItemModel
import com.lorrenia.quasato.share.ui.SharePanel
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.user.UserManager2
import com.lorrenia.quasato.user.UserSettings
import io.reactivex.Observable

object ShareManager2 {
    /**
     * Shows the share popup for a link, starting from the visitor-filtered channels, and attaches
     * a chat-share card so that chat targets receive a rich message rather than bare params.
     */
    fun shareLink(title: String?, content: String?, img: String?, link: String?) {
        val shareList = ShareHelper2.filterVisitorShareItems(ShareManager.shareItems)
            .let {
                // Without a link, the link-carrying channels (Facebook, Messenger, copy link) are
                // removed. For example, a null or "" link leaves them out, while any non-empty
                // link keeps them.
                if (link.isNullOrEmpty()) {
                    it.filter { item ->
                        item.typeId != ShareType.TYPE_FACEBOOK.typeId && item.typeId != ShareType.TYPE_MESSENGER.typeId
                                && item.typeId != ShareType.TYPE_COPY_LINK.typeId
                    }
                } else {
                    it
                }
            }.filter {
                // YouTube is removed whether or not a link is present.
                it.typeId != ShareType.TYPE_YOUTUBE.typeId
            }
        val params = ShareParams(title, link, img, content = content)
        val extraBundle = Bundle().apply {
            // The arguments are positional, so their order must match the ChatShareBean
            // constructor. They carry the current user's id, avatar, stage name, verified flag and
            // info, then the title, image, link and the localized "join" label.
            val shareBean = ChatShareBean(
                UserManager2.getCurrentUserId(),
                UserManager2.getCurrentUser()?.avatar,
                UserManager2.getCurrentStageName(),
                UserManager2.getCurrentUser()?.isVerified.isTrue(),
                UserManager2.getCurrentUser()?.verifiedInfo,
                null,
                null,
                title,
                img,
                true,
                ResourceUtils.getString(R.string.join),
                link,
                "none")
            // The bean and the chat share type go into a Bundle that is set as params.extra before
            // the popup is shown, so anything reading the extra from the panel finds them.
            putParcelable(ShareConstants.BUNDLE_KEY_CHAT_SHARE, shareBean)
            putInt(ShareConstants.BUNDLE_KEY_SHARE_TYPE, ShareConstants.SHARE_TYPE_CHAT)
        }
        params.extra = extraBundle
        showSharePopup(params, shareList, null)
    }

    /**
     * Works like shareLink but starts from the non-video channel filter, attaches no chat extra,
     * and opens the alternate panel, which passes true as SharePanel's first argument.
     */
    fun shareLinkOnly(title: String?, content: String?, img: String?, link: String?) {
        val shareList = ShareHelper2.filterNonVideoShareItems(ShareManager.shareItems)
            .let {
                if (link.isNullOrEmpty()) {
                    it.filter { item ->
                        item.typeId != ShareType.TYPE_FACEBOOK.typeId && item.typeId != ShareType.TYPE_MESSENGER.typeId
                                && item.typeId != ShareType.TYPE_COPY_LINK.typeId
                    }
                } else {
                    it
                }
            }.filter {
                it.typeId != ShareType.TYPE_YOUTUBE.typeId
            }
        val params = ShareParams(title, link, img, content = content)
        showSharePopupAlt(params, shareList, null)
    }

    fun shareLiveRoom(
        roomName: String?,
        roomId: String?,
        roomLongId: String?,
        coverImage: String?,
        shareDesc: String?,
        ownerUid: String?,
        ownerProfile: String?,
        ownerName: String?
    ) {
    }

    fun canShareLive(activity: Activity, shareType: Int, liveModel: LiveModel): Boolean {
        return false
    }

    fun shareLive(liveModel: LiveModel?) {
    }

    /**
     * Does nothing when activity is null. Otherwise it sends to the channel first and then
     * registers a kind-0 task for the same typeId.
     */
    fun shareWithPromotion(isVipPromotion: Boolean, activity: Activity?, typeId: Int, shareParams: ShareParams) {
        activity?.run {
            ShareHelper2.shareToChannel(isVipPromotion, this, typeId, shareParams)
            ShareTaskTracker.registerTask(this,
                ShareSubscriberTaskModel(0, typeId = typeId))
        }
    }

    //分享唱片
    fun shareRecording(activity: Activity?, recordingId: String, typeId: Int, shareParams: ShareParams) {
        activity?.run {
            // Defaults for this recording are written into shareParams before shareToChannel reads
            // them.
            ShareManager.applyShareInfoDefaults(recordingId, shareParams)
            ShareHelper2.shareToChannel(false, this, typeId, shareParams)
            ShareTaskTracker.registerTask(this,
                ShareSubscriberTaskModel(1, recordingId, typeId))
        }
    }

    //分享图片
    fun sharePicture(activity: Activity?, pictureId: String, typeId: Int, shareParams: ShareParams) {
        activity?.run {
            // Picture info is applied first, then the share runs through shareWithPromotion with
            // the VIP promotion turned off.
            PictureShareManager.applyShareInfo(pictureId, shareParams)
            shareWithPromotion(false, this, typeId, shareParams)
            ShareTaskTracker.registerTask(this,
                ShareSubscriberTaskModel(2, pictureId, typeId))
        }
    }

    //分享 tweet
    fun shareTweet(activity: Activity?, tweetId: String, typeId: Int, shareParams: ShareParams) {
        activity?.run {
            // The tweet info comes from the params alone; tweetId is used only to identify the
            // registered task.
            TweetShareManager.applyTweetShareInfo(shareParams)
            ShareHelper2.shareToChannel(false, this, typeId, shareParams)
            ShareTaskTracker.registerTask(this,
                ShareSubscriberTaskModel(3, tweetId, typeId))
        }
    }

    /**
     * Maps the invite type to a source: a picture invite uses the "other" source, while a
     * recording invite or any unknown type uses the default. The targets are saved as recent
     * before the request Observable is built.
     */
    fun inviteToRecording(recordId: String, type: Int, targets: Array<String>): Observable<ApiResponse> {
        UserSettings.addRecentSharedUsers(targets)
        var inviteSource: String
        when (type) {
            ShareConstants.INVITE_TYPE_RECORDING -> inviteSource = ShareConstants.INVITE_SOURCE_DEFAULT
            ShareConstants.INVITE_TYPE_PICTURE -> inviteSource = ShareConstants.INVITE_SOURCE_OTHER
            else -> inviteSource = ShareConstants.INVITE_SOURCE_DEFAULT
        }
        return ShareHelper2.shareRecordToTargets(recordId, inviteSource, targets)
    }

    /**
     * Annotated with JvmStatic so that Java callers can reach this method on ShareManager2
     * directly instead of through INSTANCE.
     */
    @JvmStatic
    fun inviteFriendsByBean(inviteBean: RecordingInvite): Observable<ApiResponse> {
        UserSettings.addRecentSharedUsers(inviteBean.friends)
        return ShareHelper2.recordInvite(inviteBean)
    }

    /**
     * An empty targets array records nothing new and sends no messages. Each id receives its own
     * recording message.
     */
    fun sendRecordingToChat(chatRecordingBean: ChatRecordingBean, targetUserIds: Array<String>) {
        UserSettings.addRecentSharedUsers(targetUserIds)
        for (userId in targetUserIds) {
            ChatServiceFacade.sendShareRecordingMessage(chatRecordingBean, userId)
        }
    }

    /**
     * Same as sendRecordingToChat, but each recipient receives a custom share message.
     */
    fun sendShareToChat(chatShareBean: ChatShareBean, targetUserIds: Array<String>) {
        UserSettings.addRecentSharedUsers(targetUserIds)
        for (userId in targetUserIds) {
            ChatServiceFacade.sendCustomShareMessage(chatShareBean, userId)
        }
    }

    /**
     * Differs from sendShareToChat only in using the V2 send call for each recipient.
     */
    fun forwardShareToChat(chatShareBean: ChatShareBean, targetUserIds: Array<String>) {
        UserSettings.addRecentSharedUsers(targetUserIds)
        for (userId in targetUserIds) {
            ChatServiceFacade.sendCustomShareMessageV2(chatShareBean, userId)
        }
    }

    /**
     * Reads a recording id from the extra. If the id is missing or empty, it does a plain WhatsApp
     * share; otherwise it does a recording share and logs the click. The !! cannot fail here
     * because the isNullOrEmpty check has already ruled out null.
     */
    fun shareWhatsApp(activity: Activity?, shareParams: ShareParams) {
        activity?.run {
            var recordId: String? = null
            val extra = shareParams.extra
            if (extra != null) {
                recordId = extra.getString(ShareConstants.recordingIdKey())
            }
            if (recordId.isNullOrEmpty()) {
                shareWithPromotion(false, this, ShareType.TYPE_WHATSAPP.typeId, shareParams)
            } else {
                shareRecording(this, recordId!!, ShareType.TYPE_WHATSAPP.typeId, shareParams)
                ShareTracker.logRecordingShareClick(recordId, ShareType.TYPE_WHATSAPP.name)
            }
            // This task is registered as kind 1 even when recordId is null.
            ShareTaskTracker.registerTask(this,
                ShareSubscriberTaskModel(1, recordId, ShareType.TYPE_WHATSAPP.typeId))
        }

    }

    /**
     * Here recordId holds the picture id read from the extra. An empty id falls back to a plain
     * share, and unlike shareWhatsApp no click is logged.
     */
    fun shareWhatsAppPicture(activity: Activity?, shareParams: ShareParams) {
        activity?.run {
            var recordId: String? = null
            val extra = shareParams.extra
            if (extra != null) {
                recordId = extra.getString(ShareConstants.pictureIdKey())
            }
            if (recordId.isNullOrEmpty()) {
                shareWithPromotion(false, this, ShareType.TYPE_WHATSAPP.typeId, shareParams)
            } else {
                sharePicture(activity, recordId!!, ShareType.TYPE_WHATSAPP.typeId, shareParams)
            }
            ShareTaskTracker.registerTask(this,
                ShareSubscriberTaskModel(2, recordId, ShareType.TYPE_WHATSAPP.typeId))
        }
    }

    /**
     * Returns without showing anything if fragmentManager is null, shareParams.extra is null, or
     * the extra holds no recording id.
     */
    fun showPlayDetailShare(fragmentManager: FragmentManager?,
                            isSelf: Boolean,
                            isPrivate: Boolean = false,
                            currentPageName: String,
                            isShowMore: Boolean = true,
                            type: Int,
                            shareParams: ShareParams,
                            mRecordingBean: RecordingBean?,
                            listener: ShareDialogFragment.ShareListener? = null,
                            isShowRepost: Boolean = false,
                            tweetBean: TweetBean? = null) {
        fragmentManager?.run {
            // Moments mode is chosen only by the exact page name "tab_moments".
            val isMoments = currentPageName == "tab_moments"

            val extraBundle = shareParams.extra ?: return
            val recordId = extraBundle.getString(ShareConstants.recordingIdKey())
            recordId?.let {
                ShareManager.loadCachedShareInfo(it)

                // A null bean or media_type evaluates to "null in list", which is false, so both
                // flags stay false. For example, "hook" marks the recording as video and
                // "audio_freestyle" marks it as audio.
                val isVideo = mRecordingBean?.media_type in listOf("video_native", "hook", "video_collab_invite",
                    "video_collab_join", "video_freestyle")

                val isAudio = mRecordingBean?.media_type in listOf("audio", "audio_collab_invite",
                    "audio_collab_join", "audio_freestyle")

                // The flags are positional in the same order as in showTweetShare: video, text,
                // private, record, audio, image group, repost. A recording always passes record
                // true, text false and image group false.
                val shareList = ArrayList(ShareHelper2.getShareModelsWithRepost(isVideo,
                    false,
                    isPrivate,
                    true,
                    isAudio,
                    false,
                    isShowRepost))

                val fragment = ShareDialogFragment.newInstance(false, isShowMore, currentPageName, shareList,
                    shareParams)

                // When the caller gives no listener, an empty anonymous ShareListener is set
                // instead.
                fragment.setShareListener(listener ?: object : ShareDialogFragment.ShareListener {

                })

                fragment.setupRecordingMenu(type, isSelf, mRecordingBean, isMoments, tweetBean)
                fragment.showDialogAllowingStateLoss(this, ShareDialogFragment::class.java.simpleName)
            }
        }
    }

    fun showPictureShare(fragmentManager: FragmentManager?,
                         isSelf: Boolean,
                         isPrivate: Boolean = false,
                         currentPageName: String,
                         isShowMore: Boolean = true,
                         shareParams: ShareParams,
                         mPictureModel: PictureModel?,
                         listener: ShareDialogFragment.ShareListener? = null) {
        fragmentManager?.run {
            // Private pictures use the video-based filter, and public ones use the self filter;
            // both receive isSelf and the params.
            val shareList = if (isPrivate) {
                ShareHelper2.filterShareItemsByVideo(isSelf = isSelf,
                    shareList = ShareManager.shareItems,
                    shareParams = shareParams)
            } else {
                ShareHelper2.filterSelfShareItems(isSelf = isSelf,
                    shareList = ShareManager.shareItems,
                    shareParams = shareParams)
            }
            val fragment = ShareDialogFragment.newInstance(false, isShowMore, currentPageName, shareList,
                shareParams)
            fragment.setShareListener(listener ?: object : ShareDialogFragment.ShareListener {

            })

            // The picture menu is set up with type 1 and is told whether the viewer owns the
            // picture.
            fragment.setupPictureMenu(1, isSelf, mPictureModel)
            fragment.showDialogAllowingStateLoss(this, ShareDialogFragment::class.java.simpleName)
        }
    }

    fun showTweetShare(fragmentManager: FragmentManager?,
                       mTweetBean: TweetBean,
                       currentPageName: String,
                       showDetail: Boolean,
                       dataSource: TweetTrendLogBean? = null,
                       isShowRepost: Boolean = false,
                       isCanDownload: Boolean = false) {
        // fixme 区分下图组和视频
        val isImageGroup = mTweetBean.tweetType == "image" && (mTweetBean.images?.size ?: 0) > 1
        val isTabMoments = currentPageName == "tab_moments"

        fragmentManager?.let { fm ->
            val shareParams = TweetShareManager.buildShareParams(mTweetBean)
            // The tweet counts as video if it, or the tweet it reposts, is "video", or if the
            // reposted recording reports isVideo.
            val isVideo = mTweetBean.tweetType == "video" || mTweetBean.repost?.tweetType == "video" || mTweetBean.repost?.recoding?.isVideo.isTrue()
            val isRecord = mTweetBean.repost?.tweetType == "record" || mTweetBean.tweetType == "record"

            // The private flag is the negation of isPublic. The audio flag is true if either the
            // tweet's own recording or the reposted tweet's recording is audio.
            val shareList: ArrayList<ShareItemModel> = ArrayList(ShareHelper2.getShareModelsWithRepost(isVideo,
                mTweetBean.tweetType == "text" || mTweetBean.repost?.tweetType == "text",
                !mTweetBean.isPublic,
                isRecord, mTweetBean.recoding?.isAudio.isTrue() || mTweetBean.repost?.recoding?.isAudio.isTrue(),
                isImageGroup,
                isShowRepost))
            val fragment = ShareDialogFragment.newInstance(false, showDetail, currentPageName, shareList, shareParams,
                dataSource)
            // Ownership is decided by comparing the tweet's userId with the current user id. The
            // dialog is shown under the tag "detail".
            fragment.setupTweetMenu(3, mTweetBean.userId == UserManager2.getCurrentUserId(),
                mTweetBean, isTabMoments,
                isCanDownload)
            fragment.showDialogAllowingStateLoss(fm, "detail")
        }
    }

    fun shareTweetItem(model: TweetBean, shareItemModel: ShareItemModel) {
        // A null tweetId becomes "" in both calls. The callback resolves the top activity only
        // when it fires; if that activity is null, shareTweet does nothing.
        TweetShareManager.shareTweet(model.tweetId ?: "", model.user?.stageName,
            object : TweetShareManager.TweetShareListener {
                override fun onResult(success: Boolean) {
                    shareTweet(StateManager.getInstance().topActivity, model.tweetId ?: "",
                        shareItemModel.typeId,
                        TweetShareManager.buildShareParams(model))
                }

            })
    }

    fun showSharePopup(shareParams: ShareParams,
                       shareList: List<ShareItemModel>,
                       listener: SharePanel.ShareListener? = null) {
        val topActivity = StateManager.getInstance().topActivity
        // If no activity is on top, the panel is built with the application context.
        val context: Context = topActivity ?: CommonUtils.getAppContext()
        // Passing false as the first SharePanel argument is the only difference from
        // showSharePopupAlt, which passes true. VIP promotion is turned off, and a listener is
        // attached only when one is given.
        val panel = SharePanel(false, context, shareList, shareParams)
        panel.setVipPromotion(false)
        listener?.let { panel.setShareListener(it) }

        panel.show()
    }

    fun showSharePopupAlt(shareParams: ShareParams,
                          shareList: List<ShareItemModel>,
                          listener: SharePanel.ShareListener?) {
        val topActivity = StateManager.getInstance().topActivity
        val context: Context = topActivity ?: CommonUtils.getAppContext()
        val panel = SharePanel(true, context, shareList, shareParams)
        panel.setVipPromotion(false)
        listener?.let { panel.setShareListener(it) }

        panel.show()
    }
}
