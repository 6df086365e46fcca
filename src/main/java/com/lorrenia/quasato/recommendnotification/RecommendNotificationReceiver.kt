/*
 * Handles the two taps from the recommendation notification, in the main process only. Refresh
 * shows the pressed icon and asks for a new recommendation within the 500 ms manual window. Open
 * collapses system dialogs, routes to the profile for the tapped smId, and forces a fresh fetch.
 * Both log a click with the id and type read from the intent extras.
 */
package com.lorrenia.quasato.recommendnotification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.lorrenia.framework.App
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.api.LogParams
import com.lorrenia.framework.utils.ContextChecks
import com.lorrenia.framework.utils.DeepLinks
import com.lorrenia.framework.utils.LogUtils2
import com.lorrenia.framework.utils.UrlRouter

class RecommendNotificationReceiver : BroadcastReceiver(), LogParams {

    companion object {
        private val TAG = RecommendNotificationReceiver::class.java.name
    }

    /**
     * Each receiver instance has its own fetcher, so the throttle window only covers calls made on
     * this instance.
     */
    private val fetcher = RecommendFetcher()

    override fun getPage() = "recommend_notification"

    override fun getSource() = ""

    override fun onReceive(context: Context, intent: Intent) {
        if (!ContextChecks.isMainProcess(context)) {
            LogUtils2.error(TAG, "onReceive not in main process")
            return
        }

        val actionCode = intent.action
        if (actionCode.isNullOrEmpty()) {
            LogUtils2.error(TAG, " onReceive the action is null.")
            return
        }

        LogUtils2.debug(TAG, " onReceive the action is, action:$actionCode")
        // Extras may be absent, for example when the notification was built before any bean
        // arrived. Empty strings keep the logging maps free of nulls.
        val smId = intent.getStringExtra(RecommendNotificationManager.KEY_SM_ID) ?: ""
        val tweetType = intent.getStringExtra(RecommendNotificationManager.KEY_TWITTER_TYPE) ?: ""
        when (actionCode) {
            RecommendNotificationManager.RECOMMEND_REFRESH_NOTIFICATION_ACTION -> {
                RecommendNotificationManager.showRefreshPressed()
                fetcher.fetch(false, false)
                EventLogger.getInstance().trackClick(getPage(), "refresh_button", getSource(), hashMapOf<String, Any>("sm_id" to smId, "container_type" to tweetType))
            }
            RecommendNotificationManager.RECOMMEND_OPEN_NOTIFICATION_ACTION -> {
                // ACTION_CLOSE_SYSTEM_DIALOGS collapses the notification shade before the profile
                // screen opens.
                context.sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
                UrlRouter.openUrl(App.INSTANCE, DeepLinks.profileInfo(smId))
                fetcher.fetch(false, true)
                EventLogger.getInstance().trackClick(getPage(), "card", getSource(), hashMapOf<String, Any>("sm_id" to smId, "container_type" to tweetType))
            }
            else -> {
                LogUtils2.error(TAG, " onReceive the action is invalid,action:$actionCode")
            }
        }
    }
}
