package com.lorrenia.quasato.recordingcache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.activity.NotSupportRouteActivity;
import com.lorrenia.quasato.activity.SingSongDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Singing starts from a song's sing button. The song menu (RecordingActions, as the first commit has it)
 * answers every song with the "not supported" notice, so tapping sing on a loaded song shows that refusal.
 */
@RunWith(RobolectricTestRunner.class)
public class SingButtonTest {

    @Test
    public void singOnASongShowsTheRefusal() {
        Activity detail = AppHost.open("sm://songdetail?songId=5001", a -> a instanceof SingSongDetailActivity);
        assertTrue("showing " + detail, detail instanceof SingSongDetailActivity);
        AppHost.follow(null, 5_000);
        assertTrue(AppHost.server().log.contains("GET /songs/5001"));

        detail.findViewById(R.id.bt_sing_song_start).performClick();
        Activity shown = AppHost.follow(a -> a instanceof NotSupportRouteActivity, 10_000);
        assertTrue("showing " + shown, shown instanceof NotSupportRouteActivity);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(shown.getString(R.string.p_route_not_support_route_hint),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
