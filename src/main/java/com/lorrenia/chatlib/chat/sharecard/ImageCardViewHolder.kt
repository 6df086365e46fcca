package com.lorrenia.chatlib.chat.sharecard

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.lorrenia.chatlib.R
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.quasato.general.comment.ReadMoreTextView

/**
 * Same card views as ShareCardViewHolder plus iv_img; this layout needs no pb_loading or iv_fail.
 */
class ImageCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Declared as an AvatarView, so the layout's iv_img must be an AvatarView or a subclass of it.
     */
    private val img: AvatarView by findView(R.id.iv_img)
    private val rlUserInfo: ViewGroup by findView(R.id.rl_user_info)
    private val msgAvatar: AvatarView by findView(R.id.message_avatar)
    private val msgNick: TextView by findView(R.id.message_nick)

    private val msgCover: ImageView by findView(R.id.message_cover)
    private val msgTitle: TextView by findView(R.id.message_title)
    private val ivCenterIcon: ImageView by findView(R.id.iv_center_icon)
    private val msgDescription: ReadMoreTextView by findView(R.id.message_description)
    private val bottomBtn: TextView by findView(R.id.bottom_button)
    private val msgContainer: ViewGroup by findView(R.id.message_container)


    /**
     * The views are private, so these accessors are the only way for code outside the holder to
     * reach them.
     */
    val img4: AvatarView
        get() = img

    val rlUserInfo3: ViewGroup
        get() = rlUserInfo

    val msgAvatar3: AvatarView
        get() = msgAvatar

    val msgNick3: TextView
        get() = msgNick

    val msgCover3: ImageView
        get() = msgCover

    val msgTitle3: TextView
        get() = msgTitle

    val ivCenterIcon3: ImageView
        get() = ivCenterIcon

    val msgDescription3: ReadMoreTextView
        get() = msgDescription

    val bottomBtn3: TextView
        get() = bottomBtn

    val msgContainer3: ViewGroup
        get() = msgContainer
}
