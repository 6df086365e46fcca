/*
 * Builds push notifications and handles the intents that launch the app from them.
 * showNotification puts the NotificationBean under "key_data" in an intent that opens
 * SplashActivity. When that intent comes back, handleNotificationIntent reads the same extra,
 * clears the cached entry, marks the notification on the server for a logged-in user, routes its
 * actionUrl and logs the open. handleSmIdIntent serves intents that carry an "sm_id" extra
 * instead. The two static methods store and read one formatted alarm time in the "common"
 * preferences.
 */
package com.lorrenia.quasato.common.notification;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.tencent.bugly.crashreport.CrashReport;
import com.lorrenia.common.bean.NotificationBean;
import com.lorrenia.framework.App;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.preference.AppPreferences;
import com.lorrenia.framework.utils.DensityUtils;
import com.lorrenia.framework.utils.DeepLinks;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.MapUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.UrlRouter;
import com.lorrenia.framework.utils.date.DateUtils2;
import com.lorrenia.glidesdk.ImageLoader;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.activity.SplashActivity;
import com.lorrenia.quasato.api.ApiCallback2;
import com.lorrenia.quasato.bean.RequestBean.RequestOptions;
import com.lorrenia.quasato.common.analytics.IntentTracker;
import com.lorrenia.quasato.push.positionmanage.NotificationCache;
import com.lorrenia.quasato.user.UserManager2;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.concurrent.ExecutionException;

import okhttp3.ResponseBody;

public class NotificationHelper {
    /**
     * 处理sm_id类型跳转
     *
     * @param activity
     * @return true 消耗掉这个启动消息,false不消耗
     */
    public boolean handleSmIdIntent(Activity activity) {
        // A missing extra and an exception while reading it both give false, so the caller keeps
        // handling the launch itself.
        Intent intent = activity.getIntent();
        boolean huanledou_action = false;
        String sm_id;
        try {
            sm_id = intent.getStringExtra("sm_id");
            if (sm_id == null) {
                return huanledou_action;
            }
        } catch (Exception e) {
            LogUtils.errorWithCause("", e);
            // Crash reporting is guarded on its own, so a failure there still ends in returning
            // false.
            try {
                CrashReport.postCatchedException(e);
                return huanledou_action;
            } catch (Exception exception) {
                LogUtils.errorWithCause("", exception);
                return huanledou_action;
            }
        }
        // The sm_id is built into a deep link for playing a recording, and the router opens that
        // link from this activity.
        String deepLinkPath = DeepLinks.playRecordingFromNotification(sm_id, true);
        UrlRouter.INSTANCE.openUrl(activity, deepLinkPath);
        return true;
    }

    public boolean handleNotificationIntent(Activity activity) {
        Intent intent = activity.getIntent();
        boolean handle = false;
        NotificationBean mipush_data = null;
        try {
            mipush_data = intent.getParcelableExtra("key_data");
            // When the intent has no notify id, -1 is passed to the cache removal.
            int notifyId = intent.getIntExtra("key_notify_id", -1);
            //如果是push的通知,移除position manage里通知的历史
            NotificationCache.INSTANCE.removeById(notifyId);
        } catch (Exception e) {
            LogUtils.errorWithCause("", e);
            try {
                CrashReport.postCatchedException(e);
            } catch (Exception exception) {
                LogUtils.errorWithCause("", exception);
            }
            // Any failure while reading the extras skips all routing and tracking.
            return false;
        }
        // Only a bean with an id counts as a notification open. Anything else returns false with
        // nothing routed or logged.
        if (mipush_data != null && mipush_data.id != null) {

            patchNotification(mipush_data.id);
            String actionUrl = mipush_data.actionUrl;
            if (!TextUtils.isEmpty(actionUrl)) {
                // The push source is added only to the URL that is opened; trackPushOpen below
                // still receives the unmodified actionUrl.
                actionUrl = IntentTracker.appendPushSource(actionUrl);
                UrlRouter.INSTANCE.openUrl(activity, actionUrl);
            }
            // The click is reported to Mi Push only when a Mi Push token is stored and the message
            // came through that channel.
            if (!TextUtils.isEmpty(AppPreferences.INSTANCE.getMiPushToken()) && mipush_data.isMiThrough()) {
                MiPushClient.reportMessageClicked(activity, AppPreferences.INSTANCE.getMiPushToken());
            }
            // The event name separates Mi messages from other pushes. Both branches log the same
            // id, URL, source and r_info.
            if (!TextUtils.isEmpty(AppPreferences.INSTANCE.getMiPushToken()) && mipush_data.isMiMessage()) {
                trackPushOpen("push_mi_message", mipush_data.id, mipush_data.actionUrl, mipush_data.source, mipush_data.rInfo);
            } else {
                trackPushOpen("push", mipush_data.id, mipush_data.actionUrl, mipush_data.source, mipush_data.rInfo);
            }

            AppsFlyerLib.getInstance().trackEvent(activity.getApplicationContext(), "opened_from_push_notification", null);
            handle = true;
        }
        return handle;
    }

