/*
 * Renders an AdMob app-install native ad inside the shared card layout. The constructor wraps the
 * caller's layout in a NativeAppInstallAdView, and setupView puts a MediaView into the image
 * container. setItemData then registers the title, body, icon, button and media views with the ad
 * view before binding the ad. Other ad types get only the base rendering and click listeners.
 */
package com.prirara.module.admob

import android.view.View
import com.google.android.gms.ads.formats.MediaView
import com.google.android.gms.ads.formats.NativeAppInstallAd
import com.google.android.gms.ads.formats.NativeAppInstallAdView
import com.prirara.module.ads.holder.NativeViewHolder
import com.prirara.module.ads.keep.AdvCardConfig
import com.mobimagic.adv.help.entity.AdvData

class AdMobNativeInstallHolder(itemView: View, data: AdvData, config: AdvCardConfig, layoutId: Int) : NativeViewHolder(itemView, data, config) {

    private var appInstallAdView: NativeAppInstallAdView? = null

    /**
     * The layout is inflated into the ad view, which is then added to advCardLayout, so the SDK's
     * view sits around all of the card's asset views.
     */
    init {
        appInstallAdView = NativeAppInstallAdView(itemView.context)
        View.inflate(mContext, layoutId, appInstallAdView).also {
            advCardLayout.addView(it)
        }
        setupView()
    }

    /**
     * Assigned only in setupView; setItemData checks isInitialized so a call made before setupView
     * skips the media binding instead of throwing.
     */
    private lateinit var mediaView: MediaView
    override fun setupView() {
        super.setupView()
        title?.isSelected = true
        mediaView = MediaView(itemView.context)
        // Both -1 values are MATCH_PARENT, so the media fills the image container.
        mImageContainer?.addView(mediaView, -1, -1)
    }

    override fun setItemData(data: AdvData, config: AdvCardConfig) {
        super.setItemData(data, config)
        data.nativeAd?.let {
            if (it is NativeAppInstallAd && appInstallAdView != null) {
                icon?.let {
                    appInstallAdView!!.iconView = icon
                }
                // The static image is hidden because the MediaView shows the ad's media in its
                // place.
                image?.visibility = View.GONE
                if (::mediaView.isInitialized) {
                    appInstallAdView!!.mediaView = mediaView
                }
                title?.let {
                    appInstallAdView!!.headlineView = title
                }
                desc?.let {
                    appInstallAdView!!.bodyView = desc
                }
                btn?.let {
                    appInstallAdView!!.callToActionView = btn
                }
                // Binding comes after the asset views are assigned, so the SDK sees the complete
                // set of views.
                appInstallAdView!!.setNativeAd(it)
            }
        }
        addClickListener()
    }

    /**
     * The reference is nulled after destroy, so a later setItemData skips binding.
     */
    override fun destroyAd() {
        appInstallAdView?.destroy()
        appInstallAdView = null
        super.destroyAd()
    }

}
