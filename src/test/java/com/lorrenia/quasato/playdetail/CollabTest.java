/*
 * Seeds a collab invite and a second user's joining recording on the stub server and links them.
 * It then opens the invite's page and walks from its joined row to the collab list and on to the
 * join button. The author text on the list and the related-recordings request confirm that the
 * list came from the server.
 */
package com.lorrenia.quasato.playdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.activity.NotSupportRouteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stubserver.BrowseRoutes;

/**
 * On a collab invite's page the joined row opens the collab list, which lists the recordings that joined it
 * (from the server); its join button leads on to singing, which this build can't run (not-supported screen).
 */
@RunWith(RobolectricTestRunner.class)
public class CollabTest {

    @Test
    public void invitePageListsJoinsAndJoinLeadsOn() {
        String invite = PlayerServiceHost.seed("Duet Night", "audio_collab_invite");
        Map<String, Object> joined = BrowseRoutes.addRecording(BrowseRoutes.user("9102", "Ben"),
                BrowseRoutes.song("5150", "Duet Night", "Sol"), "audio_collab_join");
        // Links the joining recording to the invite on the server, so the invite's related list
        // has an entry by Ben.
        BrowseRoutes.join(invite, String.valueOf(((Map<?, ?>) joined.get("recording")).get("id")));
        PlayerServiceHost.bind();
        Activity page = AppHost.open("sm://playrecording?recordingId=" + invite, a -> a instanceof PlayDetailActivity);
        // Waits until the joined row exists in the page, then clears the log so only the list's
        // own requests are checked.
        AppHost.follow(a -> a.findViewById(R.id.l_joined) != null, 8000);
        AppHost.server().log.clear();

        page.findViewById(R.id.l_joined).performClick();
        // The list counts as shown only once its author view exists, so the author check below
        // runs after the data is bound.
        Activity list = AppHost.follow(a -> a instanceof CollabListActivity
                && a.findViewById(R.id.txt_author) != null, 10000);

        assertTrue("showing " + list, list instanceof CollabListActivity);
        assertEquals("Ben", ((TextView) list.findViewById(R.id.txt_author)).getText().toString());
        assertTrue(AppHost.server().log.contains("GET /recordings/" + invite + "/related"));
        list.findViewById(R.id.btn_join).performClick();
        // The join button must reach the not-supported screen within 5 s.
        assertTrue(AppHost.follow(a -> a instanceof NotSupportRouteActivity, 5000) instanceof NotSupportRouteActivity);
    }
}
