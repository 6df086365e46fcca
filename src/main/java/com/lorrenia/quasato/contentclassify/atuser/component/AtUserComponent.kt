/*
 * Binds one mentionable user to a list row and carries that row's data. The component inflates the
 * row layout, loads the avatar cropped to a circle with a placeholder on load and on error, and
 * marks the search text inside the stage name. A row click reports only the model's id through the
 * listener. Model is Parcelable so a chosen user can travel in an Intent. Its parcel constructor
 * must read the fields in the same order that writeToParcel writes them.
 */
package com.lorrenia.quasato.contentclassify.atuser.component

import android.os.Parcel
import android.os.Parcelable
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.quavarex.lego.Component
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.quasato.R

class AtUserComponent : Component<AtUserComponent.ViewHolder, AtUserComponent.Model>() {

    /**
     * Read when the row is clicked, not when it is bound, so a listener set after binding still
     * takes effect; while null, clicks do nothing.
     */
    var listener: OnUserClickListener? = null

    interface OnUserClickListener {
        fun onUserClick(userId: String?)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivAvatar: ImageView by bindView(R.id.iv_avatar_view_at_user_item)
        val tvStageName: TextView by bindView(R.id.tv_stagename_view_at_user_item)
    }

    override fun bindViewHolder(holder: ViewHolder, model: Model) {
        ImageLoader.with(holder.itemView.context).load(model.url)
                .placeholder(R.drawable.singer_place_holder)
                .error(R.drawable.singer_place_holder)
                .transform(CircleCrop()).into(holder.ivAvatar)
        // A null lightContent becomes an empty highlight string, and the highlighted name is then
        // passed through ResourceUtils.wrapBidi before it is shown.
        holder.tvStageName.text = ResourceUtils.wrapBidi(StringUtils.highlightName(model.stageName, model.lightContent ?: ""
                , R.color.control_tray_control, false))
        // Only the id leaves the row, so the receiver must look the full model up again, as
        // RecommendAtUserFragment does with findModelById.
        holder.itemView.setOnClickListener { listener?.onUserClick(model.id) }
    }

    override fun createViewHolder(container: ViewGroup): ViewHolder {
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        val view = LayoutInflater.from(container.context).inflate(R.layout.view_at_user_item, container, false)
        return ViewHolder(view)
    }

    data class Model(
            @JvmField var index: Long,
            @JvmField var id: String?,
            @JvmField var stageName: String,
            @JvmField var lightContent: String?,
            @JvmField var url: String?
    ) : Parcelable {
        /** The row as the at-user lists build it: id is the row's number, userId the user's. */
        constructor(id: Int, userId: String?, userName: String, searchText: String?, avatar: String?) :
                this(id.toLong(), userId, userName, searchText, avatar)

        /**
         * Reads the same id field and has no storage of its own, so parceling id covers it too.
         */
        val userId: String? get() = id

        /**
         * Fields are read in the order index, id, stageName, lightContent, url, the same order
         * writeToParcel writes them; changing one order without the other shifts every field.
         */
        constructor(parcel: Parcel) : this(
                parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeLong(index)
            parcel.writeString(id)
            parcel.writeString(stageName)
            parcel.writeString(lightContent)
            parcel.writeString(url)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * The companion is named CREATOR, the static field name Parcelable looks up to rebuild a
         * Model from a Parcel.
         */
        companion object CREATOR : Parcelable.Creator<Model> {
            override fun createFromParcel(parcel: Parcel): Model {
                return Model(parcel)
            }

            override fun newArray(size: Int): Array<Model?> {
                return arrayOfNulls(size)
            }
        }
    }
}
