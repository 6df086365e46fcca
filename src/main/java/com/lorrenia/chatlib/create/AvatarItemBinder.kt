/*
 * Renders one selected user as a circular avatar in a RecyclerView list and forwards taps on that
 * avatar to a single registered listener. The click handler is attached once per holder in
 * createViewHolder. It reads the user id from a view tag that bindViewHolder rewrites on every
 * bind, so a recycled holder reports the id of the user it currently shows.
 */
package com.lorrenia.chatlib.create

import android.app.Activity
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.create.UserSelectItemBinder.SelectableUser
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.framework.utils.ext.isActivityFinished
import com.lorrenia.framework.view.CircleImageView
import com.lorrenia.glidesdk.ImageLoader

class AvatarItemBinder : com.quavarex.lego.Component<AvatarItemBinder.AvatarViewHolder, SelectableUser>() {
    class AvatarViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatar: CircleImageView by bindView(R.id.user_avatar)
    }

    /**
     * Null until setAvatarClickListener is called, so taps that arrive before then are dropped.
     */
    private var listener: AvatarClickListener? = null

    override fun createViewHolder(parent: ViewGroup): AvatarViewHolder {
        return AvatarViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.chatlib_item_create_conversation_avatar, parent, false)).apply {
            avatar.setOnClickListener {
                // The tag is written in bindViewHolder. A null or non-String tag, as with a user
                // whose id is null, makes the tap do nothing.
                val id = it.getTag(R.id.chatlib_tag_avatar_id)
                if (id is String) {
                    listener?.onAvatarClick(id)
                }
            }
        }
    }

    override fun bindViewHolder(vh: AvatarViewHolder, model: SelectableUser) {
        vh.avatar.setTag(R.id.chatlib_tag_avatar_id, model.id)
        val ctx = vh.itemView.context
        // Image loading is skipped when isActivityFinished reports true for an Activity context.
        // Any other kind of context always loads.
        if (ctx is Activity) {
            if (!ctx.isActivityFinished()) {
                loadAvatar(ctx, model.avatar, vh.avatar)
            }
        } else {
            loadAvatar(ctx, model.avatar, vh.avatar)
        }
    }

    private fun loadAvatar(ctx: Context, avatarUrl: String?, view: ImageView) {
        ImageLoader.with(ctx)
            .load(avatarUrl)
            .placeholder(R.drawable.singer_place_holder)
            .circleCrop()
            .into(view)
    }

    fun setAvatarClickListener(listener: AvatarClickListener?) {
        this.listener = listener
    }
}
