/*
 * Renders one create-entrance item for a RecyclerView through the lego Component contract.
 * createViewHolder inflates the item layout into a ViewHolder2, and bindViewHolder fills the icon
 * and name from a Model and wires click and touch handling. Clicks pass the model's id to the
 * listener, and Model can travel through a Parcel.
 */
package com.lorrenia.quasato.contentclassify.category.ui.component

import android.os.Parcel
import android.os.Parcelable
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.quavarex.lego.Component
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.glidesdk.GlideApp
import com.lorrenia.quasato.R

class CreateEntranceComponent : Component<CreateEntranceComponent.ViewHolder2, CreateEntranceComponent.Model>() {

    /**
     * The listener is read when a click happens, not at bind time, so one set after binding still
     * gets clicks; null ignores them.
     */
    var listener: OnItemClickListener? = null

    override fun createViewHolder(viewGroup: ViewGroup): ViewHolder2 {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.view_create_entrance_item, viewGroup, false)
        return ViewHolder2(view)
    }

    override fun bindViewHolder(
        viewHolder: ViewHolder2,
        model: Model
    ) {
        // The literal "create_sing" selects a bundled drawable instead of a network load; any
        // other value, including null, is handed to Glide.
        if (model.imageUrl == "create_sing") {
            viewHolder.ivIcon.setImageResource(R.drawable.icon_create_sing)
        } else {
            GlideApp.with(viewHolder.itemView)
                .load(model.imageUrl)
                .dontAnimate()
                .into(viewHolder.ivIcon)
        }
        viewHolder.tvName.text = model.name
        // Set on every bind so a recycled holder reports the id of its current model, not an
        // earlier one.
        viewHolder.itemView.setOnClickListener {
            listener?.onItemClick(model.id)
        }
        viewHolder.itemView.setOnTouchListener(TouchAlphaListener(viewHolder))
    }

    interface OnItemClickListener {
        fun onItemClick(id: Long?)
    }

    data class Model(
        var index: Int,
        var id: Long?,
        var imageUrl: String?,
        var name: String?,
        var jumpUrl: String?
    ) : Parcelable {

        /**
         * Reads fields in exactly the order writeToParcel writes them; changing one side alone
         * misaligns every later field.
         */
        constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(index)
            // writeValue is used instead of writeLong so a null id survives the round trip.
            parcel.writeValue(id)
            parcel.writeString(imageUrl)
            parcel.writeString(name)
            parcel.writeString(jumpUrl)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Model> {
            override fun createFromParcel(parcel: Parcel): Model {
                return Model(parcel)
            }

            override fun newArray(size: Int): Array<Model?> {
                return arrayOfNulls(size)
            }
        }
    }

    class ViewHolder2(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivIcon: ImageView by bindView(R.id.iv_image_view_create_entrance_item)
        val tvName: TextView by bindView(R.id.tv_name_view_create_entrance_item)
    }
}
