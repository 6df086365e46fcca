/*
 * Bridges AdMob interstitial callbacks to the request's listener. Constructing it reports the
 * request. On load, one AdMobNativeAd is filled with the response time, the source key and the
 * interstitial. Later open, leave-application and close events pass that same wrapper on. Load and
 * failure callbacks also report the milliseconds elapsed since construction.
 */
package com.prirara.module.admob

import android.content.Context
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.InterstitialAd
import com.prirara.module.sdk.base.BaseNativeAd
import com.prirara.module.sdk.keep.AdRequestInfo
import com.prirara.module.sdk.sdk.entity.Source

class AdMobInterstitialListener(private val context: Context, private val interstitialAd: InterstitialAd, private val requestInfo: AdRequestInfo<BaseNativeAd>) : AdListener() {

    private val nativeAd: AdMobNativeAd = AdMobNativeAd()

    private val source: Source = requestInfo.source

    /**
     * Set when the listener is built, so creating it just before loading measures
     * request-to-callback latency: built at 1000 and loaded at 1350 reports 350.
     */
    private val startTime = System.currentTimeMillis()

    init {
        requestInfo.listener?.onAdRequest(context, requestInfo)
    }

    override fun onAdLoaded() {
        nativeAd.responseTime = System.currentTimeMillis()
        nativeAd.key = source.key
        nativeAd.setInterstitialAd(interstitialAd)
        requestInfo.listener?.onAdLoaded(context, requestInfo, nativeAd, System.currentTimeMillis() - startTime)
    }

    override fun onAdFailedToLoad(errorCode: Int) {
        requestInfo.listener?.onFailedToLoad(context, requestInfo, nativeAd, errorCode, System.currentTimeMillis() - startTime)
    }

    override fun onAdOpened() {
        requestInfo.listener?.onAdDisplayed(context, requestInfo, nativeAd)
    }

    /**
     * Leaving the application is the only click signal AdMob gives an interstitial, so it is
     * reported as a click.
     */
    override fun onAdLeftApplication() {
        requestInfo.listener?.onAdClicked(context, requestInfo, nativeAd)
    }

    override fun onAdClosed() {
        requestInfo.listener?.onAdClosed(context, requestInfo, nativeAd)
    }

}
