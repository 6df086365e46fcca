/*
 * Turns incoming push payloads into system notifications. onPushMessage parses the JSON into a
 * NotificationBean and drops ids shown in the last two hours. Alarm-kind notices are scheduled
 * through AlarmManager; the rest go into a shared priority queue capped at two entries. flushQueue
 * waits three seconds on a background HandlerThread, restarting the wait on each new notice, then
 * drains the queue through buildAndPostNotification and stops the thread once the queue is empty.
 * Shown notices are recorded by uniqueId in a SharedPreferences store that isDuplicate reads and
 * removeExpiredRecords prunes.
 */
package com.lorrenia.quasato.push

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.support.v4.app.AlarmManagerCompat
import android.support.v4.app.NotificationCompat
import android.support.v4.app.NotificationManagerCompat
import android.text.TextUtils
import android.view.View
import android.widget.RemoteViews
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonSyntaxException
import com.lorrenia.common.bean.NotificationBean
import com.lorrenia.common.utils.CommonUtils
import com.lorrenia.framework.App
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.network.model.ApiResponse
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.preference.AppPreferences
import com.lorrenia.framework.utils.DeviceUtils
import com.lorrenia.framework.utils.DensityUtils
import com.lorrenia.framework.utils.GsonProvider
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.LogUtils2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.date.DateUtils2
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.activity.SplashActivity
import com.lorrenia.quasato.api.ApiClient
import com.lorrenia.quasato.chatinterfacelib.ChatServiceFacade
import com.lorrenia.quasato.common.notification.NotificationHelper
import com.lorrenia.quasato.push.positionmanage.NotificationPoster
import com.lorrenia.quasato.recommendnotification.DefaultNotificationTheme
import com.lorrenia.quasato.recommendnotification.MiuiNotificationTheme
import com.lorrenia.quasato.recommendnotification.NotificationTheme
import com.lorrenia.quasato.recommendnotification.SecondaryNotificationTheme
import com.lorrenia.quasato.util.FormatUtils
import org.json.JSONException
import org.json.JSONObject
import java.util.PriorityQueue
import java.util.Queue

class PushNotifier
/**
 * The constructor is private, so the only instance is the one InstanceHolder builds with the
 * application context.
 */
