/*
 * Shows one title/value row for each UserInfoItem, with an optional dot marker, and reports taps
 * with the item's key, title and value. ProfileEditPresenterImpl.buildUserInfoList builds these
 * items and fills the key and value from the matching user field.
 */
package com.lorrenia.quasato.user.profile

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.quavarex.lego.Component
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.user.R

class UserInfoItemBinder: Component<UserInfoItemBinder.UserInfoViewHolder, UserInfoItemBinder.UserInfoItem>() {

    var listener: UserInfoClickListener? = null

    override fun createViewHolder(parent: ViewGroup): UserInfoViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.user_item_user_info, parent, false)
        return UserInfoViewHolder(view)
    }

    override fun bindViewHolder(holder: UserInfoViewHolder, model: UserInfoItem) {
        holder.tvTitle.text = model.title
        holder.tvContent.text = model.value
        holder.layout.setOnClickListener{
            // Null fields are passed on as empty strings, so a row with no key still reports its
            // click, with key "".
            listener?.onItemClick(model.key ?: "", model.title ?: "", model.value ?: "")
        }
        // A null dotVisible leaves the dot's visibility unchanged, so a recycled holder keeps
        // whatever an earlier bind set.
        model.dotVisible?.let {
            if (it) {
                holder.imgDot.visibility = View.VISIBLE
            } else {
                holder.imgDot.visibility = View.GONE
            }
        }
    }

    class UserInfoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle: TextView by bindView(R.id.tv_title)
        val tvContent: TextView by bindView(R.id.tv_content)
        val imgDot: ImageView by bindView(R.id.img_dot)
        val layout: RelativeLayout by bindView(R.id.layout_container)
    }

    class UserInfoItem {
        @JvmField
        var key: String? = null
        @JvmField
        var title: String? = null
        @JvmField
        var value: String? = null
        @JvmField
        var dotVisible: Boolean? = false
    }

    interface UserInfoClickListener {
        fun onItemClick(key: String, title: String, value: String)
    }
}
