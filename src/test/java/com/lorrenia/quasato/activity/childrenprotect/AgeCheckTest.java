/*
 * Drives the age screen under Robolectric against a local stub server. setUp initialises the app
 * and its config, starts a server, and points the preferences' test URL at it, so each test talks
 * to its own server, which tearDown stops. open builds the screen with need_back false.
 * saveWithBirthday feeds a birthday into the screen's date callback, taps save, and returns the
 * screen that was started next. All three tests expect that next screen to be
 * ParentalConsentActivity.
 */
package com.lorrenia.quasato.activity.childrenprotect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.DatePicker;

import com.lorrenia.config.AppConfig;
import com.lorrenia.framework.App;
import com.lorrenia.framework.preference.AppPreferences;
import com.lorrenia.quasato.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.Calendar;

import stubserver.StubServer;

/**
 * The age gate: a birthday that makes the user 13 or younger leads to parental consent, and so
 * does an untouched picker; an older user's birthday is sent to the server (the profile edit) instead.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AgeCheckTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        App.init(RuntimeEnvironment.getApplication());
        AppConfig.INSTANCE.initialize("jalebee", false, "7.4.3");
        server = StubServer.start(0);
        // The URL is read back from the server after it starts, so requests reach this test's
        // instance wherever start(0) put it.
        AppPreferences.INSTANCE.setTestUrl(server.baseUrl());
    }

    @After
    public void tearDown() {
        // Stops the server this test's setUp started, so the next test begins with a fresh one.
        server.stop();
    }

    private CheckAgeActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckAgeActivity.class);
        intent.putExtra("need_back", false);
        return Robolectric.buildActivity(CheckAgeActivity.class, intent).setup().get();
    }

    /**
     * The birthday is today minus yearsAgo years plus daysLater days. For example, (14, 1) gives a
     * fourteenth birthday that falls tomorrow, so the user is still 13.
     */
    private static Intent saveWithBirthday(CheckAgeActivity activity, int yearsAgo, int daysLater) {
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -yearsAgo);
        birth.add(Calendar.DAY_OF_MONTH, daysLater);
        DatePicker picker = activity.findViewById(R.id.date_picker);
        // Calls the picker callback directly, as a user spinning the picker would trigger it;
        // Calendar.MONTH is zero-based like the callback's month.
        activity.onDateChanged(picker, birth.get(Calendar.YEAR), birth.get(Calendar.MONTH), birth.get(Calendar.DAY_OF_MONTH));
        activity.findViewById(R.id.age_store).performClick();
        // Returns null when the save started nothing, which is why each test asserts non-null
        // before reading the component.
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aChildIsSentToParentalConsent() {
        Intent next = saveWithBirthday(open(), 8, 0);
        assertNotNull(next);
        assertEquals(ParentalConsentActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aThirteenYearOldTurningFourteenTomorrowIsSentToParentalConsent() {
        // This is the boundary case: one day short of fourteen, the user must still be routed to
        // consent.
        Intent next = saveWithBirthday(open(), 14, 1);
        assertNotNull(next);
        assertEquals(ParentalConsentActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void savingWithoutPickingADateAsksForConsent() {
        CheckAgeActivity activity = open();
        // onDateChanged is never called here, so whatever date the untouched picker holds is what
        // gets saved.
        activity.findViewById(R.id.age_store).performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ParentalConsentActivity.class.getName(), next.getComponent().getClassName());
    }
}
