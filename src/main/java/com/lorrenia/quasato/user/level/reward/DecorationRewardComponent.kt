/*
 * Renders one earned avatar decoration as a list row and passes taps on its button back through
 * the listener given at construction. createViewHolder inflates the row, and bindViewHolder fills
 * it from a DecorationModel, with the button's label and style both following model.active. The
 * component never changes the model itself; LevelRewardActivity rewrites active after the server
 * answers and then rebinds.
 */
package com.lorrenia.quasato.user.level.reward

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.lorrenia.common.view.QuasaToButton
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.quasato.user.R
import com.quavarex.lego.Component

/**
 * An avatar decoration the user has earned, with a button to wear it or take it off.
 */
class DecorationRewardComponent(private val listener: (DecorationModel) -> Unit) :
    Component<DecorationRewardComponent.DecorationViewHolder, DecorationRewardComponent.DecorationModel>() {

    override fun createViewHolder(parent: ViewGroup): DecorationViewHolder =
        DecorationViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.user_item_reward_decoration, parent, false))

    override fun bindViewHolder(holder: DecorationViewHolder, model: DecorationModel) {
        ImageLoader.with(holder.imgReward.context).load(model.image).into(holder.imgReward)
        holder.tvTitle.text = model.title
        holder.tvDescription.text = model.description
        // The label names the action a tap will take: a worn decoration offers take off, an unworn
        // one offers wear, and the hollow or solid style below follows the same flag.
        holder.btnAction.text = ResourceUtils.getString(if (model.active) R.string.user_text_take_off else R.string.user_text_wear)
        holder.btnAction.setStyle(if (model.active) QuasaToButton.Style.hollow else QuasaToButton.Style.solid)
        // A new listener is set on every bind, so a recycled row reports the model it was last
        // bound to.
        holder.btnAction.setListener(object : QuasaToButton.OnTapListener {
            override fun onTap(view: View) {
                listener(model)
            }
        })
    }

    /**
     * The fields are var because toggleDecoration rewrites active in place on the models the
     * adapter holds.
     */
    class DecorationModel(
        @JvmField var decorationId: Int,
        @JvmField var image: String?,
        @JvmField var active: Boolean,
        @JvmField var title: String?,
        @JvmField var description: String?
    )

    class DecorationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgReward by findView<ImageView>(R.id.img_reward)
        val tvTitle by findView<TextView>(R.id.tv_title)
        val tvDescription by findView<TextView>(R.id.tv_description)
        val btnAction by findView<QuasaToButton>(R.id.btn_action)
    }
}
