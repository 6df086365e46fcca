/*
 * Renders a custom share message as a chat card and routes taps on its parts. CustomShareItem
 * copies share fields from a CustomShareMessage in bindMessage, and bindViewHolder fills the card
 * from them. The click listeners are stateless objects attached once in createHolder, so each tap
 * reads its target from the tapped view's tag, which every bind must set. The item also caches the
 * linkified description, and that cache is cleared whenever a new message is bound.
 */
package com.lorrenia.chatlib.chat.share

import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quavarex.lego.Component
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.bean.message.CustomShareMessage
import com.lorrenia.chatlib.chat.sharecard.ImageCardViewHolder
import com.lorrenia.chatlib.chat.status.MessageInfo
import com.lorrenia.chatlib.util.ChatHelper
import com.lorrenia.glidesdk.ImageLoader
import io.rong.imlib.model.Message

class CustomShareCell : Component<ImageCardViewHolder, CustomShareCell.CustomShareItem>() {

    override fun createViewHolder(group: ViewGroup): ImageCardViewHolder {
        return createHolder(group)
    }

    /**
     * Listeners are attached here, not in bindViewHolder. They carry no row data, so a holder
     * bound to another item needs only new tags.
     */
    fun createHolder(parent: ViewGroup): ImageCardViewHolder {
        val holder = ImageCardViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.chatlib_item_recording_cell, parent, false))
        holder.img4.setOnClickListener(CustomShareLinkClick)
        holder.bottomBtn3.setOnClickListener(CustomShareCopyClick)
        holder.msgContainer3.setOnClickListener(CustomShareTagClick)
        holder.msgAvatar3.setOnClickListener(CustomShareLinkOpenClick)
        holder.msgNick3.setOnClickListener(CustomShareTagOpenClick)
        holder.msgAvatar3.setBorder(R.color.chatlib_avatar_border_color, 0.5f)
        return holder
    }


    override fun bindViewHolder(holder: ImageCardViewHolder, model: CustomShareItem) {
        // These tags are the listeners' only input: img4 gets the sender id, the container and
        // button get actionLink, and the avatar and nickname get ownerId. A null value gives a
        // null tag, and that tap is then ignored.
        holder.img4.tag = model.senderUserId
        holder.msgContainer3.tag = model.actionLink
        holder.bottomBtn3.tag = model.actionLink
        holder.msgAvatar3.tag = model.ownerId
        holder.msgNick3.tag = model.ownerId
        holder.img4.loadUrl(model.extraText)

        bindOwner(holder, model)
        bindContent(holder, model)

        // Visibility is set in both branches so a rebind never keeps a previous item's button.
        if (model.showButton) {
            holder.bottomBtn3.visibility = View.VISIBLE
            holder.bottomBtn3.text = model.actionButtonName
        } else {
            holder.bottomBtn3.visibility = View.GONE
        }
    }

    private fun bindOwner(holder: ImageCardViewHolder, model: CustomShareItem) {
        // Avatar and nickname are hidden independently, so an empty avatar URL with a non-empty
        // name hides only msgAvatar3.
        if (model.ownerAvatar.isNullOrEmpty()) {
            holder.msgAvatar3.visibility = View.GONE
        } else {
            holder.msgAvatar3.visibility = View.VISIBLE
            holder.msgAvatar3.loadUrl(model.ownerAvatar)
        }
        if (model.ownerName.isNullOrEmpty()) {
            holder.msgNick3.visibility = View.GONE
        } else {
            holder.msgNick3.visibility = View.VISIBLE
            holder.msgNick3.text = model.ownerName
        }

    }

    private fun bindContent(holder: ImageCardViewHolder, model: CustomShareItem) {
        val context = holder.img4.context

        // The cover is requested even for a null or empty shareImageUrl, and msgCover3 is never
        // hidden here.
        ImageLoader.with(context).load(model.shareImageUrl)
                .placeholder(R.drawable.chatlib_share_ktv_cover_place_holder).dontAnimate().into(holder.msgCover3)
        if (model.shareTitle.isNullOrEmpty()) {
            holder.msgTitle3.visibility = View.GONE
        } else {
            holder.msgTitle3.text = model.shareTitle
            holder.msgTitle3.visibility = View.VISIBLE

        }
        if (model.shareDesc.isNullOrEmpty()) {
            holder.msgDescription3.visibility = View.GONE
        } else {
            holder.msgDescription3.visibility = View.VISIBLE
            // The description gets three lines without an image URL and two with one.
            if (model.shareImageUrl.isNullOrEmpty()) {
                holder.msgDescription3.setTrimLines(3)
            } else {
                holder.msgDescription3.setTrimLines(2)
            }
            // The linkified text is built once per message and kept on the item, so rebinding the
            // same item skips ChatHelper.buildLinkText.
            if (model.spannable == null) {
                model.spannable = ChatHelper.buildLinkText(holder.itemView.context, model.shareDesc)
            }
            holder.msgDescription3.text = model.spannable
        }

        // Only the exact strings "ktv", "live" and "play" show ivCenterIcon3; null, "none" and
        // anything else take the else branch.
        when (model.featuresIconType) {
            "ktv" -> {
                holder.ivCenterIcon3.visibility = View.VISIBLE
                holder.ivCenterIcon3.setImageResource(R.drawable.chatlib_icon_share_ktv)
            }
            "live" -> {
                holder.ivCenterIcon3.visibility = View.VISIBLE
                holder.ivCenterIcon3.setImageResource(R.drawable.chatlib_icon_share_live)
            }
            "play" -> {
                holder.ivCenterIcon3.visibility = View.VISIBLE
                holder.ivCenterIcon3.setImageResource(R.drawable.icon_play_big)
            }
            else -> {
                // Clearing the image as well drops a drawable left from an earlier bind.
                holder.ivCenterIcon3.visibility = View.GONE
                holder.ivCenterIcon3.setImageBitmap(null)
            }
        }


    }


    open class CustomShareItem : MessageInfo() {
        @JvmField var ownerId: String? = null// 作者id
        @JvmField var ownerAvatar: String? = null// 作者头像
        @JvmField var ownerName: String? = null// 作者昵称
        @JvmField var ownerVerified: Boolean = false// 作者认证信息
        @JvmField var shareId: String? = null// share id
        @JvmField var shareTitle: String? = null// 标题
        @JvmField var shareDesc: String? = null// 描述
        @JvmField var shareImageUrl: String? = null// 图片
        @JvmField var showButton: Boolean = false// 显示按钮
        @JvmField var actionButtonName: String? = null// 按钮title
        @JvmField var actionLink: String? = null// 页面跳转路径
        var spannable: SpannableStringBuilder? = null
        /**
         * Captured once at construction, so it does not follow later field changes.
         */
        @JvmField val hashId: Int = hashCode()
        @JvmField var featuresIconType: String? = "none"


        /**
         * The base binding runs first. Share fields are copied only when the content is a
         * CustomShareMessage, so a null message or other content leaves them as they were.
         */
        override fun bindMessage(msg: Message?) {
            super.bindMessage(msg)
            msg?.run {
                if (this.content is CustomShareMessage) {
                    val message = this.content as CustomShareMessage
                    this@CustomShareItem.ownerId = message.ownerId
                    this@CustomShareItem.ownerAvatar = message.ownerAvatar
                    this@CustomShareItem.ownerName = message.ownerName
                    this@CustomShareItem.ownerVerified = message.ownerIsVerified
                    this@CustomShareItem.shareId = message.shareId
                    this@CustomShareItem.shareTitle = message.shareTitle
                    this@CustomShareItem.shareDesc = message.shareDesc
                    this@CustomShareItem.shareImageUrl = message.shareImageURL
                    this@CustomShareItem.showButton = message.isShowButton
                    this@CustomShareItem.actionButtonName = message.shareActionButtonName
                    this@CustomShareItem.actionLink = message.shareActionLink
                    this@CustomShareItem.featuresIconType = message.shareFeaturesIconType
                    // Resetting the cache makes the next bind rebuild the description from the new
                    // shareDesc instead of showing the old one.
                    this@CustomShareItem.spannable = null

                }
            }
        }
    }
}
