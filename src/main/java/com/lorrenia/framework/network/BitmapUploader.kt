/*
 * Uploads a Bitmap as a POST body and reports the outcome through an RxJava Observable. The init
 * block builds one OkHttpClient with 20-second connect, read and write timeouts and a 10 MB disk
 * cache, and adds a debug interceptor on Lollipop and later. upload only wraps a
 * BitmapUploadSource in Observable.create, so no work happens until someone subscribes. On
 * subscribe, the source turns the bitmap into bytes, builds the request and passes it to execute.
 * execute runs the call synchronously through FirebasePerfOkHttpClient and turns the response into
 * exactly one NoBodyEntity plus completion, or into a single error.
 */
package com.lorrenia.framework.network

import android.graphics.Bitmap
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.lorrenia.framework.App
import com.lorrenia.framework.network.kit.HttpException
import com.lorrenia.framework.network.kit.NetworkDebugHelper
import com.lorrenia.framework.network.model.NoBodyEntity
import com.lorrenia.framework.utils.BitmapUtils
import com.lorrenia.framework.utils.DeviceUtils
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

object BitmapUploader {
    /**
     * Built once in init and shared by every upload, so all uploads use the same cache and
     * timeouts.
     */
    private val client: OkHttpClient

    init {
        var cacheDirectory = App.INSTANCE.cacheDir
        // 10 * 1024 * 1024 = 10,485,760 bytes, widened to Long for the Cache constructor.
        var cacheSize = 10 * 1024 * 1024 // 10 MB
        var cacheFile = File(cacheDirectory, "ktvhttpcache") //ktvhttpcache 目录存储，如 /data/data/<package>/cache/ktvhttpcache 。
        var cache = Cache(cacheFile, cacheSize.toLong())
        var networkTimeoutInSeconds: Long = 20
        var builder = OkHttpClient.Builder()
                .connectTimeout(networkTimeoutInSeconds, TimeUnit.SECONDS)
                .readTimeout(networkTimeoutInSeconds, TimeUnit.SECONDS)
                .writeTimeout(networkTimeoutInSeconds, TimeUnit.SECONDS)
                .cache(cache)
        if (DeviceUtils.isAtLeastLollipop()) {
            NetworkDebugHelper.addDebugInterceptor(builder)
        }
        client = builder.build()
    }

    /**
     * If headers are given, Headers.of replaces the whole header set of the request builder. mime
     * is only parsed when a subscriber arrives.
     */
    fun upload(url: String, bitmap: Bitmap, mime: String = "application/octet-stream", headers: Map<String, String>? = null)
            : Observable<NoBodyEntity> = Observable.create(BitmapUploadSource(bitmap, mime, url, headers))

    private class BitmapUploadSource(private val bitmap: Bitmap, private val mime: String, private val url: String, private val headers: Map<String, String>?)
        : ObservableOnSubscribe<NoBodyEntity> {
        override fun subscribe(emitter: ObservableEmitter<NoBodyEntity>) {
            // A recycled bitmap cannot be read, so the subscriber gets IllegalStateException and
            // no request is made. If the subscriber is already disposed, nothing is emitted.
            if (!bitmap.isRecycled) {
                // The whole encoded bitmap is held in memory as one byte array for the request
                // body.
                val requestBody = RequestBody.create(MediaType.parse(mime), BitmapUtils.toByteArray(bitmap))
                val request = Request.Builder()
                        .url(url)
                        .post(requestBody)
                if (headers != null) {
                    request.headers(Headers.of(headers))
                }
                execute(request, emitter)
            } else if (!emitter.isDisposed()) {
                emitter.onError(IllegalStateException("bitmap is recycled"))
            }
        }

    }

    private fun execute(requestBuilder: Request.Builder, emitter: ObservableEmitter<NoBodyEntity>) {
        try {
            // Blocks the subscribing thread until a response arrives or the call fails.
            val response = FirebasePerfOkHttpClient.execute(client.newCall(requestBuilder.build()))
            // Any non-2xx status becomes an HttpException. Each emit checks disposal so that
            // nothing is delivered to a disposed subscriber.
            // A failed response stays open: HttpException carries it, and its error body is read
            // (and closed) by the subscriber.
            if (response.isSuccessful) {
                // The success body is not needed, so it is closed at once to free the connection.
                response.close()
                if (!emitter.isDisposed()) {
                    emitter.onNext(NoBodyEntity())
                    emitter.onComplete()
                }
            } else if (!emitter.isDisposed()) {
                emitter.onError(HttpException(response))
            } else {
                // No subscriber will read the error body, so it is closed here instead.
                response.close()
            }
        } catch (e: Exception) {
            if (!emitter.isDisposed()) {
                emitter.onError(e)
            }
        }
    }
}
