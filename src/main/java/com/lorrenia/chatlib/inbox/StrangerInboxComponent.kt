/*
 * Renders the single inbox row that groups messages from strangers. It reuses the regular
 * conversation layout but shows a fixed title and icon and an unread dot instead of a count, and a
 * tap opens the request screen. A long press asks the interaction callback for the menu with a
 * fixed key and a null type, which lets presenter calls tell this row apart from real
 * conversations. StrangerModel carries unread count, last message and time through the same
 * BaseConversationItem accessors as regular rows.
 */
package com.lorrenia.chatlib.inbox

import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quavarex.lego.Component
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.bean.BaseConversationItem
import com.lorrenia.common.view.UnReadCountView
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.utils.DisplayTextUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.framework.utils.date.TimeFormatter
import java.util.concurrent.TimeUnit

internal class StrangerInboxComponent(private val interaction: InboxInteraction?) :
    Component<StrangerInboxComponent.StrangerViewHolder, StrangerInboxComponent.StrangerModel>() {

    override fun createViewHolder(viewGroup: ViewGroup): StrangerViewHolder {
        val holder = StrangerViewHolder(
            LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.chatlib_item_inbox_conversation, viewGroup, false)
        )
        holder.itemView.setOnClickListener(StrangerClickListener(holder))
        // Passes the fixed key rather than the model's targetId; returning true consumes the
        // press.
        holder.itemView.setOnLongClickListener(View.OnLongClickListener {
            this@StrangerInboxComponent.interaction?.onConversationMenuRequested("lego_index_chat_request", null, false)
            return@OnLongClickListener true
        })

        holder.userIcon.setBorder(R.color.chatlib_avatar_border_color, 0.5f)
        return holder
    }

    override fun bindViewHolder(
        viewHolder: StrangerViewHolder,
        model: StrangerModel
    ) {
        // Title and icon are fixed, so only the unread state, time and last message vary with the
        // model.
        viewHolder.userName.setText(R.string.chatlib_messages_from_strangers)
        viewHolder.userIcon.loadImageRes(R.drawable.chatlib_icon_msg_strangers)
        // Any positive count shows the dot; a null or zero count hides it.
        viewHolder.msgDot.visibility = if ((model.unReadNum ?: 0) > 0) View.VISIBLE else View.GONE
        // A null lastTime shows the current time.
        viewHolder.lastTime.text = TimeFormatter.format(model.lastTime ?: System.currentTimeMillis(), TimeUnit.MILLISECONDS)
        // An empty or null lastMsg clears the text instead of being formatted.
        viewHolder.lastMsg.text = if (TextUtils.isEmpty(model.lastMsg)) "" else DisplayTextUtils.format(model.lastMsg)
    }

    internal class StrangerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val userIcon: AvatarView by bindView(R.id.conversation_user_icon)
        val msgNum: UnReadCountView by bindView(R.id.conversation_msg_num)
        val msgDot: View by bindView(R.id.conversation_msg_dot)
        val userName: TextView by bindView(R.id.conversation_user_name)
        val lastTime: TextView by bindView(R.id.conversation_last_time)
        val lastMsg: TextView by bindView(R.id.conversation_last_msg)

        init {
            // The count badge stays hidden for this row, and msgDot takes its place.
            msgNum.visibility = View.GONE
            msgNum.setMaxNum(99)
        }
    }

    internal class StrangerModel(
        val targetId: String,
        var unReadNum: Int?,
        var lastMsg: String?,
        var lastTime: Long?
    ) : BaseConversationItem() {
        /**
         * top is not a constructor parameter, so a clone always starts with top set to false.
         */
        var top = false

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

        override fun clone(): Any {
            return StrangerModel(targetId, unReadNum, lastMsg, lastTime)
        }

        companion object
    }
}
