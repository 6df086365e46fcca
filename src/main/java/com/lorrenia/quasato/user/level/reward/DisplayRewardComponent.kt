/*
 * Renders a reward with no action as a list row: an image, a title and a description.
 * LevelRewardActivity builds a DisplayModel for every reward whose type is not the decoration
 * type, and registers this component on the same adapter as DecorationRewardComponent.
 */
package com.lorrenia.quasato.user.level.reward

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.quasato.user.R
import com.quavarex.lego.Component

/**
 * A reward that is only shown: its image, title and description.
 */
class DisplayRewardComponent : Component<DisplayRewardComponent.DisplayViewHolder, DisplayRewardComponent.DisplayModel>() {

    override fun createViewHolder(parent: ViewGroup): DisplayViewHolder =
        DisplayViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.user_item_reward_display, parent, false))

    /**
     * Unlike the decoration row, binding sets no listener here, so a tap on this row does nothing.
     */
    override fun bindViewHolder(holder: DisplayViewHolder, model: DisplayModel) {
        ImageLoader.with(holder.imgReward.context).load(model.image).into(holder.imgReward)
        holder.tvTitle.text = model.title
        holder.tvDescription.text = model.description
    }

    class DisplayModel(@JvmField var image: String?, @JvmField var title: String?, @JvmField var description: String?)

    class DisplayViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgReward by findView<ImageView>(R.id.img_reward)
        val tvTitle by findView<TextView>(R.id.tv_title)
        val tvDescription by findView<TextView>(R.id.tv_description)
    }
}
