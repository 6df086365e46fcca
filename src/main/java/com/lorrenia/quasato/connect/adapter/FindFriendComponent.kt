/*
 * Renders one clickable row per FindFriendModel: createViewHolder inflates the row, and
 * bindViewHolder sets the title on a single TextView, with the model's icon at the start and a
 * forward arrow at the end. A tap on that row hands the model's id to the shared listener, if one
 * is set.
 */
package com.lorrenia.quasato.connect.adapter

import android.graphics.drawable.Drawable
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.R

class FindFriendComponent : com.quavarex.lego.Component<FindFriendComponent.FindFriendViewHolder, FindFriendComponent.FindFriendModel>() {
    /**
     * Read at click time, so a listener assigned after binding still gets taps; while it is null,
     * taps do nothing.
     */
    var listener: FindFriendClickListener? = null

    class FindFriendViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle: TextView by bindView(R.id.tv_type_title)

    }

    class FindFriendModel {
        @JvmField
        var title: String = ""
        @JvmField
        var id: Int = -1
        @JvmField
        var icon: Drawable? = null

    }

    interface FindFriendClickListener {
        fun onItemClick(id: Int)
    }

    override fun bindViewHolder(holder: FindFriendViewHolder, model: FindFriendModel) {
        holder.tvTitle.text = model.title
        holder.tvTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(model.icon, null, ResourceUtils.getDrawable(R.drawable.browser_forward), null)
        holder.tvTitle.setOnClickListener {
            // The id comes from the model captured when the row was bound; binding the holder
            // again replaces this handler with one for the new model.
            listener?.onItemClick(model.id)
        }
    }

    override fun createViewHolder(viewGroup: ViewGroup): FindFriendViewHolder =
            FindFriendViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_type_find_friend, viewGroup, false))


}
