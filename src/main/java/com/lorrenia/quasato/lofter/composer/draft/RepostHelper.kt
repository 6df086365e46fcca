/*
 * Builds what reposting a tweet needs: text prefixed with the author's tag, a preview attachment
 * drawn from the forwarded tweet, and a request observable sent through the app's API service.
 */
package com.lorrenia.quasato.lofter.composer.draft

import com.lorrenia.framework.App
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.general.view.hashtag.HashTagHelper
import com.lorrenia.quasato.lofter.composer.repost.RepostAttachment
import com.lorrenia.quasato.tweet.model.request.RepostTweetReqBean
import com.lorrenia.quasato.user.model.UserModel
import io.reactivex.Observable

object RepostHelper {

/**
 * Prefixes the content with the author's tag in the form "//tag: content",
 * or "//tag" when there is no content.
 */
@JvmStatic
fun buildRepostText(user: UserModel?, sourceContent: String?): String? {
    var result: String? = sourceContent
    val prefix = HashTagHelper.buildAtTagForUser(user)
    // With no tag the content is returned unchanged, null included; with tag "x" and content "hi"
    // the result is "//x: hi".
    if (!prefix.isNullOrEmpty()) {
        result = when {
            sourceContent.isNullOrEmpty() -> "//$prefix"
            else -> "//$prefix: $sourceContent"
        }
    }
    return result
}

@JvmStatic
fun buildRepostAttachment(tweetBean: TweetBean?): RepostAttachment? {
    var attachment: RepostAttachment? = null
    if (tweetBean != null) {
        val newAttach = RepostAttachment()
        newAttach.sourceUrl = tweetBean.tweetId
        newAttach.sourceName = tweetBean.getOriginTweetId()

        // A repost is shown with the tweet it forwards
        val originTweet = if (tweetBean.tweetType == "repost") {
            tweetBean.repost
        } else {
            tweetBean
        }
        val title = HashTagHelper.buildAtTag(originTweet?.user?.userID, originTweet?.user?.stageName)
        val content = originTweet?.text
        var imageUrl: String? = null
        // Only these four types produce an attachment; a missing image or video leaves imageUrl
        // null but the attachment is still built.
        when (originTweet?.tweetType) {
            "text" -> imageUrl = originTweet?.user?.avatar
            "image" -> imageUrl = originTweet?.images?.getOrNull(0)?.url
            "video" -> imageUrl = originTweet?.videos?.getOrNull(0)?.coverUrl
            "record" -> imageUrl = originTweet?.recoding?.recording?.cover_image
            else -> return attachment
        }
        newAttach.title = title
        newAttach.imageUrl = imageUrl
        newAttach.content = content
        attachment = newAttach
    }
    return attachment
}

@JvmStatic
fun buildRepostRequest(tweetBean: TweetBean?): Observable<TweetBean>? {
    // Without a tweet id no request is built and the caller gets null.
    if (tweetBean?.tweetId != null) {
        // The mapping and the network call run on each subscription, not when this method returns.
        return Observable.just(tweetBean).map {
            // For a repost, its text goes through parseTags and back to source form, then gets its
            // author's tag, so a chain reads "//tag: earlier text"; other types use the repost
            // string.
            val content = when (it.tweetType) {
                "repost" -> {
                    val highlighted = HashTagHelper.parseTags(it.text, App.INSTANCE)
                    val text = HashTagHelper.spannableToSource(highlighted)
                    buildRepostText(it.user, text)
                }
                else -> {
                    ResourceUtils.getString(R.string.repost)
                }
            }.toString()
            RepostTweetReqBean(content, null, null, null, 1, 1, tweetBean.tweetId, tweetBean.getOriginTweetId(), 2, 1)
        }.flatMap {
            QuasaToApplication.getApplicationComponent().provideApiClient().apiService.repostTweet(it)
        }
    } else {
        return null
    }
}

@JvmStatic
fun repostTweet(smId: String, originSmId: String): Observable<TweetBean> {
    // Always sends the generic repost text, with the same fixed request arguments as
    // buildRepostRequest.
    val text = ResourceUtils.getString(R.string.repost)
    val req = RepostTweetReqBean(text, null, null, null, 1, 1, smId, originSmId, 2, 1)
    return QuasaToApplication.getApplicationComponent().provideApiClient().apiService.repostTweet(req)
}
}
