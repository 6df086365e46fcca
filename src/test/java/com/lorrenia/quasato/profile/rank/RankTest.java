package com.lorrenia.quasato.profile.rank;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lorrenia.quasato.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J46: sm://rankdetail of a user opens the user ranking screen, which asks the server for that user's rank. */
@RunWith(RobolectricTestRunner.class)
public class RankTest {

    @Test
    public void rankDetailLoadsUsersRank() {
        Activity shown = AppHost.open("sm://rankdetail?userId=9001", a -> a instanceof UserRankDetailActivity);
        assertTrue("showing " + shown, shown instanceof UserRankDetailActivity);
        AppHost.follow(null, 8_000);

        assertTrue(AppHost.server().log.toString(), AppHost.server().log.stream().anyMatch(l -> l.contains("/users/rank")));
        assertTrue("closed", !shown.isFinishing());
    }
}
