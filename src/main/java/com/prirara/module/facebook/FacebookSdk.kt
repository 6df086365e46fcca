/*
 * Loads Facebook Audience Network native, interstitial and banner ads and builds the card view for
 * native results. Each loader reads the key from the request's source and attaches a listener that
 * reports back through the request. Listeners are attached before loading starts. Because each
 * listener reports the request and starts its timer when it is constructed, the latencies it
 * reports are measured from that point.
 */
package com.prirara.module.facebook

import android.content.Context
import android.view.View
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.facebook.ads.InterstitialAd
import com.facebook.ads.NativeAdsManager
import com.prirara.module.ads.keep.AdvCardConfig
import com.prirara.module.ads.keep.IContract
import com.prirara.module.annotation.BannerSize
import com.prirara.module.sdk.base.BaseNativeAd
import com.prirara.module.sdk.keep.AdRequestInfo
import com.prirara.module.sdk.sdk.entity.Source
import com.mobimagic.adv.help.entity.AdvData

object FacebookSdk {

    /**
     * 获取自定义样式广告视图
     */
    @Throws(Throwable::class)
    fun getNativeCardView(context: Context, data: AdvData?, config: AdvCardConfig, layoutId: Int): IContract.IAdvView<AdvData, AdvCardConfig>? {
        // A null data or a layoutId of 0 yields no view rather than an exception.
        return if (data == null || layoutId == 0) {
            null
        } else {
            // The shared card shell is inflated here, and the holder inflates layoutId into it.
            val itemView = View.inflate(context, com.prirara.module.ads.R.layout.ads_card_layout_native, null)
            FacebookNativeViewHolder(itemView, data, config, layoutId)
        }
    }

    /**
     * 加载Native 广告
     */
    @Throws(Throwable::class)
    fun loadNativeAd(context: Context, nativeAdRequestInfo: AdRequestInfo<BaseNativeAd>) {
        val key = nativeAdRequestInfo.source.key
        val fn = nativeAdRequestInfo.source.fn
        // fn is passed through from the source as the manager's second setting, unchanged.
        val nativeAdsManager = NativeAdsManager(context, key, fn)
        // Auto refresh is off, so each request loads once and only reloads when this is called
        // again.
        nativeAdsManager.disableAutoRefresh()
        nativeAdsManager.setListener(FacebookAdLoader(context, nativeAdsManager, nativeAdRequestInfo))
        nativeAdsManager.loadAds()
    }

    /**
     * 加载插页广告
     */
    @Throws(Throwable::class)
    fun loadInterstitialAd(context: Context, interstitialAdRequestInfoRequest: AdRequestInfo<BaseNativeAd>) {
        val key = interstitialAdRequestInfoRequest.source.key
        val interstitialAd = InterstitialAd(context, key)
        // The listener is set before loadAd, so no callback is missed.
        interstitialAd.setAdListener(FacebookInterstitialListener(context, interstitialAd, interstitialAdRequestInfoRequest))
        interstitialAd.loadAd()
    }

    /**
     * 加载横幅广告
     */
    @Throws(Throwable::class)
    fun loadBannerAd(context: Context, adUnitId: AdRequestInfo<BaseNativeAd>) {
        // 请求下载广告
        val source: Source = adUnitId.source
        // The size comes from the source's banner size type; see toAdSize for the mapping.
        val adSize = toAdSize(source.adSizeType)
        val adView = AdView(context, source.key, adSize)
        adView.setAdListener(FacebookBannerListener(context, adView, adUnitId))
        adView.loadAd()
    }

    private fun toAdSize(@BannerSize bannerSize: Int): AdSize {
        // A value of 0 gives the 250-high rectangle and 1 the 50-high banner; anything else, such
        // as 2, falls back to the rectangle.
        return if (bannerSize == 0) {
            AdSize.RECTANGLE_HEIGHT_250
        } else if (bannerSize == 1) {
            AdSize.BANNER_HEIGHT_50
        } else {
            AdSize.RECTANGLE_HEIGHT_250
        }
    }

}
