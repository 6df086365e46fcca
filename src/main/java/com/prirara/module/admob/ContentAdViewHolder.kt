/*
 * Shows an AdMob native content ad in a card. The given layout is inflated inside a
 * NativeContentAdView, which is added to advCardLayout. setItemData maps the base holder's icon,
 * image, title, desc and btn views onto the ad view's asset slots and then hands it the ad. After
 * destroyAd nulls the ad view, setItemData skips this binding but still adds the click listener.
 */
package com.prirara.module.admob

import android.view.View

import com.google.android.gms.ads.formats.NativeContentAd
import com.google.android.gms.ads.formats.NativeContentAdView
import com.prirara.module.ads.holder.NativeViewHolder
import com.prirara.module.ads.keep.AdvCardConfig
import com.mobimagic.adv.help.entity.AdvData

class ContentAdViewHolder(itemView: View, adData: AdvData, cardConfig: AdvCardConfig, layoutId: Int) : NativeViewHolder(itemView, adData, cardConfig) {

    private var contentAdView: NativeContentAdView? = NativeContentAdView(itemView.context)

    init {
        // With contentAdView as root, View.inflate attaches the layout inside it and returns the
        // ad view itself, so the ad view is what gets added to the card.
        advCardLayout.addView(View.inflate(mContext, layoutId, contentAdView))

        setupView()
    }

    override fun setupView() {
        super.setupView()
        if (title != null) {
            // A TextView only runs a marquee while selected, so this starts the title scrolling if
            // its layout uses one.
            title!!.isSelected = true
        }
    }

    override fun setItemData(adData: AdvData, cardConfig: AdvCardConfig) {
        super.setItemData(adData, cardConfig)

        val rawAd = adData.nativeAd
        if (rawAd is NativeContentAd && contentAdView != null) {
            if (icon != null) {
                // The icon view is registered as the content ad's logo asset.
                if (contentAdView != null) contentAdView!!.logoView = icon
            }
            if (image != null) {
                // The image is shown for every gpClick value, even when it is not registered
                // below.
                image!!.visibility = View.VISIBLE
                // The image is registered as an ad asset only when gpClick is 0
                if (cardConfig.gpClick == 0) {
                    if (contentAdView != null) contentAdView!!.imageView = image
                }
            }
            if (title != null) {
                if (contentAdView != null) contentAdView!!.headlineView = title
            }
            if (desc != null) {
                if (contentAdView != null) contentAdView!!.bodyView = desc
            }
            if (btn != null) {
                if (contentAdView != null) contentAdView!!.callToActionView = btn
            }

            // Remember to set the native ad; it will do the registration for us.
            if (contentAdView != null) contentAdView!!.nativeAd = rawAd
        }
        // Runs for any ad type and also after destroyAd, since it sits outside the content ad
        // check.
        addClickListener()
    }

    override fun destroyAd() {
        if (contentAdView != null) contentAdView!!.destroy()
        // Once null, later setItemData calls skip the ad binding.
        contentAdView = null
        super.destroyAd()
    }
}
