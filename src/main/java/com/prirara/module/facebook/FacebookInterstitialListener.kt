/*
 * Bridges Facebook Audience Network interstitial callbacks to the request's listener. Construction
 * starts the timer and reports the request. On load, one FacebookNativeAd receives the response
 * time, source key and the interstitial. That wrapper goes with the click, display, dismiss and
 * error events, and load and error also report the milliseconds elapsed since construction.
 */
package com.prirara.module.facebook

import android.content.Context
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.prirara.module.sdk.base.BaseNativeAd
import com.prirara.module.sdk.keep.AdRequestInfo
import com.prirara.module.sdk.sdk.entity.Source

class FacebookInterstitialListener(private val context: Context, private val interstitialAd: InterstitialAd, private val requestInfo: AdRequestInfo<BaseNativeAd>) : InterstitialAdListener {

    private val nativeAd: FacebookNativeAd = FacebookNativeAd()

    private val source: Source = requestInfo.source

    private val startTime: Long

    init {
        startTime = System.currentTimeMillis()
        requestInfo.listener?.onAdRequest(context, requestInfo)
    }

    override fun onError(ad: Ad, error: AdError) {
        // The error code is passed on as the SDK reports it, along with the elapsed time.
        requestInfo.listener?.onFailedToLoad(context, requestInfo, nativeAd, error.errorCode, System.currentTimeMillis() - startTime)
    }

    override fun onAdLoaded(ad: Ad) {
        nativeAd.responseTime = System.currentTimeMillis()
        nativeAd.key = source.key
        nativeAd.setInterstitialAd(interstitialAd)
        requestInfo.listener?.onAdLoaded(context, requestInfo, nativeAd, System.currentTimeMillis() - startTime)
    }

    /**
     * Facebook回调 当广告被点击时执行
     *
     */
    override fun onAdClicked(ad: Ad) {
        requestInfo.listener?.onAdClicked(context, requestInfo, nativeAd)
    }

    /**
     * Impressions are ignored; display is reported from onInterstitialDisplayed, so each showing
     * is counted once.
     */
    override fun onLoggingImpression(ad: Ad) {
    }

    /**
     * Display and dismissal map to the listener's displayed and closed events.
     */
    override fun onInterstitialDisplayed(ad: Ad) {
        requestInfo.listener?.onAdDisplayed(context, requestInfo, nativeAd)
    }

    override fun onInterstitialDismissed(ad: Ad) {
        requestInfo.listener?.onAdClosed(context, requestInfo, nativeAd)
    }

}
