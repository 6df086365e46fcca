package com.lorrenia.quasato.share

import com.lorrenia.framework.network.model.ApiResponse
import com.lorrenia.quasato.share.model.FriendModel
import com.lorrenia.quasato.share.model.ShareDataModel
import com.lorrenia.quasato.share.model.ShareInfoModel
import com.lorrenia.quasato.share.model.ShareRecordingResultModel
import com.google.gson.annotations.SerializedName
import io.reactivex.Observable
import com.lorrenia.quasato.bean.RequestBean.ShareContentRequest
import com.lorrenia.quasato.share.model.ShareSMModel
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The share endpoints of the app's API that ShareHelper2 calls (through SMAlgorithmsManager).
 */
interface ShareService {

    @GET("/api/v17/android/jal/{language}/phone/{density}/app/contents")
    fun getShareData(): Observable<ShareDataModel>

    /** The friends and the chat groups a share can go to. */
    @GET("/api/v17/android/jal/{language}/phone/{density}/share/friends")
    fun getShareFriends(): Observable<ShareFriendsModel>

    /** A recording was shared to a channel (type); the answer refreshes its share count. */
    @GET("/api/v17/android/jal/{language}/phone/{density}/share/{recording_id}/to-channel")
    fun shareRecording(@Path("recording_id") recordId: Long, @Query("channel") type: String): Observable<ShareRecordingResultModel>

    /** A post was shared: its detail is refreshed. */
    @POST("/api/v17/android/jal/{language}/phone/{density}/sm/share-info/refresh")
    fun deleteTweetDetail(@Query("sm_id") tweetId: String): Observable<ApiResponse>

    /** A picture shared into the app's feed is taken back. */
    @POST("/api/v17/android/jal/{language}/phone/{density}/image/share-sm/delete")
    fun deleteSharedPicture(@Query("image_id") imageId: String): Observable<ApiResponse>

    /** The share texts of a recording or concert, one per running share campaign. */
    @GET("/api/v17/android/jal/{language}/phone/{density}/recordings/{recording_id}/share-contents")
    fun getRecordShareContent(@Path("recording_id") recordId: String): Observable<ShareInfoListModel>

    /** Shares a recording into the app's feed, with the user's words. */
    @POST("/api/v17/android/jal/{language}/phone/{density}/share/{recording_id}")
    fun shareRx(@Path("recording_id") recordingId: String, @Body body: ShareContentRequest): Observable<ApiResponse>

    /** Shares a picture into the app's feed. */
    @POST("/api/v17/android/jal/{language}/phone/{density}/image/share-sm")
    fun shareToQuasaTo(@Body model: ShareSMModel): Observable<ApiResponse>

    /** The share texts of a recording session for a singer's role in it. */
    @GET("/api/v17/android/jal/{language}/phone/{density}/sessions/{session_id}/share")
    fun userSessionShareContent(@Path("session_id") sessionId: String, @Query("role") role: String): Observable<ShareInfoModel>
}

/**
 * The answer of [ShareService.getShareFriends]: friends and groups.
 */
class ShareFriendsModel {
    @SerializedName("list")
    var list: List<FriendModel>? = null

    @SerializedName("groups")
    var groups: List<FriendModel>? = null
}

/**
 * The answer of [ShareService.getRecordShareContent]: a list of share texts.
 */
class ShareInfoListModel {
    @SerializedName("list")
    var list: List<ShareInfoModel>? = null

    fun size(): Int = list?.size ?: 0

    operator fun get(index: Int): ShareInfoModel = list!![index]
}
