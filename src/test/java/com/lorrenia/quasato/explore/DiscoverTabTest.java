package com.lorrenia.quasato.explore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.BrowseRoutes;
import stubserver.InteractRoutes;

/**
 * J14: tapping the Discover tab shows ExploreFragment, which loads the server's discover page; its search bar names the
 * server's hottest topic.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTabTest {

    @Test
    public void discoverTabLoadsDiscoverPage() {
        // A topic that two posts carry: the hottest the server holds.
        InteractRoutes.topic("6102", "RooftopNights", "Songs under the sky");
        BrowseRoutes.addPost(BrowseRoutes.user("9107", "Noor"), "text", "Warming up #RooftopNights", null);
        BrowseRoutes.addPost(BrowseRoutes.user("9108", "Ivo"), "text", "Last song of #RooftopNights", null);
        MainActivity main = (MainActivity) AppHost.launch(a -> a instanceof MainActivity);
        main.findViewById(R.id.main_tab_discovery).performClick();
        AppHost.follow(a -> AppHost.server().log.contains("GET /sm/topic/hottest"), 10_000);
        AppHost.follow(null, 3_000);

        assertTrue(main.findViewById(R.id.main_tab_discovery).isSelected());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("main_tab_1") instanceof ExploreFragment);
        assertTrue(AppHost.server().log.toString(), AppHost.server().log.contains("GET /sm/discover"));
        TextView search = main.getSupportFragmentManager().findFragmentByTag("main_tab_1").getView().findViewById(R.id.tv_search);
        assertEquals("Search \"RooftopNights\"", String.valueOf(search.getHint()));
    }
}
