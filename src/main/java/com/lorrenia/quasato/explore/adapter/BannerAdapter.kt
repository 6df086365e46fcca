/*
 * Lego component that inflates and binds the explore banner row. Each bound model is stored in the
 * row's tag under key_model and handed to the holder. The inner banner view's click and selection
 * callbacks are forwarded to the optional BannerListener.
 */
package com.lorrenia.quasato.explore.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.quavarex.lego.Component
import com.lorrenia.quasato.R
import com.lorrenia.quasato.explore.model.ExploreBannerModel
import com.lorrenia.quasato.explore.section.BannerContestViewHolder
import com.lorrenia.quasato.general.bean.BannerBean
import com.lorrenia.quasato.general.view.banner.ClipChildrenBannerView

class BannerAdapter(val listener: BannerListener? = null) : Component<BannerContestViewHolder, ExploreBannerModel>() {
    override fun bindViewHolder(holder: BannerContestViewHolder, model: ExploreBannerModel) {
        holder.itemView.setTag(R.id.key_model, model)
        holder.bind(model)
    }

    override fun createViewHolder(viewGroup: ViewGroup): BannerContestViewHolder {
        val bannerContestViewHolder = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.item_explore_banner, viewGroup, false)
                .let { BannerContestViewHolder(it, listener) }

        bannerContestViewHolder.let {
            // The callback is set once per created holder, not on each bind, so it stays in place
            // across rebinds. When the outer listener is null, both callbacks do nothing.
            it.mBnrContest.listener = object : ClipChildrenBannerView.BannerListener {
                override fun onBannerClick(model: BannerBean) {
                    // A click becomes onBannerOpen, which gets the banner view's context. A
                    // selection becomes onBannerAction, which gets no context.
                    listener?.onBannerOpen(bannerContestViewHolder.mBnrContest.context, model)
                }

                override fun onBannerSelected(model: BannerBean) {
                    listener?.onBannerAction(model)
                }
            }
        }
        return bannerContestViewHolder
    }

    interface BannerListener {
        fun onBannerOpen(context: Context, model: BannerBean)
        fun onBannerAction(model: BannerBean)
    }

}
