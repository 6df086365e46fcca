package com.lorrenia.quasato.explore;

import static org.junit.Assert.assertTrue;

import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J14: tapping the Discover tab shows ExploreFragment, which loads the server's discover page. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTabTest {

    @Test
    public void discoverTabLoadsDiscoverPage() {
        MainActivity main = (MainActivity) AppHost.launch(a -> a instanceof MainActivity);
        main.findViewById(R.id.main_tab_discovery).performClick();
        AppHost.follow(a -> AppHost.server().log.contains("GET /sm/discover"), 10_000);

        assertTrue(main.findViewById(R.id.main_tab_discovery).isSelected());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("main_tab_1") instanceof ExploreFragment);
        assertTrue(AppHost.server().log.toString(), AppHost.server().log.contains("GET /sm/discover"));
    }
}
