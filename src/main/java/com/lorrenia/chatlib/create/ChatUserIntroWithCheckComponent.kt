/*
 * Draws one selectable user row (avatar, name, optional reason and checkbox) for a lego
 * `Component` list, and reports selection changes as `ChatMemberCheckedEvent` on the `EventBus`.
 * `createViewHolder` inflates the row and attaches one shared click listener. `bindViewHolder`
 * stores the `Model` in the item view's tag so that listener can find it again. Both a row tap and
 * a checkbox toggle post the requested state. The component never writes `model.checked` after
 * `fromBean`, so the row only changes once whoever handles the event updates the model and
 * rebinds.
 */
package com.lorrenia.chatlib.create

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.quavarex.lego.Component
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.event2.ChatMemberCheckedEvent
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.utils.binding.bindView
import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.quasato.chatinterfacelib.bean.ChatUserBean
import com.lorrenia.quasato.user.model.VerifiedInfoModel

class ChatUserIntroWithCheckComponent() : Component<ChatUserIntroWithCheckComponent.ViewHolder, ChatUserIntroWithCheckComponent.Model>() {
    override fun createViewHolder(viewGroup: ViewGroup): ViewHolder {
        val itemView = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.chatlib_item_user_info_with_check, viewGroup, false)
        // A single stateless listener object serves every row; it works only because
        // `bindViewHolder` puts the `Model` into the view tag.
        return ViewHolder(itemView)
            .also { it.itemView.setOnClickListener(ItemClickListener) }
            .also {
                it.imgAvatar.setBorder(R.color.chatlib_avatar_border_color, 0.5f)
            }
    }

    override fun bindViewHolder(holder: ViewHolder, model: Model) {
        val itemView = holder.itemView
        // Rows are recycled, so the tag is overwritten on every bind and always points at the
        // model currently shown.
        itemView.tag = model
        holder.imgAvatar.loadUrl(model.avatarUrl)
        holder.imgAvatar.setVerifiedType(model.verifiedInfo?.verifiedType)
        holder.tvStageName.text = model.stageName
        // A null or empty reason hides the view; the else branch must set `VISIBLE` again because
        // a recycled holder may have been hidden by an earlier bind.
        if (model.reason.isNullOrEmpty()) {
            holder.tvReason.visibility = View.GONE
        } else {
            holder.tvReason.visibility = View.VISIBLE
            holder.tvReason.text = model.reason
        }

        // 先移除监听，避免设置选中状态时触发事件
        holder.checkbox.setOnCheckedChangeListener(null)
        holder.checkbox.isChecked = model.checked
        // The check compares against `model.checked` at toggle time: with `checked = false`, a tap
        // gives `isChecked = true`, so `(userId, true)` is posted; a state that already matches
        // the model posts nothing.
        holder.checkbox.setOnCheckedChangeListener { _, isChecked ->
            if (model.checked != isChecked) {
                // Rows with a null or empty `userId` post no event.
                if (!model.userId.isNullOrEmpty()) {
                    EventBus.getDefault()
                        .post(ChatMemberCheckedEvent(model.userId!!, isChecked))
                }
            }
        }
    }

    /**
     * Posts the inverse of the bound model's `checked`, so a row tap asks for a toggle; views
     * without a `Model` tag are ignored.
     */
    object ItemClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            if (v != null) {
                val model = v!!.tag
                if (model !is Model) {
                    return;
                } else {
                    if (!model.userId.isNullOrEmpty()) {
                        EventBus.getDefault()
                            .post(ChatMemberCheckedEvent(model.userId!!, !model.checked))
                    }
                }
            }
        }
    }

    /**
     * Each view is looked up by id through `bindView` rather than in the constructor.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgAvatar by bindView<AvatarView>(R.id.img_avatar)
        val tvStageName by bindView<TextView>(R.id.tv_name)
        val tvReason by bindView<TextView>(R.id.tv_recommend_reason)
        val checkbox by bindView<CheckBox>(R.id.checkbox)
    }

    class Model {
        @JvmField
        var userId: String? = null
        @JvmField
        var stageName: String? = null
        @JvmField
        var avatarUrl: String? = null
        @JvmField
        var reason: String? = null
        @JvmField
        var verifiedInfo: VerifiedInfoModel? = null
        @JvmField
        var checked: Boolean = false
        companion object {
            /**
             * Produces an unchecked row; `reason` and `verifiedInfo` stay null, so the reason line
             * is hidden and `setVerifiedType` receives null.
             */
            fun fromBean(bean: ChatUserBean): Model {
                return Model().also {
                    it.avatarUrl = bean.profileImage
                    it.checked = false
                    it.stageName = bean.stageName
                    it.userId = bean.id
                }
            }
        }
    }
}
