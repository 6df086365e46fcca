/*
 * Renders group-invite entries as inbox conversation rows and opens the group chat when a row is
 * tapped. createViewHolder inflates the row and attaches a per-holder click listener and a
 * long-click listener. bindViewHolder stores the GroupInviteModel in the row's tag, and both
 * listeners read the model back from that tag, so binding must happen before clicks can act.
 * GroupInviteModel implements the ChatRequestBase hooks, so its read flag, avatar and name can be
 * changed in place and shown on the next bind.
 */
package com.lorrenia.chatlib.request

import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quavarex.lego.Component
import com.lorrenia.chatlib.ChatAnalytics
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.bean.ChatRequestBase
import com.lorrenia.chatlib.chat.ChatActivity
import com.lorrenia.chatlib.event2.MarkRequestMessageReadEvent
import com.lorrenia.chatlib.util.ChatHelper
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.date.TimeFormatter
import com.lorrenia.framework.utils.cache.EventBus
import java.util.concurrent.TimeUnit

class ChatGroupInviteComponent(private val interaction: ChatRequestInteraction?) : Component<ChatGroupInviteComponent.GroupInviteViewHolder, ChatGroupInviteComponent.GroupInviteModel>() {

    /**
     * Holds the holder only to get a Context; the model itself always comes from the clicked
     * view's tag.
     */
    class GroupItemClickListener(private val holder: GroupInviteViewHolder) : View.OnClickListener {
        override fun onClick(v: View) {
            // Analytics are logged before the tag and targetId checks, so an entry is recorded
            // even when no chat opens.
            val params = ChatAnalytics.buildCommonParams()
            params["chat_message_group"] = "group"
            ChatAnalytics.logConversationEnter(StateManager.getInstance().topPageName, params)
            val model = v.tag as? GroupInviteModel ?: return
            val targetId = model.targetId
            if (!TextUtils.isEmpty(targetId)) {
                // The read event is posted before the chat launches, carrying the same type and
                // targetId that identify the conversation.
                EventBus.getDefault().post(MarkRequestMessageReadEvent(model.type, model.targetId))
                val context = holder.itemView.context
                // Passes 2 to launch when the model is the sender and 5 otherwise; unlike the
                // private-request row, it also passes the model's key.
                ChatActivity.launch(context, targetId, ChatHelper.stringToConversationType(model.type),
                        if (model.isSender) 2 else 5, model.message, model.key)
            }
        }
    }

    override fun bindViewHolder(holder: GroupInviteViewHolder, item: GroupInviteModel) {
        // The listeners read this tag, so a recycled row always acts on the item it last showed.
        holder.itemView.tag = item
        holder.userIcon.loadUrl(item.avatarUrl, R.drawable.chatlib_icon_default_group_avatar)
        // Set on every bind because holders are reused; an item with isRead = false shows the dot
        // even if the row's previous item hid it.
        holder.msgDot.visibility = if (item.isRead) View.GONE else View.VISIBLE
        // A null name falls back to targetId.
        holder.userName.text = item.name ?: item.targetId
        holder.lastTime.text = TimeFormatter.format(item.time, TimeUnit.MILLISECONDS)
        holder.lastMsg.text = if (TextUtils.isEmpty(item.message)) "" else item.message

    }

    override fun createViewHolder(parent: ViewGroup): GroupInviteViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.chatlib_item_inbox_conversation, parent, false)
        return GroupInviteViewHolder(itemView).apply {
            itemView.setOnClickListener(GroupItemClickListener(this))
            itemView.setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(v: View): Boolean {
                    (v.tag as? GroupInviteModel)?.entityId?.let { interaction?.onItemLongClick(it) }
                    return true
                }
            })
            // Applied once at creation, since the border does not depend on the bound item.
            userIcon.setBorder(R.color.chatlib_avatar_border_color, 0.5f)
        }
    }

    class GroupInviteViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun findItemView(viewId: Int): View? {
            return itemView?.findViewById(viewId)
        }

        /**
         * Each view is looked up on first access; the non-null cast throws if the layout lacks the
         * id.
         */
        val userIcon: AvatarView by lazy {
            findItemView(R.id.conversation_user_icon) as AvatarView
        }
        val msgNum: TextView by lazy {
            findItemView(R.id.conversation_msg_num) as TextView
        }
        val userName: TextView by lazy {
            findItemView(R.id.conversation_user_name) as TextView
        }
        val lastTime: TextView by lazy {
            findItemView(R.id.conversation_last_time) as TextView
        }
        val lastMsg: TextView by lazy {
            findItemView(R.id.conversation_last_msg) as TextView
        }
        val msgDot: View by lazy {
            findItemView(R.id.conversation_msg_dot) as View
        }

        /**
         * Touching msgNum and msgDot here resolves those two lazies at construction; the count is
         * always hidden in this row, and the dot stays visible until bind decides.
         */
        init {
            msgNum.visibility = View.GONE
            msgDot.visibility = View.VISIBLE
        }
    }

    /**
     * entityId is fixed, while the other fields are mutable so the ChatRequestBase overrides below
     * can update them.
     */
    class GroupInviteModel(@JvmField val entityId: Long, @JvmField var avatarUrl: String?, @JvmField var isRead: Boolean,
                           @JvmField var targetId: String, @JvmField var name: String?, @JvmField var time: Long, @JvmField var message: String,
                           @JvmField var isSender: Boolean, @JvmField var type: String, @JvmField var key: String) : ChatRequestBase() {
        override fun getEntityId(): Long {
            return entityId
        }

        /**
         * Only changes the model; the dot updates when the row is bound again.
         */
        override fun setIsRequestRead(isRequestRead: Boolean) {
            isRead = isRequestRead
        }

        override fun getRequestTargetId(): String? {
            return targetId
        }

        override fun getRequestType(): String? {
            return type
        }

        override fun updateAvatar(avatarUrl: String) {
            this.avatarUrl = avatarUrl
        }

        override fun updateName(name: String) {
            this.name = name
        }

    }
}
