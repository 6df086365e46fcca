/*
 * Renders one regular conversation row in the inbox list. createViewHolder inflates the row and
 * attaches a tap listener and a long-press handler that passes the row's id, type and pinned state
 * to the interaction callback. bindViewHolder fills the views and stores the model in the row's
 * tag, which both handlers read back, so a row reacts to clicks only after it has been bound.
 * Model is the mutable row data, exposed through BaseConversationItem accessors for unread count,
 * last message, time and pin state.
 */
package com.lorrenia.chatlib.inbox

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.quavarex.lego.Component
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.bean.BaseConversationItem
import com.lorrenia.chatlib.bean.ConversationInfo
import com.lorrenia.common.view.UnReadCountView
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.utils.DisplayTextUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.framework.utils.date.TimeFormatter
import io.rong.imlib.model.Conversation
import java.util.concurrent.TimeUnit

internal class InboxConversationComponent(private val interaction: InboxInteraction?) :
    Component<InboxConversationComponent.ConversationViewHolder, InboxConversationComponent.Model>() {

    override fun createViewHolder(viewGroup: ViewGroup): ConversationViewHolder {
        val holder = ConversationViewHolder(
            LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.chatlib_item_inbox_conversation, viewGroup, false)
        )
        holder.itemView.setOnClickListener(ConversationClickListener(holder))
        // Returning true consumes the long press, so the tap listener does not also fire.
        holder.itemView.setOnLongClickListener { v ->
            val model = v.tag
            if (model is Model) {
                // With a null interaction the press is still consumed but does nothing.
                interaction?.onConversationMenuRequested(model.targetId, model.type, model.top)
            }
            return@setOnLongClickListener true
        }
        holder.userIcon.setBorder(R.color.chatlib_avatar_border_color, 0.5f)
        return holder
    }

    override fun bindViewHolder(viewHolder: ConversationViewHolder, model: Model) {
        // Both click handlers read this tag, so a recycled holder points at its new model from
        // here on.
        viewHolder.itemView.tag = model
        viewHolder.ivPin.visibility = if (model.top) View.VISIBLE else View.GONE
        // Falls back to the raw targetId when info or its name is null.
        viewHolder.userName.text = DisplayTextUtils.format(model.info?.name ?: model.targetId)
        viewHolder.msgNum.setUnReadNum(model.unReadNum ?: 0)
        // A null lastTime shows the current time.
        viewHolder.lastTime.text = TimeFormatter.format(model.lastTime ?: System.currentTimeMillis(), TimeUnit.MILLISECONDS)

        bindAvatar(viewHolder, model)

        // A non-empty draft wins over the last message; for example, draft "hi" shows "hi" even
        // when lastMsg is set. An empty or null draft shows lastMsg, or "" when that is null.
        viewHolder.lastMsg.text =
            DisplayTextUtils.format(if (model.draft.isNullOrEmpty()) model.lastMsg ?: "" else model.draft ?: "")
    }

    private fun bindAvatar(viewHolder: ConversationViewHolder?, model: Model?) {
        if (viewHolder == null || model == null) {
            return
        }
        val info = model.info
        // Null info or an unknown type gets the private placeholder.
        val avatarRes = when (info?.type) {
            Conversation.ConversationType.PRIVATE -> R.drawable.singer_place_holder
            Conversation.ConversationType.GROUP -> R.drawable.chatlib_icon_default_group_avatar
            else -> R.drawable.singer_place_holder
        }
        // Passes an empty URL when info or its profile is missing, together with the type's
        // placeholder.
        viewHolder.userIcon.loadUrl(info?.profile ?: "", avatarRes)
    }

    internal class Model(
        val targetId: String,
        var type: Conversation.ConversationType?,
        var unReadNum: Int?, var lastMsg: String?, var draft: CharSequence?,
        var info: ConversationInfo?,
        var lastTime: Long?,
        var top: Boolean
    ) : BaseConversationItem() {

        override fun setMessageLastMsg(lastMsg: String?) {
            this.lastMsg = lastMsg
        }

        override fun getMessageLastMsg(): String? {
            return lastMsg
        }

        override fun setMessageUnReadNum(unReadNum: Int?) {
            this.unReadNum = unReadNum
        }

        override fun getMessageUnReadNum(): Int? {
            return unReadNum
        }

        override fun getMessageTop(): Boolean {
            return top
        }

        override fun setMessageTop(top: Boolean) {
            this.top = top
        }

        override fun getMessageLastTime(): Long? {
            return lastTime
        }

        override fun setMessageLastTime(lastTime: Long?) {
            this.lastTime = lastTime
        }

        /**
         * Builds a new Model from the same field values; info and draft are shared references, not
         * copies.
         */
        override fun clone(): Any {
            return Model(targetId, type, unReadNum, lastMsg, draft, info, lastTime, top)
        }

    }

    class ConversationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val userIcon: AvatarView by bindView(R.id.conversation_user_icon)
        val ivPin: ImageView by bindView(R.id.iv_pin)
        val msgNum: UnReadCountView by bindView(R.id.conversation_msg_num)
        val userName: TextView by bindView(R.id.conversation_user_name)
        val lastTime: TextView by bindView(R.id.conversation_last_time)
        val lastMsg: TextView by bindView(R.id.conversation_last_msg)

        init {
            // Set once per holder, since holders are reused across rows.
            msgNum.setMaxNum(99)
        }
    }
}
