/*
 * Shows one picked image per grid cell: it inflates the cell, loads the file path with a
 * placeholder, and shows a GIF label when PhotoPickerUtil recognizes the path as a GIF. Click
 * listeners are attached once per holder when it is created, not on each bind. They report the
 * holder's adapterPosition at tap time to itemInteraction, so the position stays current after
 * items shift. Binding only sets the label's visibility and starts the load, and the component
 * keeps no per-item state.
 */
package com.lorrenia.quasato.lofter.composer.image

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.quavarex.lego.Component
import com.lorrenia.framework.utils.PhotoPickerUtil
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.quasato.R

class ImageElementComponent : Component<ImageElementComponent.ImageViewHolder, ImageAttachment.Item>() {

    interface ImageItemListener {
        fun onImageClicked(position: Int)
        fun onDeleteClicked(position: Int)
    }

    var itemInteraction: ImageItemListener? = null

    override fun createViewHolder(group: ViewGroup): ImageViewHolder {
        return createHolder(group)
    }

    override fun bindViewHolder(holder: ImageViewHolder, model: ImageAttachment.Item) {
        bindImage(holder as ImageViewHolder, model as ImageAttachment.Item)
    }

    fun createHolder(parent: ViewGroup): ImageViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_image_element, parent, false)
        return ImageViewHolder(view).also {
            // adapterPosition is read on each tap; it is RecyclerView.NO_POSITION (-1) while the
            // holder is detached or a change is pending, and that value is passed on unchanged.
            it.ivDelete.setOnClickListener { _ ->
                itemInteraction?.onDeleteClicked(it.adapterPosition)
            }
            it.itemView.setOnClickListener { _ ->
                itemInteraction?.onImageClicked(it.adapterPosition)
            }
        }
    }

    fun bindImage(holder: ImageViewHolder, model: ImageAttachment.Item) {
        val filePath = model.imagePath
        // Both branches set visibility because holders are recycled; otherwise a reused cell could
        // keep the label of an earlier GIF.
        if (PhotoPickerUtil.isGifFile(filePath)) {
            holder.tvGif.visibility = View.VISIBLE
        } else {
            holder.tvGif.visibility = View.GONE
        }
        ImageLoader.with(holder.itemView.context)
                .asBitmap()
                .load(filePath)
                .placeholder(R.drawable.song_place_holder)
                .into(holder.imgPhoto)
    }

    class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The !! makes a layout missing one of these ids fail as soon as the holder is created,
         * not later during binding.
         */
        val imgPhoto: ImageView = itemView.findViewById(R.id.writing_img_view)!!
        val tvGif: TextView = itemView.findViewById(R.id.tv_gif)!!
        val ivDelete: ImageView = itemView.findViewById(R.id.iv_delete)!!
    }
}
