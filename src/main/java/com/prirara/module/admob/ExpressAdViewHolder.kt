/*
 * Shows a NativeExpressAdView carried in AdvData.nativeAd inside the card and offers that view as
 * the click target.
 */
package com.prirara.module.admob

import android.view.View
import android.view.ViewGroup

import com.google.android.gms.ads.NativeExpressAdView
import com.prirara.module.ads.holder.AdViewHolder
import com.prirara.module.ads.keep.AdvCardConfig
import com.mobimagic.adv.help.entity.AdvData

class ExpressAdViewHolder(itemView: View, adData: AdvData, cardConfig: AdvCardConfig) : AdViewHolder(itemView, adData, cardConfig) {
    private var expressAdView: NativeExpressAdView? = null

    override fun setItemData(adData: AdvData, cardConfig: AdvCardConfig) {
        super.setItemData(adData, cardConfig)
        val rawAd = adData.nativeAd
        expressAdView = rawAd as? NativeExpressAdView
        // If nativeAd is not an express view, the card keeps its previous content and getClickView
        // returns null.
        if (expressAdView == null) return

        val nativeExpressAdViewParent = expressAdView?.parent as? ViewGroup
        if (nativeExpressAdViewParent != null) {
            // A view can have only one parent, so it is detached from any earlier container before
            // addView.
            nativeExpressAdViewParent.removeAllViews()
        }
        advCardLayout.removeAllViews()
        advCardLayout.addView(expressAdView)
    }

    override fun getClickView(): View? {
        return expressAdView
    }
}
