/*
 * Holds two lazily built Retrofit services. API comes from the shared NetworkManager factory.
 * LIVE_API is built here with an HTTP/1.1 client, CommonParamsInterceptor and a base URL chosen
 * from AppPreferences. Each service is created on first access and then reused, and the login
 * helpers send their calls through LIVE_API.
 */
package com.lorrenia.live.network

import android.content.Context
import com.lorrenia.framework.App
import com.lorrenia.framework.network.NetworkManager
import com.lorrenia.framework.network.converter.ApiConverterFactory
import com.lorrenia.framework.network.converter.DataConverterFactory
import com.lorrenia.framework.preference.AppPreferences
import com.lorrenia.framework.utils.GsonProvider
import com.lorrenia.live.network.interceptor.CommonParamsInterceptor
import com.lorrenia.live.network.model.response.LiveLoginResponse
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observer
import okhttp3.Protocol
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object LiveApiClient {
    /**
     * Exposes the object itself as a static field for Java callers.
     */
    @JvmField
    val instance = this
    private var baseUrl = "https://api.liveservice.example/live-api/"
    private var testBaseUrl = "https://liveapi-test.liveservice.example/"

    private val apiHolder = lazy { NetworkManager.ServiceFactory(App.INSTANCE).createService(ApiService::class.java) }
    /**
     * The base URL is read only once, when LIVE_API is first used, so later AppPreferences changes
     * do not move an already built service. Kotlin's default lazy is synchronized, so concurrent
     * first calls build it just once.
     */
    private val liveApiHolder = lazy { buildService(App.INSTANCE, ApiServiceLive::class.java) }

    val API: ApiService
        get() = apiHolder.value
    val LIVE_API: ApiServiceLive
        get() = liveApiHolder.value

    @JvmStatic
    fun getApi(): ApiService = API

    private fun getBaseUrl(): String {
        // A test URL set for the main API points the live host there too.
        if (AppPreferences.testUrl.isNotEmpty()) return AppPreferences.testUrl
        // Precedence: a non-empty testUrl wins, then testBaseUrl when isLiveDebug is set,
        // otherwise baseUrl.
        return if (AppPreferences.isLiveDebug) testBaseUrl else baseUrl
    }

    private fun <T> buildService(context: Context, service: Class<T>): T {
        val httpClientBuilder = NetworkManager.createOkHttpBuilder(context, Protocol.HTTP_1_1)
        httpClientBuilder.addInterceptor(CommonParamsInterceptor())
        return createRetrofitBuilder(context)
                .client(httpClientBuilder.build())
                .build()
                .create(service)
    }

    private fun createRetrofitBuilder(context: Context): Retrofit.Builder {
        // Retrofit tries converter factories in the order they are added. ApiConverterFactory gets
        // first pick of each type, and Gson with the GsonProvider instance is the fallback.
        return Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .addConverterFactory(ApiConverterFactory.create())
                .addConverterFactory(DataConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(GsonProvider.get()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
    }

    /**
     * No observeOn is applied, so the observer's callbacks are not moved off the IO scheduler. The
     * last two login arguments are fixed values.
     */
    fun loginWithOpenId(access_token: String, openid: String = "", subscriber: Observer<LiveLoginResponse>) {
        LIVE_API.login(access_token, openid, "quasato", "1")
                .subscribeOn(Schedulers.io())
                .subscribe(subscriber)
    }

    fun loginByToken(access_token: String, subscriber: Observer<LiveLoginResponse>) {
        // Logs in with the default empty openid.
        loginWithOpenId(access_token = access_token, subscriber = subscriber)
    }
}