private constructor(private val context: Context) {
    // Colour theme for mediaType 5 layouts; initRecommendStrategy reassigns it before each such
    // post.
    private var recommendStrategy: NotificationTheme? = null
    init {
        // Runs once, when InstanceHolder first creates the singleton.
        NotificationPoster.register()
    }
    companion object {
        /**
         * Shared across calls. flushQueue creates it lazily under lock, and a drain that leaves
         * the queue empty clears it again, so the thread only lives while notices are pending.
         */
        private var noticeHandler: Handler? = null
        private var noticeThread: HandlerThread? = null
        /**
         * Ordered by NotificationBean's own comparison. It is read and changed under the
         * PushNotifier monitor, because onPushMessage is synchronized and the drain locks the same
         * instance. enqueueNotification keeps it at no more than two entries.
         */
        private val pendingQueue = PriorityQueue<NotificationBean>()
        //延迟发送
        private const val DELAY_MILLIS = 3000L
        /**
         * Guards creation and teardown of noticeThread and noticeHandler.
         */
        private val lock = Any()
        /**
         * Resolved once, when the companion is first initialised.
         */
        private val reportApi: ApiClient = QuasaToApplication.getAppComponent().provideApiClient()

        fun getPushManager(): PushNotifier {
            return InstanceHolder.getPushManager()
        }
    }

    // Kotlin initialises this object on first access, so the singleton is created once, on the
    // first getPushManager call.
    private object InstanceHolder {
        private val pushManager = PushNotifier(QuasaToApplication.getAppContext())

        fun getPushManager(): PushNotifier {
            return pushManager
        }
    }

    // Re-broadcasts a push data payload to this app's own package as a message-arrived intent.
    // ChatServiceFacade decodes the "message" field into the intent's extras.
    fun broadcastRongMessage(remoteMessage: RemoteMessage?) {
        if (remoteMessage != null) {
            val data = remoteMessage.data
            if (data != null) {
                val intent = Intent()
                intent.action = "io.rong.push.intent.MESSAGE_ARRIVED"
                intent.`package` = context.packageName
                val json = JSONObject(data)

                val bundle: Bundle?
                try {
                    // A payload without a "message" key throws JSONException here, and nothing is
                    // broadcast.
                    bundle = ChatServiceFacade.decodeMessage(json.getString("message"))
                } catch (e: JSONException) {
                    return
                }

                // A null bundle still sends the broadcast, just without extras.
                if (bundle != null) {
                    intent.putExtras(bundle)
                }
                context.sendBroadcast(intent)
            }
        }
    }

    // Synchronized on this instance, the same monitor the drain in flushQueue takes around
    // pendingQueue.
    @Synchronized
    fun onPushMessage(message: String?) {
        if (!message.isNullOrEmpty()) {
            // Malformed JSON yields null; it is counted below as a receive with no parameters.
            val notification = try {
                GsonProvider.gson.fromJson(message, NotificationBean::class.java)
            } catch (e: JsonSyntaxException) {
                LogUtils.errorWithCause("parse message failed", e)
                null
            }
            if (notification != null) {
                // Ids shown within the last two hours are only logged, neither queued nor tracked.
                if (isDuplicate(notification)) {
                    LogUtils.info("notification already been shown " + notification.uniqueId)
                } else {
                    val params = HashMap<String, Any>()
                    params["push_id"] = notification.id ?: ""
                    params["action"] = notification.actionUrl ?: ""
                    params["source"] = notification.source?:""
                    params["r_info"] = notification.rInfo?:""
                    // With notifications disabled, the notice is neither queued nor alarmed, only
                    // tracked as forbidden. It is tracked as received in both cases.
                    if(NotificationManagerCompat.from(context).areNotificationsEnabled()) {
                        enqueueNotification(notification)
                    }else
                        EventLogger.getInstance().trackForbidden("push", null, null, params)
                    EventLogger.getInstance().trackReceive("push", null, null, params)
                }
            } else
                EventLogger.getInstance().trackReceive("push", null, null, null)
        }
    }

    // time is in epoch seconds, and only alarms 1 to 86,399 seconds ahead of DateUtils2's clock
    // are set. Example: a time 1000 s past now gives offset 1000 and a fire time of
    // System.currentTimeMillis() + 1,000,000 ms.
    private fun scheduleAlarm(notificationBean: NotificationBean?) {
        if (notificationBean != null) {
            val time = notificationBean.time
            val localUTCTime = DateUtils2.currentTimeMillis() / 1000

            LogUtils2.debug("pushalarm", "alarm utc time is $time")
            LogUtils2.debug("pushalarm", "local utc Time is $localUTCTime")
            LogUtils2.debug("pushalarm", "local time is " + System.currentTimeMillis() / 1000)
            val timeOffset = time - localUTCTime
            LogUtils2.debug("pushalarm", "time offset is $timeOffset")
            if (timeOffset > 0 && timeOffset < 24 * 60 * 60) {
                LogUtils2.debug("pushalarm", "alarm utc time is valid.")
                val fireIntent = Intent(context, SMAlarmNotificationService::class.java)
                fireIntent.action = SMAlarmNotificationService.alarmAction
                val bundle = Bundle()
                bundle.putParcelable(SMAlarmNotificationService.alarmDataKey, notificationBean)
                fireIntent.putExtra(SMAlarmNotificationService.bundleKey, bundle)
                // The offset is measured against DateUtils2's clock but added to the device clock,
                // so the alarm keeps the relative delay even if the two clocks differ.
                val fireTime = System.currentTimeMillis() + timeOffset * 1000
                // Every alarm uses request code 0 and the same component and action, so each call
                // returns the same PendingIntent with updated extras. Setting it again replaces
                // any alarm scheduled earlier.
                val pendingIntent = PendingIntent.getService(context, 0, fireIntent, PendingIntent.FLAG_UPDATE_CURRENT)
                setAlarm(fireTime, pendingIntent)
            } else {
                LogUtils2.debug("pushalarm", "alarm utc time is invalid.")
            }
        }
    }

    private fun setAlarm(fireTime: Long, pendingIntent: PendingIntent) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        if (alarmManager != null) {
            // RTC fires on wall-clock time without waking the device. Allow-while-idle lets it be
            // delivered during Doze.
            AlarmManagerCompat.setAndAllowWhileIdle(alarmManager, AlarmManager.RTC, fireTime, pendingIntent)
            // Saved only after the alarm has been set.
            NotificationHelper.saveAlarmTime(fireTime)
        }
    }

    private fun enqueueNotification(notificationBean: NotificationBean) {
        // Alarm-kind notices skip the queue, the queue dedup check and the expiry check.
        if ("alarm".equals(notificationBean.kind, ignoreCase = true)) {
            scheduleAlarm(notificationBean)
        } else {
            //数据去重
            if (!StringUtils.isBlank(notificationBean.uniqueId)
                    && pendingQueue.any { it != null && it.uniqueId == notificationBean.uniqueId }) {
                // A uniqueId already waiting in the queue is dropped; blank ids are never matched
                // here.
                return
            }
            //判断过期消息
            if (!isExpired(notificationBean)) {
                // Receipt is reported only when the last successful report is more than an hour
                // old. Only ReportReceiveCallback.onSuccess moves that timestamp, so a failed
                // report is retried on the next notice.
                if(System.currentTimeMillis()-AppPreferences.notificationReceiveTime>60*60*1000)
                    reportReceive(notificationBean)
                LogUtils.debug("notificationBean.priority:" + notificationBean.uniqueId + "<--->" + notificationBean.priority + "<--->" + notificationBean.time)
                //优先级队列，消息延迟发送
                if (pendingQueue.size < 2) {
                    pendingQueue.offer(notificationBean)
                } else {
                    // With two already waiting, the head by NotificationBean's ordering is
                    // discarded to make room, so one drain posts at most two queued notices.
                    pendingQueue.poll()
                    pendingQueue.offer(notificationBean)
                }
                // Every enqueue restarts the three-second delay.
                flushQueue(pendingQueue)
            }
        }
    }

    // time is in epoch seconds. && binds tighter than ||, so any notice older than 12 hours counts
    // as expired whatever its priority. Example: sent 13 hours ago gives 46,800,000 ms >
    // 43,200,000.
    private fun isExpired(notificationBean: NotificationBean): Boolean {
        LogUtils.debug("currentTime:" + System.currentTimeMillis())
        //判断过期消息
        return notificationBean.priority == 0 && System.currentTimeMillis() - notificationBean.time * 1000 > 24 * 60 * 60 * 1000 || System.currentTimeMillis() - notificationBean.time * 1000 > 12 * 60 * 60 * 1000
    }

    private fun flushQueue(queue: Queue<NotificationBean>) {
        synchronized(lock) {
            if (noticeHandler == null) {
                noticeThread = HandlerThread("notice_handler_thread")
                noticeThread!!.start()
                noticeHandler = Handler(noticeThread!!.looper)
            }
        }
        // Cancelling pending callbacks debounces the queue: a burst of notices is drained together
        // three seconds after the last one.
        noticeHandler?.removeCallbacksAndMessages(null)
        noticeHandler?.postDelayed({
            // Runs on the handler thread, so the blocking image loads in buildAndPostNotification
            // happen off the main thread.
            while (synchronized(this@PushNotifier) { queue.size } > 0) {
                // The size check and poll lock the same instance as onPushMessage. Entries added
                // between iterations are drained in the same pass.
                val notice = synchronized(this@PushNotifier) { queue.poll() }
                if (notice != null) {
                    buildAndPostNotification(notice)
                    val params = HashMap<String, Any>()
                    params["push_id"] = notice.id ?: ""
                    params["action"] = notice.actionUrl ?: ""
                    params["source"] = notice.source?:""
                    params["r_info"] = notice.rInfo?:""
                    EventLogger.getInstance().trackShow("push", null, null,params)
                }
            }
            //清除过期的消息记录
            removeExpiredRecords()
            // Tears down only if nothing was queued in the meantime; the next flushQueue then
            // starts a fresh thread.
            synchronized(this@PushNotifier) { synchronized(lock) {
                if (noticeHandler != null && queue.size == 0) {
                    // quitSafely, available from API 18, lets messages that are already due finish
                    // first.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        noticeThread?.quitSafely()
                    } else {
                        noticeThread?.quit()

                    }
                    noticeThread = null
                    noticeHandler = null
                }
            } }
        }, DELAY_MILLIS)
    }

    private fun buildAndPostNotification(notificationBean: NotificationBean?) {
        if (notificationBean != null) {
            // 单击后跳转到首页
            val intent = Intent(context, SplashActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            //默认跳转回首页的配置
            intent.putExtra("key_data", notificationBean)
            try {
                // hashKey is both the PendingIntent request code and the notification id. A later
                // notice with the same key replaces the earlier notification and its tap intent.
                val pushId = notificationBean.hashKey()
                intent.putExtra("key_notify_id", pushId)
                // FLAG_ONE_SHOT means the tap intent can be sent only once.
                val pendingIntent = PendingIntent.getActivity(context, pushId, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_ONE_SHOT)
                val deletePendingIntent = NotificationPoster.createDeleteIntent(context, pushId)
                // On API 26 and later the notification is shown only if a channel with id "8"
                // exists.
                val notificationBuilder = NotificationCompat.Builder(context, "8")
                        .setSmallIcon(R.drawable.ic_notification)
                        .setAutoCancel(true)
                        .setColor(ResourceUtils.getColor(R.color.common_base_color))
                        .setSound(getSoundUri(notificationBean.sound))
                        .setPriority(Notification.PRIORITY_MAX)
                        .setDeleteIntent(deletePendingIntent)
                        .setContentIntent(pendingIntent)
                        .setContentTitle(notificationBean.title)
                        .setContentText(notificationBean.text)
                        .setOnlyAlertOnce(true)
                // mediaType picks the layout: 0 is the launcher icon, 1 and 3 a 192x192 large icon
                // (3 with rounded corners), 2 a big-picture style, 4 a custom expanded view and 5
                // a custom collapsed view. Other values get none of these. Each image branch
                // catches its own failure, so the notification still posts without the image.
                if (notificationBean.mediaType == 0) {
                    notificationBuilder.setLargeIcon(ResourceUtils.getBitmap(R.mipmap.ic_launcher))
                } else if (notificationBean.mediaType == 1) {
                    try {
                        // get() blocks until the bitmap is loaded.
                        val image = ImageLoader.with(context).asBitmap().load(notificationBean.mediaUrl).centerInside().downsample(DownsampleStrategy.DEFAULT).submit(192, 192).get()
                        notificationBuilder.setLargeIcon(image)
                    } catch (e: Exception) {
                        com.lorrenia.framework.utils.LogUtils.error("notification load mediaImage error: $e")
                    }

                } else if (notificationBean.mediaType == 2) {
                    try {
                        val image = ImageLoader.with(context).asBitmap().load(notificationBean.mediaUrl).submit(1024, 512).get()
                        notificationBuilder.setStyle(NotificationCompat.BigPictureStyle().bigPicture(image).setSummaryText(notificationBean.text).setBigContentTitle(notificationBean.title))
                    } catch (e: Exception) {
                        com.lorrenia.framework.utils.LogUtils.error("notification load mediaImage error: $e")
                    }

                } else if (notificationBean.mediaType == 3) {
                    try {
                        val image = ImageLoader.with(context).asBitmap().load(notificationBean.mediaUrl).transform(RoundedCorners(DensityUtils.dpToPx(96f))).downsample(DownsampleStrategy.DEFAULT).submit(192, 192).get()
                        notificationBuilder.setLargeIcon(image)
                    } catch (e: Exception) {
                        com.lorrenia.framework.utils.LogUtils.error("notification load mediaImage error: $e")
                    }

                } else if (notificationBean.mediaType == 4) {
                    try {
                        val mRemoteViews = RemoteViews(context.packageName, R.layout.push_notification_full_item_image)
                        mRemoteViews.setTextViewText(R.id.push_notification_full_item_title,
                                notificationBean.title)
                        mRemoteViews.setTextViewText(R.id.push_notification_full_item_content,
                                notificationBean.text)
                        mRemoteViews.setTextViewText(R.id.push_notification_full_item_time,
                                FormatUtils.formatRelativeTime(true, System.currentTimeMillis() / 1000))
                        mRemoteViews.setViewVisibility(R.id.push_notification_full_item_icon_play,
                                if ("video".equals(notificationBean.mediaStyle, ignoreCase = true)) View.VISIBLE else View.GONE)
                        if (!TextUtils.isEmpty(notificationBean.mediaUrl)) {
                            // Requested at full screen width with a 16:9 height; for example, a
                            // screen 1080 wide gives 1080x607.
                            val icon = ImageLoader.with(context)
                                    .asBitmap()
                                    .load(notificationBean.mediaUrl)
                                    .downsample(DownsampleStrategy.DEFAULT)
                                    .submit(ScreenUtils.getScreenWidth(),
                                            ScreenUtils.getScreenWidth() * 9 / 16)
                                    .get()
                            mRemoteViews.setImageViewBitmap(R.id.push_notification_full_item_image, icon)

                        }
                        notificationBuilder.setCustomBigContentView(mRemoteViews)
                    } catch (e: Exception) {
                        com.lorrenia.framework.utils.LogUtils.error("notification load mediaImage error: $e")
                    }

                } else if (notificationBean.mediaType == 5) {
                    try {
                        // The theme is worked out again for each mediaType 5 post.
                        initRecommendStrategy()
                        val mRemoteViews = RemoteViews(context.packageName, R.layout.push_notification_large_width_image)
                        mRemoteViews.setTextViewText(R.id.push_notification_large_width_title,
                                notificationBean.title)
                        mRemoteViews.setTextViewText(R.id.push_notification_large_width_content,
                                notificationBean.text)
                        mRemoteViews.setTextViewText(R.id.push_notification_large_width_time,
                                FormatUtils.formatRelativeTime(true, System.currentTimeMillis() / 1000))
                        if (recommendStrategy != null) {
                            mRemoteViews.setTextColor(R.id.push_notification_large_width_title, ResourceUtils.getColor(recommendStrategy!!.getTitleColor()))
                            mRemoteViews.setTextColor(R.id.push_notification_large_width_content, ResourceUtils.getColor(recommendStrategy!!.getContentColor()))
                            // The time text reuses the title colour.
                            mRemoteViews.setTextColor(R.id.push_notification_large_width_time, ResourceUtils.getColor(recommendStrategy!!.getTitleColor()))
                            mRemoteViews.setInt(R.id.push_notification_layout, "setBackgroundColor", ResourceUtils.getColor(recommendStrategy!!.getBackgroundRes()))
                        }
                        mRemoteViews.setViewVisibility(R.id.push_notification_icon_large_width_play,
                                if ("video".equals(notificationBean.mediaStyle, ignoreCase = true)) View.VISIBLE else View.GONE)
                        if (!TextUtils.isEmpty(notificationBean.mediaUrl)) {
                            val icon = ImageLoader.with(context)
                                    .asBitmap()
                                    .load(notificationBean.mediaUrl)
                                    .downsample(DownsampleStrategy.DEFAULT)
                                    .submit(DensityUtils.dpToPx(82f),
                                            DensityUtils.dpToPx(58f))
                                    .get()
                            mRemoteViews.setImageViewBitmap(R.id.push_notification_icon_large_width, icon)

                        }
                        notificationBuilder.setCustomContentView(mRemoteViews)
                    } catch (e: Exception) {
                        com.lorrenia.framework.utils.LogUtils.error("notification load mediaImage error: $e")
                    }

                }
                val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                if (notificationManager != null) {
                    val notification = notificationBuilder.build()
                    // NotificationPoster is told about the notice before it is shown.
                    NotificationPoster.post(pushId, notification, notificationBean.mediaType)
                    notificationManager.notify(pushId, notification)
                    // Recorded only after notify, so a failure earlier in the build leaves the
                    // uniqueId open to another attempt.
                    markShown(notificationBean)
                }
            } catch (e: Exception) {
                // Any failure while building, including one from hashKey, is logged and the notice
                // is lost, because it has already been polled from the queue.
                LogUtils.errorWithCause("invalid pushId", e)
            }
        }
    }

    // Values 1 and 2 select bundled raw sounds; any other value uses the system default
    // notification sound.
    private fun getSoundUri(sound: Int): Uri {
        val soundUri: Uri
        soundUri = when {
            sound == 1 -> Uri.parse("android.resource://" + context.packageName + "/"+ R.raw.noti_system)
            sound == 2 -> Uri.parse("android.resource://" + context.packageName + "/"+ R.raw.noti_message)
            else -> RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        }
        return soundUri
    }

    // The MIUI check takes precedence over the secondary-theme check.
    private fun initRecommendStrategy() {
        recommendStrategy = when {
            DeviceUtils.isMiuiDevice() -> MiuiNotificationTheme()
            CommonUtils.useSecondaryTheme(context) -> SecondaryNotificationTheme()
            else -> DefaultNotificationTheme()
        }
    }

    // A missing key reads 0, far outside the window, so unseen ids are not duplicates, and blank
    // ids never are. Example: an id shown 90 minutes ago gives 5,400,000 ≤ 7,200,000, so it is a
    // duplicate.
    private fun isDuplicate(notificationBean: NotificationBean?): Boolean {
        if (notificationBean != null && !StringUtils.isBlank(notificationBean.uniqueId)) {
            val store = App.getSharedPreferences("notification_unique_id_store", Context.MODE_PRIVATE)
            val lastTime = store.getLong(notificationBean.uniqueId, 0)
            return System.currentTimeMillis() - lastTime <= 2 * 60 * 60 * 1000
        }
        return false
    }

    // Stores the show time in milliseconds, keyed by uniqueId; apply writes asynchronously.
    private fun markShown(notificationBean: NotificationBean?) {
        if (notificationBean != null && !StringUtils.isBlank(notificationBean.uniqueId)) {
            val store = App.getSharedPreferences("notification_unique_id_store", Context.MODE_PRIVATE)
            val editor = store.edit()
            editor.putLong(notificationBean.uniqueId, System.currentTimeMillis())
            editor.apply()
        }
    }

    // Called after each drain. Removes entries older than two hours, the same window isDuplicate
    // uses. Removals go through a separate editor, so iterating store.all is unaffected. Any
    // exception, such as a non-long value under a key, abandons the whole pass before apply.
    private fun removeExpiredRecords() {
        try {
            val store = App.getSharedPreferences("notification_unique_id_store", Context.MODE_PRIVATE)
            val editor = store.edit()
            val allNotificationsMap = store.all
            for (key in allNotificationsMap.keys) {
                val lastTime = store.getLong(key, 0)
                if (System.currentTimeMillis() - lastTime > 2 * 60 * 60 * 1000) {
                    editor.remove(key)
                    LogUtils.info("Clear notification $key")
                }
            }
            editor.apply()
        } catch (ignore: Exception) {
        }
    }

    // The report is not awaited; its only effect is the timestamp update on success.
    private fun reportReceive(notificationBean: NotificationBean) {
        val callback = ReportReceiveCallback()
        val mReceiveBean = ReportPushReceiveBean(
                push_id = notificationBean.id,
                unique_id = notificationBean.uniqueId,
                receive_time = System.currentTimeMillis() ,
                source = notificationBean.source)
        reportApi.onPushReceive(mReceiveBean, callback)
    }

    // Only success has an effect: it moves the hourly report gate forward. Errors and completion
    // are ignored.
    private class ReportReceiveCallback : ApiSubscriber<ApiResponse>() {

        override fun onSuccess(model: ApiResponse?) {
            AppPreferences.notificationReceiveTime = System.currentTimeMillis()
        }

        override fun onFinish() {

        }

        override fun onApiError(code: Int, message: String) {

        }

        override fun onNetworkError() {

        }
    }
}
