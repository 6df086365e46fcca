/*
 * Renders the award-count row of the check-in list. createViewHolder inflates the row layout, and
 * bindViewHolder loads the model's image into the icon and configures a scrolling number view from
 * the model's counts. The Model is a plain mutable holder that the caller fills in and may change
 * between binds, so every rebind sets the number view again from the current values.
 */
package com.lorrenia.quasato.user.checkIn

import android.graphics.Typeface
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.BounceInterpolator
import android.widget.ImageView
import com.quavarex.lego.Component
import com.lorrenia.common.view.MultiScrollNumView
import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.quasato.user.R

class AwardCountComponent : Component<AwardCountComponent.AwardCountViewHolder, AwardCountComponent.Model>() {
    override fun createViewHolder(viewGroup: ViewGroup): AwardCountViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.user_item_award_count, viewGroup, false)
        return AwardCountViewHolder(view)
    }

    override fun bindViewHolder(holder: AwardCountViewHolder, model: Model) {
        ImageLoader.with(holder.imgAward.context).load(model.imageUrl).into(holder.imgAward)
        holder.viewAwardCount.apply {
            setTextFont(Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC))
            setTextSize(40)
            setInterpolator(BounceInterpolator())
            // When currentCount has reached or passed totalCount, the number is set from
            // currentCount alone. Otherwise both values are passed, for example 5 and 8 after a
            // check-in adds three.
            if (model.currentCount >= model.totalCount)
                setNumber(model.currentCount.toLong(), false)
            else
                setNumber(model.currentCount.toLong(), model.totalCount.toLong())
            setTextColors(*intArrayOf(R.color.common_base_color))
        }
    }

    class AwardCountViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgAward by findView<ImageView>(R.id.img_award)
        val viewAwardCount by findView<MultiScrollNumView>(R.id.view_award_count)
    }

    class Model {
        @JvmField
        var imageUrl: String? = null
        @JvmField
        var currentCount: Int = 0
        @JvmField
        var totalCount: Int = 0
    }
}
