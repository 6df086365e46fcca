/*
 * Keeps one process-wide playback notification built from two custom layouts, collapsed and
 * expanded, whose colours and icons come from a theme chosen at each build. showNotification
 * rebuilds the notification when needed and fills title, artist, play-state button, transport
 * intents and cover art through bindViews. Only after that does it post through the
 * NotificationManager, throttled per recording. startForeground attaches the same notification to
 * a service on Android O and later, building it lazily if needed, and cancelNotification removes
 * it on the main thread and drops the notification and both view sets so the next show call
 * rebuilds.
 */
package com.lorrenia.quasato.player;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lorrenia.common.utils.NotificationThemeUtils;
import com.lorrenia.framework.utils.DeviceUtils;
import com.lorrenia.framework.utils.HandlerUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.glidesdk.ImageLoader;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.QuasaToApplication;
import io.reactivex.android.schedulers.AndroidSchedulers;

public final class PlayNotification {
    /**
     * Lazily created singleton: getInstance uses double-checked locking on the class object so
     * that two threads racing on first access still build only one instance.
     */
    private static PlayNotification instance;

    public static PlayNotification getInstance() {
        if (instance == null) {
            synchronized (PlayNotification.class) {
                if (instance == null) {
                    instance = new PlayNotification();
                }
            }
        }

        return instance;
    }

    /**
     * The same id is used for posting, going to the foreground and cancelling, so all three act on
     * one notification slot.
     */
    private static int notificationId = 1001;
    private NotificationManager notificationManager;
    /**
     * Set by buildNotification and reset to null by cancelNotification; a null value is what
     * forces a rebuild in showNotification and getNotification.
     */
    private Notification notification;
    private NotificationTheme theme;
    /**
     * Both view sets are recreated on every build and filled by bindViews; cancelNotification
     * nulls them, which is why the image callback checks them for null.
     */
    private RemoteViews collapsedViews;
    private RemoteViews expandedViews;
    private Context context;
    /**
     * Together with lastUpdateTime, this drives the 100 ms repost throttle in showNotification;
     * lastUpdateTime starts at 0, so the first post of any id passes.
     */
    private String lastMediaId = null;
    private long lastUpdateTime = 0;

