/*
 * Wraps whichever AdMob object a loader produced (native, interstitial, native express, banner or
 * rewarded video) behind BaseNativeAd. The setters store the object, and the overrides pick the
 * first non-null one in a fixed priority for lookups. The full-screen kinds are shown on request,
 * and every held object is released on destroy. The shown listeners each create their own instance
 * and set exactly one field on it.
 */
package com.prirara.module.admob

import android.view.View
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.NativeExpressAdView
import com.google.android.gms.ads.formats.MediaView
import com.google.android.gms.ads.formats.NativeAd
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.prirara.module.sdk.base.BaseNativeAd

class AdMobNativeAd : BaseNativeAd() {

    private var nativeAd: NativeAd? = null
    private var mediaView: MediaView? = null
    private var interstitialAd: InterstitialAd? = null
    private var expressAdView: NativeExpressAdView? = null
    private var adView: AdView? = null
    private var rewardedVideoAd: RewardedVideoAd? = null

    fun setNativeAd(nativeAd: NativeAd?) {
        this.nativeAd = nativeAd
    }

    fun setMediaView(mediaView: MediaView?) {
        this.mediaView = mediaView
    }

    fun setInterstitialAd(interstitialAd: InterstitialAd?) {
        this.interstitialAd = interstitialAd
    }

    fun setExpressAdView(expressAdView: NativeExpressAdView?) {
        this.expressAdView = expressAdView
    }

    fun setAdView(adView: AdView?) {
        this.adView = adView
    }

    fun setRewardedVideoAd(rewardedVideoAd: RewardedVideoAd?) {
        this.rewardedVideoAd = rewardedVideoAd
    }

    /**
     * Destroys only the express view and the rewarded video here; a banner adView stays alive
     * until destroyAd.
     */
    override fun unregisterView(adContainer: View) {
        expressAdView?.destroy()
        rewardedVideoAd?.destroy()
        super.unregisterView(adContainer)
    }

    override fun getNativeAd(): Any? {
        // Priority is native, interstitial, express, banner, then rewarded, so a wrapper holding
        // only a rewarded video returns that.
        return nativeAd ?: interstitialAd ?: expressAdView ?: adView ?: rewardedVideoAd
    }

    override fun getAdView(): View? {
        // The media view wins; if none of the three views is set, the base class decides.
        return mediaView ?: expressAdView ?: adView ?: super.getAdView()
    }

    override fun isNativeAd(): Boolean {
        return nativeAd != null
    }

    override fun showAd(showChannel: Int) {
        // Both calls are null-safe, so a wrapper holding a view-based ad shows nothing itself and
        // only the base behaviour runs.
        interstitialAd?.show()
        rewardedVideoAd?.show()
        super.showAd(showChannel)
    }

    /**
     * Clears every reference and destroys those that own native resources, so a later show or
     * lookup finds nothing; base cleanup runs last.
     */
    override fun destroyAd(channel: Int) {
        nativeAd = null
        mediaView = null
        interstitialAd = null
        expressAdView?.destroy()
        expressAdView = null
        adView?.destroy()
        adView = null
        rewardedVideoAd?.destroy()
        rewardedVideoAd = null
        super.destroyAd(channel)
    }

    override fun isBannerAd(): Boolean {
        // Holding either view type forces true whatever the base class would answer.
        return if (adView == null && expressAdView == null) {
            super.isBannerAd()
        } else true
    }

}
