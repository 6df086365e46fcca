/*
 * Supplies banner rows. createItemView inflates the banner layout into a BannerViewHolder, and
 * createPresenter wraps it in a BannerPresenter that carries the shared BannerListener.
 * BannerModel is the per-row data the presenter reads.
 */
package com.lorrenia.quasato.trend.banner

import android.view.LayoutInflater
import android.view.ViewGroup
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.BannerBean
import com.lorrenia.quasato.view.binder.BinderComponent

class BannerAdapter(private val listener: BannerListener? = null) : BinderComponent<BannerViewHolder, BannerAdapter.BannerModel, BannerPresenter>() {
    override fun createPresenter(item: BannerViewHolder, pGroup: Any?): BannerPresenter {
        return BannerPresenter(item, pGroup, listener)
    }

    override fun createItemView(group: ViewGroup): BannerViewHolder {
        val view = LayoutInflater.from(group.context)
                .inflate(R.layout.item_discover_banner, group, false)
        return BannerViewHolder(view)
    }

    class BannerModel {
        var banners: List<BannerBean>? = null
        /**
         * BannerPresenter sets this on the first bind, so onBannerExposed fires once per model
         * object even when the model is bound again.
         */
        var reported = false
        /**
         * Defaults to this instance's hash code as text and is passed back with every listener
         * event.
         */
        var key: String = "${this.hashCode()}"
        var tag: String = ""
    }


    interface BannerListener {
        fun onBannerClicked(tag: String, key: String, model: BannerBean)
        fun onBannerSelected(tag: String, key: String, model: BannerBean)
        fun onBannerExposed(tag: String, key: String)
    }
}
