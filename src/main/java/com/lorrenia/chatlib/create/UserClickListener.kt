package com.lorrenia.chatlib.create

import android.view.View

/**
 * A tap anywhere on a user row toggles its check box (a disabled box stays as it is).
 */
class UserClickListener(private val holder: UserSelectItemBinder.UserViewHolder) : View.OnClickListener {
    override fun onClick(v: View) {
        if (holder.checkbox.isEnabled) {
            holder.checkbox.toggle()
        }
    }
}
