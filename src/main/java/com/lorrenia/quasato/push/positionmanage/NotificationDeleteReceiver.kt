/*
 * Takes the broadcast built by NotificationPoster.createDeleteIntent and drops the matching entry
 * from NotificationCache; a missing extra reads as -1 and, like an id of 0, is ignored by the id >
 * 0 check.
 */
package com.lorrenia.quasato.push.positionmanage

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.lorrenia.framework.utils.LogUtils

/**
 * 滑掉Notification移除缓存
 */
class NotificationDeleteReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null || intent == null) return
        val id = intent.getIntExtra("key_push_id", -1)
        LogUtils.debug("NotificationDeleteReceiver onReceive $id")
        if (id > 0) {
            NotificationCache.removeById(id)
        }
    }

}
