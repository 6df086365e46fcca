/*
 * Common binder for message rows. It creates a holder through the subclass's newHolder, attaches
 * item and avatar click handlers once, and on each bind fills the content text and avatar. The
 * handlers outlive any one row, so bind stores the current model under the key_model tag on the
 * item and avatar views. The handlers read it back through getModelFromView to log the model's
 * type.
 */
package com.lorrenia.quasato.message.adapter.base

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import java.lang.reflect.ParameterizedType
import com.quavarex.lego.Component
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.holder.MessageEmptyHolder
import com.lorrenia.quasato.message.content.base.BaseMessageContent
import com.lorrenia.quasato.message.notice.MessageViewUtils
import com.lorrenia.quasato.message.notice.NotificationLogger

/**
 * 基本ItemAdapter
 *
 */
abstract class BaseMessageAdapter<VH : MessageEmptyHolder, M : BaseMessageContent> : Component<RecyclerView.ViewHolder, Any>() {
    /**
     * The class of the rows this binder shows: its own model type M, the second type argument of
     * the binder's generic superclass, since the lego adapter matches rows by class.
     */
    override fun getModelClass(): Class<*> =
        (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[1] as Class<*>

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return createHolder(parent)
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, model: Any) {
        bind(holder as VH, model as M)
    }

    fun createHolder(parent: ViewGroup): VH {
        val holder = newHolder(parent)

        holder.itemView.setOnClickListener {
            onContentClick(it)
        }

        holder.avatarImg.setOnClickListener {
            onAvatarClick(it)
        }

        return holder
    }

    open fun bind(holder: VH, model: M) {
        // This is set on every bind, so a recycled holder's clicks report the row now shown, not
        // the row it was created for.
        holder.itemView.setTag(R.id.key_model, model)
        holder.avatarImg.setTag(R.id.key_model, model)

        // The message text is built with the holder's context and passed through
        // ResourceUtils.wrapBidi before it is shown.
        holder.contentTxt.text = ResourceUtils.wrapBidi(holder.context.run { model.getMessageContent(this) })
        MessageViewUtils.loadAvatar(holder.avatarImg, model.userAvatar)
    }

    open fun onContentClick(v: View) {
        getModelFromView(v)?.run {
            NotificationLogger.logMessageItemClick(this.type)
        }
    }

    open fun onAvatarClick(v: View) {
        getModelFromView(v)?.run {
            NotificationLogger.logImageClick(this.type)
        }
    }

    /**
     * Returns null when the tag is absent or not a BaseMessageContent; the click handlers then log
     * nothing.
     */
    fun getModelFromView(view: View) = view.getTag(R.id.key_model) as? BaseMessageContent

    abstract fun newHolder(parent: ViewGroup): VH

}
