/*
 * Receives Xiaomi push SDK callbacks and routes each one. Registration results are logged through
 * EventLogger, and a successful token is handed to MiTokenThread on the RxJava io scheduler.
 * Pass-through payloads go to MiMessageService. Notification arrivals and clicks are parsed from
 * JSON into NotificationBean and tracked. A click also opens SplashActivity and reports the push
 * through ApiClient, at most once an hour measured from AppPreferences.notificationReceiveTime,
 * which ReportPushCallback sets only on success.
 */
package com.lorrenia.quasato.push.miuipush

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.util.Log
import com.lorrenia.common.bean.NotificationBean
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.preference.AppPreferences
import com.lorrenia.framework.utils.GsonProvider
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.activity.SplashActivity
import com.lorrenia.quasato.api.ApiClient
import com.lorrenia.quasato.push.MiTokenThread
import com.lorrenia.quasato.push.ReportPushReceiveBean
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.MiPushMessage
import com.xiaomi.mipush.sdk.PushMessageReceiver

class MiMessageReceiver : PushMessageReceiver() {
    companion object {
        private val TAG: String = MiMessageReceiver::class.java.simpleName
    }

    /**
     * Resolved from the application component on first use, so only a click that triggers a report
     * touches it.
     */
    private val httpClient: ApiClient by lazy { QuasaToApplication.getAppComponent().provideApiClient() }

    private val isDebug = false

    override fun onCommandResult(context: Context?, message: MiPushCommandMessage) {
        val command = message.command
        val cmdArgs = message.commandArguments
        // The first command argument, or null when the list is null or empty; for a register
        // command it is the value logged as mi_token.
        val cmdArg1 = if (cmdArgs != null && cmdArgs.size > 0) cmdArgs?.get(0) else null
        if ("register" == command) {
            // A result code of 0 counts as success; any other code logs a failed registration with
            // an empty token.
            if (message.resultCode == 0L) {
                if (isDebug) {
                    Log.d(TAG, "onCommandResult == ${cmdArgs[0]}")
                }
                cmdArg1?.let {
                    logMiPushRegister("success", it)
                }
            } else {
                logMiPushRegister("failed", "")
            }
        }
    }

    override fun onReceiveRegisterResult(context: Context?, message: MiPushCommandMessage) {
        if (isDebug) {
            Log.d(TAG, "onReceiveRegisterResult")
        }
        val command = message.command
        val cmdArgs = message.commandArguments
        val token = if (cmdArgs != null && cmdArgs.size > 0) cmdArgs?.get(0) else null
        if ("register" == command && message.resultCode == 0L) {
            token?.let {
                // MiTokenThread runs on the io scheduler, not the receiver's thread; nothing is
                // scheduled when the command is not register, the code is nonzero or the token is
                // null.
                io.reactivex.schedulers.Schedulers.io().scheduleDirect(MiTokenThread(it, context))
            }
        }
    }

    override fun onRequirePermissions(context: Context, permissions: Array<String>?) {
        super.onRequirePermissions(context, permissions)
        if (isDebug) {
            Log.d(TAG, "onRequirePermissions")
        }
        // The permission screen opens only on API 23 and above; older versions just get the super
        // call.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            val intent = Intent()
            intent.putExtra("permissions", permissions)
            intent.component = ComponentName(context.packageName, PermissionActivity::class.java.canonicalName)
            // NEW_TASK is required to start an activity from a receiver context, and the screen is
            // kept out of recents.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
            context.startActivity(intent)
        }
    }

    override fun onReceivePassThroughMessage(context: Context?, miPushMessage: MiPushMessage?) {
        if (isDebug) {
            Log.d(TAG, "onReceivePassThroughMessage")
        }
        val content = miPushMessage?.content
        content?.let {
            // The raw content string travels under key_data; MiMessageService reads that same key.
            val intent = Intent(context, MiMessageService::class.java).apply {
                putExtra("key_data", it)
            }
            context?.startService(intent)
        }
    }

    override fun onNotificationMessageClicked(context: Context?, miPushMessage: MiPushMessage?) {
        if (isDebug) {
            Log.d(TAG, "onNotificationMessageClicked")
        }
        val gson = GsonProvider.getGson()
        val miPushMsg = miPushMessage?.content
        miPushMsg?.let {
            val bean = gson.fromJson(it, NotificationBean::class.java)
            //超过1小时，重新报告推送Id
            if (bean != null && System.currentTimeMillis() - AppPreferences.notificationReceiveTime > 3600000) {
                reportPushReceive(bean)
            }
            val intent = Intent(context, SplashActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                // The bean is passed even when parsing returned null, in which case the extra is
                // null.
                putExtra("key_data", bean as Parcelable?)
            }
            context?.startActivity(intent)
        }
    }

    override fun onNotificationMessageArrived(context: Context?, miPushMessage: MiPushMessage?) {
        if (isDebug) {
            Log.d(TAG, "onNotificationMessageArrived")
        }
        val gson = GsonProvider.getGson()
        miPushMessage?.content?.let {
            val bean = gson.fromJson(it, NotificationBean::class.java)
            // A parsed bean is tracked as both received and shown with its id, action URL and
            // r_info; a null parse result is tracked as received only, without parameters.
            if (bean != null) {
                val mapParams = HashMap<String, Any>()
                mapParams["push_id"] = bean.id
                mapParams["action"] = bean.actionUrl
                mapParams["source"] = "mi_message"
                mapParams["r_info"] = bean.rInfo
                EventLogger.getInstance()
                        .trackReceive("push", null, null, mapParams)
                EventLogger.getInstance()
                        .trackShow("push", null, null, mapParams)
            } else {
                EventLogger.getInstance()
                        .trackReceive("push", null, null, null)
            }
        }
    }

    private fun reportPushReceive(notificationBean: NotificationBean) {
        val callback = ReportPushCallback()
        // The current time goes as the receive time; ReportPushCallback stores it locally only if
        // the call succeeds.
        val mReceiveBean = ReportPushReceiveBean(notificationBean.id, notificationBean.uniqueId, System.currentTimeMillis(), notificationBean.source)
        httpClient.onPushReceive(mReceiveBean, callback)
    }

    private fun logMiPushRegister(result: String, regId: String) {
        val map = HashMap<String, Any>()
        map["result"] = result
        map["mi_token"] = regId
        EventLogger.getInstance().trackRegister("push", "mi_token", null, map)
    }

}
