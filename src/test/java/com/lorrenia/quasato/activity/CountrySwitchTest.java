/*
 * Sets the SIM country before the app starts, signs in, and goes through Settings and General to
 * the country list. It waits for the Brazil row and clicks the first clickable country name. It
 * then checks only the requests logged from that click on, the kept country name and a new main
 * screen.
 */
package com.lorrenia.quasato.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorrenia.framework.utils.UrlRouter;
import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.user.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings, General, Country: the list heads with the country the server locates the user in (here from a
 * Brazilian SIM); choosing a country tells the server, keeps it as the chosen country and restarts the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CountrySwitchTest {

    @Test
    public void chosenCountryReachesTheServer() {
        // This is set before the launch, so every read of the SIM country during the app's start
        // already gives br.
        Shadows.shadowOf((TelephonyManager) AppHost.app().getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("br");
        Activity main = AppHost.launch(a -> a instanceof MainActivity);
        AppHost.signIn();
        UrlRouter.INSTANCE.openUrl(main, "sm://setting", null);
        Activity settings = AppHost.follow(a -> a instanceof SettingsActivity, 10_000);
        settings.findViewById(R.id.rl_settings_default).performClick();
        Activity general = AppHost.follow(a -> a instanceof SubSettingActivity, 10_000);
        // Lets the general page settle before its country row is clicked.
        AppHost.idle(300);
        general.findViewById(R.id.rl_settings_country).performClick();
        Activity countries = AppHost.follow(a -> a instanceof CountryActivity, 10_000);
        assertTrue("showing " + countries, countries instanceof CountryActivity);

        RecyclerView list = countries.findViewById(R.id.rv_country);
        AppHost.follow(a -> AppHost.findText(list, "Brazil") != null, 5_000);
        // Brazil must be in the list's first child, so the located country heads the list; on
        // failure the message prints all of the list's texts.
        assertNotNull(AppHost.texts(list), AppHost.findText(list.getChildAt(0), "Brazil"));
        TextView row = null;
        // Takes the first row whose name view is clickable and holds more than one character, so a
        // row with a single character or an empty name is passed over.
        for (int i = 0; i < list.getChildCount() && row == null; i++) {
            View name = list.getChildAt(i).findViewById(R.id.tv_country_name);
            if (name instanceof TextView && name.hasOnClickListeners() && ((TextView) name).length() > 1) row = (TextView) name;
        }
        assertNotNull(row);
        String chosen = row.getText().toString();
        // The log size before the click; only requests at this index and later are checked below,
        // so an earlier call to the same path cannot satisfy the assertion.
        int from = AppHost.server().log.size();
        row.performClick();
        // The awaited main screen must differ from the launched one, which shows that the main
        // screen was started again and not just returned to.
        Activity shown = AppHost.follow(a -> a instanceof MainActivity && a != main, 10_000);

        List<String> sent = new ArrayList<>(AppHost.server().log);
        sent = sent.subList(from, sent.size());
        assertTrue(sent.toString(), sent.contains("POST /users/country/update"));
        assertEquals(chosen, UserPrefs.INSTANCE.getCountryNameOfDiy());
        assertTrue("showing " + shown, shown instanceof MainActivity && shown != main);
    }
}
