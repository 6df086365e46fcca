package com.lorrenia.quasato.playdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;

import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.player.PlayerController;
import com.lorrenia.quasato.player.QuasaToPlayerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The recording page plays through QuasaToPlayerService, which shows the player notification; playback goes
 * on after the page is left, and the notification's controls (broadcasts to PlayerControlReceiver) pause it and
 * close the player.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundPlaybackTest {

    @Test
    public void playbackOutlivesThePageAndFollowsNotificationControls() {
        String id = PlayerServiceHost.seed("Night Drive", "audio");
        PlayerServiceHost.bind();
        Activity page = AppHost.open("sm://playrecording?recordingId=" + id, a -> a instanceof PlayDetailActivity);
        AppHost.follow(null, 6000);
        assertTrue(shadowOf(AppHost.app()).getAllStartedServices().stream().anyMatch(i -> i.getComponent() != null
                && QuasaToPlayerService.class.getName().equals(i.getComponent().getClassName())));

        page.finish();
        AppHost.idle(2000);
        PlayerController player = PlayerController.getInstance();
        assertTrue(player.isPlaying());
        NotificationManager nm = (NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // the player's notification is posted once the recording's cover has loaded
        for (int i = 0; i < 50 && shadowOf(nm).getAllNotifications().isEmpty(); i++) {
            AppHost.idle(200);
        }
        assertFalse(shadowOf(nm).getAllNotifications().isEmpty());

        AppHost.app().sendBroadcast(new Intent("com.milelin.android.jalebee.action.pause").putExtra("type", "resume"));
        AppHost.idle(500);
        assertTrue(player.isPaused());
        AppHost.app().sendBroadcast(new Intent("com.milelin.android.jalebee.action.close"));
        AppHost.idle(500);
        assertFalse(player.isPrepared());
    }

    @Test
    public void notificationsPauseButtonPauses() throws InterruptedException {
        String id = PlayerServiceHost.seed("Far Lights", "audio");
        PlayerServiceHost.bind();
        Activity page = AppHost.open("sm://playrecording?recordingId=" + id, a -> a instanceof PlayDetailActivity);
        AppHost.follow(null, 6000);
        page.finish();
        AppHost.idle(2000);
        PlayerController player = PlayerController.getInstance();
        assertTrue(player.isPlaying());
        NotificationManager nm = (NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 50 && shadowOf(nm).getAllNotifications().isEmpty(); i++) {
            AppHost.idle(200);
        }

        // pause and play again from the notification; then, playing, its button is the pause one
        tapPlayButton(nm);
        assertTrue(player.isPaused());
        tapPlayButton(nm);
        assertTrue(player.isPlaying());
        tapPlayButton(nm);
        List<Intent> sent = shadowOf(AppHost.app()).getBroadcastIntents();
        assertEquals("pause", sent.get(sent.size() - 1).getStringExtra("type"));
        assertTrue(player.isPaused());
    }

    /**
     * Taps the play/pause button of the player notification posted now, and waits for the one that replaces it. The
     * taps come some time apart, as a person's do: the app re-posts its notification at most every 100 ms.
     */
    private static void tapPlayButton(NotificationManager nm) throws InterruptedException {
        Thread.sleep(300);
        Notification posted = shadowOf(nm).getAllNotifications().get(0);
        posted.contentView.apply(AppHost.app(), new FrameLayout(AppHost.app())).findViewById(R.id.notification_play_start).performClick();
        for (int i = 0; i < 25 && shadowOf(nm).getAllNotifications().get(0) == posted; i++) {
            AppHost.idle(200);
        }
    }
}
