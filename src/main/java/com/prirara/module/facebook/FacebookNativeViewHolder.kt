/*
 * Renders a Facebook native ad in the shared card layout. The constructor inflates the caller's
 * layout into the card, and setupView moves the ad's MediaView into the image container and adds
 * the AdChoices badge. setItemData then trims and extends the clickable views according to the
 * config before registering them with the ad.
 */
package com.prirara.module.facebook

import android.view.View
import com.facebook.ads.AdChoicesView
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd
import com.prirara.module.ads.holder.NativeViewHolder
import com.prirara.module.ads.keep.AdvCardConfig
import com.prirara.module.ads.tools.ViewHolder
import com.mobimagic.adv.help.entity.AdvData

class FacebookNativeViewHolder(itemView: View, data: AdvData, config: AdvCardConfig, layoutId: Int) : NativeViewHolder(itemView, data, config) {

    private var mediaView: MediaView? = null

    init {
        //获取布局
        View.inflate(mContext, layoutId, advCardLayout)
        setupView()
    }

    override fun setupView() {
        super.setupView()
        //图片
        mediaView = ViewHolder.removeParentView(data.adView) as MediaView?
        if (mImageContainer != null && mediaView != null) {
            // The MediaView comes from data.adView and is first detached from any earlier parent;
            // a different non-null view type would fail the cast.
            mImageContainer.addView(mediaView, -1, -1)
        }
        if (fbChoicesLayout != null) {
            fbChoicesLayout.removeAllViews()
            fbChoicesLayout.visibility = View.VISIBLE
            // The cast assumes a Facebook NativeAd; any other type throws, and
            // FacebookSdk.getNativeCardView declares Throwable for its callers.
            val nativeAd = data.nativeAd as NativeAd
            val adChoicesView = AdChoicesView(mContext, nativeAd, true)
            fbChoicesLayout.addView(adChoicesView)
        }
    }

    override fun setItemData(data: AdvData, config: AdvCardConfig) {
        super.setItemData(data, config)
        image?.visibility = View.GONE
        // The text views are dropped from the click set, so they don't trigger the ad.
        mClickViews.remove(title)
        mClickViews.remove(desc)
        mClickViews.remove(btnDesc)
        mClickViews.remove(advLink)
        // A value of 1 removes the image views from the click set; any other value leaves them in.
        if (config.imageClickable == 1) {
            mClickViews.remove(mImageLayout)
            mClickViews.remove(mImageContainer)
        }
        if (config.fbBtnClickable == 1) {
            mClickViews.remove(btn)
        }
        // With fbClick at 0, the whole card becomes clickable in addition to the remaining views.
        if (config.fbClick == 0) {
            mClickViews.add(advCardLayout)
        }
        advCardLayout.setClickViews(mClickViews)
        // Registration happens after the click list is final, so the card and the ad share the
        // same set of views.
        data.registerView(advCardLayout, mClickViews)
        addClickListener()
    }

}
