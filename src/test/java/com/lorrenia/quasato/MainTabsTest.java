/*
 * Launches the app until the main screen shows, clicks the Me tab and lets the app run for 2 000
 * ms, then checks the tab index the activity reports and the fragment kept under that tab's tag.
 */
package com.lorrenia.quasato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.lorrenia.quasato.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** From the start, tapping the Me tab selects it and shows its page. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    @Test
    public void meTabShowsItsPage() {
        MainActivity main = (MainActivity) AppHost.launch(a -> a instanceof MainActivity);

        main.findViewById(R.id.main_tab_me).performClick();
        AppHost.follow(a -> false, 2_000);

        // The Me tab is index 4, and its page is found under the tag main_tab_4.
        assertEquals(4, main.getCurrentTab());
        Fragment me = main.getSupportFragmentManager().findFragmentByTag("main_tab_4");
        assertNotNull(me);
        assertTrue(me.isResumed());
    }
}
