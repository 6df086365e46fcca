package com.lorrenia.quasato.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorrenia.framework.utils.UrlRouter;
import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.activity.MainActivity;
import com.lorrenia.quasato.trend.bean.TrendPlainTweetViewModel;
import com.lorrenia.quasato.trend.main.HomeFeedTest;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.BrowseRoutes;

/**
 * The Me tab of a signed-in user and sm://profileinfo of another user load those profiles from the server: one's
 * own with its entrances, another's (a singer of the seed) with her medals and her profile, posts, works and photos tabs,
 * the posts showing her text post, the works listing what she sang.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileViewTest {

    @Test
    public void meTabAndOtherProfileLoadTheirUsers() {
        Activity main = AppHost.launch(a -> a instanceof MainActivity);
        AppHost.follow(null, 5_000); // the guest session's start-up calls end before the sign-in
        String me = AppHost.signIn();
        main.findViewById(R.id.main_tab_me).performClick();
        AppHost.follow(null, 5_000);
        assertTrue(AppHost.server().log.toString(), AppHost.server().log.contains("GET /users/profile/" + me));
        String entrances = AppHost.texts(main.findViewById(R.id.stb_entrance));
        assertTrue(entrances, entrances.contains("|FAVORITES") && entrances.contains("|RANKS") && entrances.contains("|MEDALS"));

        UrlRouter.INSTANCE.openUrl(main, "sm://profileinfo?userId=9001", null);
        Activity shown = AppHost.follow(a -> a instanceof ProfileActivity, 10_000);
        assertTrue("showing " + shown, shown instanceof ProfileActivity);
        AppHost.follow(null, 5_000);

        assertTrue(AppHost.server().log.toString(), AppHost.server().log.contains("GET /users/profile/9001"));
        TextView action = shown.findViewById(R.id.btn_profile_action);
        assertEquals(shown.getString(R.string.FOLLOW), action.getText().toString());
        // Her medals: for her recordings and for her posts.
        assertEquals(2, ((RecyclerView) shown.findViewById(R.id.medal_recyclerView)).getAdapter().getItemCount());
        String tabs = AppHost.texts(shown.findViewById(R.id.vtb_pager));
        assertTrue(tabs, tabs.contains("|Profile|Moments|Works|Photos"));
        // Her posts, newest first: scrolled down from the newest, the list shows her text post as a text card.
        String newest = null, post = null;
        for (Map<String, Object> p : BrowseRoutes.posts()) {
            if (!"9001".equals(p.get("user_id"))) continue;
            if (newest == null) newest = String.valueOf(p.get("sm_id"));
            if (post == null && "text".equals(p.get("sm_type"))) post = String.valueOf(p.get("sm_id"));
        }
        View pager = shown.findViewById(R.id.vpg_pager);
        RecyclerView posts = (RecyclerView) HomeFeedTest.card(pager, newest).getParent();
        for (int i = 0; i < 20 && HomeFeedTest.card(pager, post) == null; i++) {
            posts.scrollBy(0, 200);
            AppHost.idle(100);
        }
        assertTrue(HomeFeedTest.card(pager, post).getTag(R.id.key_model) instanceof TrendPlainTweetViewModel);
        ((View) AppHost.findText(shown.findViewById(R.id.vtb_pager), "Works").getParent()).performClick();
        AppHost.follow(null, 3_000);
        assertTrue(AppHost.server().log.toString(), AppHost.server().log.contains("GET /users/9001/recordings"));
        String works = AppHost.texts(shown.findViewById(R.id.vpg_pager));
        assertTrue(works, works.contains("|River Song|" + shown.getString(R.string.user_profile_recording_play, 0)));
    }
}
