package com.lorrenia.quasato.profile.medaledit.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lorrenia.framework.utils.UrlRouter;
import com.lorrenia.quasato.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J47: a signed-in user opens sm://profilemedal; the medal wall asks the server for that user's medals. */
@RunWith(RobolectricTestRunner.class)
public class MedalTest {

    @Test
    public void medalWallLoadsOwnMedals() {
        Activity main = AppHost.launch(a -> a.getClass().getSimpleName().equals("MainActivity"));
        String me = AppHost.signIn();
        UrlRouter.INSTANCE.openUrl(main, "sm://profilemedal?user_id=" + me, null);
        Activity shown = AppHost.follow(a -> a instanceof ProfileMedalActivity, 10_000);
        assertTrue("showing " + shown, shown instanceof ProfileMedalActivity);
        AppHost.follow(null, 6_000);

        assertTrue(AppHost.server().log.toString(), AppHost.server().log.contains("GET /money/medal/medal-info/" + me));
        assertTrue("closed", !shown.isFinishing());
    }
}
