package com.lorrenia.quasato.detail;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrenia.quasato.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J17: sm://bgm?id= opens the sound page, which shows the sound the server names. */
@RunWith(RobolectricTestRunner.class)
public class BgmPageTest {

    public static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void bgmLinkShowsSound() {
        Activity shown = AppHost.open("sm://bgm?id=7001", a -> a instanceof BgmAggregateActivity);
        AppHost.follow(a -> shows(a.getWindow().getDecorView(), "Morning Light (sound)"), 10_000);

        assertTrue("showing " + shown, shown instanceof BgmAggregateActivity);
        assertTrue(AppHost.server().log.contains("GET /bgm/detail"));
        assertTrue(shows(shown.getWindow().getDecorView(), "Morning Light (sound)"));
    }
}
