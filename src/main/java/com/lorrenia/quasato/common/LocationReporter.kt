/*
 * Gets one device location and sends it to the server once per instance, then tells an optional
 * callback. requestLocation starts an 8-second location request only when location permission is
 * held; the Observer keeps the latest fix in lastLocation and, on completion, uploadIfNeeded posts
 * it unless nothing was received or an upload already succeeded. Both the location and the upload
 * subscriptions are added to one CompositeDisposable, so release stops the fetcher, drops the
 * callback and cancels both. isLocationStale lets a caller decide whether a new report is due,
 * based on the stored last upload time.
 */
package com.lorrenia.quasato.common

import android.content.Context
import com.lorrenia.common.location.LocationFetcher
import com.lorrenia.common.location.LocationModel
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.network.model.ApiResponse
import com.lorrenia.framework.preference.AppPrefs
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.bean.RequestBean.LocationBean
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * 位置上报
 */
class LocationUploader(context: Context) {

    /**
     * Created lazily; once release disposes it, RxJava disposes anything added to it afterwards
     * right away.
     */
    private val mCompositeDisposable by lazy { CompositeDisposable() }
    private val mHttpClient by lazy { QuasaToApplication.getApplicationComponent().provideApiClient() }
    private val locationProvider = LocationFetcher(context)
    private var lastLocation: LocationModel? = null
    /**
     * Set only after a successful upload and never cleared, so one instance uploads at most once.
     */
    private var locationUploaded = false
    private var callback: LocationCallback? = null

    /**
     * Does nothing when permission is missing; the fetcher may also return no stream, in which
     * case nothing is subscribed.
     */
    fun requestLocation() {
        when {
            locationProvider.hasLocationPermission() -> {
                locationProvider.getCurrentLocation(8, TimeUnit.SECONDS)
                    ?.compose(CacheTransformers.ioMainTransformer())
                    ?.subscribe(object : Observer<LocationModel> {
                        // The upload starts only on completion, so it uses the last location
                        // received; an error ends the stream without an upload.
                        override fun onComplete() {
                            uploadIfNeeded()
                        }

                        override fun onSubscribe(d: Disposable) {
                            d?.let { mCompositeDisposable.add(it) }
                        }

                        override fun onNext(location: LocationModel) {
                            lastLocation = location
                        }

                        override fun onError(t: Throwable) {
                            t?.let { LogUtils.error(it.message ?: "") }
                        }
                    })
            }
        }
    }

    /**
     * Guards against an upload with no location and against a second upload after a success.
     */
    private fun uploadIfNeeded() {
        if (lastLocation == null || locationUploaded) return
        uploadLocation()
    }

    private fun uploadLocation() {
        lastLocation?.let { latLng ->
            val payload = LocationBean()
            payload.latitude = latLng.latitude
            payload.longitude = latLng.longitude
            // API and network errors only log, leaving locationUploaded false so a later completed
            // request can try again.
            val subscriber = object : ApiSubscriber<ApiResponse>() {
                override fun onSuccess(model: ApiResponse?) {
                    LogUtils.error("upload location success")
                    locationUploaded = true
                    callback?.onLocationUploaded()
                }

                override fun onFinish() {
                }

                override fun onApiError(code: Int, message: String?) {
                    message?.let {
                        LogUtils.error("upload location fail: " + message)
                    }
                }

                override fun onNetworkError() {
                }

            }
            mHttpClient.apiService.uploadUserLocation(payload)
                .compose(CacheTransformers.ioMainTransformer())
                .subscribe(subscriber)
            // Added after subscribing so release can cancel a request that is still running.
            mCompositeDisposable.add(subscriber.disposable)
        }
    }

    /**
     * Afterwards the instance should not be reused, because the disposable container stays
     * disposed.
     */
    fun release() {
        locationProvider.stop()
        callback = null
        mCompositeDisposable.dispose()
    }

    fun setCallback(callback: LocationCallback?) {
        this.callback = callback
    }


    interface LocationCallback {
        fun onLocationUploaded();
    }

    companion object {
        /**
         * 86,400,000 ms is 24 hours.
         */
        private val refreshIntervalMillis = 86400000L
    }

    /**
     * True only with permission and when more than 24 hours have passed since the stored upload
     * time; for example, an upload time 25 hours ago gives true.
     */
    fun isLocationStale(): Boolean {
        return locationProvider.hasLocationPermission() && System.currentTimeMillis() - AppPrefs.lastLocationUploadTime > refreshIntervalMillis;
    }
}