    /**
     * Fire-and-forget: the server is told about the opened notification only when a user is logged
     * in, and the result is only logged.
     */
    private void patchNotification(String id) {
        String userId = UserManager2.INSTANCE.getCurrentUserId();
        if (!TextUtils.isEmpty(userId)) {
            QuasaToApplication.getInstance().getApiClient().patchUserNotification(userId, id, new RequestOptions(true), new ApiCallback2<ResponseBody>() {
                @Override
                public void onSuccess(ResponseBody adResponds) {
                    LogUtils.debug("patch notification success");
                }

                @Override
                public void onFailure(String msg) {
                    LogUtils.debug("patch notification failed: " + msg);
                }
            });
        }
    }

    /**
     * The first argument is the page event name, and source1 is the push's own source field. A
     * second event then logs "load" with the action URL and "push".
     */
    private void trackPushOpen(String source, String push_id, String action, String source1, String r_info) {
        EventLogger.getInstance().logPageEvent(source, null, null, MapUtils.mapOf("push_id", push_id,
                "action", action,
                "source", source1,
                "r_info", r_info));
        EventLogger.getInstance().logEvent(null, "load", action, "push", null);

    }

    public void showNotification(Context context, NotificationBean mipush_data) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("key_data", mipush_data);

        try {
            // The push id must be numeric because it becomes the request code, which gives each
            // push its own PendingIntent. FLAG_CANCEL_CURRENT replaces an earlier one with the
            // same code, so its extras are fresh. A non-numeric id throws here, and no
            // notification is shown.
            int pushId = Integer.valueOf(mipush_data.id);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, pushId, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT);

            // Title and text come straight from the bean. Tapping opens the splash screen once,
            // and the notification then clears itself.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "1")
                    .setSmallIcon(R.drawable.ic_notification)
                    .setAutoCancel(true)
                    .setColor(ResourceUtils.getColor(R.color.common_base_color))
                    .setPriority(Notification.PRIORITY_MAX)
                    .setContentIntent(pendingIntent)
                    .setContentTitle(mipush_data.title)
                    .setContentText(mipush_data.text);

            // mediaType picks the image: 0 uses the launcher icon, 1 a 192x192 large icon, 2 a
            // 1024x512 expanded picture and 3 a rounded large icon. Any other value shows text
            // only.
            if (mipush_data.mediaType == 0) {
                builder.setLargeIcon(ResourceUtils.getBitmap(R.mipmap.ic_launcher));
            } else if (mipush_data.mediaType == 1) {
                // get() blocks the calling thread until the image is loaded. A failed load throws
                // into the catches below, so no notification is shown.
                Bitmap bitmap = ImageLoader.with(context).asBitmap().load(mipush_data.mediaUrl).submit(192, 192).get();
                builder.setLargeIcon(bitmap);
            } else if (mipush_data.mediaType == 2) {
                Bitmap bitmap = ImageLoader.with(context).asBitmap().load(mipush_data.mediaUrl).submit(1024,512).get();
                // The expanded view repeats the bean's title and text as its big title and
                // summary.
                builder.setStyle(new NotificationCompat.BigPictureStyle()
                        .bigPicture(bitmap)
                        .setSummaryText(mipush_data.text)
                        .setBigContentTitle(mipush_data.title));
            }else if (mipush_data.mediaType == 3) {
                // The image is passed through RoundedCorners, built from 96dp converted to pixels, and then
                // loaded at 192x192.
                Bitmap bitmap = ImageLoader.with(context).asBitmap().load(mipush_data.mediaUrl).transform(new RoundedCorners(DensityUtils.dpToPx(96.0F))).submit(192,192).get();
                builder.setLargeIcon(bitmap);
            }

            Notification notification = builder.build();
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                // The notification id comes from hashKey(), so a later push with the same key
                // replaces this one instead of adding another.
                notificationManager.notify(mipush_data.hashKey(), notification);
            }
        } catch (NumberFormatException e) {
            LogUtils.errorWithCause("invalid pushId", e);
        } catch (InterruptedException e) {
            LogUtils.error("notification error: " + e);
        } catch (ExecutionException e) {
            LogUtils.error("notification error: " + e);
        } catch (Exception e) {
            // Every failure is only logged; nothing is shown and nothing is rethrown.
            LogUtils.error("notification error: " + e);
        }
    }

    public static void saveAlarmTime(long time) {
        try {
            // The stored text has month, day and time but no year. commit writes synchronously,
            // and any failure is silently swallowed.
            String date = DateUtils2.formatMillis(time, "MM-dd HH:mm:ss");
            App.INSTANCE.getSharedPreferences("common", Context.MODE_PRIVATE).edit().putString("key_alarm_notification_time", date).commit();
        } catch (Exception e) {

        }
    }

    public static String getAlarmTime() {
        // Returns an empty string when no alarm time has been saved.
        return App.INSTANCE.getSharedPreferences("common", Context.MODE_PRIVATE).getString("key_alarm_notification_time", "");
    }
}
