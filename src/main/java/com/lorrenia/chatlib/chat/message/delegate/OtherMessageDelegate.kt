/*
 * Renders a text message from another user as a recycler row with an avatar and a text bubble.
 * createViewHolder attaches listeners once per row, and those listeners read values stored as view
 * tags. bindViewHolder refreshes the tags for each model, so the listeners always act on the
 * message currently bound to the row. A touch listener on the text records where the finger went
 * down, and the long-press handler passes that point and the text to the interaction callback.
 */
package com.lorrenia.chatlib.chat.message.delegate

import android.graphics.Point
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quavarex.lego.Component
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.chat.status.MessageInfo
import com.lorrenia.chatlib.util.ChatHelper
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.utils.ext.bindView
import io.rong.imlib.model.Message
import io.rong.message.TextMessage

/**
 * 其他人的消息
 */
class OtherMessageDelegate(private val mInteraction: ChatInteraction? = null): Component<OtherMessageDelegate.OtherViewHolder, OtherMessageDelegate.OtherMessageModel>() {

    /**
     * One point is shared by every row of this delegate. It holds the raw screen coordinates of
     * the most recent touch-down on any message text.
     */
    private val mFingerDownPoint : Point by lazy{ Point() }

    override fun createViewHolder(viewGroup: ViewGroup): OtherViewHolder {
        val rtn = OtherViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.chatlib_item_chat_message_cell, viewGroup, false))
        rtn.img.setBorder(R.color.chatlib_avatar_border_color, 0.5f)
        rtn.img.setOnClickListener { v ->
            val senderUserId = v.getTag(R.id.key_model)
            if (senderUserId != null) ChatHelper.openChatWithImId(v.context, senderUserId as String)
        }
        // Returning true consumes the long press, so it is not also handled as a click.
        rtn.text.setOnLongClickListener { v ->
            val text = v.getTag(R.id.key_model)
            if (text != null ) mInteraction?.onMessageLongClick(text as String, mFingerDownPoint)
            return@setOnLongClickListener true
        }
        // Returns false so the event still reaches the view's own handling, which lets the long
        // press fire after the point is stored.
        rtn.text.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                mFingerDownPoint.x = event.rawX.toInt()
                mFingerDownPoint.y = event.rawY.toInt()
            }
            return@setOnTouchListener false
        }
        return rtn
    }

    override fun bindViewHolder(viewHolder: OtherViewHolder, model: OtherMessageModel) {
        viewHolder.img.setTag(R.id.key_model, model.senderUserId)
        viewHolder.text.setTag(R.id.key_model, model.text)
        viewHolder.text.text = model.text
        viewHolder.img.loadUrl(model.extraText)
    }

    class OtherViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val img: AvatarView by bindView(R.id.iv_img)
        val text: TextView by bindView(R.id.tv_message)
    }

    class OtherMessageModel: MessageInfo() {
        @JvmField
        var hashKey = hashCode()
        @JvmField
        var text: String = ""
        override fun bindMessage(message: Message?) {
            super.bindMessage(message)
            // The text changes only for TextMessage content. For any other content it keeps its
            // earlier value, which is empty for a new model.
            if (message?.content is TextMessage) text = (message.content as TextMessage).content
        }
    }
}
