/*
 * Shows card ads inside a list component. createViewHolder inflates a row that holds a FrameLayout
 * container, and bindViewHolder puts an ad view into that container. Ad views are cached in
 * adViews under the ad data's hashCode. When the same ad is bound again, its view is detached from
 * the row it was last shown in and reused, instead of being built again through MagicAds. Each
 * holder carries its own AdvCardConfig and keeps the button-description TextView found in its
 * current ad view.
 */
package com.lorrenia.quasato.magicad

import android.graphics.Color
import android.support.v4.util.ArrayMap
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.prirara.module.ads.keep.AdvCardConfig
import com.prirara.module.ads.keep.IContract
import com.prirara.module.ads.keep.MagicAds
import com.mobimagic.adv.help.entity.AdvData
import com.quavarex.lego.Component
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.binding.bindView
import com.lorrenia.quasato.R

/**
 * 商业广告 - 卡片广告适配器
 */
class AdCardAdapter : Component<AdCardAdapter.AdCardViewHolder, AdCardAdapter.AdCardModel>() {

    /**
     * Maps an AdvData hashCode to the ad view built for it. An entry is written on every
     * successful bind, and nothing in this class removes one. Two ads with equal hash codes
     * therefore share one view.
     */
    private val adViews = ArrayMap<Int, IContract.IAdvView<AdvData, AdvCardConfig>?>()

    override fun createViewHolder(viewGroup: ViewGroup): AdCardViewHolder {
        val rootView = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_magic_ad_playdetail, viewGroup, false)
        return AdCardViewHolder(rootView)
    }

    override fun bindViewHolder(viewHolder: AdCardViewHolder, model: AdCardModel) {
        var adView = adViews[model.adData.hashCode()]
        // A View can have only one parent, so a cached view still sitting in an earlier row's
        // container must be detached before addView below. Clearing that whole parent also empties
        // the other row.
        if (adView != null) {
            // 移除父视图
            val adParent = adView.itemView.parent as ViewGroup?
            adParent?.removeAllViews()
        } else {
            // Context通过ItemRoot获取
            adView = MagicAds.getAdCardView(viewHolder.itemView.context, model.adData, viewHolder.adConfig, R.layout.magic_ad_normal)
        }
        // If no ad view can be made, the container is cleared.
        if (adView != null) {
            // 设置AdData
            adView.setItemData(model.adData, viewHolder.adConfig)
            // 设置背景
            adView.setItemBackground(Color.TRANSPARENT, ResourceUtils.getColor(R.color.white_fa), 1f)
            // 获取样式视图
            viewHolder.flContainer.removeAllViews()
            viewHolder.flContainer.addView(adView.itemView)
            // The TextView is looked up again inside the ad view on each bind. If the layout has
            // no such id, the result is null and the safe call on the next line skips the text.
            viewHolder.tvBtnDesc = adView.itemView.findViewById(R.id.tv_btn_desc_magic_ad_normal)
            viewHolder.tvBtnDesc?.text = model.adData.btnDesc
            // 存入广告View集合
            adViews.put(model.adData.hashCode(), adView)
        } else {
            // Clearing stops a recycled holder from still showing its previous ad. Setting
            // tvBtnDesc to null stops the holder from pointing into that ad's view.
            viewHolder.flContainer.removeAllViews()
            viewHolder.tvBtnDesc = null
        }
    }

    class AdCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val llRoot: LinearLayout by bindView(R.id.ll_root_item_magic_ad_playdetail)
        val flContainer: FrameLayout by bindView(R.id.fl_container_item_magic_ad_playdetail)
        val adConfig = AdvCardConfig()
        var tvBtnDesc: TextView? = null
    }

    class AdCardModel(data: AdvData) {
        var adData: AdvData = data
        /**
         * The key is "ad" followed by this model's own hashCode, which the class does not
         * override. Each model instance gets its own key, and two models wrapping the same ad
         * still get different keys.
         */
        var cacheKey: String = "ad${hashCode()}"
    }
}
