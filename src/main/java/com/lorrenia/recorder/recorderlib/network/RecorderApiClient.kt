/*
 * A singleton gateway to the recorder HTTP endpoints. The Retrofit ApiService is built on the
 * first read of API, through NetworkManager's ServiceFactory with the application instance. Each
 * call method returns the service's Observable without subscribing, so no request is sent until a
 * caller subscribes.
 */
package com.lorrenia.recorder.recorderlib.network

import com.lorrenia.framework.App
import com.lorrenia.framework.network.NetworkManager
import com.lorrenia.recorder.recorderlib.bean.DistortionUploadBean
import com.lorrenia.recorder.recorderlib.bean.LatencyReportRequest
import com.lorrenia.recorder.recorderlib.bean.RecordDeviceInfo

import io.reactivex.Observable

import retrofit2.Response

object RecorderApiClient {
    @JvmField
    val instance = this

    /**
     * Kotlin's default lazy is synchronized, so concurrent first reads create the service only
     * once.
     */
    private val apiLazy = lazy {
        NetworkManager.ServiceFactory(App.INSTANCE).createService(ApiService::class.java)
    }

    //------------------------------
    // API Service相关方法
    //------------------------------
    /**
     * 获取Api Service实例
     */
    val API: ApiService
        get() = apiLazy.value
    /**
     * Another name for API, returning the same lazily created instance.
     */
    val apiService: ApiService
        get() = API

    //------------------------------
    // http调用方法
    //------------------------------

    /**
     * 获取失真上传媒体信息
     */
    fun distortionUploadMedia(): Observable<DistortionUploadBean> {
        return API.getDistortionUploadMedia()
    }


    /**
     * 失真上报
     */
    fun reportDistortion(distortionRequest: RecordDeviceInfo): Observable<Response<Void>> {
        // Response<Void> exposes only the status and headers. No body is parsed.
        return API.reportDistortion(distortionRequest)
    }

    /**
     * 上报latency
     */
    fun reportLatency(reportLatencyRequest: LatencyReportRequest): Observable<Response<Void>> = API.reportLatency(reportLatencyRequest)
}
