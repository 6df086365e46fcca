package com.lorrenia.quasato.tweet

import com.lorrenia.framework.utils.rx.RxBus
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.HttpClient

/**
 * The tweet requests, called as TweetApi.x.
 */
object TweetApi {

/**
 * Http请求, [HttpClient] Lazy
 */
val httpClient: HttpClient by lazy { QuasaToApplication.getApplicationComponent().httpClient() }

/**
 * 打开Tweet评论功能
 *
 * @param tweetId Tweet的Id
 */
fun openComment(tweetId: String) = setCommentOpen(tweetId, true)

/**
 * 关闭Tweet评论功能
 *
 * @param tweetId Tweet的Id
 */
fun closeComment(tweetId: String) = setCommentOpen(tweetId, false)

/**
 * 打开关闭Tweet评论功能 - Request - RxBus
 *
 * @param tweetId Tweet的Id
 */
fun setCommentOpen(tweetId: String, isCommentOpen: Boolean) = httpClient.setTweetCommentStatus(tweetId, isCommentOpen)
        .doOnNext { RxBus.getInstance().post(CommentSettingEvent(tweetId, if (isCommentOpen) CommentSettingEvent.COMMENT_OPEN else CommentSettingEvent.COMMENT_CLOSE)) }


/**
 * 向所有人展示一条Tweet
 *
 * @param tweetId Tweet的Id
 */
fun showTweetToOthers(tweetId: String) = setVisibility(tweetId, true)

/**
 * 隐藏Tweet,只自己可见
 *
 * @param tweetId Tweet的Id
 */
fun hideTweetFromOthers(tweetId: String) = setVisibility(tweetId, false)

/**
 * 隐藏展示一条Tweet - Request - RxBus
 *
 * @param tweetId Tweet的Id
 */
fun setVisibility(tweetId: String, isOtherShow: Boolean) = httpClient
        .setTweetVisitStatus(tweetId, isOtherShow)
        .doOnNext { RxBus.getInstance().post(TweetVisibilityEvent(tweetId, if (isOtherShow) TweetVisibilityEvent.PUBLIC else TweetVisibilityEvent.PRIVATE)) }

/**
 * Tweet Dislike
 *
 * @param tweetId  Tweet的Id
 * @param grade dislike grade
 */
@JvmOverloads
fun dislikeTweet(tweetId: String, grade : Int) = httpClient
        .dislikeTweet(tweetId, grade)
        .doOnNext { RxBus.getInstance().post(TweetDislikeEvent(tweetId)) }

/**
 * Tweet 收藏 - [.setFavorite]
 *
 * @param tweetId Tweet的Id
 */
fun favoriteTweet(tweetId: String) = setFavorite(tweetId, true)

/**
 * Tweet 取消收藏 - [.setFavorite]
 *
 * @param tweetId Tweet的Id
 */
fun unfavoriteTweet(tweetId: String) = setFavorite(tweetId, false)

/**
 * Tweet 收藏取消收藏 - Request - RxBus
 *
 * @param tweetId Tweet的Id
 */
private fun setFavorite(tweetId: String, targetFavoriteState: Boolean) = httpClient
        .favoriteTweet(tweetId, targetFavoriteState)
        .doOnNext { RxBus.getInstance().post(TweetFavoriteEvent(tweetId, targetFavoriteState)) }

/**
 * Tweet 置顶 - [.setPinned]
 *
 * @param tweetId Tweet的Id
 */
fun pinTweet(tweetId: String) = setPinned(tweetId, true)

/**
 * Tweet 取消置顶 - [.setPinned]
 *
 * @param tweetId Tweet的Id
 */
fun unpinTweet(tweetId: String) = setPinned(tweetId, false)

/**
 * Tweet 置顶取消置顶 - Request - RxBus
 *
 * @param tweetId Tweet的Id
 */
fun setPinned(tweetId: String, targetPinState: Boolean) = httpClient
        .pinOrUnpinWithState(tweetId, targetPinState)
        .doOnNext { RxBus.getInstance().post(TweetPinEvent(tweetId, targetPinState)) }

/**
 * Tweet Like - [.likeOrUnlikeTweet]
 *
 * @param tweetId Tweet的Id
 */
fun likeTweet(tweetId: String, source: String?) = likeOrUnlikeTweet(tweetId, true, source)

/**
 * Tweet Unlike - [.likeOrUnlikeTweet]
 *
 * @param tweetId Tweet的Id
 */
fun unlikeTweet(tweetId: String, source: String?) = likeOrUnlikeTweet(tweetId, false, source)

/**
 * Tweet Like UnLike - Request - RxBus
 *
 * @param tweetId Tweet的Id
 */
fun likeOrUnlikeTweet(tweetId: String, targetLikeState: Boolean, source: String?) = {
    RxBus.getInstance().post(TweetLikeEvent(tweetId, targetLikeState))
    httpClient.likeOrUnlikeWithState(tweetId, source, targetLikeState)
}()

/**
 * Tweet 删除
 *
 * @param tweetId Tweet的Id
 */
fun deleteTweet(tweetId: String) = httpClient
        .deleteTweet(tweetId)
        .doOnNext { RxBus.getInstance().post(TweetDeletedEvent(tweetId)) }

/**
 * 汇报tweet播放时间
 */
fun reportDuration(tweetId: String, source: String, duration: Long) = httpClient
        .reportDuration(tweetId, source, duration)
}
