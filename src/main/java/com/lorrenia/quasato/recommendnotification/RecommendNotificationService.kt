/*
 * Runs the background side of the recommendation notification. While the setting is on, a service
 * fetches when it is created and again whenever the screen turns on, and companion helpers start,
 * stop and schedule it. The companion's enabled flag links it to RecommendNotificationManager:
 * showNotification clears the flag before starting the service, and onStartCommand then promotes
 * the service to foreground with the manager's notification. ScreenStateNotifier drives update for
 * as long as the service lives, and onDestroy unregisters it.
 */
package com.lorrenia.quasato.recommendnotification

import android.app.Service
import android.content.Context
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Intent
import android.os.SystemClock
import android.os.Build
import android.os.IBinder
import com.tencent.bugly.crashreport.CrashReport
import com.lorrenia.framework.utils.LogUtils2
import com.lorrenia.quasato.locker.d.ScreenStateNotifier
import com.lorrenia.quasato.user.UserPrefs
import com.lorrenia.quasato.user.UserManager2
import com.lorrenia.framework.preference.AppPreferences
import java.util.Observable
import java.util.Observer

class RecommendNotificationService : Service(), Observer {
    companion object {
        /**
         * Starts true and only setEnabled changes it. While it is true, onStartCommand does not
         * call startForeground.
         */
        private var enabled = true
            private set
        private val TAG = Companion.javaClass.toString()

        val tag: String
            get() = Companion.TAG

        fun setEnabled(value: Boolean) {
            enabled = value
        }

        /**
         * Both the per-user item and the app-wide setting must be on. Either one being off
         * disables fetching and showing.
         */
        fun isRecommendNotificationEnable(): Boolean {
            LogUtils2.debug(tag, " isRecommendNotificationEnable:${UserPrefs.showNotificationSettingItem && AppPreferences.isOpenNotificationSetting}"
                    + " UserStore.showNotificationSettingItem:" + UserPrefs.showNotificationSettingItem + " " +
                    "" + " CommonStore.isOpenNotificationSetting:" + AppPreferences.isOpenNotificationSetting)
            return UserPrefs.showNotificationSettingItem && AppPreferences.isOpenNotificationSetting
        }

        fun startService(context: Context?) {
            // The start is skipped for anonymous users, when the setting is off, or when the
            // context is null. Start failures are reported to CrashReport instead of thrown.
            if (UserManager2.isAnonymous() || !RecommendNotificationService.isRecommendNotificationEnable() || context == null) {
                return
            }
            try {
                context.applicationContext.startService(
                        Intent(context, RecommendNotificationService::class.java))
                LogUtils2.debug(tag, "startService")
            } catch (ex: Exception) {
                CrashReport.postCatchedException(ex)
            }

        }

        @SuppressWarnings("deprecation")
        fun startForegroundOrService(context: Context?) {
            if (UserManager2.isAnonymous() || !RecommendNotificationService.isRecommendNotificationEnable() || context == null) {
                return
            }
            try {
                // From API 26 on, startForegroundService is used. onStartCommand calls
                // startForeground only when enabled is false.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.applicationContext.startForegroundService(
                            Intent(context, RecommendNotificationService::class.java))
                    LogUtils2.debug(tag, "startForegroundService")
                } else {
                    context.applicationContext
                            .startService(Intent(context, RecommendNotificationService::class.java))
                    LogUtils2.debug(tag, "startService")
                }
            } catch (ex: Exception) {
                CrashReport.postCatchedException(ex)
            }
        }

        private const val ALARM_INTERVAL_MS = 2 * 60 * 60 * 1000L

        /**
         * Built the same way on each call, so cancelAlarm matches the PendingIntent that
         * scheduleAlarm registered.
         */
        private fun alarmIntent(context: Context): PendingIntent =
                PendingIntent.getService(context.applicationContext, 0,
                        Intent(context, RecommendNotificationService::class.java),
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        /**
         * Starts the service now and then every 2 hours, the fetcher's own window, while the
         * setting stays on.
         */
        fun scheduleAlarm(context: Context?) {
            if (context == null) return
            startService(context)
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager ?: return
            // ELAPSED_REALTIME does not wake the device. The first alarm fires one interval from
            // now because startService above covers the immediate run.
            alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
                    SystemClock.elapsedRealtime() + ALARM_INTERVAL_MS, ALARM_INTERVAL_MS, alarmIntent(context))
        }

        fun cancelAlarm(context: Context?) {
            if (context == null) return
            (context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager)?.cancel(alarmIntent(context))
            stop(context)
        }

        fun stop(context: Context?) {
            if (context == null) {
                return
            }

            with(context) {
                applicationContext.stopService(Intent(this, RecommendNotificationService::class.java))
            }
        }
    }

    private var fetcher: RecommendFetcher? = null

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    /**
     * A screen-on event leads to an automatic fetch, still limited by the fetcher's 2-hour window.
     * fetcher stays null if onCreate found the setting off, so nothing happens then.
     */
    override fun update(o: Observable?, arg: Any?) {
        if (arg is Int) {
            if (arg == ScreenStateNotifier.screenOnValue) {
                if (RecommendNotificationService.isRecommendNotificationEnable()) {
                    fetcher?.fetch(true, false)
                }
            } else if (arg == ScreenStateNotifier.screenOffValue) {
            }

            LogUtils2.debug("RecommendNotificationService update arg:" + arg + "   isRecommendNotificationEnable:" + RecommendNotificationService.isRecommendNotificationEnable())
        }
    }

    /**
     * 初始化一些操作
     */
    override fun onCreate() {
        super.onCreate()
        // Setup happens only if the setting is on at creation. Turning it on later does not create
        // a fetcher until the service is created again.
        if (RecommendNotificationService.isRecommendNotificationEnable()) {
            ScreenStateNotifier.addObserver(this)
            fetcher = RecommendFetcher()
            // updateNow bypasses the window, and isAutoUpdate true keeps failures silent.
            fetcher?.fetch(true, true)
            LogUtils2.debug(tag, "onCreate")
        }
    }

    @SuppressWarnings("deprecation")
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (!enabled) {
            startForegroundNotification()
            LogUtils2.debug(tag, "onStartCommand")
        }
        // START_STICKY_COMPATIBILITY asks the system to recreate the service after it is killed,
        // without guaranteeing another onStartCommand call.
        return Service.START_STICKY_COMPATIBILITY
    }

    /**
     * 取消自己
     */
    override fun onDestroy() {
        // Posted before stopForeground(true) removes the notification. The queued repost runs
        // after onDestroy returns, so the notification is shown again by a normal notify.
        RecommendNotificationManager.postOnMainThread()
        ScreenStateNotifier.deleteObserver(this)
        stopForeground(true)
        stopSelf()
        LogUtils2.debug("RecommendNotificationService onDestroy")
        super.onDestroy()
    }

    /**
     * 启动前台服务
     */
    private fun startForegroundNotification() {
        try {
            // Below API 26 nothing is promoted to foreground. getNotification builds the
            // notification if needed, and any failure is only printed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForeground(RecommendNotificationManager.NOTIFICATION_ID,
                        RecommendNotificationManager.getNotification())
                LogUtils2.debug(tag, "startForeground")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

}
