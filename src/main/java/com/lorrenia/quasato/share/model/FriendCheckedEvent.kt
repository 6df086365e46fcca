package com.lorrenia.quasato.share.model

/**
 * A friend row was checked or unchecked in a share list: the friend's id and the new state.
 */
class FriendCheckedEvent {
    @JvmField
    var id: String? = null

    @JvmField
    var checked: Boolean = false
}
