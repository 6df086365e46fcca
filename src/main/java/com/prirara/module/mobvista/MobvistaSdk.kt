/*
 * Sets up the Mintegral SDK and builds native ad requests and card views for it. sdkInit sets the
 * authority_all_info value from the EEA and consent flags, then starts the SDK with the app id and
 * key from resources. loadNativeAd builds a one-ad request from the source's key and attaches a
 * MobNativeLoadListener before calling b(). getNativeCardView wraps a loaded task in a
 * MobvistaCardHolder.
 */
package com.prirara.module.mobvista

import android.content.Context
import android.util.Log
import android.view.View
import com.prirara.module.ads.keep.AdvCardConfig
import com.prirara.module.ads.keep.IContract
import com.prirara.module.kit.tools.AppKit
import com.prirara.module.sdk.base.BaseNativeAd
import com.prirara.module.sdk.keep.AdRequestInfo
import com.mintegral.msdk.f.f
import com.mintegral.msdk.f.h
import com.mobimagic.adv.help.entity.AdvData

object MobvistaSdk {
    private val DEBUG = false

    fun sdkInit(context: Context, isEea: Boolean, consent: Boolean) {
        if (DEBUG) {
            Log.w("AppAdSdk", "MobvistaSdk.sdkInit.eea = $isEea, consent = $consent")
        }
        if (DEBUG) {
            logAuthStatus(context, "MobvistaSdk.before")
        }

        val sdk = com.mintegral.msdk.f.f.a()
        // The value is 0 only for an EEA user without consent; outside the EEA it is 1 whatever
        // consent says.
        if (isEea) {
            if (consent) {
                sdk.a(context, "authority_all_info", 1)
            } else {
                sdk.a(context, "authority_all_info", 0)
            }
        } else {
            sdk.a(context, "authority_all_info", 1)
        }
        sdk.a(sdk.a(context.getString(R.string.mv_app_id),
                context.getString(R.string.mv_app_key)), context)

        if (DEBUG) {
            logAuthStatus(context, "MobvistaSdk.after")
        }
    }

    /**
     * Runs only under DEBUG, once before and once after init, so the two logged lines can be
     * compared.
     */
    private fun logAuthStatus(context: Context, pre: String) {
        val result = f.a().b(context)
        val buffer = StringBuffer()
                .append("authGenDataStatus = " + result.a() + ", ")
                .append("authGenDataStatus = " + result.b() + ", ")
                .append("authGpsStatus = " + result.c() + ", ")
                .append("authImeiAndMacStatus = " + result.d() + ", ")
                .append("authAndroidIdStatus = " + result.e() + ", ")
                .append("authAppListStatus = " + result.f() + ", ")
                .append("authAppDownloadStatus = " + result.g() + ", ")
                .append("authAppProgressStatus = " + result.h())
        Log.w("AppAdSdk", "$pre: $buffer")
    }

    fun loadNativeAd(context: Context, info: AdRequestInfo<BaseNativeAd>) {
        val source = info.source
        val properties = h.a(source.key)
        // The catetory entry is added only when ft is 1; other values leave it out.
        if (source.ft == 1) {
            properties["catetory"] = "1"
        }
        // Width is a fixed 720, while height is 180dp converted to pixels, e.g. 360 at a density
        // of 2.
        properties["native_video_width"] = 720
        properties["native_video_height"] = AppKit.dp2px(180f)
        properties["videoSupport"] = true
        // A single ad is requested, which matches the listener, since it uses only the first
        // entry.
        properties["ad_num"] = 1

        val handle = h(properties, context)
        // The listener is attached before b() is called on the handle; constructing it already
        // reports onAdRequest.
        handle.a(MobNativeLoadListener(context, handle, info))
        handle.b()
    }

    fun getNativeCardView(context: Context, task: AdvData?, config: AdvCardConfig, type: Int): IContract.IAdvView<AdvData, AdvCardConfig>? {
        // A null task or a type of 0 yields no view; otherwise type is passed on as the layout the
        // holder inflates into the card.
        if (task == null || type == 0) {
            return null
        }

        val v = View.inflate(context, R.layout.ads_card_layout_native, null)
        return MobvistaCardHolder(v, task, config, type)
    }
}
