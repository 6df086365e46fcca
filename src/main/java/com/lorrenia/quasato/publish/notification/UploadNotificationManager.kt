/*
 * Keeps one UploadNotification per recording and drives it from the upload task's callbacks. On a
 * STATE_INIT callback, getOrCreateNotification loads the recording and creates the entry. It then
 * calls showNotification, which builds both custom views and the system notification and posts it.
 * Later progress and state callbacks update that entry's fields and repost it under its ID.
 * Success and failure are applied one second late on the main thread. Swipe-aways and retry taps
 * come back through broadcast PendingIntents to UploadNotificationReceiver, and changes are
 * announced as UploadNotificationEvent on the app event bus.
 */
package com.lorrenia.quasato.publish.notification

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.support.v4.app.NotificationCompat
import android.support.v4.util.ArrayMap
import android.view.View
import android.widget.RemoteViews
import com.tencent.bugly.crashreport.CrashReport
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.DeepLinks
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.latency.RecordingRepository
import com.lorrenia.quasato.publish.upload.BackgroundService
import com.lorrenia.quasato.publish.upload.UploadListener
import com.lorrenia.quasato.publish.upload.UploadState
import com.lorrenia.quasato.publish.upload.UploadTaskManager

private const val CHANNEL_ID = "1"

/**
 * 这个类用来管理上传过程中的通知栏
 *
 * 1. 通知栏有两种类型：一为 contentView，另一个为 bigContentView，都显示封面、文字、进度
 * 2. 保存所有的 UploadNotification
 * 3. 接收来自 UploadTask 里的进度通知及状态通知，更新 UploadNotification
 * 4. 处理通知的点击
 */
object UploadNotificationManager : UploadListener {

    /**
     * 保存所有的 Notification
     */
    private val notifications = mutableListOf<UploadNotification>()

