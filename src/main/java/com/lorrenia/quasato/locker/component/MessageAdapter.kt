/*
 * Renders a LockerMessage as one list row in the Component framework. createViewHolder inflates
 * the message layout into a MessageViewHolder. bindViewHolder then fills the title, text and
 * unread description, loads a circle-cropped icon, and sends row taps to the optional
 * MessageClickListener.
 */
package com.lorrenia.quasato.locker.component

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.quavarex.lego.Component
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.quasato.R
import com.lorrenia.quasato.locker.domain.model.LockerMessage

class MessageAdapter(private val mContext: Context) : Component<MessageAdapter.MessageViewHolder, LockerMessage>() {
    /**
     * Each click lambda reads this field when the tap happens, not when the row is bound. A
     * listener set after binding still gets taps, and while the field is null, taps do nothing.
     */
    var clickListener: MessageClickListener? = null

    override fun createViewHolder(container: ViewGroup): MessageViewHolder {
        val item = LayoutInflater.from(container.context).inflate(R.layout.locker_item_message, container, false)
        return MessageViewHolder(item)
    }

    override fun bindViewHolder(viewHolder: MessageViewHolder, model: LockerMessage) {
        viewHolder.tvTitle.text = model.title
        viewHolder.tvSummary.text = model.text
        viewHolder.tvCount.text = model.unreadDescription
        ImageLoader.with(mContext).loadString(model.icon).loadResourceId(R.drawable.singer_place_holder).transform(CircleCrop()).applyDefaultOptions().into(viewHolder.ivIcon)
        // Rebinding a recycled holder replaces its old listener, so each tap reports the actionUrl
        // of the message most recently bound to that row.
        viewHolder.itemView.setOnClickListener {
            clickListener?.onActionClick(model.actionUrl)
        }
    }

    class MessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivIcon: ImageView by bindView(R.id.iv_icon)
        val tvTitle: TextView by bindView(R.id.tv_title)
        val tvSummary: TextView by bindView(R.id.tv_summary)
        val tvCount: TextView by bindView(R.id.tv_count)
    }

    interface MessageClickListener {
        fun onActionClick(actionUrl: String?)
    }
}
