/*
 * Holds the handle, campaign and view set by MobNativeLoadListener and routes view registration
 * and lookups through them. It counts as a native ad only while both the handle and the campaign
 * are set.
 */
package com.prirara.module.mobvista

import android.support.annotation.Keep
import android.view.View
import com.prirara.module.sdk.base.BaseNativeAd
import com.mintegral.msdk.f.b_2
import com.mintegral.msdk.f.h
import com.mintegral.msdk.nativex.view.a_2

class MobNativeAd : BaseNativeAd() {

    private var nativeHandle: h? = null
    private var campaign: b_2? = null
    private var nativeView: a_2? = null

    fun setNativeHandle(handle: h?) {
        this.nativeHandle = handle
    }

    fun setCampaign(ad: b_2?) {
        this.campaign = ad
    }

    fun setNativeView(view: a_2?) {
        this.nativeView = view
    }

    /**
     * Nothing is forwarded unless both the handle and the campaign are set. A null click list
     * picks the call without a list, and the base registration always runs.
     */
    override fun registerView(view: View, clickView: List<out View>?) {
        nativeHandle?.apply {
            campaign?.let {
                if (clickView == null) {
                    a(view, it)
                } else {
                    a(view, clickView, it)
                }
            }
        }
        super.registerView(view, clickView)
    }

    @Keep
    override fun unregisterView(view: View) {
        nativeHandle?.apply {
            campaign?.let {
                b(view, it)
            }
        }
        super.unregisterView(view)
    }

    /**
     * Mirrors isNativeAd: the campaign is exposed only while the handle is set as well.
     */
    override fun getNativeAd(): Any? {
        return if (nativeHandle != null && campaign != null) campaign else null
    }

    override fun getAdView(): View? {
        return nativeView ?: super.getAdView()
    }

    override fun isNativeAd(): Boolean {
        return nativeHandle != null && campaign != null
    }

    /**
     * Only drops references; no teardown call is made on the handle or the view.
     */
    override fun destroyAd(triggerType: Int) {
        nativeHandle = null
        campaign = null
        nativeView = null
        super.destroyAd(triggerType)
    }
}
