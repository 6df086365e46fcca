/*
 * Bridges Facebook Audience Network banner callbacks to the request's listener. Construction
 * starts the timer and reports the request. A successful load stores the banner view passed to the
 * constructor in a FacebookNativeAd, along with the response time and source key. The same wrapper
 * goes with click, impression and error events.
 */
package com.prirara.module.facebook

import android.content.Context
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdView
import com.prirara.module.sdk.base.BaseNativeAd
import com.prirara.module.sdk.keep.AdRequestInfo
import com.prirara.module.sdk.sdk.entity.Source

class FacebookBannerListener(private val context: Context, private val adView: AdView, private val requestInfo: AdRequestInfo<BaseNativeAd>) : AdListener {

    private val nativeAd: FacebookNativeAd = FacebookNativeAd()

    private val source: Source = requestInfo.source

    /**
     * Set in init before onAdRequest runs, so the time spent in that callback is part of the
     * measured latency.
     */
    private val startTime: Long

    init {
        startTime = System.currentTimeMillis()
        requestInfo.listener?.onAdRequest(context, requestInfo)
    }

    override fun onError(ad: Ad, error: AdError) {
        requestInfo.listener?.onFailedToLoad(context, requestInfo, nativeAd, error.errorCode, System.currentTimeMillis() - startTime)
    }

    override fun onAdLoaded(ad: Ad) {
        // The view stored is the constructor's adView, not the ad argument of the callback.
        adView.let {
            nativeAd.responseTime = System.currentTimeMillis()
            nativeAd.key = source.key
            nativeAd.setAdView(it)
            requestInfo.listener?.onAdLoaded(context, requestInfo, nativeAd, System.currentTimeMillis() - startTime)
        }
    }

    /**
     * Facebook回调 当广告被点击时执行
     *
     */
    override fun onAdClicked(ad: Ad) {
        requestInfo.listener?.onAdClicked(context, requestInfo, nativeAd)
    }

    /**
     * Facebook回调 当广告展示时执行
     *
     */
    override fun onLoggingImpression(ad: Ad) {
        // The impression log is the only display signal for a banner, so it is reported as the ad
        // being displayed.
        requestInfo.listener?.onAdDisplayed(context, requestInfo, nativeAd)
    }

}
