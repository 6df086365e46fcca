/*
 * Receives load results for one request on a handle and turns the first returned campaign into a
 * MobNativeAd. It reports request, load, failure and click through info.listener. Construction
 * reports onAdRequest and starts the clock that every later report measures against.
 */
package com.prirara.module.mobvista

import android.content.Context
import com.prirara.module.sdk.base.BaseNativeAd
import com.prirara.module.sdk.keep.AdRequestInfo
import com.prirara.module.sdk.sdk.entity.Source
import com.mintegral.msdk.f.b_2
import com.mintegral.msdk.f.c
import com.mintegral.msdk.f.h
import com.mintegral.msdk.f.i
import com.mintegral.msdk.nativex.view.a_2

class MobNativeLoadListener constructor(private val context: Context,
                                        private val nativeHandle: h,
                                        private val info: AdRequestInfo<BaseNativeAd>): i.a_2 {

    private val ad = MobNativeAd()
    private val source: Source = info.source
    private val startTime: Long = System.currentTimeMillis()
    private var nativeView: a_2? = null

    init {
        info.listener?.onAdRequest(context, info)
    }

    override fun a(list: List<b_2?>?, i: Int) {
        // Only the first campaign is used. A null or empty result, or a null first entry, is
        // reported through onFailedToLoad.
        val nativeAd = list?.firstOrNull() ?: run {
            info.listener?.onFailedToLoad(context, info, ad, 0, System.currentTimeMillis() - startTime)
            return
        }

        // These fields are filled only after a usable first campaign is found, so failure reports
        // carry the ad without them.
        ad.responseTime = System.currentTimeMillis()
        //设置包名
        ad.pkg = nativeAd.ax()
        //设置来源
        ad.key = source.key
        //设置ad
        ad.setCampaign(nativeAd)
        ad.setNativeHandle(nativeHandle)
        // 创建NativeView，用于展示广告
        val nativeView = nativeView ?: a_2(context).also { nativeView = it }
        nativeView.setNativeAd(nativeAd)
        ad.setNativeView(nativeView)

        // openUrl is set only for this campaign subtype; for any other it keeps whatever it
        // already held.
        if (nativeAd is com.mintegral.msdk.c.f.a_2) {
            ad.openUrl = nativeAd.aj()
        }
        ad.title = nativeAd.ay()
        ad.desc = nativeAd.az()
        ad.icon = nativeAd.aA()
        ad.creatives = nativeAd.aB()
        ad.rating = nativeAd.at().toFloat()

        info.listener?.onAdLoaded(context, info, ad, System.currentTimeMillis() - startTime)
    }

    override fun a(i: Int) {
    }

    /**
     * A failure with a message is reported with code 0, the same code as an empty result, and the
     * message itself is not passed on.
     */
    override fun a(s: String) {
        info.listener?.onFailedToLoad(context, info, ad, 0, System.currentTimeMillis() - startTime);
    }

    override fun a(list: List<c>) {
    }

    /**
     * Reports the click on the shared ad, not on the campaign passed in.
     */
    override fun a(nativeAd: b_2) {
        info.listener?.onAdClicked(context, info, ad);
    }
}
