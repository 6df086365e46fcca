/*
 * Turns a loaded batch from a NativeAdsManager into one FacebookNativeAd and reports each stage
 * through info.listener. Construction fires onAdRequest and stamps startTime. onAdsLoaded then
 * walks every unique ad and keeps the first whose StoreChecker type fits source.ft, falling back
 * to the next ad if none fit. It copies that ad's texts and images into adData and reports
 * onAdLoaded with the elapsed time. onAdError reports the manager's error code instead, and the
 * loader keeps currentAd and one MediaView across calls.
 */
package com.prirara.module.facebook

import android.content.Context
import android.util.Pair
import com.facebook.ads.AdError
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdsManager
import com.prirara.module.sdk.base.BaseNativeAd
import com.prirara.module.sdk.keep.AdRequestInfo
import com.prirara.module.sdk.sdk.entity.Source

class FacebookAdLoader constructor(private val context: Context,
                                   private val adsManager: NativeAdsManager,
                                   private val info: AdRequestInfo<BaseNativeAd>)
    : NativeAdsManager.Listener {

    companion object StoreChecker {
        fun getOpenUrl(currentAd: NativeAd?): String {
            return ""
        }

        fun checkStoreUrl(url: String): Pair<Boolean, String> {
            return Pair.create<Boolean, String>(false, "")
        }
    }

    private val adData = FacebookNativeAd()
    private val source: Source = info.source
    private var currentAd: NativeAd? = null
    private var mediaView: MediaView? = null
    /**
     * Captured at construction, so success and failure callbacks both report time measured from
     * the request.
     */
    private val startTime: Long = System.currentTimeMillis()

    init {
        info.listener?.onAdRequest(context, info)
    }

    override fun onAdsLoaded() {
        var hasSnapshot = false
        var responseType: Int
        var bounceIndex = 0
        // Each pass of the loop takes one ad with nextNativeAd, so the loop runs once per unique
        // ad. Example: 3 ads typed 2, 1, 1 with ft 1 keep the second ad, and end with bounceType 2
        // and maxLoopTimes 3.
        val maxLoopTimes: Int = adsManager.uniqueNativeAdCount
        var bounceType = 0
        //value：0（bounce all）、1（bounce install）、2（bounce url）
        val bounceLimit = source.ft
        //Keep the first ad that fits the bounce limit and count all that fit.
        while (bounceIndex < maxLoopTimes) {
            val ad = adsManager.nextNativeAd()
            val url = StoreChecker.getOpenUrl(ad)
            val pair = StoreChecker.checkStoreUrl(url)
            responseType = if (pair.first) 1 else 2
            if (bounceLimit == 0 || bounceLimit == responseType) {
                bounceType += if (!hasSnapshot) {
                    currentAd = ad
                    adData.openUrl = url
                    adData.type = responseType
                    adData.pkg = pair.second
                    1
                } else {
                    1
                }
                hasSnapshot = true
            }
            bounceIndex++
        }
        // rn gets the number of ads examined and rt the number that fit; both are set before
        // onAdObtain is reported.
        source.rn = maxLoopTimes
        source.rt = bounceType
        info.listener?.onAdObtain(context, info, adData)
        // When no ad fit, the next ad from the manager is taken whatever its type, so adData is
        // still filled; onAdObtain has already been reported by this point.
        if (!hasSnapshot) {
            currentAd = adsManager.nextNativeAd()
            adData.openUrl = StoreChecker.getOpenUrl(currentAd)
            val pair = StoreChecker.checkStoreUrl(adData.openUrl)
            responseType = if (pair.first) 1 else 2
            adData.type = responseType
            adData.pkg = pair.second
        }
        adData.responseTime = System.currentTimeMillis()
        adData.key = source.key
        adData.setNativeAd(currentAd)

        //得到广告对象
        mediaView = mediaView ?: MediaView(context)
        mediaView!!.setNativeAd(currentAd!!)
        adData.setMediaView(mediaView)

        adData.title = currentAd!!.adTitle
        adData.desc = currentAd!!.adBody
        adData.btnName = currentAd!!.adCallToAction
        adData.btnDesc = currentAd!!.adSocialContext

        currentAd!!.adIcon?.let {
            adData.icon = it.url
        }
        currentAd!!.adCoverImage?.let {
            adData.creatives = it.url
        }

        // Any exception while reading the star rating leaves a default of 4.5 instead of failing
        // the load.
        try {
            adData.rating = currentAd!!.adStarRating.value.toFloat()
        } catch (rate: Exception) {
            adData.rating = 4.5f
        }

        info.listener?.onAdLoaded(context, info, adData, System.currentTimeMillis() - startTime)
    }

    /**
     * Passes adData as built so far, together with the SDK error code and the elapsed time since
     * construction.
     */
    override fun onAdError(adError: AdError) {
        info.listener?.onFailedToLoad(context, info, adData, adError.errorCode, System.currentTimeMillis() - startTime)
    }
}
