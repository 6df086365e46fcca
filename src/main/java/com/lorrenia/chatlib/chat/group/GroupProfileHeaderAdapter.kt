/*
 * Renders the header card of a group chat from a GroupDetailBean: its avatar image, name and
 * description. createViewHolder inflates the layout and attaches one shared click listener to the
 * avatar. bindViewHolder stores the group id as the avatar's view tag, which the listener reads
 * back on tap to open the group detail screen.
 */
package com.lorrenia.chatlib.chat.group

import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quavarex.lego.Component
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.group.detail.ChatGroupDetailActivity
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.chatinterfacelib.bean.GroupDetailBean

class GroupProfileHeaderAdapter : Component<GroupProfileHeaderAdapter.GroupProfileViewHolder, GroupProfileHeaderAdapter.GroupProfileModel>() {
    override fun createViewHolder(group: ViewGroup): GroupProfileViewHolder {
        val itemView = LayoutInflater.from(group.context).inflate(R.layout.chatlib_layout_chat_profile_header, group, false)
        val holder = GroupProfileViewHolder(itemView)
        // One listener object serves all holders and holds no state, so it depends entirely on the
        // tag set in bindViewHolder.
        holder.civAvatar.setOnClickListener(GroupDetailClickListener)
        holder.civAvatar.setBorder(R.color.chatlib_avatar_border_color, 0.5f)
        return holder
    }

    override fun bindViewHolder(holder: GroupProfileViewHolder, model: GroupProfileModel) {
        val group = model.group
        // The listener acts only when this tag is a String, so a tap before the first bind does
        // nothing.
        holder.civAvatar.tag = group.groupId
        holder.civAvatar.loadUrl(group.image, R.drawable.chatlib_icon_default_group_avatar)
        holder.tvStageName.text = group.groupName
        // isEmpty covers both null and empty descriptions, which fall back to a fixed placeholder
        // string.
        if (TextUtils.isEmpty(group.description)) {
            holder.tvIntro.text = ResourceUtils.getString(R.string.chatlib_I_am_a_shining_star)
        } else {
            holder.tvIntro.text = group.description
        }
    }


    class GroupProfileModel(data: GroupDetailBean) {
        @JvmField
        var hashId = hashCode()
        @JvmField
        var group: GroupDetailBean = data

        fun setGroup(bean: GroupDetailBean) {
            group = bean
        }
    }

    class GroupProfileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val civAvatar: AvatarView by bindView(R.id.civ_avatar)
        val tvStageName: TextView by bindView(R.id.txt_stagename)
        val tvIntro: TextView by bindView(R.id.tv_intro)
        private val tvFollow: TextView by bindView(R.id.tv_follow)

        init {
            // Runs once per holder, so the follow view stays hidden through every rebind.
            tvFollow.visibility = View.GONE
        }
    }

    private object GroupDetailClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            val tag = view.tag
            if (tag is String) {
                ChatGroupDetailActivity.start(view.context, tag)
            }
        }
    }
}
