/*
 * Keeps one ongoing custom notification for the current recommendation and refreshes it in place.
 * showNotification checks the bean and the setting, starts the service, builds the notification on
 * first use, and then hands off to updateNotification. updateNotification writes the text, loads
 * the icon off the main thread and reposts under NOTIFICATION_ID. The object holds the
 * notification, its RemoteViews, the theme and currentBean, and later calls such as the tap
 * intents and showRefreshPressed read and change them. It also listens to NotificationCache and
 * reposts itself when the cache calls onNotify.
 */
package com.lorrenia.quasato.recommendnotification

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.support.v4.app.NotificationCompat
import android.text.TextUtils
import android.view.View
import android.widget.RemoteViews
import com.lorrenia.common.utils.ThemeUtils
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.api.LogParams
import com.lorrenia.framework.utils.DeviceUtils
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.LogUtils2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.push.positionmanage.NotificationCache
import com.lorrenia.quasato.push.positionmanage.NotificationCacheModel
import com.lorrenia.quasato.push.positionmanage.NotificationPoster
import com.lorrenia.quasato.recommendnotification.entity.RecommendNotificationBean
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

@SuppressLint("StaticFieldLeak")
object RecommendNotificationManager : LogParams, NotificationCache.NotificationListener {

    const val RECOMMEND_OPEN_NOTIFICATION_ACTION = "com.lorrenia.quasato.action.recommend.open"

    const val RECOMMEND_REFRESH_NOTIFICATION_ACTION = "com.lorrenia.quasato.action.recommend.refresh"

    const val KEY_SM_ID = "key_sm_id"

    const val KEY_TWITTER_TYPE = "key_twitter_type"

    private const val CHANNEL_ID = "7"

    const val NOTIFICATION_ID = 1002
    /**
     * Built once by createNotification and then reused. Later changes go through remoteViews
     * followed by a repost.
     */
    private var notification: Notification? = null
    private var remoteViews: RemoteViews? = null
    /**
     * Last bean shown. bindOpenIntent reads its smId and tweetType for the tap extras, so both are
     * null until the first updateNotification.
     */
    private var currentBean: RecommendNotificationBean? = null
    private var theme: NotificationTheme? = null
    private val TAG = RecommendNotificationManager::class.java.name
    private val notificationManager = QuasaToApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    private val context = QuasaToApplication.getContext()

    override fun getPage() = "recommend_notification"

    override fun getSource() = ""

    /**
     * Builds the notification on first call, so the service can pass it to startForeground before
     * any recommendation arrived. In that case the tap extras are null and the receiver falls back
     * to empty strings.
     */
    fun getNotification(): Notification? {
        if (notification == null) {
            createNotification()
        }
        return notification
    }

    fun showNotification(beanRecommend: RecommendNotificationBean?) {
        // A missing id, description or nickname, or the setting being off, drops the bean and
        // leaves the current notification untouched.
        if (beanRecommend == null
                || !RecommendNotificationService.isRecommendNotificationEnable()
                || beanRecommend.smId.isNullOrEmpty()
                || beanRecommend.description.isNullOrEmpty()
                || beanRecommend.nickName.isNullOrEmpty()) {
            LogUtils2.debug(TAG, "showNotification return")
            return
        }

        // Clearing enabled first makes the service's onStartCommand call startForeground when this
        // start reaches it.
        RecommendNotificationService.setEnabled(false)
        RecommendNotificationService.startForegroundOrService(context)
        if (notification == null) {
            createNotification()
        }

        NotificationCache.addListener(1, this)
        LogUtils2.debug(TAG, "showNotification beanRecommend:" + beanRecommend + "  ")
        updateNotification(beanRecommend)
        EventLogger.getInstance().trackShow(getPage(), "card", getSource(), hashMapOf<String, Any>("sm_id" to (beanRecommend.smId ?: ""),
                "container_type" to (beanRecommend.tweetType ?: "")))
    }

