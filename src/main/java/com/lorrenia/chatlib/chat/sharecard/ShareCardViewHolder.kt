package com.lorrenia.chatlib.chat.sharecard

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.lorrenia.chatlib.R
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.quasato.general.comment.ReadMoreTextView

/**
 * Holds the views of one share card row, so the inflated layout must contain every id below,
 * including pb_loading and iv_fail.
 */
class ShareCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val msgAvatar: AvatarView by findView(R.id.message_avatar)
    private val msgNick: TextView by findView(R.id.message_nick)
    private val rlUserInfo: ViewGroup by findView(R.id.rl_user_info)

    private val msgCover: ImageView by findView(R.id.message_cover)
    private val msgTitle: TextView by findView(R.id.message_title)
    private val ivCenterIcon: ImageView by findView(R.id.iv_center_icon)
    private val msgDescription: ReadMoreTextView by findView(R.id.message_description)
    private val bottomBtn: TextView by findView(R.id.bottom_button)
    private val msgContainer: ViewGroup by findView(R.id.message_container)
    private val loading: ProgressBar by findView(R.id.pb_loading)
    private val fail: ImageView by findView(R.id.iv_fail)

    /**
     * The views are private, so these accessors are the only way for code outside the holder to
     * reach them.
     */
    val msgAvatar2: AvatarView
        get() = msgAvatar

    val msgNick2: TextView
        get() = msgNick

    val rlUserInfo2: ViewGroup
        get() = rlUserInfo

    val msgCover2: ImageView
        get() = msgCover

    val msgTitle2: TextView
        get() = msgTitle

    val ivCenterIcon2: ImageView
        get() = ivCenterIcon

    /**
     * Returns the ReadMoreTextView type rather than a plain TextView, so callers can use its own
     * methods.
     */
    val msgDescription2: ReadMoreTextView
        get() = msgDescription

    val bottomBtn2: TextView
        get() = bottomBtn

    val msgContainer2: ViewGroup
        get() = msgContainer

    val loading4: ProgressBar
        get() = loading

    val fail4: ImageView
        get() = fail
}
