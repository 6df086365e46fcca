/*
 * Notification ID plus a code, posted on the event bus when an upload notification appears, can be
 * cleared or is gone.
 */
package com.lorrenia.quasato.publish.notification

import android.support.annotation.Keep

@Keep
data class UploadNotificationEvent(val id: Int, val state: Int) {
    companion object {
        const val STATE_NEW = 1
        const val STATE_CAN_CLEAR = 2
        const val STATE_DISMISS = 3
    }
}
