/*
 * Applies the same fetch-and-overlay pattern to tweets and builds chat share beans for them.
 * shareTweet subscribes a TweetInfoCallback, which stores the server data in shareInfo. It
 * downloads the share image, together with artistName, to a cache file off the main thread and
 * then reports to the listener. applyTweetShareInfo lays over whatever shareInfo holds without
 * checking which tweet it came from, so it relies on running after the matching shareTweet result.
 * buildChatShareBean dispatches on tweetType and recurses into the reposted tweet for reposts.
 */
package com.lorrenia.quasato.share

import android.os.Bundle
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.utils.DeepLinks
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.chatinterfacelib.bean.ChatShareBean
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.general.view.hashtag.HashTagHelper
import com.lorrenia.quasato.share.model.ShareParams
import com.lorrenia.quasato.share.model.TweetShareInfoModel
import com.lorrenia.quasato.user.model.UserModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

object TweetShareManager {
    private val defaultInfo = ShareHelper2.defaultTweetInfo()
    /**
     * Unlike the picture manager, this slot carries no tweet id, so it always holds the most
     * recent response for any tweet.
     */
    private var shareInfo: TweetShareInfoModel = defaultInfo
        get() {
            return field
        }

    /**
     * 分享动态
     */
    fun shareTweet(tweetId: String, artistName: String?, listener: TweetShareListener?) {
        ShareHelper2
            .requestTweetShareInfo(tweetId)
            .subscribe(TweetInfoCallback(artistName, listener))
    }

    /**
     * Null params are ignored; every field overrides only when the server value is non-null and
     * non-empty.
     */
    fun applyTweetShareInfo(shareParams: ShareParams?) {
        if (shareParams != null) {
            val data = shareInfo
            if (!data.shareTitle.isNullOrEmpty()) {
                shareParams.title = data.shareTitle
            }
            if (!data.shareLink.isNullOrEmpty()) {
                shareParams.link = data.shareLink
            }
            data.shareImageUrl?.takeIf { it.isNotEmpty() }?.let {
                shareParams.imageUrl = it
            }
            data.shareVideoUrl?.takeIf { it.isNotEmpty() }?.let {
                shareParams.videoUrl = it
            }
            data.hashTag?.takeIf { it.isNotEmpty() }?.let {
                shareParams.hashTag = it
            }
        }
    }

    /**
     * The chat share type is always set, even when buildChatShareBean returns null and a null bean
     * is stored.
     */
    fun buildShareParams(model: TweetBean): ShareParams {
        val shareParams = ShareParams()
        val extra = Bundle()
        extra.putString(ShareConstants.BundleKeys.tweetIdKey, model.tweetId)
        extra.putParcelable(ShareConstants.BundleKeys.tweetKey, model)
        val bean = buildChatShareBean(model)
        extra.putParcelable(ShareConstants.CHAT_SHARE_BEAN_KEY, bean)
        extra.putInt(ShareConstants.SHARE_TYPE_KEY, ShareConstants.SHARE_TYPE_CHAT)
        shareParams.extra = extra
        return shareParams
    }

    /**
     * Returns null for a null model, a null type, or a type other than the five handled strings.
     */
    fun buildChatShareBean(model: TweetBean?): ChatShareBean? {
        var shareBean: ChatShareBean? = null
        if (model != null) {
            val tweetUser = model.user
            val type = model.tweetType
            if (type != null) {
                shareBean = when (type) {
                    "record" -> {
                        buildRecordingShareBean(model, tweetUser)
                    }
                    "repost" -> {
                        buildRepostShareBean(model, tweetUser)
                    }
                    "video" -> {
                        buildVideoShareBean(model, tweetUser)
                    }
                    "image" -> {
                        buildImageShareBean(model, tweetUser)
                    }
                    "text" -> {
                        buildTextShareBean(model, tweetUser)
                    }
                    else -> null
                }
            }
        }
        return shareBean
    }

    /**
     * Uses the first video's cover and falls back to the tweet author's avatar when there are no
     * videos or the cover is null.
     */
    private fun buildVideoShareBean(model: TweetBean, tweetUser: UserModel?): ChatShareBean {
        return ChatShareBean(
            tweetUser?.userID,
            tweetUser?.avatar,
            tweetUser?.name,
            tweetUser?.isBlueVerify.isTrue,
            tweetUser?.verifiedInfo,
            model.tweetId, "", model.text,
            model.videos?.firstOrNull()?.coverUrl ?: model.user?.avatar,
            false, "",
            DeepLinks.builder.playRecording(smId = model.tweetId),
            "play"
        )
    }

