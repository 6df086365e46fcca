/*
 * Renders private chat requests as inbox conversation rows, using the same row layout and binding
 * rules as the group-invite component. bindViewHolder stores the RequestModel in the row's tag,
 * and a shared click listener and a per-row long-click listener read it back from there. Tapping
 * logs analytics, posts a read event and opens the chat. A long press passes entityId to the
 * optional interaction. RequestModel exposes the ChatRequestBase hooks that change its read flag,
 * avatar and name.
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

class ChatRequestComponent(private val interaction: ChatRequestInteraction?) : Component<ChatRequestComponent.RequestViewHolder, ChatRequestComponent.RequestModel>() {

    override fun bindViewHolder(holder: RequestViewHolder, item: RequestModel) {
        holder.itemView.tag = item
        // Both null and empty URLs fall back to the strangers icon; for example, an avatarUrl of
        // "" loads the local drawable instead of a network image.
        if (item.avatarUrl.isNullOrEmpty()) {
            holder.userIcon.loadImageRes(R.drawable.chatlib_icon_msg_strangers)
        } else {
            holder.userIcon.loadUrl(item.avatarUrl)
        }
        // Rebound on every bind because holders are recycled and init leaves the dot visible.
        holder.msgDot.visibility = if (item.isRead) View.GONE else View.VISIBLE
        // When name is null, the row shows targetId.
        holder.userName.text = item.name ?: item.targetId
        holder.lastTime.text = TimeFormatter.format(item.time, TimeUnit.MILLISECONDS)
        holder.lastMsg.text = if (TextUtils.isEmpty(item.message)) "" else item.message

    }

    override fun createViewHolder(parent: ViewGroup): RequestViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.chatlib_item_inbox_conversation, parent, false)
        return RequestViewHolder(itemView).apply {
            // One stateless listener serves every row because it takes the model from the view's
            // tag and the Context from the view.
            itemView.setOnClickListener(PrivateClickListener.instance)
            itemView.setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(v: View): Boolean {
                    (v.tag as? RequestModel)?.entityId?.let { interaction?.onItemLongClick(it) }
                    return true
                }
            })
            userIcon.setBorder(R.color.chatlib_avatar_border_color, 0.5f)
        }
    }

    /**
     * Needs no holder reference, which lets the single companion instance be shared.
     */
    class PrivateClickListener : View.OnClickListener {
        companion object {
            val instance = PrivateClickListener()
        }

        override fun onClick(v: View) {
            val params = ChatAnalytics.buildCommonParams()
            params["chat_message_group"] = "private"
            // Logged before the tag check, so analytics record the tap even when the tag is
            // missing or targetId is empty.
            ChatAnalytics.logConversationEnter(StateManager.getInstance().topPageName , params)
            val model = v.tag as? RequestModel ?: return
            val targetId = model.targetId
            if (!TextUtils.isEmpty(targetId)) {
                EventBus.getDefault().post(MarkRequestMessageReadEvent(model.type, model.targetId))
                val context = v.context
                // Passes 2 when the model is the sender and 5 otherwise, with no key argument,
                // unlike the group-invite row.
                ChatActivity.launch(context, targetId, ChatHelper.stringToConversationType(model.type),
                        if (model.isSender) 2 else 5, model.message)
            }
        }
    }

    class RequestViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Lazy lookups run on first access; a missing id makes the non-null cast throw.
         */
        val userIcon: AvatarView by lazy {
            itemView.findViewById(R.id.conversation_user_icon) as AvatarView
        }
        val msgNum: TextView by lazy {
            itemView.findViewById<View>(R.id.conversation_msg_num) as TextView
        }
        val userName: TextView by lazy {
            itemView.findViewById<View>(R.id.conversation_user_name) as TextView
        }
        val lastTime: TextView by lazy {
            itemView.findViewById<View>(R.id.conversation_last_time) as TextView
        }
        val lastMsg: TextView by lazy {
            itemView.findViewById<View>(R.id.conversation_last_msg) as TextView
        }
        val msgDot: View by lazy {
            itemView.findViewById<View>(R.id.conversation_msg_dot) as View
        }

        /**
         * Resolves msgNum and msgDot at construction: the count is never shown in this row, and
         * the dot starts visible.
         */
        init {
            msgNum.visibility = View.GONE
            msgDot.visibility = View.VISIBLE

        }
    }

    /**
     * entityId is immutable, while the other fields are vars so the overrides below and external
     * updates can change what the next bind displays.
     */
    class RequestModel(@JvmField val entityId: Long, @JvmField var avatarUrl: String?, @JvmField var isRead: Boolean,
                       @JvmField var targetId: String, @JvmField var name: String?, @JvmField var time: Long, @JvmField var message: String,
                       @JvmField var isSender: Boolean, @JvmField var type: String) : ChatRequestBase() {

        override fun getEntityId(): Long {
            return entityId
        }

        /**
         * Changes only the model; the row's dot updates when the row is bound again.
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
