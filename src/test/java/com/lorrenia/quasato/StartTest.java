package com.lorrenia.quasato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.lorrenia.quasato.activity.MainActivity;
import com.lorrenia.quasato.trend.main.TrendMainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J01/J02: started as the program starts, against the server stand-in, the launcher tap passes the
 * splash (config sync, guest check) and ends on the main screen with its home tab selected.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherTapEndsOnMainScreenWithHomeTab() {
        Activity shown = AppHost.launch(a -> a instanceof MainActivity);

        assertTrue("showing " + shown, shown instanceof MainActivity);
        MainActivity main = (MainActivity) shown;
        assertEquals(0, main.getCurrentTab());
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("main_tab_0");
        assertNotNull(home);
        assertTrue(home instanceof TrendMainFragment);
        assertTrue(main.findViewById(R.id.main_tab_home).isSelected());
        assertTrue(AppHost.server().log.contains("GET /config"));
    }
}
