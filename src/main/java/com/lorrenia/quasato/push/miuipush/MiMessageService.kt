/*
 * Runs on the IntentService worker thread and hands the key_data string from MiMessageReceiver,
 * which may be null, to PushNotifier's push manager.
 */
package com.lorrenia.quasato.push.miuipush

import android.app.IntentService
import android.content.Intent
import com.lorrenia.quasato.push.PushNotifier

/**
 * 小米 MIUI PUSH消息接收器
 */

class MiMessageService : IntentService("MiMessageService") {
    override fun onHandleIntent(intent: Intent?) {
        val mString = intent?.getStringExtra("key_data")
        PushNotifier.getPushManager().onPushMessage(mString)
    }
}
