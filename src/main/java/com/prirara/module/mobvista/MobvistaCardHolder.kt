/*
 * Shows a Mobvista native ad as a card. The layout named by type is inflated into advCardLayout,
 * and the ad's own view is placed in the image container. The card's click views are then
 * registered with the ad. A listener on that view logs its events under DEBUG and turns one of
 * them into a card click.
 */
package com.prirara.module.mobvista

import android.view.View
import com.prirara.module.ads.holder.NativeViewHolder
import com.prirara.module.ads.keep.AdvCardConfig
import com.prirara.module.ads.tools.ViewHolder
import com.prirara.module.kit.Log
import com.mintegral.msdk.f.b_2
import com.mintegral.msdk.f.k
import com.mintegral.msdk.nativex.view.a_2
import com.mobimagic.adv.help.entity.AdvData

class MobvistaCardHolder constructor(itemView: View,
                                     task: AdvData,
                                     config: AdvCardConfig,
                                     type: Int)
    : NativeViewHolder(itemView, task, config) {

    /**
     * Set in setupView; reading it before then throws.
     */
    private lateinit var mediaView: a_2

    init {
        // type is used as a layout resource id and is inflated before setupView runs.
        View.inflate(mContext, type, advCardLayout)
        setupView()
    }

    override fun setupView() {
        super.setupView()
        // The cast throws if the task's adView is not an a_2.
        mediaView = ViewHolder.removeParentView((data as AdvData).adView) as a_2
        mediaView.setOnMediaViewListener(MediaEventListener())
        mediaView.setIsAllowFullScreen(false)
        // -1 by -1 is MATCH_PARENT in both directions; nothing is added when the container is
        // null.
        mImageContainer?.addView(mediaView, -1, -1)
    }

    /**
     * The static image is hidden, and the card layout joins the click views before they are
     * registered with the task.
     */
    override fun setItemData(task: AdvData, config: AdvCardConfig) {
        super.setItemData(task, config)
        image?.visibility = View.GONE
        mClickViews.add(advCardLayout)
        advCardLayout.setClickViews(mClickViews)

        //注册事件
        task.registerView(advCardLayout, mClickViews)

        addClickListener()
    }

    private inner class MediaEventListener : k {
        override fun a() {
            if (DEBUG) {
                Log.e(TAG, "onEnterFullscreen" + (data as AdvData).log, null)
            }
        }

        override fun b() {
            if (DEBUG) {
                Log.e(TAG, "onExitFullscreen" + (data as AdvData).log, null)
            }
        }

        override fun a(ad: b_2, url: String) {
            if (DEBUG) {
                Log.e(TAG, "onStartRedirection" + (data as AdvData).log, null)
            }
        }

        override fun b(ad: b_2, url: String) {
            if (DEBUG) {
                Log.e(TAG, "onFinishRedirection" + (data as AdvData).log, null)
            }
        }

        override fun c(ad: b_2, url: String) {
            if (DEBUG) {
                Log.e(TAG, "onRedirectionFailed" + (data as AdvData).log, null)
            }
        }

        /**
         * This is the only event that does more than log: it reports a click with mediaView as
         * both views.
         */
        override fun a(ad: b_2) {
            if (DEBUG) {
                Log.e(TAG, "onVideoAdClicked" + (data as AdvData).log, null)
            }
            onPerformClick(mediaView, mediaView, true)
        }
    }
}
