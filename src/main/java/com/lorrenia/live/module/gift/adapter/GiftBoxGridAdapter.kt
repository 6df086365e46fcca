/*
 * Fills one cell of a gift page grid with the gift's gold price as text and its icon.
 * GiftBoxPagerAdapter creates one such adapter per page and hands it that page's slice of the gift
 * list.
 */
package com.lorrenia.live.module.gift.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.lorrenia.live.R
import com.lorrenia.live.animation.ImageLoader
import com.lorrenia.live.model.GiftInfoModel

class GiftBoxGridAdapter(context: Context, giftList: List<GiftInfoModel>) : BaseItemAdapter<GiftInfoModel>(context, giftList) {
    override fun createItemView(inflater: LayoutInflater, position: Int, parent: ViewGroup): View {
        return inflater.inflate(R.layout.room_gift_box_item, null)
    }

    override fun bindItemView(itemView: View, model: GiftInfoModel, holder: ViewHolder) {
        super.bindItemView(itemView, model, holder)

        val txvGold = holder.findView(R.id.gift_gold) as TextView
        val imgIcon = holder.findView(R.id.img_gift_icon) as ImageView

        txvGold.text = model.gold.toString()
        // The placeholder is transparent, so the cell shows no image until the icon has loaded.
        ImageLoader.loadImageWithPlaceholder(imgIcon, model.icon, android.R.color.transparent)
    }
}
