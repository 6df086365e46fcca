package com.lorrenia.quasato.user.guide

import com.quavarex.lego.ComponentAdapter
import com.lorrenia.quasato.user.adapter.UserCheckDelegate

/**
 * The suggested friends, each with a check box; reports every check the user changes.
 */
class NuxGuideFriendsAdapter : ComponentAdapter() {

    var listener: OnUserCheckListener? = null

    init {
        val delegate = UserCheckDelegate()
        delegate.listener = object : UserCheckDelegate.OnUserCheckListener {
            override fun onCheckChanged(userId: String?, checked: Boolean) {
                listener?.onUserChecked(userId, checked)
            }
        }
        addComponent(delegate)
    }

    interface OnUserCheckListener {
        fun onUserChecked(userId: String?, isChecked: Boolean)
    }
}
