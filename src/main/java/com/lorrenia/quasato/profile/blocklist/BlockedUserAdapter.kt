/*
 * Draws one blocked-user row: avatar with verified badge, name colored by VIP level, and an
 * unblock button. Click listeners are set once per holder and read the model from the view tag
 * written in bindViewHolder, so a recycled holder always reports the user it currently shows. Rows
 * are built from a UserModel with Model.fromUser.
 */
package com.lorrenia.quasato.profile.blocklist

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quavarex.lego.Component
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.user.model.UserModel
import com.lorrenia.quasato.user.model.VerifiedInfoModel
import com.lorrenia.quasato.user.view.UserNameView

class BlockedUserAdapter(private val callback: BlockedUserCallback) :
    Component<BlockedUserAdapter.BlockedUserHolder, BlockedUserAdapter.Model>() {

    override fun createViewHolder(viewGroup: ViewGroup): BlockedUserHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_blocked_user_list, viewGroup, false)
        val holder = BlockedUserHolder(view)
        // The tag is read with a safe cast, so a click before the first bind, when no Model is
        // tagged, does nothing.
        holder.itemView.setOnClickListener { v ->
            (v.tag as? Model)?.let { model ->
                callback.onProfileClick(model)
            }
        }

        holder.unblock.setOnClickListener { v ->
            (v.tag as? Model)?.let { model ->
                callback.onUnblockClick(model)
            }
        }
        return holder
    }

    /**
     * Both tags must be set here, because the listeners from createViewHolder have no other way to
     * find the bound model.
     */
    override fun bindViewHolder(holder: BlockedUserHolder, model: Model) {
        holder.userAvatar.setVerifiedType(model.verifiedInfoModel?.verifiedType)
        holder.userAvatar.loadUrl(model.profileImage)
        // A null stage name is shown as empty text.
        holder.userName.setName(model.stageName ?: "")
        holder.userName.setVipLevel(model.vipLevel)
        // Any VIP level above zero, for example 1, gets the VIP name color; 0 or below gets the
        // primary title color.
        holder.userName.setTextColor(if (model.vipLevel > 0) {
            ResourceUtils.getColor(R.color.common_vip_username_color)
        } else {
            ResourceUtils.getColor(R.color.text_title_color_primary)
        })
        holder.unblock.setTag(model)
        holder.itemView.setTag(model)
    }

    interface BlockedUserCallback {
        fun onProfileClick(model: Model)
        fun onUnblockClick(model: Model)
    }

    class BlockedUserHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val userAvatar by lazy { itemView.findViewById<AvatarView>(R.id.img_avatar) as AvatarView }
        val unblock by lazy { itemView.findViewById<TextView>(R.id.tv_unblock) as TextView }
        val userName by lazy { itemView.findViewById<UserNameView>(R.id.tv_username) as UserNameView }

        /**
         * Reading userName here resolves its lazy lookup at creation and hides the level for every
         * row.
         */
        init {
            userName.setLevelVisibility(View.GONE)
        }
    }

    data class Model(
        var id: String?,
        var profileImage: String?,
        var stageName: String?,
        var verifiedInfoModel: VerifiedInfoModel?,
        var vipLevel: Int
    ) {
        companion object {
            /**
             * Copies fields one to one: userID becomes id and avatar becomes profileImage.
             */
            fun fromUser(bean: UserModel): Model {
                return Model(bean.userID,
                    bean.avatar,
                    bean.stageName,
                    bean.verifiedInfo,
                    bean.vipLevel)
            }
        }
    }
}
