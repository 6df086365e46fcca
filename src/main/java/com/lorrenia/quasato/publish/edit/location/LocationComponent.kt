/*
 * Renders a location row with a name line, an address line and a check mark. Clicks go to the
 * shared listener along with the LocationItem read from the view tag. Every bind resets that tag,
 * so recycled rows report their current model. A selected item paints both lines in the base
 * colour and shows the mark. Otherwise the colours captured when the holder was created come back.
 */
package com.lorrenia.quasato.publish.edit.location

import android.content.res.ColorStateList
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.quavarex.lego.Component
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.publish.edit.location.UpdateRecordLocationAdapter.OnItemClickListener

class LocationComponent(private val listener: OnItemClickListener) : Component<LocationComponent.LocationHolder, LocationComponent.LocationItem>() {

    override fun createViewHolder(parent: ViewGroup): LocationHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_update_recording_location, null)
        val holder = LocationHolder(view)
        holder.itemView.setOnClickListener {
            listener.onItemClick(holder.adapterPosition, holder.itemView.tag)
        }
        return holder
    }

    override fun bindViewHolder(holder: LocationHolder, model: LocationItem) {
        holder.itemView.tag = model
        holder.mTvCity.text = model.name
        holder.mTvSubCity.text = model.address
        if (model.selected) {
            holder.mTvCity.setTextColor(ResourceUtils.getColor(R.color.common_base_color))
            holder.mTvSubCity.setTextColor(ResourceUtils.getColor(R.color.common_base_color))
            holder.mIvSelected.visibility = View.VISIBLE
        } else {
            holder.mTvCity.setTextColor(holder.mCityDefaultColors)
            holder.mTvSubCity.setTextColor(holder.mSubCityDefaultColors)
            holder.mIvSelected.visibility = View.GONE
        }
    }

    /**
     * placeId is fixed, but the coordinates, texts and selected flag can change in place. Those
     * changes reach the screen only when the row is bound again.
     */
    class LocationItem(
        val placeId: String?,
        var latitude: Double?,
        var longitude: Double?,
        var name: CharSequence?,
        var address: CharSequence?
    ) {
        var selected = false
    }

    class LocationHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mIvSelected: ImageView by bindView(R.id.iv_selected)
        val mTvCity: TextView by bindView(R.id.tv_city)
        val mTvSubCity: TextView by bindView(R.id.tv_sub_city)
        /**
         * Both default colour lists are captured at construction, before any bind recolours the
         * views, so deselected rows can restore them.
         */
        val mCityDefaultColors: ColorStateList = mTvCity.textColors
        val mSubCityDefaultColors: ColorStateList = mTvSubCity.textColors
    }
}
