/*
 * Drives the app from its main screen to the developer screen, then to the environment list,
 * long-presses the first entry, and checks that the domain and URL it was seeded with are now the
 * app's. The list is seeded before launch with one entry pointing at the test server.
 */
package com.lorrenia.quasato.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.lorrenia.framework.preference.AppPreferences;
import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.activity.MainActivity;
import com.lorrenia.quasato.test.develop.DevelopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * From the developer screen, the environment list; a long press on an environment makes its API
 * domain and URL the ones the app uses, then returns to the developer screen.
 */
@RunWith(RobolectricTestRunner.class)
public class EnvironmentSwitchTest {

    @Test
    public void longPressSwitchesApiEnvironment() {
        // The domain is the base URL plus "auth/", so the two values differ and each assertion
        // checks its own field.
        String url = AppHost.server().baseUrl();
        String domain = url + "auth/";
        // Written through the common AppPreferences but read back below through the framework's
        // AppPreferences.INSTANCE.
        com.lorrenia.quasato.common.AppPreferences.getInstance().saveTestUrlArray(
                "[{\"title\":\"stand-in\",\"domain\":\"" + domain + "\",\"url\":\"" + url + "\"}]");
        Activity main = AppHost.launch(a -> a instanceof MainActivity);
        DevelopActivity.Companion.start(main);
        Activity dev = AppHost.follow(a -> a instanceof DevelopActivity, 10_000);
        assertTrue("showing " + dev, dev instanceof DevelopActivity);

        Activity envs = AppHost.start(new Intent(dev, TestActivity1.class), a -> a instanceof TestActivity1);
        RecyclerView list = envs.findViewById(R.id.recyclerView);
        // Measuring and laying out into a 1080x1920 box makes the RecyclerView create its child
        // views; unlaid, getChildAt(0) would have no row to press.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performLongClick();

        assertEquals(domain, AppPreferences.INSTANCE.getTestDomain());
        assertEquals(url, AppPreferences.INSTANCE.getTestUrl());
        // a != dev demands a new developer screen rather than the one left open.
        Activity back = AppHost.follow(a -> a instanceof DevelopActivity && a != dev, 10_000);
        assertTrue("showing " + back, back instanceof DevelopActivity && back != dev);
    }
}