    private val notificationManager: NotificationManager by lazy {
        App.INSTANCE.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    /**
     * Time in milliseconds of the last progress update applied for each recording ID; only
     * onProgress reads or writes it.
     */
    private val lastProgressTimes = ArrayMap<Long, Long>()

    /**
     * 注册 Upload Listener
     */
    fun register() {
        // No progress or state callbacks reach this object until this has run.
        UploadTaskManager.getInstance().addListener(this)
    }

    /**
     * 取消所有的通知
     */
    fun cancelAll() {
        // Cancels what the system shows but keeps the list, so renotifyAll can post them again.
        notifications.forEach {
            notificationManager.cancel(it.notificationId)
        }
    }

    override fun onProgress(recordingDBID: Long, progress: Int) {
        LogUtils.info("recording: $recordingDBID, progress: $progress")
        val lastTime = lastProgressTimes[recordingDBID] ?: 0L
        val current = System.currentTimeMillis()
        // A missing entry counts as time 0, so the first update passes. After an update at 5000
        // ms, one at 5600 ms is dropped and one at 6100 ms goes through. 100 always passes, so the
        // bar ends full.
        if (current - lastTime >= 1000 || progress == 100) {// 更新时，至少要过去一秒，以防太快点不过来
            lastProgressTimes[recordingDBID] = current
            updateProgress(recordingDBID, progress)
        }
    }

    override fun onStateChanged(recordingDBID: Long, state: UploadState) {
        LogUtils.info("recording: $recordingDBID, state: $state")
        // STATE_INIT builds the notification and the running states only change the status text.
        // The end states take effect after a one second delay, and any other state is ignored.
        when (state) {
            UploadState.STATE_INIT -> showNotification(recordingDBID)
            UploadState.STATE_SAVING -> {
                val notificationText = ResourceUtils.getString(R.string.upload_notification_saving)
                showStatus(recordingDBID, notificationText)
            }
            UploadState.STATE_PUBLISHING -> {
                val notificationText = ResourceUtils.getString(R.string.upload_notification_uploading)
                showStatus(recordingDBID, notificationText)
            }
            UploadState.STATE_PUBLISH_SUCCESS -> scheduleSuccessDismiss(recordingDBID)
            UploadState.STATE_SAVE_FAILED -> {
                val failText = ResourceUtils.getString(R.string.upload_notification_saving_fail)
                scheduleFailure(recordingDBID, failText)
            }
            UploadState.STATE_PUBLISH_FAILED -> {
                val failText = ResourceUtils.getString(R.string.upload_notification_uploading_fail)
                scheduleFailure(recordingDBID, failText)
            }
            else -> {
            }
        }
    }

    private fun findNotificationByRecordingId(recordingId: Long): UploadNotification? {
        return notifications.find { it.recordingDBID == recordingId }
    }

    fun findNotificationByNotificationId(notificationId: Int): UploadNotification? {
        return notifications.find { it.notificationId == notificationId }
    }

    /**
     * Returns null when the repository has no such recording. The notification is added to the
     * list before showNotification runs. showNotification looks the entry up first, so that
     * nested call finds it instead of recursing.
     */
    private fun getOrCreateNotification(recordingDBID: Long): UploadNotification? {
        val recording = RecordingRepository.getInstance().findRecordingById(recordingDBID)
        return if (recording != null) {
            var notification = findNotificationByRecordingId(recordingDBID)
            if (notification == null) {
                notification = UploadNotification(recording.id)
                // A null cover becomes an empty string, which the coverUrl setter turns into the
                // placeholder.
                notification.coverUrl = recording.coverPath ?: ""
                notification.title = recording.title
                notifications.add(notification)
                showNotification(recordingDBID)
            }
            notification
        } else null
    }

    /**
     * Returns the first entry in insertion order whose upload is starting, saving or publishing,
     * or null.
     */
    fun findActiveNotification() = notifications.find {
        it.state == UploadState.STATE_PUBLISHING || it.state == UploadState.STATE_INIT || it.state == UploadState.STATE_SAVING
    }

    /**
     * Drops the notifications of finished (published) uploads from the list; what the system
     * shows stays until the user removes it.
     */
    fun removeFinishedNotifications() {
        notifications.removeAll { it.state == UploadState.STATE_PUBLISH_SUCCESS }
    }

    /**
     * 显示通知栏（刚开始上传需要显示出来）
     */
    private fun showNotification(recordingDBID: Long) {
        // A new entry is built and posted by getOrCreateNotification itself.
        val notification: UploadNotification? = findNotificationByRecordingId(recordingDBID) ?: run {
            getOrCreateNotification(recordingDBID)
            return
        }
        if (notification != null) {
            val builder = NotificationCompat.Builder(App.INSTANCE, CHANNEL_ID)

            val bigRemoteView = RemoteViews(App.INSTANCE.packageName, R.layout.notification_uploader)
            val remoteViews = RemoteViews(App.INSTANCE.packageName, R.layout.notification_uploader)
            // Both views come from one layout; hiding the top group here makes the collapsed view
            // the shorter of the two.
            remoteViews.setViewVisibility(R.id.vg_top, View.GONE)
            builder.setSmallIcon(R.drawable.ic_notification)
            builder.setCustomContentView(remoteViews)
            builder.setCustomBigContentView(bigRemoteView)

            builder.setAutoCancel(false)
            // A swipe-away reaches removeNotification through the receiver.
            builder.setDeleteIntent(createDismissIntent(notification.notificationId))
            builder.setOngoing(true)
            builder.setContentIntent(createContentIntent(notification.notificationId))
            builder.setGroup("key_push_notification_group")
            builder.setGroupSummary(false)

            notification.contentRemoteViews = remoteViews
            notification.bigContentRemoteViews = bigRemoteView
            notification.notification = builder.build()
            // The entry's setters ran before these views existed, so this copies the stored
            // progress, title and status into them before posting.
            notification.refreshViews()
            postNotification(notification)

            // Listeners learn the notification's ID once it has first been posted.
            EventBus.getInstance().post(UploadNotificationEvent(notification.notificationId, UploadNotificationEvent.STATE_NEW))
        }
    }

    private fun showStatus(recordingDBID: Long, desc: String) {
        getOrCreateNotification(recordingDBID)?.let {
            // Saving and publishing both mark the entry STATE_PUBLISHING, which keeps it visible
            // to findActiveNotification.
            it.status = desc
            it.state = UploadState.STATE_PUBLISHING
            postNotification(it)
        }
    }

    fun postNotification(notification: UploadNotification) {
        val originalNotification = notification.notification
        // A failure from the system service goes to the crash reporter and is swallowed, so
        // callers carry on.
        if (originalNotification != null) {
            try {
                notificationManager.notify(notification.notificationId, originalNotification)
            } catch (e: Exception) {
                CrashReport.postCatchedException(e)
            }
        }
    }

    fun renotifyAll() {
        notifications.forEach {
            // Each entry has its own try block, so one failure does not stop the rest.
            try {
                notificationManager.notify(it.notificationId, it.notification)
            } catch (e: Exception) {
                CrashReport.postCatchedException(e)
            }
        }
    }

    /**
     * 刷新状态栏上的进度
     */
    private fun updateProgress(recordingDBID: Long, progress: Int) {
        // Progress for a recording with no entry is dropped; unlike the status path, nothing is
        // created here.
        val notification = findNotificationByRecordingId(recordingDBID)
        if (notification != null) {
            notification.progress = progress
            postNotification(notification)
        }
    }

    /**
     * 1 秒后显示上传成功
     */
    private fun scheduleSuccessDismiss(recordingDBID: Long) {
        // Runs on the main thread one second later; if the entry was removed meanwhile, nothing
        // happens. Otherwise it marks the entry finished, posts it, then tells listeners it can be
        // cleared.
        Handler(Looper.getMainLooper()).postDelayed({
            findNotificationByRecordingId(recordingDBID)?.let {
                it.state = UploadState.STATE_PUBLISH_SUCCESS
                it.showSuccess()
                postNotification(it)
                EventBus.getInstance().post(UploadNotificationEvent(it.notificationId, UploadNotificationEvent.STATE_CAN_CLEAR))
            }
        }, 1000)
    }

    /**
     * 1 秒后显示失败文本及重试按钮
     */
    private fun scheduleFailure(recordingDBID: Long, desc: String) {
        Handler(Looper.getMainLooper()).postDelayed({
            // Unlike success, a missing entry is recreated from the repository so the failure text
            // and retry button still appear.
            getOrCreateNotification(recordingDBID)?.let {
                it.status = desc
                it.state = UploadState.STATE_PUBLISH_FAILED
                it.showRetry(createRetryIntent(it.notificationId))
                postNotification(it)
            }
        }, 1000)
    }

    /**
     * 创建通知被移除时发出的 Intent(PendingIntent)
     */
    @Suppress("SameParameterValue")
    private fun createDismissIntent(notificationId: Int): PendingIntent {
        val intent = Intent(App.INSTANCE, UploadNotificationReceiver::class.java)
        intent.putExtra("key_notification_id", notificationId)
        intent.action = "action_dismiss"
        // The notification ID is the request code, so each upload gets its own PendingIntent. With
        // flags 0, an existing matching one is returned as it is.
        return PendingIntent.getBroadcast(App.INSTANCE.applicationContext, notificationId, intent, 0)
    }

    private fun createRetryIntent(notificationId: Int): PendingIntent {
        val intent = Intent(App.INSTANCE, UploadNotificationReceiver::class.java)
        intent.putExtra("key_notification_id", notificationId)
        // Same target and extra as the dismiss intent; the different action keeps the two
        // PendingIntents distinct and lets the receiver tell them apart.
        intent.action = "action_retry"
        return PendingIntent.getBroadcast(App.INSTANCE.applicationContext, notificationId, intent, 0)
    }

    /**
     * 创建点击通知栏时打开页面的 Intent
     */
    @Suppress("UNUSED_PARAMETER")
    private fun createContentIntent(notificationId: Int): PendingIntent {
        // The ID is ignored: every notification opens the same DeepLinks.mySongs() link inside
        // this app under request code 0.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(DeepLinks.mySongs()))
        intent.setPackage(App.INSTANCE.packageName)
        return PendingIntent.getActivity(App.INSTANCE, 0, intent, 0)
    }

    /**
     * 已经上传成功或者需要删除推送时，移除通知
     */
    fun removeNotification(notificationId: Int) {
        // Only drops the entry from the list and does not cancel the system notification. The
        // DISMISS event is posted even when no entry matches.
        LogUtils.info("remove notification $notificationId")
        val target = findNotificationByNotificationId(notificationId)
        if (target != null) {
            notifications.remove(target)
        }
        EventBus.getInstance().post(UploadNotificationEvent(notificationId, UploadNotificationEvent.STATE_DISMISS))
    }

    fun retry(notificationId: Int) {
        LogUtils.info("click retry")
        val target = findNotificationByNotificationId(notificationId)
        if (target != null) {
            // Switches back to the running layout and posts it before restarting the publish for
            // the same recording. The status keeps the failure text until the next state callback.
            target.showCancelable()
            postNotification(target)
            BackgroundService.startPublish(App.INSTANCE, target.recordingDBID)

        }
    }

}
