/*
 * Bridges AdMob rewarded video callbacks to the request's listener, in the same way as the
 * interstitial listener. Construction reports the request and starts the timer. On load, one
 * AdMobNativeAd is filled with the response time, source key and video, and that wrapper goes with
 * every later open, close, reward, click and failure event. Load and failure also report the
 * elapsed milliseconds.
 */
package com.prirara.module.admob

import android.content.Context
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.google.android.gms.ads.reward.RewardedVideoAdListener
import com.prirara.module.sdk.base.BaseNativeAd
import com.prirara.module.sdk.keep.AdRequestInfo
import com.prirara.module.sdk.sdk.entity.Source

class AdMobRewardedVideoListener(private val context: Context, private val rewardedVideoAd: RewardedVideoAd, private val requestInfo: AdRequestInfo<BaseNativeAd>) : RewardedVideoAdListener {

    private val nativeAd: AdMobNativeAd = AdMobNativeAd()

    private val source: Source = requestInfo.source

    /**
     * Construction time; loading 800 ms after the listener is built reports 800.
     */
    private val startTime = System.currentTimeMillis()

    init {
        requestInfo.listener?.onAdRequest(context, requestInfo)
    }

    override fun onRewardedVideoAdLoaded() {
        nativeAd.responseTime = System.currentTimeMillis()
        nativeAd.key = source.key
        nativeAd.setRewardedVideoAd(rewardedVideoAd)
        requestInfo.listener?.onAdLoaded(context, requestInfo, nativeAd, System.currentTimeMillis() - startTime)
    }

    override fun onRewardedVideoAdOpened() {
        requestInfo.listener?.onAdDisplayed(context, requestInfo, nativeAd)
    }

    /**
     * Playback start is not forwarded; only opening and closing reach the listener.
     */
    override fun onRewardedVideoStarted() {
    }

    override fun onRewardedVideoAdClosed() {
        requestInfo.listener?.onAdClosed(context, requestInfo, nativeAd)
    }

    override fun onRewarded(rewardItem: RewardItem?) {
        // A null reward is dropped, and type and amount are passed on unchanged.
        rewardItem?.let {
            requestInfo.listener?.onRewarded(nativeAd, it.type, it.amount)
        }
    }

    /**
     * Leaving the application counts as the click for this format.
     */
    override fun onRewardedVideoAdLeftApplication() {
        requestInfo.listener?.onAdClicked(context, requestInfo, nativeAd)
    }

    /**
     * On failure the wrapper passed is the empty one, since only onRewardedVideoAdLoaded fills it.
     */
    override fun onRewardedVideoAdFailedToLoad(errorCode: Int) {
        requestInfo.listener?.onFailedToLoad(context, requestInfo, nativeAd, errorCode, System.currentTimeMillis() - startTime)
    }

}
