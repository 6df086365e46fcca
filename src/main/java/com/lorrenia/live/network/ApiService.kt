/*
 * Declares the Retrofit calls for gifts, the backpack, props, the shop, lucky boxes, gift effects,
 * recording gift history and pendants. Each method returns an RxJava Observable, so nothing is
 * sent until a subscriber subscribes. Each path starts with "/", so Retrofit resolves it from the
 * host root and drops any path the base URL carries. GET calls take their inputs as query or path
 * values, and POST calls send a request object as the body.
 */
package com.lorrenia.live.network

import com.lorrenia.live.model.GiftBoxListResponse
import com.lorrenia.live.network.model.request.SendBackPackRequest
import com.lorrenia.live.network.model.request.SendGiftBoxRequest
import com.lorrenia.live.network.model.request.SendGiftBoxResponse
import com.lorrenia.live.network.model.request.SendGiftRequest
import com.lorrenia.live.network.model.response.GiftBackpackResponse
import com.lorrenia.live.network.model.response.GiftHistoryResponse
import com.lorrenia.live.network.model.response.GiftInfoResponse
import com.lorrenia.live.network.model.response.GiftPropsInfoResponse
import com.lorrenia.live.network.model.response.GiftShopInfoResponse
import com.lorrenia.live.network.model.response.PendantListResponse
import com.lorrenia.live.network.model.response.SendGiftResponse
import com.lorrenia.live.network.model.response.SendPropsResponse
import com.lorrenia.live.network.model.response.StatisticsAssetsResponse
import com.lorrenia.live.network.model.response.UserEffectInfoResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Gifts, backpack, assets and pendants, served by the main API host.
 */
interface ApiService {
    /**
     * The with value goes into the query string exactly as given.
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/gift/assets")
    fun getStatisticsAssets(@Query("with") with: String): Observable<StatisticsAssetsResponse>

    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/gift/send")
    fun sendGift(@Body request: SendGiftRequest): Observable<SendGiftResponse>

    /**
     * The batch call takes the same request type as a single send and differs only in path.
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/gift/send/batch")
    fun sendBatchGift(@Body request: SendGiftRequest): Observable<SendGiftResponse>

    /**
     * Backpack items are sent through the props path, with their own request type.
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/gift/props/send")
    fun sendProps(@Body request: SendBackPackRequest): Observable<SendPropsResponse>

    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/gift/box/send")
    fun sendGiftBox(@Body request: SendGiftBoxRequest): Observable<SendGiftBoxResponse>

    /**
     * Both with and type go into the query string as given.
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/gift/list")
    fun getGiftInfo(@Query("with") with: String, @Query("type") type: String): Observable<GiftInfoResponse>

    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/gift/remaining")
    fun getGiftRemaining(): Observable<GiftBackpackResponse>

    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/gift/props")
    fun getPropsInfo(): Observable<GiftPropsInfoResponse>

    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/gift/shop")
    fun getGiftShopInfo(): Observable<GiftShopInfoResponse>

    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/gift/box/list")
    fun getGiftBoxInfo(): Observable<GiftBoxListResponse>

    /**
     * Retrofit throws when it builds this call if uid is null, because a path value cannot be
     * null.
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/gift/effects/{uid}")
    fun getUserEffectInfo(@Path("uid") uid: String?): Observable<UserEffectInfoResponse>

    /**
     * A null recordingId fails in the same way, because it fills a path segment.
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/recordings/{recording_id}/gifts")
    fun getRecordingGiftsHistory(@Path("recording_id") recordingId: String?, @Query("with") with: String): Observable<GiftHistoryResponse>

    /**
     * Retrofit leaves out a query parameter whose value is null, so a null uid or cardId is simply
     * not sent. roomId and ownerId are always sent.
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/pendants")
    fun getPendantList(@Query("room_id") roomId: Long, @Query("uid") uid: String?, @Query("owner_id") ownerId: Long,
                       @Query("card_id") cardId: String?): Observable<PendantListResponse>
}
