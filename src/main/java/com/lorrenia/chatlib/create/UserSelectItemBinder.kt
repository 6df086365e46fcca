/*
 * Binds SelectableUser rows, each showing an avatar with a verification badge, a name, an optional
 * reason and a checkbox. It also supplies the SelectableUser model and factories that build it
 * from UserModel or ChatUserBean. Each bind stores the model as the row's tag and installs a fresh
 * SelectionChangeListener for it, so checkbox changes leave as events instead of being written to
 * the model here. Row clicks go to a UserClickListener created once per holder.
 */
package com.lorrenia.chatlib.create

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.lorrenia.chatlib.R
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.chatinterfacelib.bean.ChatUserBean
import com.lorrenia.quasato.user.model.UserModel
import com.lorrenia.quasato.user.model.VerifiedInfoModel

class UserSelectItemBinder : com.quavarex.lego.Component<UserSelectItemBinder.UserViewHolder, UserSelectItemBinder.SelectableUser>() {
    override fun createViewHolder(viewGroup: ViewGroup): UserViewHolder {
        return UserViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.chatlib_item_user_info_with_check, viewGroup, false))
            .also {
                it.itemView.setOnClickListener(UserClickListener(it))
            }
    }

    override fun bindViewHolder(holder: UserViewHolder, model: SelectableUser) {
        // Replaced on every bind, so the tag matches the model the row currently shows.
        holder.itemView.tag = model

        holder.imgAvatar.loadUrl(model.avatar)
        holder.imgAvatar.setVerifiedType(model.verifiedInfo?.verifiedType)
        holder.tvStageName.text = model.stageName
        // A null or empty reason hides the line with GONE, so it takes no space. VISIBLE must be
        // set again here because a recycled row may arrive with the line hidden.
        if (model.reason.isNullOrEmpty()) {
            holder.tvReason.visibility = View.GONE
        } else {
            holder.tvReason.visibility = View.VISIBLE
            holder.tvReason.text = model.reason
        }

        // Clearing the listener before setting isChecked stops a recycled row from firing the
        // previous model's listener, which could post an event for the wrong user.
        holder.checkbox.setOnCheckedChangeListener(null)
        holder.checkbox.isChecked = model.checked
        // Disabled rows still show their checked state but cannot be toggled.
        holder.checkbox.isEnabled = !model.disabled
        holder.checkbox.setOnCheckedChangeListener(SelectionChangeListener(model))
    }

    class UserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgAvatar: AvatarView by bindView(R.id.img_avatar)
        val tvStageName: TextView by bindView(R.id.tv_name)
        val tvReason: TextView by bindView(R.id.tv_recommend_reason)
        val checkbox: CheckBox by bindView(R.id.checkbox)
    }

    /**
     * Mutable row model. Rows whose id is null or empty never post selection events.
     */
    class SelectableUser {
        var id: String? = null
        var stageName: String? = null
        var avatar: String? = null
        var reason: String? = null
        var verifiedInfo: VerifiedInfoModel? = null
        var checked: Boolean = false
        var disabled: Boolean = false

        companion object {
            /**
             * Both factories start the user unchecked and enabled and leave reason null, so the
             * reason line stays hidden until a caller sets it.
             */
            fun fromUserModel(userModel: UserModel): SelectableUser {
                return SelectableUser().apply {
                    this.avatar = userModel.avatar
                    this.checked = false
                    this.stageName = userModel.stageName
                    this.id = userModel.userID
                    this.verifiedInfo = userModel.verifiedInfo
                }
            }

            fun fromChatUserBean(bean: ChatUserBean): SelectableUser {
                return SelectableUser().apply {
                    this.avatar = bean.profileImage
                    this.checked = false
                    this.stageName = bean.stageName
                    this.id = bean.id
                    this.verifiedInfo = bean.verifiedInfo
                }
            }
        }
    }
}
