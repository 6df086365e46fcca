/*
 * Runs a remotely configured connectivity check. When the remote flag is on, startTests spawns a
 * background thread that requests each url in the configured list, times it, and reports all
 * outcomes as one JSON event. Each url yields a Result with its cost, body size, success flag, the
 * device's local address and an optional server timing header. A url whose request cannot be built
 * is logged and left out of the report.
 */
package com.lorrenia.quasato.util.network

import android.support.annotation.Keep
import android.util.Log
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.preference.RemoteConfigManager
import com.lorrenia.framework.utils.GsonProvider
import com.lorrenia.framework.utils.LogUtils
import java.net.InetAddress
import java.net.NetworkInterface
import java.util.Enumeration
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class NetworkTestHelper {

    private val connTestUrlsKey = "conn_test_urls"
    private val connTestEnableKey = "conn_test_enable"
    private val elapsedTimeHeader = "x-time-elapsed"

    @Keep
    data class Result(val url: String, val ip: String, val cost: Long, val success: Boolean, val size: Long, val elapsedTime: Float?)

    /**
     * Built on first use and reused for every url. The 30s limits bound how long one unreachable
     * url can stall the test thread.
     */
    private val mHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build()
    }

    fun startTests() {
        if (RemoteConfigManager.instance.getBoolean(connTestEnableKey)) {
            // Any throwable is caught, so a bad config cannot crash the app from this thread.
            Thread(Runnable {
                try {
                    testUrls()
                } catch (e: Throwable) {
                    LogUtils.errorWithCause("", e)
                }
            }).start()
        }
    }

    private fun testUrls() {
        val connTestUrls = RemoteConfigManager.instance.getString(connTestUrlsKey)
        LogUtils.info("test url = " + connTestUrls)
        val result = mutableListOf<Result>()
        // An empty config yields one empty entry; its request builder throws, the error is logged,
        // and an empty list is reported.
        connTestUrls.split(";").forEach {
            try {
                result.add(testUrl(it))
            } catch (e: Exception) {
                LogUtils.errorWithCause("", e)
            }
        }
        val resultJson = GsonProvider.getGson().toJson(result)
        LogUtils.info("test result = $resultJson")
        EventLogger.getInstance().trackConnTest(resultJson)
    }

    private fun testUrl(url: String): Result {
        var response: Response? = null
        // cost covers the call only until the response arrives, not the body read below.
        var startTime = System.currentTimeMillis()
        val request = Request.Builder().url(url).build()
        try {
            response = FirebasePerfOkHttpClient.execute(mHttpClient.newCall(request))
        } catch (e: Exception) {
            LogUtils.errorWithCause("", e)
        }
        val endTime = System.currentTimeMillis()
        val cost = endTime - startTime
        // A network error leaves response null. The Result is still returned, with success false,
        // size 0 and no elapsed time.
        var success = response?.isSuccessful ?: false
        val size = try {
            // The whole body is read into memory just to count its bytes, and a read error marks
            // the test as failed.
            response?.body()?.bytes()?.size ?: 0
        } catch (e: Exception) {
            LogUtils.errorWithCause("", e)
            success = false
            0
        }

        val httpUrl = request.url()
        val tempUrl = httpUrl.toString()
        val tempHost = httpUrl.host()
        // This is the device's own address, not the server's.
        val tempIp = getLocalIpAddress()
        Log.e("HttpDNS", "origin url:$tempUrl")
        Log.e("HttpDNS", "origin host:$tempHost")
        Log.e("HttpDNS", "origin ip: $tempIp")
        return Result(tempUrl, tempIp, cost, success, size.toLong(), response?.header(elapsedTimeHeader)?.toFloatOrNull())
    }


    /**
     * Scans interfaces named eth0 or wlan0 and returns the last non-loopback address found, or an
     * empty string if there is none or an exception occurs.
     */
    fun getLocalIpAddress(): String {
        var ipaddress = ""
        try {
            val en: Enumeration<NetworkInterface> = NetworkInterface.getNetworkInterfaces()
            while (en.hasMoreElements()) {
                val nif: NetworkInterface = en.nextElement()
                if (nif.name.toLowerCase() == "eth0" || nif.name.toLowerCase() == "wlan0") {
                    val inet: Enumeration<InetAddress> = nif.getInetAddresses()
                    while (inet.hasMoreElements()) {
                        val ip: InetAddress = inet.nextElement()
                        if (!ip.isLoopbackAddress()) {
                            ipaddress = ip.getHostAddress().toString()
                            if (ipaddress.contains("::")) {
                                continue
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ipaddress
    }

}