    /**
     * Reposts this notification first, then restamps the cached model's time and queues it again.
     */
    override fun onNotify(notificationCacheModel: NotificationCacheModel) {
        notifyNotification()
        notificationCacheModel.notification.`when` = System.currentTimeMillis()
        NotificationCache.enqueue(notificationCacheModel)
    }

    /**
     * Posting under the fixed NOTIFICATION_ID replaces the earlier notification instead of adding
     * one. A RuntimeException from the system is logged and swallowed, so callers never see it.
     */
    private fun notifyNotification() {
        if (notification != null) {
            try {
                notification?.`when` = System.currentTimeMillis()
                notificationManager.notify(NOTIFICATION_ID, notification)

                LogUtils2.debug(TAG, "notifyNotification NOTIFICATION_ID:" + NOTIFICATION_ID + "  ")
            } catch (e: RuntimeException) {
                LogUtils.errorWithCause(TAG, e)
            }

        }
    }

    private fun createNotification() {

        // theme must be set before the color calls below read it, and selectTheme assigns it in
        // every branch.
        selectTheme()
        val builder = NotificationCompat.Builder(context, CHANNEL_ID)

        val packageName = context.packageName
        remoteViews = RemoteViews(packageName, R.layout.recommend_notification)

        remoteViews?.setTextColor(R.id.recommend_notification_title, ResourceUtils.getColor(theme?.getTitleColor() ?: 0))
        remoteViews?.setTextColor(R.id.recommend_notification_content, ResourceUtils.getColor(theme?.getContentColor() ?: 0))
        remoteViews?.setInt(R.id.recommend_notification_layout, "setBackgroundResource", theme?.getBackgroundRes() ?: 0)

        bindPendingIntents()

        // Ongoing and only-alert-once, so later reposts under the same id update it quietly and it
        // cannot be swiped away. VISIBILITY_SECRET keeps it off the secure lock screen.
        builder.setContent(remoteViews)
                .setCustomContentView(remoteViews)
                .setSmallIcon(R.drawable.ic_notification)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setOngoing(true)
                .setGroup("NOTIFICATION_GROUP_RECOMMEND")
                .setVisibility(Notification.VISIBILITY_SECRET)
                .setOnlyAlertOnce(true)


        notification = builder.build()
        notification?.let {
            if (NotificationPoster.isSupported()) {
                // Queues a clone rather than the live notification, so the cache and this object
                // each hold their own copy.
                val notificationCopy = it.clone() as Notification
                NotificationCache.enqueue(NotificationCacheModel(NOTIFICATION_ID, notificationCopy, 1, 0b0101_0000))
            }
        }
        LogUtils2.debug(TAG, "createNotification")
    }

    private fun bindPendingIntents() {
        bindOpenIntent()
        bindRefreshIntent()
    }

