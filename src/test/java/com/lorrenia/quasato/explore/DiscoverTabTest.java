/*
 * Seeds a topic carried by two text posts, launches the main screen, taps the Discover tab, and
 * waits until the tab's content list shows its Trending videos section and the hottest topic has
 * been requested. It then checks that the tab is selected, that the fragment tagged main_tab_1 is
 * the discover fragment, and that the discover page was requested. It also checks that the search
 * hint names the seeded topic and that the list has been laid out with a height. The `list` helper
 * is shared by the wait and the checks.
 */
package com.lorrenia.quasato.explore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.activity.MainActivity;
import com.lorrenia.quasato.detail.BgmPageTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.BrowseRoutes;
import stubserver.InteractRoutes;

/**
 * Tapping the Discover tab shows ExploreFragment, which loads the server's discover page and lists its sections;
 * its search bar names the server's hottest topic.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTabTest {

    @Test
    public void discoverTabLoadsDiscoverPage() {
        // A topic that two posts carry: the hottest the server holds.
        InteractRoutes.topic("6102", "RooftopNights", "Songs under the sky");
        // Both text posts tag RooftopNights; the video post below carries no tag.
        BrowseRoutes.addPost(BrowseRoutes.user("9107", "Noor"), "text", "Warming up #RooftopNights", null);
        BrowseRoutes.addPost(BrowseRoutes.user("9108", "Ivo"), "text", "Last song of #RooftopNights", null);
        BrowseRoutes.addPost(BrowseRoutes.user("9114", "Mira"), "video", "Evening by the lake", null);
        MainActivity main = (MainActivity) AppHost.launch(a -> a instanceof MainActivity);
        main.findViewById(R.id.main_tab_discovery).performClick();
        // Both conditions are needed: the section text can appear before the hottest-topic request
        // has been logged.
        AppHost.follow(a -> BgmPageTest.shows(list(main), "Trending videos")
                && AppHost.server().log.contains("GET /sm/topic/hottest"), 10_000);
        // Extra settle time after the wait ends, so later layout and responses land before the
        // hint and height are read.
        AppHost.follow(null, 3_000);
        View list = list(main);

        assertTrue(main.findViewById(R.id.main_tab_discovery).isSelected());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("main_tab_1") instanceof ExploreFragment);
        assertTrue(AppHost.server().log.toString(), AppHost.server().log.contains("GET /sm/discover"));
        TextView search = main.getSupportFragmentManager().findFragmentByTag("main_tab_1").getView().findViewById(R.id.tv_search);
        // The hint wraps the topic name in quotes, e.g. Search "RooftopNights".
        assertEquals("Search \"RooftopNights\"", String.valueOf(search.getHint()));
        assertTrue("list " + list.getHeight() + " px tall", list.getHeight() > 0 && BgmPageTest.shows(list, "Trending videos"));
    }

    /**
     * Returns null until the fragment exists and has a view, so the wait can poll this before the
     * tab opens; `shows` on null returns false.
     */
    private static View list(MainActivity main) {
        Fragment f = main.getSupportFragmentManager().findFragmentByTag("main_tab_1");
        return f == null || f.getView() == null ? null : f.getView().findViewById(R.id.contentcontainer_content);
    }
}
