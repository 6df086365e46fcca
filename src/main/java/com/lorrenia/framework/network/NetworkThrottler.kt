/*
 * Turns network-quality signals into a numeric limit and a throttled/recovered state, and notifies
 * NetworkStateListeners of both. computeLimit takes the smallest of three heuristics: recent RTT,
 * recent network-change count, and network type. When onNetworkChanged is called as a
 * RetryInterceptor listener, it records one event in a 60-second window, recomputes the limit and
 * notifies listeners only if the limit changed. Throttling is driven by messages to a main-looper
 * Handler: throttle messages count server errors in a ThrottlingControl.expired window, and
 * recover messages lift the throttled state.
 */
package com.lorrenia.framework.network

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.lorrenia.framework.data.AvgNumTimeQueue
import com.lorrenia.framework.network.interceptor.RetryInterceptor
import com.lorrenia.framework.network.kit.ThrottlingControl
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.NetworkUtils
import java.util.LinkedList

class NetworkThrottler(private val ctx: Context) : RetryInterceptor.NetworkChangeListener {

    /**
     * rttLimit trusts lastRtt only once this queue reports at least 10 samples.
     */
    private val mRTTQueue by lazy {
        AvgNumTimeQueue(60000L)

    }

    /**
     * onNetworkChanged adds 1 here, and lastRetryCount takes this queue's sumUnexpired.
     */
    private val mRetryQueue by lazy {
        AvgNumTimeQueue(60000L)

    }

    private val mNetErrorQueue by lazy {
        AvgNumTimeQueue(20000L)
    }

    private val mServerErrorQueue by lazy {
        AvgNumTimeQueue(ThrottlingControl.expired)
    }

    /**
     * Called in insertion order. Throttle and recover callbacks run on the main thread;
     * onLimitChanged runs on whichever thread calls onNetworkChanged.
     */
    val networkStateChangeListeners by lazy {
        LinkedList<NetworkStateListener>()
    }

    private var lastRtt = 0L
    private var lastRetryCount = 0L
    /**
     * Starts at 5, so the first updateLimit notifies only if the computed limit is not 5.
     */
    private var lastLimit = 5L
    /**
     * Only changed inside the handler, so on the main thread. It makes each transition notify
     * listeners once.
     */
    private var throttling = false

    private val throttleMessage = 10001
    private val recoverMessage = 10002

    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                throttleMessage -> {
                    mServerErrorQueue.add(1L)
                    LogUtils.debug("Throttling 500 error happened queue(expired${ThrottlingControl.expired} count=${mServerErrorQueue.sumUnexpired()})")
                    // Edge-triggered: with enterCount 3, the third error in the window flips the
                    // flag. Further errors notify no one until recovery.
                    if (mServerErrorQueue.sumUnexpired() >= ThrottlingControl.enterCount && !throttling) {
                        throttling = true
                        networkStateChangeListeners.forEach {
                            it.onThrottled()
                        }
                    }
                }

                recoverMessage -> {
                    // Recovery is checked only when a recover message arrives. Errors that just
                    // age out of the window do not trigger it.
                    if (mServerErrorQueue.sumUnexpired() <= ThrottlingControl.outCount && throttling) {
                        throttling = false
                        networkStateChangeListeners.forEach { it.onRecovered() }
                    }
                }
            }
        }
    }

    companion object {

    }

    fun computeLimit(): Long {
        // The most restrictive value wins. For example, RTT 10, retry 5 and Wifi 10 give 5, and
        // NoConnection gives 0.
        return minOf(rttLimit(), retryLimit(), netTypeLimit())
    }

    fun rttLimit(): Long {
        LogUtils.info("NetQ RTT=$lastRtt")
        var limit = 5L
        // With fewer than 10 samples the limit stays 5. Otherwise RTT below 400 gives 10, 400 to
        // 799 keeps 5, and 800 or more gives 1.
        if (mRTTQueue.sampleCount() >= 10) {
            if (lastRtt < 400) limit = 10L
            else if (lastRtt >= 800) limit = 1L
        }
        return limit
    }

    fun retryLimit(): Long {
        LogUtils.info("NetQ Retry =$lastRetryCount")
        // 0 network changes give 10, 1 to 19 give 5, and 20 or more give 1.
        return if (lastRetryCount == 0L) 10L else if (lastRetryCount < 20) 5L else 1L
    }

    fun netTypeLimit(): Long {
        // A null type returns 1 early through the elvis return, and unrecognised type strings also
        // give 1.
        return when (NetworkUtils.getNetworkType(ctx) ?: return 1L) {
            "Wifi", "4G", "3G" -> 10L
            "2G" -> 5L
            "NoConnection" -> 0L
            else -> 1L
        }
    }


    override fun onNetworkChanged() {
        mRetryQueue.add(1L)
        // Read before updateLimit so that retryLimit sees the new count.
        lastRetryCount = mRetryQueue.sumUnexpired()
        updateLimit()
    }

    private fun updateLimit() {
        val nowState = computeLimit()
        if (nowState != lastLimit) {
            networkStateChangeListeners.forEach {
                it.onLimitChanged(nowState)
            }
        }
        lastLimit = nowState
    }

    interface NetworkStateListener {
        fun onThrottled()
        fun onRecovered()
        fun onLimitChanged(limit: Long)
    }
}
