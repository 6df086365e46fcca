/*
 * Renders one selectable user row for the Component base, inflating user_item_info_with_check and,
 * on each bind, filling the avatar and verification type, the name with badge level and VIP
 * coloring, the reason text and the checkbox. Only toggles made by the user are sent to listener.
 * The checked state is read from CheckUserModel.checked but never written back here, so the
 * listener has to update the model or a later rebind restores the old state.
 */
package com.lorrenia.quasato.user.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.quavarex.lego.Component
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.model.VerifiedInfoModel
import com.lorrenia.quasato.user.view.UserNameView

class UserCheckDelegate : Component<UserCheckDelegate.CheckUserHolder, UserCheckDelegate.CheckUserModel>() {

    /**
     * While null, checkbox toggles are not reported.
     */
    @JvmField
    var listener: OnUserCheckListener? = null

    override fun createViewHolder(viewGroup: ViewGroup): CheckUserHolder {
        val itemView = LayoutInflater.from(viewGroup.context).inflate(R.layout.user_item_info_with_check, viewGroup, false)
        return CheckUserHolder(itemView)
    }

    override fun bindViewHolder(holder: CheckUserHolder, model: CheckUserModel) {
        holder.imgAvatar.setVerifiedType(model.verifiedInfo?.verifiedType)
        holder.imgAvatar.loadUrl(model.avatarUrl)
        holder.tvStageName.bind(model.name ?: "", model.badgeLevel, model.vipLevel)
        // A vipLevel above 0 selects the VIP color; 0 or below selects the primary title color.
        holder.tvStageName.setTextColor(if (model.vipLevel > 0) ResourceUtils.getColor(R.color.common_vip_username_color) else ResourceUtils.getColor(R.color.text_title_color_primary))
        // Set even when null, which shows empty text; the reason view is never hidden.
        holder.tvReason.text = model.reason
        // The listener from the previous bind is still attached here, so the isPressed check below
        // is what keeps this programmatic change from being reported.
        holder.checkbox.isChecked = model.checked
        holder.checkbox.setOnCheckedChangeListener { buttonView, isChecked ->
            // Only react to changes made by the user, not to programmatic ones
            if (buttonView.isPressed) {
                // userId is passed as is and may be null.
                listener?.onCheckChanged(model.userId, isChecked)
            }
        }
    }

    class CheckUserModel {
        @JvmField
        var userId: String? = null
        @JvmField
        var name: String? = null
        @JvmField
        var avatarUrl: String? = null
        @JvmField
        var reason: String? = null
        @JvmField
        var verifiedInfo: VerifiedInfoModel? = null
        @JvmField
        var vipLevel: Int = 0
        @JvmField
        var checked: Boolean = false
        @JvmField
        var badgeLevel: Int = 0
    }

    /**
     * Each view is bound by id from user_item_info_with_check.
     */
    class CheckUserHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgAvatar: AvatarView by bindView(R.id.img_avatar)
        val tvStageName: UserNameView by bindView(R.id.tv_name)
        val tvReason: TextView by bindView(R.id.tv_recommend_reason)
        val checkbox: CheckBox by bindView(R.id.checkbox)
    }

    interface OnUserCheckListener {
        fun onCheckChanged(userId: String?, checked: Boolean)
    }
}
