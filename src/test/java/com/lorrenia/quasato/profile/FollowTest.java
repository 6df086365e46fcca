package com.lorrenia.quasato.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorrenia.framework.utils.UrlRouter;
import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J43: following a user from their profile reaches the server, and the user then lists them under sm://followees. */
@RunWith(RobolectricTestRunner.class)
public class FollowTest {

    @Test
    public void followFromProfileThenListed() {
        Activity main = AppHost.launch(a -> a instanceof MainActivity);
        String other = AppHost.registerEmail("star" + System.nanoTime() + "@example.com", "secret1");
        String me = AppHost.signIn();
        UrlRouter.INSTANCE.openUrl(main, "sm://profileinfo?userId=" + other, null);
        Activity profile = AppHost.follow(a -> a instanceof ProfileActivity, 10_000);
        AppHost.follow(null, 5_000);
        profile.findViewById(com.lorrenia.quasato.R.id.btn_profile_action).performClick();
        AppHost.follow(null, 4_000);
        assertTrue(AppHost.server().log.toString(), AppHost.server().log.contains("POST /users/" + me + "/followees/" + other));

        UrlRouter.INSTANCE.openUrl(main, "sm://followees/" + me, null);
        Activity list = AppHost.follow(a -> a instanceof FolloweeListActivity, 10_000);
        assertTrue("showing " + list, list instanceof FolloweeListActivity);
        AppHost.follow(null, 5_000);
        assertTrue(AppHost.server().log.toString(), AppHost.server().log.contains("GET /users/" + me + "/followees"));
        RecyclerView rv = findRecycler(list.getWindow().getDecorView());
        assertEquals(1, rv.getAdapter().getItemCount());
    }

    private static RecyclerView findRecycler(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = findRecycler(((android.view.ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }
}
