/*
 * Shows image attachments as thumbnail rows in a list component. Each bind loads the item's path
 * as a bitmap with a placeholder and shows a GIF badge when the path is a GIF file. Row clicks go
 * to the listener with the row's position.
 */
package com.lorrenia.quasato.lofter.post.adapter2

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.quavarex.lego.Component
import com.lorrenia.framework.utils.PhotoPickerUtil
import com.lorrenia.framework.utils.binding.bindView
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.quasato.R
import com.lorrenia.quasato.lofter.composer.image.ImageAttachment

class ImageAdapter : Component<ImageAdapter.ImageViewHolder, ImageAttachment.Item>() {
    interface OnImageClickListener {
        fun onItemClick(position: Int)
    }

    var listener: OnImageClickListener? = null

    override fun createViewHolder(viewGroup: ViewGroup): ImageViewHolder {
        val itemView = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_capture_post_image, viewGroup, false)
        val holder = ImageViewHolder(itemView)
        holder.itemView.setOnClickListener {
            // The position is read at click time, not at creation, so it follows the row after
            // inserts or moves. RecyclerView reports NO_POSITION (-1) while a layout is pending.
            listener?.onItemClick(holder.adapterPosition)
        }
        return holder
    }

    override fun bindViewHolder(holder: ImageViewHolder, model: ImageAttachment.Item) {
        val imgPath = model.imagePath
        // Visibility is set in both branches because holders are reused, and a badge left from a
        // GIF row would otherwise stay on a still image.
        if (PhotoPickerUtil.isGifFile(imgPath)) {
            holder.tvGif.visibility = View.VISIBLE
        } else {
            holder.tvGif.visibility = View.GONE
        }
        // Loading goes through asBitmap, so the badge above is what marks a GIF row.
        ImageLoader.with(holder.itemView.context).asBitmap().load(imgPath)
            .placeholder(R.drawable.song_place_holder)
            .into(holder.imgPhoto)
    }

    class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgPhoto: ImageView by bindView(R.id.image)
        val tvGif: View by bindView(R.id.tv_gif)
    }


}
