/*
 * A list component for one kind of ad row. createViewHolder inflates item_parbat_ad_normal and
 * wraps it in ParbatAdViewHolder. The holder binds the row's views by id: the root layouts, an
 * icon, a title, a description, a cover image, the install and button texts, and the top and
 * bottom spacer views. Each model carries a string cacheKey built from its own hash code.
 */
package com.lorrenia.quasato.magicad

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.quavarex.lego.Component
import com.lorrenia.framework.utils.binding.bindView
import com.lorrenia.framework.view.CircleImageView
import com.lorrenia.quasato.R

/**
 * Parbat 广告适配器
 */
class ParbatAdAdapter : Component<ParbatAdAdapter.ParbatAdViewHolder, ParbatAdAdapter.ParbatAdModel>() {

    override fun createViewHolder(viewGroup: ViewGroup): ParbatAdViewHolder {
        // Passing the parent with attachToRoot false lets the row take layout params suited to the
        // RecyclerView, while the list decides when to attach the row.
        val rootView = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_parbat_ad_normal, viewGroup, false)
        return ParbatAdViewHolder(rootView)
    }

    override fun bindViewHolder(viewHolder: ParbatAdViewHolder, model: ParbatAdModel) {
    }

    class ParbatAdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val llRoot: LinearLayout by bindView(R.id.ll_root_item_parbat_ad_normal)
        val llAdRoot: LinearLayout by bindView(R.id.ll_root_view_parbat_ad_normal)
        val civIcon: CircleImageView by bindView(R.id.civ_icon_parbat_ad_normal)
        val tvTitle: TextView by bindView(R.id.tv_title_parbat_ad_normal)
        val tvDesc: TextView by bindView(R.id.tv_desc_parbat_ad_normal)
        val ivCover: ImageView by bindView(R.id.iv_cover_parbat_ad_normal)
        val tvInstall: TextView by bindView(R.id.tv_install_parbat_ad_normal)
        val tvBtnDesc: TextView by bindView(R.id.tv_btn_desc_parbat_ad_normal)
        val vTopSpace: View by bindView(R.id.v_space_top_item_parbat_ad_normal)
        val vBottomSpace: View by bindView(R.id.v_space_bottom_item_parbat_ad_normal)
    }

    class ParbatAdModel {
        /**
         * The key is "parbatad" followed by this instance's hashCode, which the class does not
         * override, so every model gets a key of its own.
         */
        var cacheKey: String = "parbatad${hashCode()}"
    }
}
