/*
 * Renders a post share message as a chat card and routes taps on its parts. PostShareItem copies
 * fields from a PostShareMessage in bindMessage, and bindViewHolder fills the card from them.
 * Stateless listener objects attached once in createHolder read their targets from view tags that
 * every bind must set. The owner row is shown or hidden as a whole, and the cover and title appear
 * only with an image URL. The linkified description is cached on the item until a new message is
 * bound.
 */
package com.lorrenia.chatlib.chat.share

import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quavarex.lego.Component
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.bean.message.PostShareMessage
import com.lorrenia.chatlib.chat.sharecard.ImageCardViewHolder
import com.lorrenia.chatlib.chat.status.MessageInfo
import com.lorrenia.chatlib.util.ChatHelper
import com.lorrenia.glidesdk.ImageLoader
import io.rong.imlib.model.Message

class PostShareCell : Component<ImageCardViewHolder, PostShareCell.PostShareItem>() {

    override fun createViewHolder(group: ViewGroup): ImageCardViewHolder {
        return createHolder(group)
    }

    /**
     * Listeners are attached once here and hold no row data; only the tags written in
     * bindViewHolder change between items.
     */
    fun createHolder(parent: ViewGroup): ImageCardViewHolder {
        val holder = ImageCardViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.chatlib_item_recording_cell, parent, false))
        holder.img4.setOnClickListener(PostShareLinkClick)
        holder.bottomBtn3.setOnClickListener(PostShareCopyClick)
        holder.msgContainer3.setOnClickListener(PostShareTagClick)
        holder.msgAvatar3.setOnClickListener(PostShareLinkOpenClick)
        holder.msgNick3.setOnClickListener(PostShareTagOpenClick)
        holder.msgAvatar3.setBorder(R.color.chatlib_avatar_border_color, 0.5f)
        return holder
    }


    override fun bindViewHolder(holder: ImageCardViewHolder, model: PostShareItem) {
        // Tags feed the listeners: img4 gets the sender id, the container and button get
        // actionLink, and the avatar and nickname get ownerId. A null value makes the matching tap
        // do nothing.
        holder.img4.tag = model.senderUserId
        holder.msgContainer3.tag = model.actionLink
        holder.bottomBtn3.tag = model.actionLink
        holder.msgAvatar3.tag = model.ownerId
        holder.msgNick3.tag = model.ownerId
        holder.img4.loadUrl(model.extraText)

        bindOwner(holder, model)
        bindContent(holder, model)

        // Both branches set visibility so a rebound holder never keeps an earlier button.
        if (model.showButton) {
            holder.bottomBtn3.visibility = View.VISIBLE
            holder.bottomBtn3.text = model.actionButtonName
        } else {
            holder.bottomBtn3.visibility = View.GONE
        }
    }

    private fun bindOwner(holder: ImageCardViewHolder, model: PostShareItem) {
        // rlUserInfo3 is hidden only when both avatar and name are null or empty. With just a
        // name, the row shows and the avatar still gets loadUrl with the null or empty value.
        if (model.ownerAvatar.isNullOrEmpty() && model.ownerName.isNullOrEmpty()) {
            holder.rlUserInfo3.visibility = View.GONE
            return
        } else {
            holder.rlUserInfo3.visibility = View.VISIBLE
        }
        holder.msgAvatar3.loadUrl(model.ownerAvatar)
        // Applies ownerVerifiedType, which stays 0 when bindMessage has not copied one.
        holder.msgAvatar3.setVerifiedType(model.ownerVerifiedType)
        holder.msgNick3.text = model.ownerName

    }

    private fun bindContent(holder: ImageCardViewHolder, model: PostShareItem) {

        // post
        if (model.shareImageUrl.isNullOrEmpty()) {
            holder.msgCover3.visibility = View.GONE
            holder.msgDescription3.setTrimLines(3)
            holder.msgTitle3.visibility = View.GONE
        } else {
            // 有封面图
            holder.msgDescription3.setTrimLines(2) // 封面情况下，描述部分设置2行
            holder.msgCover3.visibility = View.VISIBLE
            if (!TextUtils.isEmpty(model.shareTitle)) {
                holder.msgTitle3.text = model.shareTitle
                holder.msgTitle3.visibility = View.VISIBLE
            } else {
                holder.msgTitle3.visibility = View.GONE
            }
            // The load is tied to msgCover3 itself and runs only in the image branch.
            ImageLoader.with(holder.msgCover3).load(model.shareImageUrl)
                    .placeholder(R.drawable.chatlib_share_ktv_cover_place_holder)
                    .dontAnimate().into(holder.msgCover3)
        }
        if (TextUtils.isEmpty(model.shareDesc)) {
            holder.msgDescription3.visibility = View.GONE
        } else {
            holder.msgDescription3.visibility = View.VISIBLE
            // The linkified text is built once per message and kept on the item; bindMessage
            // clears it so new content is rebuilt.
            if (model.spannable == null ) {
                model.spannable = ChatHelper.buildLinkText(holder.itemView.context, model.shareDesc)
            }
            holder.msgDescription3.text = model.spannable
        }

        // Only "ktv", "live" and "play" show ivCenterIcon3. Null, the default "none" and any other
        // value hide it and clear its image, so no earlier icon remains.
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
                holder.ivCenterIcon3.visibility = View.GONE
                holder.ivCenterIcon3.setImageBitmap(null)
            }
        }
    }


    open class PostShareItem : MessageInfo() {
        @JvmField var ownerId: String? = null// 作者id
        @JvmField var ownerAvatar: String? = null// 作者头像
        @JvmField var ownerName: String? = null// 作者昵称
        @JvmField var ownerVerifiedType: Int = 0// 认证类型
        @JvmField var shareId: String? = null// share id
        @JvmField var shareTitle: String? = null// 标题
        @JvmField var shareDesc: String? = null// 描述
        @JvmField var shareImageUrl: String? = null// 图片
        @JvmField var showButton: Boolean = false// 显示按钮
        @JvmField var actionButtonName: String? = null// 按钮title
        @JvmField var actionLink: String? = null// 页面跳转路径
        var spannable: SpannableStringBuilder? = null
        /**
         * Captured once at construction, so it does not track later field changes.
         */
        @JvmField val hashId: Int = hashCode()
        @JvmField var featuresIconType: String? = "none"


        /**
         * The base binding runs first. Fields are copied only for PostShareMessage content, so a
         * null message or other content leaves them unchanged.
         */
        override fun bindMessage(msg: Message?) {
            super.bindMessage(msg)
            msg?.run {
                if (this.content is PostShareMessage) {
                    val message = this.content as PostShareMessage
                    this@PostShareItem.ownerId = message.ownerId
                    this@PostShareItem.ownerAvatar = message.ownerAvatar
                    this@PostShareItem.ownerName = message.ownerName
                    this@PostShareItem.ownerVerifiedType = message.ownerVerifiedType
                    this@PostShareItem.shareId = message.shareId
                    this@PostShareItem.shareTitle = message.shareTitle
                    this@PostShareItem.shareDesc = message.shareDesc
                    this@PostShareItem.shareImageUrl = message.shareImageURL
                    this@PostShareItem.showButton = message.isShowButton
                    this@PostShareItem.actionButtonName = message.shareActionButtonName
                    this@PostShareItem.actionLink = message.shareActionLink
                    this@PostShareItem.featuresIconType = message.shareFeaturesIconType
                    // Dropping the cached spannable forces the next bind to linkify the new
                    // shareDesc.
                    this@PostShareItem.spannable = null
                }
            }
        }


    }
}
