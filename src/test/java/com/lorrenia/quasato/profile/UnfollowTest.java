package com.lorrenia.quasato.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.lorrenia.framework.utils.UrlRouter;
import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J43: on a profile, the follow button turns to "following" once followed, and a second tap unfollows at the server. */
@RunWith(RobolectricTestRunner.class)
public class UnfollowTest {

    @Test
    public void followButtonTogglesAndUnfollows() {
        Activity main = AppHost.launch(a -> a instanceof MainActivity);
        String other = AppHost.registerEmail("idol" + System.nanoTime() + "@example.com", "secret1");
        String me = AppHost.signIn();
        UrlRouter.INSTANCE.openUrl(main, "sm://profileinfo?userId=" + other, null);
        Activity profile = AppHost.follow(a -> a instanceof ProfileActivity, 10_000);
        AppHost.follow(null, 5_000);
        TextView button = profile.findViewById(R.id.btn_profile_action);
        TextView followers = profile.findViewById(R.id.tv_followers_num);

        button.performClick();
        AppHost.follow(null, 4_000);
        assertEquals(profile.getString(R.string.FOLLOWING), button.getText().toString());
        assertEquals("1", followers.getText().toString());

        button.performClick();
        AppHost.follow(null, 4_000);
        assertTrue(AppHost.server().log.toString(), AppHost.server().log.contains("DELETE /users/" + me + "/followees/" + other));
        assertEquals(profile.getString(R.string.FOLLOW), button.getText().toString());
        assertEquals("0", followers.getText().toString());
    }
}