    /**
     * The deep link uses the recording's id, not the tweet id; the last argument is "none" when
     * the cover is null or empty, otherwise "play".
     */
    private fun buildRecordingShareBean(model: TweetBean, tweetUser: UserModel?): ChatShareBean {
        val recoding = model.recoding
        return ChatShareBean(
            tweetUser?.userID,
            tweetUser?.avatar,
            tweetUser?.name,
            tweetUser?.isBlueVerify.isTrue,
            tweetUser?.verifiedInfo,
            model.tweetId,
            recoding?.songName,
            model.text,
            recoding?.recording?.cover_image,
            false, null, DeepLinks.builder.playRecording(recoding?.recording?.id),
            if (recoding?.recording?.cover_image.isNullOrEmpty()) "none" else "play"
        )
    }

    /**
     * The image is the first image URL, or null when the tweet has none.
     */
    private fun buildImageShareBean(model: TweetBean, tweetUser: UserModel?): ChatShareBean {
        return ChatShareBean(
            tweetUser?.userID,
            tweetUser?.avatar,
            tweetUser?.name,
            tweetUser?.isBlueVerify.isTrue,
            tweetUser?.verifiedInfo,
            model.tweetId, "", model.text,
            model.images?.firstOrNull()?.url,
            false, "",
            DeepLinks.builder.playRecording(smId = model.tweetId)
        )
    }

    private fun buildTextShareBean(model: TweetBean, tweetUser: UserModel?): ChatShareBean {
        return ChatShareBean(
            tweetUser?.userID,
            tweetUser?.avatar,
            tweetUser?.name,
            tweetUser?.isBlueVerify.isTrue,
            tweetUser?.verifiedInfo,
            model.tweetId, "", model.text, null,
            false, "",
            DeepLinks.builder.playRecording(smId = model.tweetId)
        )
    }

    /**
     * Builds the original tweet's bean, then overwrites the owner fields with the reposting user
     * and the link with the reposting tweet. Owner fields here use isVerified and stageName, while
     * the other builders use isBlueVerify and name.
     */
    private fun buildRepostShareBean(model: TweetBean, tweetUser: UserModel?): ChatShareBean? {
        val repost = model.repost
        var shareBean: ChatShareBean? = null
        if (repost != null) {
            // A repost whose repost field is null, or whose original has an unhandled type, yields
            // null.
            shareBean = buildChatShareBean(repost)
            shareBean?.ownerId = tweetUser?.userID
            shareBean?.ownerAvatar = tweetUser?.avatar
            shareBean?.ownerIsVerified = tweetUser?.isVerified.isTrue
            shareBean?.ownerName = tweetUser?.stageName
            shareBean?.ownerVerifiedInfoModel = tweetUser?.verifiedInfo
            shareBean?.shareActionLink = DeepLinks.builder.playRecording(smId = model.tweetId)
            val atTag = HashTagHelper.buildAtTag(model.repost?.user?.userID, model.repost?.user?.stageName)
            shareBean?.let {
                // An empty original description takes the first branch regardless of atTag. With
                // text "nice", tag "@x" and description "song", the result is "nice @x: song".
                // With an empty description it is "nice @x", and with an empty tag it is "nice
                // song".
                it.shareDesc = if (it.shareDesc.isNullOrEmpty()) "${model.text} $atTag"
                else if (atTag.isNullOrEmpty()) "${model.text} ${it.shareDesc}"
                else "${model.text} $atTag: ${it.shareDesc}"
            }
        }
        return shareBean
    }

    interface TweetShareListener {
        fun onResult(result: Boolean)
    }

    private class TweetInfoCallback(
        val artistName: String?,
        val listener: TweetShareListener?
    ) : ApiSubscriber<TweetShareInfoModel>() {
        override fun onSuccess(model: TweetShareInfoModel) {
            // Stored before the download; model and shareInfo are the same instance, so the path
            // swap below also updates shareInfo.
            shareInfo = model
            val shareImageUrl = shareInfo.shareImageUrl
            if (!shareImageUrl.isNullOrBlank()) {
                // This is the same cache path the picture manager writes, so the two managers
                // overwrite each other's file.
                val temp = File(
                    QuasaToApplication.getContext().cacheDir,
                    "/share/share.jpg"
                )
                // Unlike the picture flow, artistName is passed to saveArtistImage here instead of
                // null.
                Observable.fromCallable {
                    ShareHelper.ShareActions.saveArtistImage(
                        model.shareImageUrl!!,
                        temp,
                        artistName
                    )
                }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        model.shareImageUrl = temp.absolutePath
                        listener?.onResult(true)
                    }) {
                        listener?.onResult(false)
                    }
            } else {
                listener?.onResult(true)
            }
        }

        override fun onFinish() {
        }

        override fun onApiError(code: Int, message: String) {
            //服务器返回错误的时候，用本地的分享数据
            shareInfo = defaultInfo
            listener?.onResult(false)
        }

        override fun onNetworkError() {
            //断网的时候，按服务器错误处理
            onApiError(-1, "network error")
        }
    }
}
