/*
 * Each unread summary the message manager emits becomes at most one LockerMessage, and summaries
 * with a zero count are dropped, so the observable may emit nothing.
 */
package com.lorrenia.quasato.locker.data

import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.locker.domain.a.MessageRepository
import com.lorrenia.quasato.locker.domain.model.LockerMessage
import com.lorrenia.quasato.message.UnreadMessageManager
import io.reactivex.Observable

/**
 * The user's unread messages, from the message centre's unread counts: one row while any is unread.
 */
class LockerMessageRepositoryImpl : MessageRepository {
    override fun fetchMessages(): Observable<LockerMessage> {
        return UnreadMessageManager.getInstance().fetchUnreadSummary()
                .filter { it.allUnreadNum > 0 }
                .map {
                    // For example, a summary with allUnreadNum 3 yields a row with the resource
                    // title and text, the count 3 and the link MESSAGE_URL.
                    LockerMessage(null, ResourceUtils.getString(R.string.locker_message_title),
                            ResourceUtils.getString(R.string.locker_message_text), MESSAGE_URL, it.allUnreadNum)
                }
    }

    companion object {
        private const val MESSAGE_URL = "sm://me"
    }
}
