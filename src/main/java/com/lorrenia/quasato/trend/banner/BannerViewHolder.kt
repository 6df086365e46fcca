/*
 * Wraps a banner row's view and gives the presenter calls that push banners, control auto-scroll
 * and set the listener on the BannerView with id bnr_contest.
 */
package com.lorrenia.quasato.trend.banner

import android.view.View
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.view.banner.BannerView
import com.lorrenia.quasato.view.binder.ViewHost
import com.lorrenia.quasato.view.binder.delegate.bindView

class BannerViewHolder(private val itemView: View) : ViewHost {
    override val containerView: View?
        get() = itemView

    private val bannerView: BannerView by bindView(R.id.bnr_contest)

    fun bind(model: BannerAdapter.BannerModel) {
        // A null banners list is passed to the view unchanged.
        bannerView.banner = model.banners
    }

    fun startAutoPlay() {
        bannerView.startAutoScroll()
    }

    fun stopAutoPlay() {
        bannerView.stopAutoScroll()
    }

    fun setBannerListener(listener: BannerView.BannerListener?) {
        bannerView.listener = listener
    }
}
