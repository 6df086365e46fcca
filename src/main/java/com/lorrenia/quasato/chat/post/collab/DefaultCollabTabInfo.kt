/*
 * Gives the collab tab's title from resources and a records path holding the current user id; both
 * getters recompute on each read.
 */
package com.lorrenia.quasato.chat.post.collab

import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.user.UserManager2

class DefaultCollabTabInfo : CollabTabInfo {
    override val title: String
        get() = ResourceUtils.getString(R.string.message_tab_collab)
    override val url: String
        get() = "/api/v17/android/{flavor}/{language}/phone/{density}/users/${UserManager2.getCurrentUserId()}/collab/"
}
