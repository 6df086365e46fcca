/*
 * Binds a list of banner entries to a clipping banner view and starts or stops its auto-scroll
 * according to the model's type.
 */
package com.lorrenia.quasato.explore.section

import android.support.v7.widget.RecyclerView
import android.view.View
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.explore.adapter.BannerAdapter
import com.lorrenia.quasato.explore.model.ExploreBannerModel
import com.lorrenia.quasato.general.view.banner.ClipChildrenBannerView

/**
 * banner
 *
 */
class BannerContestViewHolder(itemView: View, private val interaction: BannerAdapter.BannerListener?) : RecyclerView.ViewHolder(itemView) {

    val mBnrContest: ClipChildrenBannerView by bindView(R.id.bnr_contest)

    fun bind(model: ExploreBannerModel) {
        mBnrContest.banner = model.bannerBeanList ?: emptyList()
        // Type 1 starts scrolling and type 2 stops it; any other value leaves the current scroll
        // state unchanged.
        if (model.type == 1) {
            mBnrContest.startAutoScroll()
        } else if (model.type == 2) {
            mBnrContest.stopAutoScroll()
        }
    }
}
