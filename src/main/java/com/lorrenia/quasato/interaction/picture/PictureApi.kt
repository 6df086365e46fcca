/*
 * Wraps picture interactions (comment switching, dislike, like and favorite) around calls on a
 * lazily obtained HttpClient, and reports each outcome on the shared EventBus. Each method returns
 * the request Observable with a doOnNext attached, so its confirming event is posted only when
 * that Observable emits a response. likePicture differs from the others: it posts a provisional
 * event at once, then a confirmed one on response.
 */
package com.lorrenia.quasato.interaction.picture

import com.lorrenia.framework.network.model.ApiResponse
import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.ApiClient
import com.lorrenia.quasato.api.HttpClient
import io.reactivex.Observable

object PictureApi {

/**
 * Resolved from the application component on first access, then reused for every call.
 */
val httpClient: HttpClient by lazy {
    val appComponent = QuasaToApplication.getAppComponent()
    appComponent.httpClient()
}

fun openComments(imageId: String) = setPictureCommentOpen(imageId, true)

fun closeComments(imageId: String) = setPictureCommentOpen(imageId, false)

/**
 * The posted PictureStatus encodes the target as 0 for open and 1 for closed; for example,
 * closeComments("a") posts PictureStatus("a", 1).
 */
fun setPictureCommentOpen(imageId: String, isCommentOpen: Boolean): Observable<ApiResponse> {
    return httpClient.setPictureCommentStatus(imageId, isCommentOpen)
            .doOnNext {
                // 发送结果事件
                EventBus.getInstance().post(PictureStatus(imageId, if (isCommentOpen) 0 else 1))
            }
}

fun dislikePicture(imageId: String): Observable<ApiResponse> {
    return httpClient.dislikeItem("image", imageId)
            .doOnNext {
                // 发送结果事件
                EventBus.getInstance().post(PictureDislikeEvent(imageId))

            }
}

/**
 * Posts PictureLikeEvent with requestSuccess false as soon as it is called, even before
 * subscription, then again with true when the server call emits; an error emits nothing, so the
 * second event never comes.
 */
fun likePicture(imageId: String, targetLikeState: Boolean): Observable<ApiResponse> {

    // 本地成功
    EventBus.getInstance().post(PictureLikeEvent(imageId, targetLikeState, false))

    return httpClient.unlikePicture(targetLikeState, imageId)
            .doOnNext {
                // 后台回调成功
                EventBus.getInstance().post(PictureLikeEvent(imageId, targetLikeState, true))
            }
}

fun favoritePicture(imageId: String): Observable<ApiResponse> {
    return setPictureFavorite(imageId, true)
}

fun unfavoritePicture(imageId: String): Observable<ApiResponse> {
    return setPictureFavorite(imageId, false)
}

/**
 * Unlike likePicture, no provisional event is posted; PictureFavoriteEvent appears only after a
 * response, always with requestSuccess true.
 */
private fun setPictureFavorite(imageId: String, targetImageFavoriteState: Boolean): Observable<ApiResponse> {

    return httpClient.favoritePicture(targetImageFavoriteState, imageId)
            .doOnNext {
                // 后台回调成功
                EventBus.getInstance().post(PictureFavoriteEvent(imageId, targetImageFavoriteState, true))
            }
}
}
