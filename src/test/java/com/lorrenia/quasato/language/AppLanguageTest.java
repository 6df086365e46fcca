/*
 * Walks from the main screen through Settings to the language list by real taps and picks French.
 * It then checks both saved preferences: the language code and the display name.
 */
package com.lorrenia.quasato.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.lorrenia.framework.preference.AppPreferences;
import com.lorrenia.framework.utils.UrlRouter;
import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.activity.MainActivity;
import com.lorrenia.quasato.activity.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** Settings > Language opens the language list; picking French saves it as the app language. */
@RunWith(RobolectricTestRunner.class)
public class AppLanguageTest {

    @Test
    public void pickingALanguageSavesIt() {
        Activity main = AppHost.launch(a -> a instanceof MainActivity);
        AppHost.signIn(); // Settings asks a guest to sign in first
        UrlRouter.INSTANCE.openUrl(main, "sm://setting", null);
        Activity settings = AppHost.follow(a -> a instanceof SettingsActivity, 10_000);
        settings.findViewById(R.id.rl_settings_language).performClick();
        Activity list = AppHost.follow(a -> a instanceof SelectLanguageAct, 10_000);
        assertTrue("showing " + list, list instanceof SelectLanguageAct);

        ArrayList<View> found = new ArrayList<>();
        // `findViewsWithText` matches text views whose text contains the French label, ignoring
        // case.
        list.getWindow().getDecorView().findViewsWithText(found, list.getString(R.string.language_fr), View.FIND_VIEWS_WITH_TEXT);
        assertFalse(found.isEmpty());
        View row = found.get(0);
        while (!(row.getParent() instanceof android.support.v7.widget.RecyclerView)) row = (View) row.getParent();
        row.performClick();

        // Picking the row saves the code "fr" together with the same label as the name shown in
        // Settings.
        assertEquals("fr", AppPreferences.INSTANCE.getSelectLanguageCode());
        assertEquals(list.getString(R.string.language_fr), AppPreferences.INSTANCE.getSettingLanguageShowName());
    }
}
