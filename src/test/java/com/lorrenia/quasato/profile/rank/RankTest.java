package com.lorrenia.quasato.profile.rank;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.lorrenia.framework.utils.UrlRouter;
import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.BrowseRoutes;

/** J46: sm://rankdetail of a user opens the user ranking screen, which asks the server for that user's rank;
 * a recording's rank link opens its ranking screen, which holds its share buttons and asks for the recording's rank. */
@RunWith(RobolectricTestRunner.class)
public class RankTest {

    @Test
    public void rankDetailLoadsUsersRank() {
        Activity shown = AppHost.open("sm://rankdetail?userId=9001", a -> a instanceof UserRankDetailActivity);
        assertTrue("showing " + shown, shown instanceof UserRankDetailActivity);
        AppHost.follow(null, 8_000);

        assertTrue(AppHost.server().log.toString(), AppHost.server().log.stream().anyMatch(l -> l.contains("/users/rank")));
        assertTrue("closed", !shown.isFinishing());

        Object id = ((java.util.Map<?, ?>) BrowseRoutes.addRecording(BrowseRoutes.user("9146", "Noor"),
                BrowseRoutes.song("5146", "Tin Roof", "Vale"), "audio").get("recording")).get("id");
        UrlRouter.INSTANCE.openUrl(shown, "sm://recordrankdetail?recordingId=" + id + "&rankType=6&source=0", null);
        Activity recording = AppHost.follow(a -> a instanceof RecordingRankDetailActivity, 10_000);
        AppHost.follow(null, 4_000);
        assertTrue("showing " + recording, recording instanceof RecordingRankDetailActivity && !recording.isFinishing());
        assertTrue(AppHost.server().log.toString(), AppHost.server().log.contains("GET /users/rank/recording/" + id));
        assertTrue(((ViewGroup) recording.findViewById(R.id.share_container)).getChildCount() > 0);
    }
}
