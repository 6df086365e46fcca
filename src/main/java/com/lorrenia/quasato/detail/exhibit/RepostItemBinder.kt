/*
 * A list row component that inflates the repost item layout, fills a RepostViewHolder from a
 * Model, and passes taps on to an optional RepostListener. Binding sets the badged avatar and
 * pendant, styles the user name from the noble and VIP flags, shows either a resend tip or a
 * relative time, and renders the content through HashTagHelper. Holders are reused, so each
 * conditional sets the views in both of its branches.
 */
package com.lorrenia.quasato.detail.exhibit

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.quavarex.lego.Component
import com.lorrenia.common.view.avatar.BadgeAvatarView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ViewBinder
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.comment.ReadMoreTextView
import com.lorrenia.quasato.general.view.hashtag.HashTagHelper
import com.lorrenia.quasato.user.model.PortraitPendantInfo
import com.lorrenia.quasato.user.model.VerifiedInfoModel
import com.lorrenia.quasato.user.view.UserNameView
import com.lorrenia.quasato.util.FormatUtils

/**
 * 转发的ItemBinder
 */

class RepostItemBinder : Component<RepostItemBinder.RepostViewHolder, RepostItemBinder.Model>() {

    /**
     * Each click lambda reads this when the tap happens, so taps do nothing while it is null, and
     * a listener set after binding still gets them.
     */
    var listener: RepostListener? = null

    override fun createViewHolder(parent: ViewGroup): RepostViewHolder {
        // Passing false for attachToRoot uses the parent only for layout params, because the
        // RecyclerView adds the row itself.
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_detail_fettle_repost, parent, false)
        return RepostViewHolder(view)
    }

    override fun bindViewHolder(holder: RepostViewHolder, model: Model) {
        // When portraitPendantInfo is null, both the pendant url and the pendant type are passed
        // as null.
        holder.avatar.setAvatarWithBadge(model.avatarUrl, model.verifiedType, model.portraitPendantInfo?.url, model.portraitPendantInfo?.type)
        holder.userName.setName(model.userName)
        holder.userName.setLevel(model.userLevel)
        holder.userName.setVipLevel(model.vipLevel)

        // Noble styling needs both flags, so a noble user with isNobleVisitable false falls into
        // the plain branch.
        if (model.isNoble && model.isNobleVisitable) {
            holder.userName.setNobleUserImg(model.nobleImage)
            holder.userName.setColors(model.baseColor, model.lightColor)
            holder.userName.setColorAnimationStart(true)
        } else {
            // On a recycled holder, this clears the noble image and stops the color animation that
            // an earlier noble row may have started.
            holder.userName.setNobleUserImg("")
            holder.userName.setColorAnimationStart(false)
        }

        // The color is picked from isVip alone, not vipLevel, and is set in both branches so a
        // reused holder never keeps the previous row's color.
        if (model.isVip) {
            holder.userName.setTextColor(ResourceUtils.getColor(R.color.common_vip_username_color))
        } else {
            holder.userName.setTextColor(
                ResourceUtils.getColor(R.color.text_title_color_primary))
        }

        // Only one of the time row and the resend tip is visible; the time text is left unchanged
        // while the row is hidden.
        if (model.isNeedResend) {
            holder.timeLl.visibility = View.GONE
            holder.resendTip.visibility = View.VISIBLE
        } else {
            holder.timeLl.visibility = View.VISIBLE
            holder.resendTip.visibility = View.GONE
            holder.time.text = FormatUtils.formatTimeAgo(model.time)
        }
        HashTagHelper.setTagText(model.contentStr, holder.content)

        with(holder) {
            // The listeners are replaced on every bind, so a recycled holder reports the current
            // model's userId and not the one it showed before.
            avatar.setOnClickListener { listener?.onAvatarClick(model.userId) }
            userName.setOnClickListener { listener?.onNameClick(model.userId) }
            itemView.setOnClickListener { listener?.onItemClick(model) }
        }
    }

    interface RepostListener {
        fun onAvatarClick(userId: String?)

        fun onNameClick(userId: String?)

        fun onItemClick(model: Model)
    }

    class RepostViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val avatar: BadgeAvatarView by ViewBinder.bind(this, R.id.item_avatar)
        val userName: UserNameView by ViewBinder.bind(this, R.id.item_name)
        val content: ReadMoreTextView by ViewBinder.bind(this, R.id.item_content)
        val time: TextView by ViewBinder.bind(this, R.id.tv_time)
        val timeLl: RelativeLayout by ViewBinder.bind(this, R.id.rl_time)
        val resendTip: TextView by ViewBinder.bind(this, R.id.tv_resend_tip)
    }

    data class Model(
        @JvmField var id: String?,
        @JvmField var userId: String?,
        @JvmField var avatarUrl: String?,
        @JvmField var userName: String?,
        @JvmField var contentStr: String?,
        @JvmField var time: Long,
        @JvmField var userLevel: Int,
        @JvmField var vipLevel: Int,
        @JvmField var verifiedType: Int?,
        @JvmField var isVip: Boolean,
        @JvmField var isNoble: Boolean,
        @JvmField var isNobleVisitable: Boolean, // 是否可见
        @JvmField var isNeedResend: Boolean, // 是否需要重发
        @JvmField var nobleImage: String?,
        @JvmField var baseColor: String?,
        @JvmField var lightColor: String?,
        //认证相关信息
        @JvmField var verifiedInfo: VerifiedInfoModel?,
        @JvmField var portraitPendantInfo: PortraitPendantInfo?
    )
}
