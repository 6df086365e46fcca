package com.lorrenia.chatlib.create

/**
 * A tap on the avatar of a chosen user, with the user's id.
 */
interface AvatarClickListener {
    fun onAvatarClick(userId: String?)
}
