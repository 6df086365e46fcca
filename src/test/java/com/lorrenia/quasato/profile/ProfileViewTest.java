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

/** J40: the Me tab of a signed-in user and sm://profileinfo of another user load those profiles from the server. */
@RunWith(RobolectricTestRunner.class)
public class ProfileViewTest {

    @Test
    public void meTabAndOtherProfileLoadTheirUsers() {
        Activity main = AppHost.launch(a -> a instanceof MainActivity);
        AppHost.follow(null, 5_000); // the guest session's start-up calls end before the sign-in
        String other = AppHost.registerEmail("other" + System.nanoTime() + "@example.com", "secret1");
        String me = AppHost.signIn();
        main.findViewById(R.id.main_tab_me).performClick();
        AppHost.follow(null, 5_000);
        assertTrue(AppHost.server().log.toString(), AppHost.server().log.contains("GET /users/profile/" + me));

        UrlRouter.INSTANCE.openUrl(main, "sm://profileinfo?userId=" + other, null);
        Activity shown = AppHost.follow(a -> a instanceof ProfileActivity, 10_000);
        assertTrue("showing " + shown, shown instanceof ProfileActivity);
        AppHost.follow(null, 5_000);

        assertTrue(AppHost.server().log.toString(), AppHost.server().log.contains("GET /users/profile/" + other));
        TextView action = shown.findViewById(R.id.btn_profile_action);
        assertEquals(shown.getString(R.string.FOLLOW), action.getText().toString());
    }
}
