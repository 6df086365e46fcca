/*
 * Renders background choices as small or big tiles depending on the type given at construction.
 * Each tile shows a solid colour, a loaded image or an empty-slot colour, and gets a pink card
 * when selected. Taps pass the bound model to the listener, which decides what a selection means.
 * Models are usually built from an ImageTemplateModel.
 */
package com.lorrenia.quasato.lofter.post.adapter2

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.quavarex.lego.Component
import com.lorrenia.framework.utils.DensityUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.binding.bindView
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.quasato.R
import com.lorrenia.quasato.lofter.post.model.ImageTemplateModel

class StickerModels(private val type: Int) : Component<StickerModels.StickerViewHolder, StickerModels.BackgroundModel>() {
    override fun createViewHolder(viewGroup: ViewGroup): StickerViewHolder {
        // Type 1 picks the small layout, 2 picks the big one, and any other value falls back to
        // small.
        val layoutId = when (type) {
            1 -> {
                R.layout.view_picasso_small_sticker_item
            }

            2 -> {
                R.layout.view_picasso_big_sticker_item
            }
            else -> {
                R.layout.view_picasso_small_sticker_item
            }
        }
        val layoutView = LayoutInflater.from(viewGroup.context).inflate(layoutId, viewGroup, false)
        return StickerViewHolder(layoutView)
    }

    override fun bindViewHolder(viewHolder: StickerViewHolder, backgroundModel: BackgroundModel) {
        // The sentinel index marks the "no background" tile, which shows a plain colour instead of
        // its url.
        if (backgroundModel.index != EMPTY_MODEL_INDEX) {
            if (backgroundModel.imageUrl?.contains("#") == true) {
                // Any url containing "#" is parsed as a colour string, for example "#FF0000" gives
                // red. Color.parseColor throws IllegalArgumentException for text it cannot parse.
                val color = Color.parseColor(backgroundModel.imageUrl)
                viewHolder.ivIcon.setImageDrawable(ColorDrawable(color))
            } else {
                // Rounds corners by 2dp and decodes at a fixed 100×100 size.
                val circle = RoundedCorners(DensityUtils.dpToPx(2f))
                ImageLoader.with(viewHolder.itemView).load(backgroundModel.imageUrl).transform(circle).override(100, 100).into(viewHolder.ivIcon)
            }
        } else {
            // Types 1 and 2 use st_dark_white for the empty tile, and other types use white.
            val id = if (type == 1 || type == 2) {
                R.color.st_dark_white
            } else {
                R.color.white
            }
            viewHolder.ivIcon.setImageResource(id)
        }

        // isSelect is nullable, and a null value is drawn the same as false.
        if (backgroundModel.isSelect == true) {
            viewHolder.cardView.setCardBackgroundColor(ResourceUtils.getColor(R.color.st_pink))
        } else {
            viewHolder.cardView.setCardBackgroundColor(ResourceUtils.getColor(R.color.white))
        }

        // The listener is set again on every bind, so a reused holder reports the model it was
        // bound to most recently.
        viewHolder.itemView.setOnClickListener {
            listener?.onModelClick(backgroundModel)
        }

    }

    var listener: OnModelClickListener? = null


    interface OnModelClickListener {
        fun onModelClick(model: BackgroundModel)
    }

    class StickerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivIcon: ImageView by bindView(R.id.image_icon)
        val cardView: CardView by bindView(R.id.card_view)
    }

    data class BackgroundModel(
        var index: String?,
        var imageUrl: String?,
        var isSelect: Boolean?
    ) {

        /**
         * A built model always starts unselected. A null template gives a null index and url,
         * which bind treats as a normal image and loads with a null url.
         */
        constructor(model: ImageTemplateModel?) : this(model?.id, model?.url, false)
    }

    companion object {
        /**
         * Compared with the model index by string equality, so a real template id with this text
         * would also count as the empty tile.
         */
        const val EMPTY_MODEL_INDEX = "empty_model_index"
    }

}
