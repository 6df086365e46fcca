/*
 * Holds a message row's views on top of those MessageEmptyHolder binds: the message text, a round
 * avatar, and a right-hand area with an auto-resizing button and a cover image, each bound by its
 * layout id.
 */
package com.lorrenia.quasato.message.holder

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.framework.view.CircleImageView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.view.AutoResizeTextView

class MessageItemHolder(itemView: View) : MessageEmptyHolder(itemView) {

    val content: TextView by bindView(R.id.item_message_content)

    val avatar: CircleImageView by bindView(R.id.item_message_avatar)

    val rightContainer: FrameLayout by bindView(R.id.vg_right)

    val rightBtn: AutoResizeTextView by bindView(R.id.btn_right)

    val rightCover: ImageView by bindView(R.id.iv_cover)
}
