/*
 * Drives the app end to end under Robolectric through AppHost. It launches the main screen, signs
 * in, checks in through the URL router, then opens the medal wall by URL. Between steps it calls
 * AppHost.follow with no predicate and a time limit, so each screen's requests can finish before
 * the next step reads views. It then checks the stub server's request log and the rendered medal
 * list.
 */
package com.lorrenia.quasato.profile.medaledit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lorrenia.framework.utils.UrlRouter;
import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A signed-in user checks in (sm://checkin), then opens sm://profilemedal; the medal wall asks the server for
 * that user's medals and shows every medal, one of them (for checking in) earned.
 */
@RunWith(RobolectricTestRunner.class)
public class MedalTest {

    @Test
    public void medalWallLoadsOwnMedals() {
        Activity main = AppHost.launch(a -> a.getClass().getSimpleName().equals("MainActivity"));
        String me = AppHost.signIn();
        UrlRouter.INSTANCE.openUrl(main, "sm://checkin", null);
        Activity checkIn = AppHost.follow(a -> a.getClass().getSimpleName().equals("CheckInActivity"), 10_000);
        AppHost.follow(null, 4_000);
        ((RecyclerView) checkIn.findViewById(R.id.rv_page_data)).scrollToPosition(1);
        AppHost.idle(300);
        checkIn.findViewById(R.id.btn_check_in).performClick();
        AppHost.follow(null, 3_000);

        // The id returned by signIn goes into the route, and the log check below expects that same
        // id in the medal-info request path.
        UrlRouter.INSTANCE.openUrl(main, "sm://profilemedal?user_id=" + me, null);
        Activity shown = AppHost.follow(a -> a instanceof ProfileMedalActivity, 10_000);
        assertTrue("showing " + shown, shown instanceof ProfileMedalActivity);
        AppHost.follow(null, 6_000);

        assertTrue(AppHost.server().log.toString(), AppHost.server().log.contains("GET /money/medal/medal-info/" + me));
        // Six rows are expected in the medal list, while the total header counts only one earned
        // medal: the check-in done above.
        assertEquals(6, ((RecyclerView) shown.findViewById(R.id.profile_medal_list)).getAdapter().getItemCount());
        // The expected header is built from the app's own template with 1, so the comparison
        // follows whatever text the resources give that template.
        assertEquals(shown.getString(R.string.medal_total, 1), ((TextView) shown.findViewById(R.id.tv_profile_medal_total)).getText().toString());
    }
}
