/*
 * Holds one locker message for display; its unread count stays private and is exposed only as
 * text.
 */
package com.lorrenia.quasato.locker.domain.model

data class LockerMessage(var icon: String?,
                         var title: String?,
                         var text: String?,
                         var actionUrl: String?,
                         private val unread: Int) {

    /**
     * Counts above 99 read "99+", so 150 gives "99+" and 7 gives "7".
     */
    var unreadDescription: String = ""
    get() = if (unread > 99) {
        "99+"
    } else {
        unread.toString()
    }
    private set

}
