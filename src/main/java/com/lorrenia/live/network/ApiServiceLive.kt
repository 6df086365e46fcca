package com.lorrenia.live.network

import com.lorrenia.live.network.model.response.LiveLoginResponse
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * The live server's own calls.
 */
interface ApiServiceLive {
    /** Trades the app's token for a live session. */
    @FormUrlEncoded
    @POST("user/login")
    fun login(@Field("access_token") accessToken: String, @Field("openid") openid: String,
              @Field("app") app: String, @Field("type") type: String): Observable<LiveLoginResponse>
}
