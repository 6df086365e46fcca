/*
 * Renders invite-friend rows for the Lego Component list. Each row shows the friend's name, a text
 * avatar built from that name, an optional recommendation line, and an invite button that reports
 * the row's user id to whichever listener is set at click time.
 */
package com.lorrenia.quasato.user.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.quavarex.lego.Component
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.view.SMTextAvatarImageView

class InviteFriendAdapter : Component<RecyclerView.ViewHolder, InviteFriendAdapter.InviteFriendModel>() {

    /**
     * Read when the button is clicked, not when the row is bound, so it can be set after binding;
     * with none set, clicks do nothing.
     */
    var listener: InviteClickListener? = null

    interface InviteClickListener {
        fun onInvite(userId: String)
    }

    class InviteFriendModel {
        @JvmField
        var userId: String? = null
        @JvmField
        var username: String = ""
        @JvmField
        var recommendCount: Int = 0
    }

    class InviteFriendViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatar: SMTextAvatarImageView by bindView(R.id.img_avatar)
        val username: TextView by bindView(R.id.tv_username)
        val btnInvite: Button by bindView(R.id.btn_follower_follow)
        val reason: TextView by bindView(R.id.tv_recommend_reason)
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, model: InviteFriendAdapter.InviteFriendModel) {
        // The cast holds because createViewHolder below makes only InviteFriendViewHolder
        // instances.
        bindItem(holder as InviteFriendViewHolder, model)
    }

    private fun bindItem(holder: InviteFriendViewHolder, model: InviteFriendModel) {
        holder.username.text = model.username
        holder.btnInvite.setOnClickListener {
            // A null userId is reported as an empty string.
            listener?.onInvite(model.userId ?: "")
        }
        holder.avatar.setText(model.username)
        // Any non-zero count, negatives included, shows the line; for example, 3 shows the
        // subtitle formatted with 3. A count of 0 sets GONE, so a recycled row does not keep the
        // old text.
        if (model.recommendCount != 0) {
            holder.reason.visibility = View.VISIBLE
            holder.reason.text = ResourceUtils.getStringFormatted(R.string.signup_recommend_people_subtitle, model.recommendCount)
        } else {
            holder.reason.visibility = View.GONE
        }
    }

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_invite_friend, parent, false)
        return InviteFriendViewHolder(itemView)
    }
}
