package com.lorrenia.quasato.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.activity.NotSupportRouteActivity;
import com.lorrenia.quasato.activity.SplashActivity;
import com.lorrenia.quasato.user.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * A push message the FCM service receives is reported to the server and becomes a notification; for a guest, its
 * tap goes through SplashActivity, which opens the message's link (here a live link: the not-supported screen).
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    @Test
    public void pushMessageBecomesNotificationThatOpensItsTarget() {
        AppHost.launch(a -> a.getClass().getSimpleName().equals("MainActivity"));
        // the guest's own user info, fetched after the start, would sign the guest in again after a logout
        AppHost.follow(null, 5_000);
        if (UserManager.INSTANCE.isLoggedIn()) UserManager.INSTANCE.logout();
        AppHost.server().log.clear();
        String message = "{\"id\":\"p1\",\"unique_id\":\"u-p1-" + System.nanoTime() + "\",\"title\":\"New follower\","
                + "\"text\":\"Ann follows you\",\"time\":" + (System.currentTimeMillis() / 1000)
                + ",\"action_url\":\"sm://live\",\"media_type\":0}";
        RemoteMessage push = new RemoteMessage.Builder("app@fcm").addData("message", message).build();

        Robolectric.setupService(SMFcmListenerService.class).onMessageReceived(push);
        ShadowNotificationManager notifications = shadowOf((NotificationManager)
                AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE));
        for (int i = 0; i < 100 && notifications.size() == 0; i++) {
            AppHost.idle(200);
        }

        assertEquals(AppHost.server().log.toString(), 1, notifications.size());
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("New follower", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertTrue(AppHost.server().log.toString(), AppHost.server().log.contains("POST /push/receive"));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());

        Activity shown = AppHost.start(tap, a -> a instanceof NotSupportRouteActivity);
        assertTrue("showing " + shown, shown instanceof NotSupportRouteActivity);
    }
}
