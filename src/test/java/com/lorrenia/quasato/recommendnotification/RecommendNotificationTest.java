package com.lorrenia.quasato.recommendnotification;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;

import com.lorrenia.framework.preference.AppPreferences;
import com.lorrenia.framework.utils.cache.EventBus;
import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.activity.MainActivity;
import com.lorrenia.quasato.detail.BgmPageTest;
import com.lorrenia.quasato.event.RecommendNotificationEvent;
import com.lorrenia.quasato.user.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import stubserver.BrowseRoutes;

/** J58: with the setting on, the home tab starts the resident notification, which shows a post; its refresh fetches the newest. */
@RunWith(RobolectricTestRunner.class)
public class RecommendNotificationTest {

    private static long asked() {
        return AppHost.server().log.stream().filter("GET /sm/resident_notification"::equals).count();
    }

    @Test
    public void residentNotificationShowsPostAndRefreshes() throws Exception {
        AppHost.launch(a -> a instanceof MainActivity);
        AppHost.signIn();
        UserPrefs.INSTANCE.setShowNotificationSettingItem(true);
        AppPreferences.INSTANCE.setOpenNotificationSetting(true);
        EventBus.getInstance().post(new RecommendNotificationEvent());
        AppHost.idle(500);
        Intent started = Shadows.shadowOf(AppHost.app()).getNextStartedService();
        assertNotNull(started);
        long before = asked();
        Robolectric.buildService(RecommendNotificationService.class, started).create().startCommand(0, 1);
        AppHost.follow(a -> asked() > before, 5_000);
        AppHost.idle(1000);
        NotificationManager nm = (NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(Shadows.shadowOf(nm).getNotification(RecommendNotificationManager.NOTIFICATION_ID));

        BrowseRoutes.addPost(BrowseRoutes.user("9004", "Noor"), "text", "Fresh from the studio", null);
        Intent refresh = new Intent(AppHost.app(), RecommendNotificationReceiver.class)
                .setAction(RecommendNotificationManager.RECOMMEND_REFRESH_NOTIFICATION_ACTION);
        PendingIntent.getBroadcast(AppHost.app(), 6, refresh, PendingIntent.FLAG_NO_CREATE).send();
        AppHost.follow(a -> asked() > before + 1, 5_000);
        AppHost.idle(1000);
        Notification shown = Shadows.shadowOf(nm).getNotification(RecommendNotificationManager.NOTIFICATION_ID);
        assertTrue(BgmPageTest.shows(shown.contentView.apply(AppHost.app(), new FrameLayout(AppHost.app())), "Fresh from the studio"));
    }
}