    /**
     * FLAG_UPDATE_CURRENT with request code 7 keeps one PendingIntent whose extras are replaced
     * each time this runs. A tap therefore carries the smId and tweetType of the latest bean.
     */
    private fun bindOpenIntent() {
        val activityIntent = Intent(context, RecommendNotificationReceiver::class.java)
        activityIntent.action = RECOMMEND_OPEN_NOTIFICATION_ACTION
        activityIntent.putExtra(KEY_SM_ID, currentBean?.smId)
        activityIntent.putExtra(KEY_TWITTER_TYPE, currentBean?.tweetType)
        val contentIntent = PendingIntent.getBroadcast(context, 7, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        remoteViews?.setOnClickPendingIntent(R.id.recommend_notification_layout, contentIntent)
    }

    /**
     * FLAG_CANCEL_CURRENT drops the previous refresh PendingIntent and makes a new one. The
     * refresh icon and its surrounding frame both trigger it.
     */
    private fun bindRefreshIntent() {
        val refreshIntent = Intent(context, RecommendNotificationReceiver::class.java)
        refreshIntent.action = RECOMMEND_REFRESH_NOTIFICATION_ACTION
        val pendingRefreshIntent = PendingIntent.getBroadcast(context, 6, refreshIntent, PendingIntent
            .FLAG_CANCEL_CURRENT)
        remoteViews?.setOnClickPendingIntent(R.id.recommend_notification_refresh, pendingRefreshIntent)
        remoteViews?.setOnClickPendingIntent(R.id.recommend_notification_refresh_frame, pendingRefreshIntent)

    }

    /**
     * Writes the bean into the shared views, resets the refresh icon from its pressed state, shows
     * the play badge only when tweetType is "video", and reposts. With no image url the icon
     * becomes a plain color. Otherwise the bitmap is fetched on an io thread and IconConsumer
     * applies it on the main thread, which causes a second repost.
     */
    private fun updateNotification(beanRecommend: RecommendNotificationBean) {
        currentBean = beanRecommend
        remoteViews?.setTextViewText(R.id.recommend_notification_title, beanRecommend.nickName)
        remoteViews?.setTextViewText(R.id.recommend_notification_content, beanRecommend.description)
        remoteViews?.setImageViewBitmap(R.id.recommend_notification_refresh, ResourceUtils.getBitmap(R.drawable.icon_recommend_notification_refresh))
        remoteViews?.setViewVisibility(R.id.recommend_notification_icon_play,
            if (beanRecommend.tweetType == "video") View.VISIBLE else View.GONE)
        if (TextUtils.isEmpty(beanRecommend.img?.url)) {
            remoteViews?.setImageViewResource(R.id.recommend_notification_icon, R.color.recommend_notification_bg_color)
        } else {

            val thread = Thread.currentThread()
            LogUtils.debug("CurrentThread:" + thread.name)

            Observable.just(beanRecommend.img?.url ?: "")
                    .map(ImageLoadFunction(beanRecommend))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(IconConsumer, ErrorConsumer)
        }

        // Rebinds the open intent now that currentBean points at the new bean.
        bindOpenIntent()
        notifyNotification()
        LogUtils2.debug(TAG, "updateNotification")
    }

    /**
     * Swaps in the pressed refresh icon. The next updateNotification restores the normal one.
     */
    fun showRefreshPressed() {
        remoteViews?.setImageViewBitmap(R.id.recommend_notification_refresh, ResourceUtils.getBitmap(R.drawable.icon_recommend_notification_refresh_pressed))
        notifyNotification()
    }

    class ImageLoadFunction(private val beanRecommend: RecommendNotificationBean) : Function<String, Bitmap> {
        override fun apply(it: String): Bitmap {
            // get() blocks until a 144 by 144 bitmap is ready, which is why the chain subscribes
            // on Schedulers.io().
            return ImageLoader.with(context.applicationContext).asBitmap().loadString(beanRecommend.img?.url).withOverride(144, 144)
                    .get() as Bitmap
        }
    }

    object IconConsumer : Consumer<Bitmap> {
        override fun accept(it: Bitmap) {
            remoteViews?.setImageViewBitmap(R.id.recommend_notification_icon, it)
            notifyNotification()
        }
    }

    object ErrorConsumer : Consumer<Throwable> {
        override fun accept(it: Throwable?) {
            // 图片加载失败时忽略
        }
    }

    /**
     * The device check wins over dark mode. A device passing isMiuiDevice gets MiuiTheme even in
     * dark mode; otherwise dark mode picks DarkTheme and everything else gets LightTheme.
     */
    private fun selectTheme() {
        when {
            DeviceUtils.isMiuiDevice() -> {
                LogUtils.info("theme notification miui")
                theme = MiuiTheme()
            }
            ThemeUtils.isDarkMode(context) -> {
                LogUtils.info("theme notification dark")
                theme = DarkTheme()
            }
            else -> {
                LogUtils.info("theme notification light")
                theme = LightTheme()
            }
        }
    }

    object NotifyCurrentTask : Runnable {
        override fun run() {
            notifyNotification()
        }
    }

    /**
     * Queues a repost on the main thread instead of running it now. The service's onDestroy uses
     * this, so the repost runs after onDestroy has returned.
     */
    fun postOnMainThread() {
        AndroidSchedulers.mainThread().scheduleDirect(NotifyCurrentTask)
    }
}
