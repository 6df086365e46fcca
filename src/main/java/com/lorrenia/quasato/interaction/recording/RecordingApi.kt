/*
 * Drives recording interactions (dislike, visibility, delete, favorite and like) through the
 * lazily obtained ApiClient, and mirrors each result on the EventBus as a recording event plus a
 * tweet event keyed by tweetId. The public methods only fix the target state and delegate to the
 * private helpers. Favorite and like post a provisional recording event with requestSuccess false
 * before the request, then post the confirmed one and the tweet event from doOnNext. Dislike,
 * visibility and delete post events only after a response.
 */
package com.lorrenia.quasato.interaction.recording

import com.lorrenia.framework.network.model.ApiResponse
import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.ApiClient
import com.lorrenia.quasato.bean.FavoriteBean
import com.lorrenia.quasato.bean.RecordingPublicBean
import com.lorrenia.quasato.general.placeholder.EmptyPlaceholder
import com.lorrenia.quasato.tweet.TweetDeletedEvent
import com.lorrenia.quasato.tweet.TweetDislikeEvent
import com.lorrenia.quasato.tweet.TweetFavoriteEvent
import com.lorrenia.quasato.tweet.TweetLikeEvent
import com.lorrenia.quasato.tweet.TweetVisibilityEvent
import io.reactivex.Observable
import retrofit2.Response

object RecordingApi {

/**
 * Built on first access from the application component; delete and like call its apiService
 * directly and get raw Retrofit Response objects back.
 */
val httpClient: ApiClient by lazy {
    val appComponent = QuasaToApplication.getAppComponent()
    appComponent.provideApiClient()
}

/**
 * tweetId is passed through unchanged, so TweetDislikeEvent may carry null.
 */
fun dislikeRecording(recordingId: String, tweetId: String?): Observable<ApiResponse> {
    return httpClient.dislikeItem("recording", recordingId)
            .doOnNext {
                // 发送结果事件
                EventBus.getInstance().post(RecordingDislikeEvent(recordingId))
                EventBus.getInstance().post(TweetDislikeEvent(tweetId))

            }
}

fun makeRecordingPublic(recordingId: String, tweetId: String?): Observable<ApiResponse>  = setRecordingPublic(recordingId, tweetId, true)

fun makeRecordingPrivate(recordingId: String, tweetId: String?): Observable<ApiResponse> = setRecordingPublic(recordingId, tweetId, false)

/**
 * On each emitted Response, TweetDeletedEvent is posted before RecordingDeleteEvent, and listeners
 * may depend on that order.
 */
fun deleteRecording(recordingId: String, tweetId: String?): Observable<Response<Void>> {
    return httpClient.apiService.deleteRecording(recordingId)
            .doOnNext {
                // 发送结果事件
                EventBus.getInstance().post(TweetDeletedEvent(tweetId))
                EventBus.getInstance().post(RecordingDeleteEvent(recordingId))
            }
}

fun favoriteRecording(recordingId: String, tweetId: String?): Observable<FavoriteBean> = setRecordingFavorite(recordingId, tweetId, true)

fun unfavoriteRecording(recordingId: String, tweetId: String?): Observable<FavoriteBean> = setRecordingFavorite(recordingId, tweetId, false)

fun unlikeRecording(recordingId: String, tweetId: String?): Observable<Response<Void>> = setRecordingLike(recordingId, tweetId, false)

fun likeRecording(recordingId: String, tweetId: String?): Observable<Response<Void>> = setRecordingLike(recordingId, tweetId, true)


//region 私有方法
private fun setRecordingPublic(recordingId: String, tweetId: String?, targetPublicState: Boolean): Observable<ApiResponse> {
    return httpClient.publishRecording(recordingId, RecordingPublicBean(targetPublicState))
            .doOnNext {
                // 发送结果事件
                val visitStatus = if (targetPublicState) 0 else 1
                // A null tweetId becomes "-1", and visitStatus is 0 for public and 1 for private,
                // so makeRecordingPrivate("r", null) posts TweetVisibilityEvent("-1", 1).
                EventBus.getInstance().post(TweetVisibilityEvent(tweetId ?: "-1", visitStatus))
                EventBus.getInstance().post(RecordingVisibilityEvent(recordingId, targetPublicState))
                // Posted last, after both visibility events for the same response.
                EventBus.getInstance().post(EmptyPlaceholder())
            }
}

/**
 * Posts the provisional RecordingFavoriteEvent at call time, before any subscription, so listeners
 * see the new state even if the request later fails.
 */
private fun setRecordingFavorite(recordingId: String, tweetId: String?, targetFavoriteState: Boolean): Observable<FavoriteBean> {

    // 本地成功
    EventBus.getInstance().post(RecordingFavoriteEvent(recordingId, targetFavoriteState, false))

    // The target state picks the request: postFavorite adds the favorite and deleteFavorite
    // removes it.
    return (if (targetFavoriteState) httpClient.postFavorite(recordingId) else httpClient.deleteFavorite(recordingId))
            .doOnNext {
                // 后台回调成功
                EventBus.getInstance().post(RecordingFavoriteEvent(recordingId, targetFavoriteState, true))
                EventBus.getInstance().post(TweetFavoriteEvent(tweetId, targetFavoriteState))

            }
}

/**
 * Follows the same two-step pattern as setRecordingFavorite, using the apiService like and unlike
 * calls that return the raw Response.
 */
private fun setRecordingLike(recordingId: String, tweetId: String?, targetLikeState: Boolean): Observable<Response<Void>> {

    // 本地成功
    EventBus.getInstance().post(RecordingLikeEvent(recordingId, targetLikeState, false))

    return (if (targetLikeState) httpClient.apiService.likeWithResponse(recordingId) else httpClient.apiService.unlikeWithResponse(recordingId))
            .doOnNext {
                // 后台回调成功
                EventBus.getInstance().post(RecordingLikeEvent(recordingId, targetLikeState, true))
                // TweetLikeEvent is posted only on a response, never provisionally.
                EventBus.getInstance().post(TweetLikeEvent(tweetId, targetLikeState))
            }
}
//endregion
}
