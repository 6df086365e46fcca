package com.lorrenia.quasato;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lorrenia.quasato.activity.NotSupportRouteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A link opened through the app's router, as the program runs from its start against the server stand-in,
 * shows the screen its route names; a live link, which this app does not support, shows NotSupportRouteActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkTest {

    @Test
    public void liveLinkShowsNotSupportedScreen() {
        Activity shown = AppHost.open("sm://live", a -> a instanceof NotSupportRouteActivity);

        assertTrue("showing " + shown, shown instanceof NotSupportRouteActivity);
    }
}
