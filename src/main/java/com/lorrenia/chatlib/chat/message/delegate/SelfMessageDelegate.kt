/*
 * Renders the current user's own text message as a recycler row with a loading spinner and a
 * failure icon. As with incoming messages, listeners are attached once per row in
 * createViewHolder. They read the text or the message id from view tags that bindViewHolder sets
 * each time the row is reused. Tapping the failure icon reports the message id through
 * onMessageClick. A long press on the text reports the text and the last recorded touch-down
 * point.
 */
package com.lorrenia.chatlib.chat.message.delegate

import android.graphics.Point
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.quavarex.lego.Component
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.chat.status.MessageInfo
import com.lorrenia.framework.utils.ext.bindView
import io.rong.imlib.model.Message
import io.rong.message.TextMessage

/**
 * 自己的消息cellView
 */
class SelfMessageDelegate(private val mInteraction: ChatInteraction? = null) : Component<SelfMessageDelegate.SelfViewHolder, SelfMessageDelegate.SelfMessageModel>() {

    private val mFingerDownPoint : Point by lazy{ Point() }



    override fun createViewHolder(viewGroup: ViewGroup): SelfViewHolder {
        val rtn = SelfViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.chatlib_item_chat_self_message_cell, viewGroup, false))
        // The tag holds the model's messageId, set in bindViewHolder, and it is read back here as
        // an Int.
        rtn.fail.setOnClickListener { v ->
            val messageId = v.getTag(R.id.key_model)
            if (messageId != null) mInteraction?.onMessageClick(messageId as Int)
        }
        rtn.text.setOnLongClickListener {v ->
            val text = v.getTag(R.id.key_model)
            if (text != null ) mInteraction?.onMessageLongClick(text as String, mFingerDownPoint)
            return@setOnLongClickListener true
        }
        // Stores the touch-down point before the long press fires, then returns false so normal
        // touch handling continues.
        rtn.text.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                mFingerDownPoint.x = event.rawX.toInt()
                mFingerDownPoint.y = event.rawY.toInt()
            }
            return@setOnTouchListener false
        }

        return rtn
    }

    override fun bindViewHolder(viewHolder: SelfViewHolder, model: SelfMessageModel) {
        viewHolder.text.setTag(R.id.key_model, model.text)
        viewHolder.fail.setTag(R.id.key_model, model.messageId)
        viewHolder.text.text = model.text
        // Every branch sets both views because rows are recycled. For example, a row last bound to
        // a FAILED message and now bound to a sent one must hide the failure icon again.
        if (model.sentStatus == Message.SentStatus.SENDING) {
            viewHolder.loading.visibility = View.VISIBLE
            viewHolder.fail.visibility = View.GONE
        } else if (model.sentStatus == Message.SentStatus.FAILED) {
            viewHolder.loading.visibility = View.GONE
            viewHolder.fail.visibility = View.VISIBLE
        } else {
            viewHolder.loading.visibility = View.GONE
            viewHolder.fail.visibility = View.GONE
        }
    }

    class SelfViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val text: TextView by bindView(R.id.tv_message)
        val loading: ProgressBar by bindView(R.id.pb_loading)
        val fail: ImageView by bindView(R.id.iv_fail)
    }

    class SelfMessageModel: MessageInfo() {
        @JvmField
        var hashKey = hashCode()
        @JvmField
        var text: String = ""
        override fun bindMessage(message: Message?) {
            super.bindMessage(message)
            if (message?.content is TextMessage) text = (message.content as TextMessage).content
        }
    }
}
