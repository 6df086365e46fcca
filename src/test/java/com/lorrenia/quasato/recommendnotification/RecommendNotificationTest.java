/*
 * Turns on the resident notification through the content config and two preference flags, then
 * posts a RecommendNotificationEvent and runs the started RecommendNotificationService by hand.
 * The notification is expected to show the newest stub post. The refresh broadcast is then sent
 * through the PendingIntent the app registered, and the notification must show a post added after
 * it. The showing helper inflates the notification's remote views to search their texts, and post
 * adds posts to the stub server.
 */
package com.lorrenia.quasato.recommendnotification;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.widget.FrameLayout;
import com.lorrenia.framework.preference.AppPreferences;
import com.lorrenia.framework.utils.cache.EventBus;
import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.activity.MainActivity;
import com.lorrenia.quasato.detail.BgmPageTest;
import com.lorrenia.quasato.event.RecommendNotificationEvent;
import com.lorrenia.quasato.user.UserPrefs;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import stubserver.BaseRoutes;
import stubserver.BrowseRoutes;

/** With the setting on, the home tab starts the resident notification: newest post; refresh fetches anew. */
@RunWith(RobolectricTestRunner.class)
public class RecommendNotificationTest {

    /**
     * Returns false while no notification with the manager's id is posted, so it can serve as a
     * wait predicate.
     */
    private static boolean showing(String text) {
        Notification n = Shadows.shadowOf(AppHost.app().getSystemService(NotificationManager.class))
                .getNotification(RecommendNotificationManager.NOTIFICATION_ID);
        // Applies the RemoteViews to real views in a FrameLayout, so BgmPageTest.shows can search
        // the rendered texts.
        return n != null && BgmPageTest.shows(n.contentView.apply(AppHost.app(), new FrameLayout(AppHost.app())), text);
    }

    private static void post(String text) {
        // Each call adds a text post by user 9004, which becomes the newest post the notification
        // should pick up.
        BrowseRoutes.addPost(BrowseRoutes.user("9004", "Noor"), "text", text, null);
    }

    @After
    public void reset() {
        // Removes the key after each test, so later tests in the same JVM get the server's default
        // config.
        BaseRoutes.contentConfig().remove("support_resident_notification");
    }

    @Test
    public void residentNotificationShowsPostAndRefreshes() throws Exception {
        // the login refetches the content config, which sets the item anew
        BaseRoutes.contentConfig().put("support_resident_notification", true);
        AppHost.launch(a -> a instanceof MainActivity);
        AppHost.signIn();
        // Both flags are set after signIn, so the refetched config and login do not leave them off
        // before the event is posted.
        UserPrefs.INSTANCE.setShowNotificationSettingItem(true);
        AppPreferences.INSTANCE.setOpenNotificationSetting(true);
        post("Warming up for tonight");
        // The event is what starts the service; the idle lets its start request be recorded before
        // the queue is searched.
        EventBus.getInstance().post(new RecommendNotificationEvent());
        AppHost.idle(500);
        // skip services the launch started
        Intent started;
        do started = Shadows.shadowOf(AppHost.app()).getNextStartedService();
        while (started != null && !String.valueOf(started.getComponent()).contains("RecommendNotificationService"));
        // Fails here if no RecommendNotificationService start was recorded, before the service is
        // built from a null intent.
        assertNotNull(started);
        // Runs the service's onCreate and onStartCommand with flags 0 and start id 1, since
        // Robolectric does not start services on its own.
        Robolectric.buildService(RecommendNotificationService.class, started).create().startCommand(0, 1);
        AppHost.follow(a -> showing("Warming up for tonight"), 5_000);
        assertTrue(AppHost.server().log.toString(), showing("Warming up for tonight"));

        post("Fresh from the studio");
        Intent refresh = new Intent(AppHost.app(), RecommendNotificationReceiver.class)
                .setAction(RecommendNotificationManager.RECOMMEND_REFRESH_NOTIFICATION_ACTION);
        // FLAG_NO_CREATE returns only a PendingIntent the app already made with request code 6 and
        // an equal intent, and null otherwise. Sending it fires the same broadcast the
        // notification's refresh action uses.
        PendingIntent.getBroadcast(AppHost.app(), 6, refresh, PendingIntent.FLAG_NO_CREATE).send();
        AppHost.follow(a -> showing("Fresh from the studio"), 5_000);
        assertTrue(showing("Fresh from the studio"));
    }
}
