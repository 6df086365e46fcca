/*
 * Entry points for AdMob loading and card creation. Each load method builds the AdMob object for
 * one format and gives it a listener from this package made from the AdRequestInfo. It then starts
 * the load with a request from createAdRequest, and results reach info.listener through that
 * listener. The card methods choose a holder by the type of the loaded object in AdvData.nativeAd;
 * both return null when there is no loaded object.
 */
package com.prirara.module.admob

import android.content.Context
import android.os.Bundle
import android.view.View

import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.NativeExpressAdView
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.NativeContentAd
import com.prirara.module.ads.keep.AdvCardConfig
import com.prirara.module.ads.keep.IContract
import com.prirara.module.annotation.BannerSize
import com.prirara.module.kit.tools.AppKit
import com.prirara.module.sdk.base.BaseNativeAd
import com.prirara.module.sdk.keep.AdRequestInfo
import com.mobimagic.adv.help.entity.AdvData
import com.mobimagic.adv.help.init.MagicSdk

object GoogleSdk {
    fun getNativeCardView(context: Context, advData: AdvData?, config: AdvCardConfig, layoutId: Int): IContract.IAdvView<AdvData, AdvCardConfig>? {
        if (advData?.nativeAd == null) return null

        if (advData.nativeAd is NativeContentAd) {
            return ContentAdViewHolder(View.inflate(context, R.layout.ads_card_layout_native, null), advData, config, layoutId)
        }
        // Any native ad that is not a content ad gets the app install holder.
        return AdMobNativeInstallHolder(View.inflate(context, R.layout.ads_card_layout_native, null), advData, config, layoutId)

    }

    fun getExpressCardView(context: Context, advData: AdvData?, config: AdvCardConfig): IContract.IAdvView<AdvData, AdvCardConfig>? {
        if (advData?.nativeAd == null) return null

        return ExpressAdViewHolder(View.inflate(context, R.layout.ads_card_layout_native, null), advData, config)
    }

    fun loadNativeAd(context: Context, info: AdRequestInfo<BaseNativeAd>) {
        val adSource = info.source
        val listener = NativeAdLoadListener(context, info)
        val builder = AdLoader.Builder(context, adSource.key)

        val videoOptions = VideoOptions.Builder()
                .setStartMuted(true)
                .build()
        val videoAdOptions = NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build()
        builder.withNativeAdOptions(videoAdOptions)

        val defaultAdOptions = NativeAdOptions.Builder()
                .build()
        builder.withNativeAdOptions(defaultAdOptions)

        // ft picks the formats: 0 registers the listener for both content and app install ads, 1
        // only content, 2 only app install, and any other value registers neither.
        if (adSource.ft == 0 || adSource.ft == 1) {
            builder.forContentAd(listener)
        }
        if (adSource.ft == 0 || adSource.ft == 2) {
            builder.forAppInstallAd(listener)
        }

        // The same listener receives loaded ads of either format and load failures.
        builder.withAdListener(listener).build().loadAd(createAdRequest())
    }

    fun loadBannerAd(context: Context, adRequestInfo: AdRequestInfo<BaseNativeAd>) {
        val source = adRequestInfo.source
        // The screen width is converted from pixels to dp.
        val density = AppKit.px2dp(AppKit.getWidth())
        val adWidth = density - source.size
        // adSizeType is mapped to an AdSize by getBannerAdSize.
        val adSize = getBannerAdSize(source.adSizeType)
        val adView = AdView(context)
        adView.adSize = adSize
        adView.adUnitId = source.key
        adView.adListener = BannerAdListener(context, adView, adRequestInfo)
        adView.loadAd(createAdRequest())
    }

    fun loadInterstitialAd(context: Context, adRequestInfo: AdRequestInfo<BaseNativeAd>) {
        MobileAds.initialize(context)
        // Setting the app volume to 0 makes AdMob video ads play muted.
        MobileAds.setAppVolume(0f)

        val interstitialAd = InterstitialAd(context)
        val source = adRequestInfo.source
        interstitialAd.adUnitId = source.key
        interstitialAd.adListener = AdMobInterstitialListener(context, interstitialAd, adRequestInfo)

        interstitialAd.loadAd(createAdRequest())
    }

    fun loadExpressAd(context: Context, info: AdRequestInfo<BaseNativeAd>) {
        val source = info.source
        val density = AppKit.px2dp(AppKit.getWidth())
        val adWidth = density - source.size
        val adView = NativeExpressAdView(context)
        // The height keeps a 360:320 ratio with integer math: a 360dp screen with source.size 20
        // gives width 340 and height 320*340/360 = 302.
        adView.adSize = AdSize(adWidth, 320 * adWidth / 360)
        adView.adUnitId = source.key
        adView.adListener = ExpressAdListener(context, adView, info)
        adView.loadAd(createAdRequest())
    }

    fun loadRewardAd(context: Context, info: AdRequestInfo<BaseNativeAd>) {
        MobileAds.initialize(context)
        MobileAds.setAppVolume(0f)
        val adInstance = MobileAds.getRewardedVideoAdInstance(context)
        // The listener from this call is set on the instance before loadAd, so it receives this
        // load's result.
        adInstance.setRewardedVideoAdListener(AdMobRewardedVideoListener(context, adInstance, info))
        val source = info.source
        adInstance.loadAd(source.key, createAdRequest())
    }

    private fun createAdRequest(): AdRequest {
        val requestBuilder = AdRequest.Builder()
        val magicSdk = MagicSdk.getInstance()
        // When consentStatus is "1", the "npa" extra set to "1" asks AdMob for non-personalized
        // ads; for any other status the request has no extras.
        if ("1" == magicSdk.consentStatus) {
            val extras = Bundle()
            extras.putString("npa", "1")
            requestBuilder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
        }
        return requestBuilder.build()
    }

    private fun getBannerAdSize(@BannerSize bannerSize: Int): AdSize {
        // 0 gives MEDIUM_RECTANGLE, 1 gives BANNER, and any other value also falls back to
        // MEDIUM_RECTANGLE.
        if (0 == bannerSize) {
            return AdSize.MEDIUM_RECTANGLE
        } else if (1 == bannerSize) {
            return AdSize.BANNER
        }
        return AdSize.MEDIUM_RECTANGLE
    }
}
