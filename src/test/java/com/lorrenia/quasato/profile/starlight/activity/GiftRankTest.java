package com.lorrenia.quasato.profile.starlight.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.activity.MainActivity;
import com.lorrenia.quasato.profile.starlight.StarlightRankPresenter;
import com.lorrenia.quasato.util.ActivityJumpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J49: the gift ranking of a user (as the profile's "top fans" opens it) asks the server who sent them gifts. */
@RunWith(RobolectricTestRunner.class)
public class GiftRankTest {

    @Test
    public void topFansLoadReceivedGifts() {
        Activity main = AppHost.launch(a -> a instanceof MainActivity);
        String me = AppHost.signIn();
        ActivityJumpUtil.openGiftRank(main, me, StarlightRankPresenter.Companion.getReceiveRankType(), "Top fans", "0");
        Activity shown = AppHost.follow(a -> a instanceof ProfileGiftRankActivity, 10_000);
        assertTrue("showing " + shown, shown instanceof ProfileGiftRankActivity);
        AppHost.follow(null, 5_000);

        assertTrue(AppHost.server().log.toString(), AppHost.server().log.contains("GET /gift/user/" + me + "/receive"));
        assertTrue("closed", !shown.isFinishing());
    }
}
