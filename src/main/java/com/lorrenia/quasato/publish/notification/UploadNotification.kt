/*
 * Holds the state and the two custom notification views of one upload. Setters for progress,
 * title, status and cover write into whichever views exist, so values set before the views are
 * built are only stored; refreshViews pushes them in later. The show methods switch views and
 * flags between the running, failed and finished layouts. The caller must post the notification
 * afterwards for a change to appear, except when a cover bitmap arrives, which posts itself.
 */
package com.lorrenia.quasato.publish.notification

import android.app.Notification
import android.app.PendingIntent
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import android.widget.RemoteViews
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.lorrenia.framework.App
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.quasato.R
import com.lorrenia.quasato.publish.upload.UploadState

class UploadNotification(val recordingDBID: Long) {

    /**
     * Built by the manager's showNotification together with the two views below; while it is null,
     * postNotification posts nothing.
     */
    var notification: Notification? = null
    /**
     * Collapsed view, null until showNotification runs; every setter uses ?. so earlier updates
     * only touch the backing field.
     */
    var contentRemoteViews: RemoteViews? = null
    var bigContentRemoteViews: RemoteViews? = null

    /**
     * 通知栏 ID
     * 我们这里有多首歌曲能同时上传，因此需要为每一个通知栏分配一个 ID（使用 recordingDBID 的 hashcode）
     */
    val notificationId: Int
        get() = recordingDBID.hashCode()
    /**
     * 通知拦进度
     */
    var progress: Int = 0
        set(value) {
            // Both bars use a fixed maximum of 100, so value is a percentage: 40 draws the bar at
            // 40 of 100 and the text "40%".
            field = value
            contentRemoteViews?.setProgressBar(R.id.progress, 100, value, false)
            contentRemoteViews?.setTextViewText(R.id.tv_progress, "$value%")
            bigContentRemoteViews?.setProgressBar(R.id.progress, 100, value, false)
            bigContentRemoteViews?.setTextViewText(R.id.tv_progress, "$value%")
        }

    /**
     * 通知栏标题
     */
    var title: String? = null
        set(value) {
            field = value
            contentRemoteViews?.setTextViewText(R.id.tv_title, value)
            bigContentRemoteViews?.setTextViewText(R.id.tv_title, value)
        }

    /**
     * 上传状态文本
     */
    var status: String? = null
        set(value) {
            field = value
            contentRemoteViews?.setTextViewText(R.id.tv_status, value)
            bigContentRemoteViews?.setTextViewText(R.id.tv_status, value)
        }

    var state = UploadState.STATE_INIT

    /**
     * 封面
     */
    var coverUrl: String = ""
        set(imgUrl) {
            // Empty input shows the placeholder. A new non-empty URL shows the placeholder while
            // the bitmap loads. The same URL as before changes nothing.
            if (TextUtils.isEmpty(imgUrl)) {
                contentRemoteViews?.setImageViewResource(R.id.iv_cover, R.drawable.song_place_holder)
                bigContentRemoteViews?.setImageViewResource(R.id.iv_cover, R.drawable.song_place_holder)
            } else if (imgUrl != field) {
                contentRemoteViews?.setImageViewResource(R.id.iv_cover, R.drawable.song_place_holder)
                bigContentRemoteViews?.setImageViewResource(R.id.iv_cover, R.drawable.song_place_holder)
                // The load finishes after the caller has already posted, so the bitmap is written
                // into both views and the notification is reposted here.
                ImageLoader.with(App.INSTANCE.applicationContext).asBitmap().load(imgUrl).into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        contentRemoteViews?.setImageViewBitmap(R.id.iv_cover, resource)
                        bigContentRemoteViews?.setImageViewBitmap(R.id.iv_cover, resource)
                        UploadNotificationManager.postNotification(this@UploadNotification)
                    }
                })
            }
            field = imgUrl
        }

    /**
     * 刷新通知栏 View
     */
    fun refreshViews() {
        // Self-assignment reruns the setters to push stored progress, title and status into freshly
        // built views. The cover is not re-applied.
        progress = progress
        title = title
        status = status
    }

    /**
     * Failure layout: only the expanded view has the bottom bar, which holds the retry button
     * wired to intent.
     */
    fun showRetry(intent: PendingIntent) {
        contentRemoteViews?.setViewVisibility(R.id.progress, View.VISIBLE)
        bigContentRemoteViews?.setViewVisibility(R.id.progress, View.VISIBLE)
        bigContentRemoteViews?.setViewVisibility(R.id.vg_bottom, View.VISIBLE)
        bigContentRemoteViews?.setOnClickPendingIntent(R.id.tv_retry, intent)
        // Assigning flags replaces all of them. This drops the ongoing state set by the builder,
        // so the notification can be swiped away and closes when tapped.
        notification?.flags = Notification.FLAG_AUTO_CANCEL
    }

    fun showCancelable() {
        contentRemoteViews?.setViewVisibility(R.id.progress, View.VISIBLE)
        bigContentRemoteViews?.setViewVisibility(R.id.progress, View.VISIBLE)
        bigContentRemoteViews?.setViewVisibility(R.id.vg_bottom, View.GONE)
        // Puts the ongoing flag back so a running upload can't be swiped away, replacing the
        // auto-cancel that showRetry set.
        notification?.flags = Notification.FLAG_ONGOING_EVENT
    }

    /**
     * Finished layout: hides progress and the retry bar, shows the success text and makes the
     * notification dismissable.
     */
    fun showSuccess() {
        contentRemoteViews?.setViewVisibility(R.id.progress, View.GONE)
        bigContentRemoteViews?.setViewVisibility(R.id.progress, View.GONE)
        bigContentRemoteViews?.setViewVisibility(R.id.vg_bottom, View.GONE)
        contentRemoteViews?.setViewVisibility(R.id.tv_success, View.VISIBLE)
        bigContentRemoteViews?.setViewVisibility(R.id.tv_success, View.VISIBLE)
        notification?.flags = Notification.FLAG_AUTO_CANCEL
    }
}