    /**
     * Only on Android O and later is the service moved to the foreground; on older versions this
     * does nothing. Any exception is printed and swallowed, so the caller gets no signal that the
     * service failed to enter the foreground.
     */
    public void startForeground(Service service){
        try{
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                service.startForeground(notificationId, getNotification());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds on first use and later returns the cached notification, which has no title, artist or
     * cover bound if showNotification has not run yet.
     */
    private Notification getNotification(){
        if (this.notification == null) {
            buildNotification();
        }
        return this.notification;
    }

    /**
     * A null media, or one without a media URL, cancels any shown notification rather than leaving
     * stale data on screen.
     */
    public void showNotification(PlaybackMedia mediaSrc) {
        if (mediaSrc == null || !mediaSrc.hasMediaUrl()) {
            LogUtils2.error("PlayNotification showNotification mediaSrc is null or invalid.");
            cancelNotification();
            return;
        }

        // Rebuilds when no notification exists, when the recording id is null, or when the id
        // equals the last posted one; a different non-null id reuses the existing views and only
        // rebinds them. A rebuild also re-runs chooseTheme.
        if (this.notification == null || mediaSrc.getRecordingId() == null || mediaSrc.getRecordingId().equals(lastMediaId)) {
            buildNotification();
        }
        // The callback may run later, after the cover bitmap arrives, so it rechecks notification
        // in case cancelNotification cleared it meanwhile.
        bindViews(mediaSrc, () -> {
            if (this.notification != null){
                this.notification.when = System.currentTimeMillis();

                // Example: the same id was posted at t=1000; a call at 1050 is dropped because 50
                // is not over 100, while one at 1150 posts and moves lastUpdateTime to 1150. A
                // null recording id never posts.
                long time = System.currentTimeMillis();
                // Repost only for a new recording or at most once per 100 ms for the same one.
                if (mediaSrc.getRecordingId() != null && (!mediaSrc.getRecordingId().equals(lastMediaId) || (time - lastUpdateTime > 100))) {
                    lastMediaId = mediaSrc.getRecordingId();
                    lastUpdateTime = time;
                    updateNotification();
                }
            }
        });
    }

    /**
     * A RuntimeException from notify is logged with an empty message instead of reaching the
     * caller of showNotification.
     */
    private void updateNotification(){
        if (this.notification != null) {
            try {
                this.notificationManager.notify(notificationId, this.notification);
            } catch (RuntimeException e) {
                LogUtils.errorWithCause("", e);
            }
        }
    }

    /**
     * Uses the application context, so the singleton does not hold an activity or service context.
     */
    private PlayNotification(){
        this.context = QuasaToApplication.getAppContext();
        this.notificationManager = (NotificationManager) QuasaToApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * chooseTheme must run first because every colour and icon below reads theme. Request codes 1
     * and 4 here, and 2, 3 and 5 in bindViews, keep each broadcast PendingIntent distinct;
     * FLAG_UPDATE_CURRENT replaces the extras of a matching existing one.
     */
    private void buildNotification(){
        chooseTheme();
        // On Android O and later this channel id must name an existing channel; it is not created
        // here.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "3");
        collapsedViews = new RemoteViews(context.getPackageName(), R.layout.new_notification_player);
        expandedViews = new RemoteViews(context.getPackageName(), R.layout.new_notification_player_big);

        // A tap on the whole layout and the content intent both fire this same broadcast rather
        // than starting an activity directly.
        Intent activityIntent = new Intent("com.milelin.android.jalebee.action.activity");
        PendingIntent pendingActivityIntent = PendingIntent.getBroadcast(context, 1, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        collapsedViews.setOnClickPendingIntent(R.id.notification_layout, pendingActivityIntent);
        expandedViews.setOnClickPendingIntent(R.id.notification_layout, pendingActivityIntent);
        Intent closeIntent = new Intent("com.milelin.android.jalebee.action.close");
        PendingIntent pendingCloseIntent = PendingIntent.getBroadcast(context, 4, closeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        collapsedViews.setOnClickPendingIntent(R.id.notification_play_close, pendingCloseIntent);
        expandedViews.setOnClickPendingIntent(R.id.notification_play_close, pendingCloseIntent);
        // setBackgroundResource takes a resource id, so the theme value goes in unresolved, while
        // the text colours are first resolved through ResourceUtils.getColor.
        collapsedViews.setInt(R.id.notification_layout, "setBackgroundResource", theme.getBackgroundColor());
        collapsedViews.setTextColor(R.id.notification_play_title, ResourceUtils.getColor(theme.getTitleColor()));
        collapsedViews.setTextColor(R.id.notification_play_author, ResourceUtils.getColor(theme.getSubtitleColor()));
        collapsedViews.setImageViewResource(R.id.notification_play_next, theme.getNextIcon());

        expandedViews.setInt(R.id.notification_layout, "setBackgroundResource", theme.getBackgroundColor());
        expandedViews.setTextColor(R.id.notification_play_title, ResourceUtils.getColor(theme.getTitleColor()));
        expandedViews.setTextColor(R.id.notification_play_author, ResourceUtils.getColor(theme.getSubtitleColor()));
        expandedViews.setImageViewResource(R.id.notification_play_next, theme.getNextIcon());
        // Only the expanded layout gets a previous-button icon, and only it gets the previous
        // intent in bindViews.
        expandedViews.setImageViewResource(R.id.notification_play_pre, theme.getPreIcon());

        // setOngoing stops the user from swiping the notification away.
        notificationBuilder.setContent(collapsedViews)
                .setCustomContentView(collapsedViews)
                .setCustomBigContentView(expandedViews)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentIntent(pendingActivityIntent)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setGroup("NOTIFICATION_GROUP_PLAYER")
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setOngoing(true);

        this.notification = notificationBuilder.build();
        // Plain assignment overwrites every flag the builder set, leaving FLAG_ONGOING_EVENT
        // alone.
        this.notification.flags = Notification.FLAG_ONGOING_EVENT;
    }

    /**
     * The views must already be built, since collapsedViews and expandedViews are used without
     * null checks. While PlayerController reports playing, the button shows pause and carries a
     * "pause" extra; otherwise it shows play with "resume". Both use request code 2 but differ in
     * their action string.
     */
    private void bindViews(PlaybackMedia mediaSrc, Runnable runnable) {
        collapsedViews.setTextViewText(R.id.notification_play_title, mediaSrc.getSongTitle());
        collapsedViews.setTextViewText(R.id.notification_play_author, mediaSrc.getStageName());
        expandedViews.setTextViewText(R.id.notification_play_title, mediaSrc.getSongTitle());
        expandedViews.setTextViewText(R.id.notification_play_author, mediaSrc.getStageName());
        if (PlayerController.getInstance().isPlaying()) {
            collapsedViews.setImageViewResource(R.id.notification_play_start, theme.getPauseIcon());
            expandedViews.setImageViewResource(R.id.notification_play_start, theme.getPauseIcon());
            Intent playIntent = new Intent("com.milelin.android.jalebee.action.play");
            playIntent.putExtra("type", "pause");
            PendingIntent pendingPlayIntent = PendingIntent.getBroadcast(context, 2, playIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            collapsedViews.setOnClickPendingIntent(R.id.notification_play_start, pendingPlayIntent);
            expandedViews.setOnClickPendingIntent(R.id.notification_play_start, pendingPlayIntent);
        } else {
            collapsedViews.setImageViewResource(R.id.notification_play_start, theme.getPlayIcon());
            expandedViews.setImageViewResource(R.id.notification_play_start, theme.getPlayIcon());
            Intent playIntent = new Intent("com.milelin.android.jalebee.action.pause");
            playIntent.putExtra("type", "resume");
            PendingIntent pendingPlayIntent = PendingIntent.getBroadcast(context, 2, playIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            collapsedViews.setOnClickPendingIntent(R.id.notification_play_start, pendingPlayIntent);
            expandedViews.setOnClickPendingIntent(R.id.notification_play_start, pendingPlayIntent);
        }

        Intent nextIntent = new Intent("com.milelin.android.jalebee.action.next");
        PendingIntent pendingNextIntent = PendingIntent.getBroadcast(context, 3, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        collapsedViews.setOnClickPendingIntent(R.id.notification_play_next, pendingNextIntent);
        expandedViews.setOnClickPendingIntent(R.id.notification_play_next, pendingNextIntent);
        Intent prevIntent = new Intent("com.milelin.android.jalebee.action.prev");
        PendingIntent pendingPrevIntent = PendingIntent.getBroadcast(context, 5, prevIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        expandedViews.setOnClickPendingIntent(R.id.notification_play_pre, pendingPrevIntent);
        LogUtils2.debug("PlayNotificationManager", "changeCover() called with: imgUrl = [" + mediaSrc.getCoverImage() + "]");
        // Without a cover URL the placeholder stays and runnable runs at once; with one, the
        // placeholder shows until the bitmap arrives.
        if (TextUtils.isEmpty(mediaSrc.getCoverImage())) {
            collapsedViews.setImageViewResource(R.id.notification_play_icon, R.drawable.song_place_holder);
            expandedViews.setImageViewResource(R.id.notification_play_icon, R.drawable.song_place_holder);
            runnable.run();
        } else {
            collapsedViews.setImageViewResource(R.id.notification_play_icon, R.drawable.song_place_holder);
            expandedViews.setImageViewResource(R.id.notification_play_icon, R.drawable.song_place_holder);
            // The load is posted through HandlerUtils and sized to 216 by 216. runnable runs only
            // from onResourceReady, so a failed load means this call never reposts.
            HandlerUtils.post(() -> {
                ImageLoader.with(context.getApplicationContext())
                        .asBitmap()
                        .load(mediaSrc.getCoverImage())
                        .into(new SimpleTarget<Bitmap>(216, 216) {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                // Guards against cancelNotification clearing the views before the
                                // bitmap arrives.
                                if (collapsedViews != null)
                                    collapsedViews.setImageViewBitmap(R.id.notification_play_icon, resource);
                                if (expandedViews != null)
                                    expandedViews.setImageViewBitmap(R.id.notification_play_icon, resource);
                                runnable.run();
                            }
                        });
            });
        }
    }

    /**
     * Checks run in order and the first match wins: the device check picks the
     * transparent-background theme ahead of the dark-mode test, and light is the fallback.
     */
    private void chooseTheme() {
        if (DeviceUtils.isMiuiDevice()) {
            LogUtils.info("theme notification miui");
            this.theme = new TransparentBgPlayerTheme();
        } else if (NotificationThemeUtils.isDark(context)) {
            LogUtils.info("theme notification dark");
            this.theme = new DarkPlayerTheme();
        } else {
            LogUtils.info("theme notification light");
            this.theme = new LightPlayerTheme();
        }
    }

    /**
     * The work runs later on the main thread, not before this call returns. Errors from cancel are
     * ignored and the fields are cleared regardless, which forces the next showNotification to
     * rebuild.
     */
    public void cancelNotification(){
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            try {
                this.notificationManager.cancel(notificationId);
            } catch (Exception e) {
            }
            this.collapsedViews = null;
            this.expandedViews = null;
            this.notification = null;
        });
    }
}
