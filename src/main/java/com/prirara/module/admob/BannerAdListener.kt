/*
 * Reports the life of one AdMob banner request to the request's listener. Construction records the
 * start time and reports the request; a successful load fills one AdMobNativeAd with the response
 * time, the source key and the banner view. Failure, open and close pass that same adData object
 * on, and load and failure report milliseconds since construction, so the listener is built just
 * before loadAd.
 */
package com.prirara.module.admob

import android.content.Context

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.prirara.module.sdk.base.BaseNativeAd
import com.prirara.module.sdk.keep.AdRequestInfo
import com.prirara.module.sdk.sdk.entity.Source

class BannerAdListener(private val context: Context, private val adView: AdView, private val info: AdRequestInfo<BaseNativeAd>) : AdListener() {
    private val adData: AdMobNativeAd
    private val source: Source
    private val start: Long

    init {
        this.adData = AdMobNativeAd()
        this.source = info.source
        this.start = System.currentTimeMillis()
        info.listener?.onAdRequest(context, info)
    }

    override fun onAdLoaded() {
        adData.responseTime = System.currentTimeMillis()
        adData.key = source.key
        adData.adView = adView
        info.listener?.onAdLoaded(context, info, adData, System.currentTimeMillis() - start)
    }

    override fun onAdFailedToLoad(i: Int) {
        info.listener?.onFailedToLoad(context, info, adData, i, System.currentTimeMillis() - start)
    }

    override fun onAdOpened() {
        // An open of the ad is reported to the listener as a click.
        info.listener?.onAdClicked(context, info, adData)
    }

    override fun onAdLeftApplication() {

    }

    override fun onAdClosed() {
        info.listener?.onAdClosed(context, info, adData)
    }
}
