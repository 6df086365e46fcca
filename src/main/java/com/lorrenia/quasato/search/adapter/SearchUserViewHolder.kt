/*
 * Holds the views of one search user row, looked up by id once at construction, plus the
 * SearchUser last bound to it. A missing id in the inflated layout leaves its field null, so every
 * getter is nullable and callers use safe calls.
 */
package com.lorrenia.quasato.search.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.lorrenia.common.view.QuasaToButton
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.SearchUser
import com.lorrenia.quasato.user.view.UserNameView

class SearchUserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Replaced by setUser on each bindUser call.
     */
    private var user: SearchUser? = null
    private var nameView: UserNameView? = null
    private var avatarView: AvatarView? = null
    private var typeView: TextView? = null
    private var followButton: QuasaToButton? = null
    private var userIdView: TextView? = null

    /**
     * The same ids are looked up for every layout this holder serves. An id absent from a given
     * layout simply leaves its field null.
     */
    init {
        nameView = itemView.findViewById(R.id.tv_name)
        avatarView = itemView.findViewById(R.id.iv_icon)
        typeView = itemView.findViewById(R.id.tv_type)
        followButton = itemView.findViewById(R.id.btn_follow)
        userIdView = itemView.findViewById(R.id.tv_user_id)
    }

    fun setUser(user: SearchUser) {
        this.user = user
    }

    fun getAvatarView(): AvatarView? = avatarView
    fun getNameView(): UserNameView? = nameView
    fun getFollowButton(): QuasaToButton? = followButton
    fun getUserIdView(): TextView? = userIdView
}
