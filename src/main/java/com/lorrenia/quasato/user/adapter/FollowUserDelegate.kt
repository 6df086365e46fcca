/*
 * Renders one row of a followable-user list for the Component base: createViewHolder inflates
 * item_follow_friend and attaches click handlers once, and bindViewHolder refreshes every view
 * from a FollowUserModel each time the row is reused. The model's userId is written into the row
 * and avatar view tags on bind, which lets the handlers set at creation report the right user
 * without holding a model. The tail of each bind is bindButton and setFollowState, which choose
 * between a follow button and an arrow. Taps go out only through listener; the delegate never
 * changes isFollowing itself, so a new label needs a model update and a rebind.
 */
package com.lorrenia.quasato.user.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.annotations.SerializedName
import com.quavarex.lego.Component
import com.lorrenia.common.view.QuasaToButton
import com.lorrenia.common.view.avatar.BadgeAvatarView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.UserManager2
import com.lorrenia.quasato.user.model.NobleUserModel
import com.lorrenia.quasato.user.model.PortraitPendantInfo
import com.lorrenia.quasato.user.model.UserNameColorModel
import com.lorrenia.quasato.user.model.VerifiedInfoModel
import com.lorrenia.quasato.user.view.UserNameView

class FollowUserDelegate : Component<FollowUserDelegate.FollowUserHolder, FollowUserDelegate.FollowUserModel>() {

    /**
     * Receives row, avatar and follow taps; while null, all taps are ignored.
     */
    @JvmField
    var listener: FollowUserListener? = null
    /**
     * Read during bind only, so changing it affects rows bound afterwards; when false, rows for
     * other users show the arrow instead of the follow button.
     */
    @JvmField
    var showFollowButton = true

    override fun createViewHolder(parent: ViewGroup): FollowUserHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_follow_friend, parent, false)
        val holder = FollowUserHolder(itemView)
        // The tag is the userId set in bindViewHolder; a null userId leaves a null tag, so taps on
        // that row are not reported.
        itemView.setOnClickListener {
            val id = it.tag
            if (id is String) listener?.onItemClick(id)
        }
        holder.avatar.setOnClickListener {
            val id = it.tag
            if (id is String) listener?.onItemClick(id)
        }
        return holder
    }

    override fun bindViewHolder(holder: FollowUserHolder, model: FollowUserModel) {
        // Both tags must be refreshed on every bind because the click handlers were created once
        // and read the tag at tap time.
        holder.itemView.tag = model.userId
        holder.avatar.tag = model.userId
        holder.username.bind(model.name ?: "", model.level, model.vipLevel)
        // Any vipLevel above 0 gets the VIP color; 0 or below gets the primary title color.
        holder.username.setTextColor(if (model.vipLevel > 0) ResourceUtils.getColor(R.color.common_vip_username_color) else ResourceUtils.getColor(R.color.text_title_color_primary))

        // The nullable flags are compared with true, so null counts as not noble; all three
        // conditions must hold for the noble image.
        if(model.noble == true && model.nobleVisible == true && model.nobleUser != null) {
            if (model.nobleUser != null) {
                holder.username.setNobleUserImg(model.nobleUser?.nobleImage)
                // Both colors must be non-empty to animate; with a base color but an empty light
                // color the animation stays off.
                if(!StringUtils.isEmpty(model?.nameColor?.baseColor)
                        && !StringUtils.isEmpty(model?.nameColor?.lightColor)) {
                    holder.username.setColors(model?.nameColor?.baseColor, model?.nameColor?.lightColor)
                    holder.username.setColorAnimationStart(true)
                } else {
                    holder.username.setColorAnimationStart(false)
                }
            }
        } else {
            // Reset explicitly because a reused holder may still show a noble image and running
            // animation from an earlier row.
            holder.username.setNobleUserImg("")
            holder.username.setColorAnimationStart(false)
        }

        // Null and "" both hide the reason line.
        if (model.reason.isNullOrEmpty()) {
            holder.reason.visibility = View.GONE
        } else {
            holder.reason.visibility = View.VISIBLE
            holder.reason.text = model.reason
        }
        bindButton(holder, model)
        holder.avatar.setAvatarWithBadge(model.avatarUrl, model.verifiedInfo?.verifiedType, model.portraitPendant?.url, model.portraitPendant?.type)
    }

    private fun bindButton(holder: FollowUserHolder, model: FollowUserModel) {
        // The signed-in user's own row shows neither the follow button nor the arrow.
        val isCurrentUser = UserManager2.isCurrentUser(model.userId)
        if (isCurrentUser) {
            holder.btnFollow.visibility = View.GONE
            holder.imgArrow.visibility = View.GONE
        } else {
            holder.btnFollow.style = QuasaToButton.Style.solid
            setFollowState(model.isFollowing, holder.btnFollow)
            // Replaced on every bind, so the closure captures the model currently shown; a null
            // userId is sent as "".
            holder.btnFollow.setListener(object : QuasaToButton.OnTapListener {
                override fun onTap(view: View) {
                    listener?.onFollowClick(model.userId ?: "")
                }
            })
            if (!showFollowButton) {
                holder.btnFollow.visibility = View.GONE
                holder.imgArrow.visibility = View.VISIBLE
            } else {
                holder.btnFollow.visibility = View.VISIBLE
                holder.imgArrow.visibility = View.GONE
            }
        }
    }

    /**
     * A followed user gets the FOLLOWING label with clickAble turned off; otherwise FOLLOW with
     * clickAble on.
     */
    private fun setFollowState(isFollow: Boolean, btn: QuasaToButton) {
        if (isFollow) {
            btn.setText(ResourceUtils.getString(R.string.FOLLOWING))
            btn.clickAble = false
        } else {
            btn.setText(ResourceUtils.getString(R.string.FOLLOW))
            btn.clickAble = true
        }
    }

    class FollowUserModel {
        @JvmField
        var userId: String? = null
        @JvmField
        var name: String? = null
        @JvmField
        var isFollowing = false
        @JvmField
        var followsBack = false
        @JvmField
        var avatarUrl: String? = null
        @JvmField
        var verifiedInfo: VerifiedInfoModel? = null
        @JvmField
        var vipLevel: Int = 0
        @JvmField
        var level: Int = 0
        @JvmField
        var reason: String? = null

        @SerializedName("is_noble")
        var noble: Boolean? = false
        @SerializedName("is_noble_visiable")
        var nobleVisible: Boolean? = false
        @SerializedName("noble_privilege")
        var nobleUser: NobleUserModel?= null

        @SerializedName("name_high")
        var nameColor: UserNameColorModel? = null

        @SerializedName("portrait_pendant_info")
        var portraitPendant: PortraitPendantInfo? = null
    }

    /**
     * Each view is bound by id from item_follow_friend.
     */
    class FollowUserHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatar: BadgeAvatarView by bindView(R.id.img_avatar)
        val btnFollow: QuasaToButton by bindView(R.id.btn_follower_follow)
        val username: UserNameView by bindView(R.id.tv_username)
        val reason: TextView by bindView(R.id.tv_tip)
        val imgArrow: ImageView by bindView(R.id.img_arrow)
    }

    /**
     * Called with the row's userId; onItemClick fires only for a non-null id.
     */
    interface FollowUserListener {
        fun onItemClick(userId: String)

        fun onFollowClick(userId: String)
    }
}
