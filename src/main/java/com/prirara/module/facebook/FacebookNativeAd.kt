/*
 * Wraps one of three Facebook ad objects (native, banner or interstitial) behind the BaseNativeAd
 * contract. Each override picks whichever object is set and then defers to the base class. The
 * setters fill the fields, and destroyAd releases them.
 */
package com.prirara.module.facebook

import android.text.format.DateUtils
import android.view.View
import com.facebook.ads.AdView
import com.facebook.ads.InterstitialAd
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd
import com.prirara.module.kit.Log
import com.prirara.module.sdk.base.BaseNativeAd

class FacebookNativeAd : BaseNativeAd() {
    private var nativeAd: NativeAd? = null
    private var mediaView: MediaView? = null
    private var adView: AdView? = null
    private var interstitialAd: InterstitialAd? = null

    fun setNativeAd(ad: NativeAd?) {
        this.nativeAd = ad
    }

    fun setMediaView(mediaView: MediaView?) {
        this.mediaView = mediaView
    }

    fun setAdView(ad: AdView?) {
        this.adView = ad
    }

    fun setInterstitialAd(ad: InterstitialAd?) {
        this.interstitialAd = ad
    }

    /**
     * A null or empty click list registers the whole view alone; otherwise the list is passed
     * along with the view. The base registration runs in every case, even when no native ad is
     * set.
     */
    override fun registerView(view: View, clickView: MutableList<out View>?) {
        //注册事件
        nativeAd?.apply {
            if (clickView == null || clickView.isEmpty()) {
                registerViewForInteraction(view)
            } else {
                registerViewForInteraction(view, clickView)
            }
        }
        super.registerView(view, clickView)
    }

    /**
     * Errors from the SDK unregister are swallowed and logged only under DEBUG, so the base
     * unregister always runs.
     */
    override fun unregisterView(view: View) {
        try {
            nativeAd?.unregisterView()
        } catch (e: Throwable) {
            if (DEBUG) {
                Log.e(TAG, e.message, e)
            }
        }
        super.unregisterView(view)
    }

    /**
     * Precedence is native, then banner, then interstitial; an ad with none of them set returns
     * null.
     */
    override fun getNativeAd(): Any? {
        return nativeAd ?: adView ?: interstitialAd
    }

    /**
     * mediaView wins over adView, and the base view is used only when both are null.
     */
    override fun getAdView(): View? {
        return mediaView ?: (adView ?: super.getAdView())
    }

    override fun isNativeAd(): Boolean {
        return nativeAd != null
    }

    /**
     * Six hours, which is 21,600,000 ms.
     */
    override fun getCacheTime(): Long {
        return 6 * DateUtils.HOUR_IN_MILLIS
    }

    override fun showAd(type: Int) {
        try {
            interstitialAd?.show()
        } catch (e: Throwable) {
            if (DEBUG) {
                Log.e(TAG, e.message, e)
            }
        }
        super.showAd(type)
    }

    /**
     * The three SDK objects are destroyed before being cleared, while mediaView is only dropped
     * without a destroy call.
     */
    override fun destroyAd(triggerType: Int) {
        nativeAd?.destroy()
        nativeAd = null
        mediaView = null

        adView?.destroy()
        adView = null

        interstitialAd?.destroy()
        interstitialAd = null

        super.destroyAd(triggerType)
    }

    override fun isBannerAd(): Boolean {
        return adView != null || super.isBannerAd()
    }
}
