/*
 * Binds filter models to list rows: each row loads the model's image resource with 6 dp rounded
 * corners, shows the name, and copies the model's selected flag onto both the image and the text
 * view. Taps are passed to an optional listener with the model's id and name.
 */
package com.quasato.lorrenia.capturelib.capture.ui.filteradapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.quavarex.lego.Component
import com.quasato.lorrenia.capturelib.R
import com.lorrenia.framework.utils.DensityUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.glidesdk.ImageLoader

class FilterAdapter : Component<FilterAdapter.ItemHolder, FilterAdapter.Model>() {

    /**
     * While null, taps on rows are ignored.
     */
    var listener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemSelected(index: Int, name: String?)
    }

    override fun createViewHolder(viewGroup: ViewGroup): ItemHolder {
        val view = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.capturelib_view_filter_item, viewGroup, false)
        return ItemHolder(view)
    }

    override fun bindViewHolder(viewHoler: ItemHolder, model: Model) {
        val view = viewHoler.itemView
        ImageLoader.with(view.context)
                .load(model.resId)
                .transform(RoundedCorners(DensityUtils.dpToPx(6f)))
                .into(viewHoler.ivImage)
        viewHoler.ivImage.isSelected = model.isSelected

        viewHoler.tvName.apply {
            // A null name is shown as an empty string.
            text = model.name ?: ""
        }
        viewHoler.tvName.isSelected = model.isSelected

        // The click handler is replaced on each bind, so a recycled holder reports the model it
        // currently shows.
        viewHoler.itemView.setOnClickListener {
            listener?.onItemSelected(model.id, model.name)
        }
    }

    class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivImage: ImageView by bindView(R.id.iv_image_capturelib_view_filter_item)
        val tvName: TextView by bindView(R.id.tv_name_capturelib_view_filter_item)
    }

    /**
     * Fields are mutable so SelectionUpdater can flip isSelected on existing models.
     */
    data class Model(
            var id: Int,
            var resId: Int,
            var name: String?,
            var isSelected: Boolean
    )
}
