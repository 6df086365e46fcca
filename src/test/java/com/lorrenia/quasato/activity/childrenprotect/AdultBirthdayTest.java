/*
 * Opens the sign-in page, signs up with a fresh e-mail, sets a password and hands each finished
 * screen's result back to the page. It then fills the profile step and closes its dialog. On the
 * age screen it enters a birthday thirty years back and checks the requests logged from there on
 * and the screen that follows.
 */
package com.lorrenia.quasato.activity.childrenprotect;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.DatePicker;
import android.widget.RadioButton;

import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.user.guide.NuxGuideContactsActivity;
import com.lorrenia.quasato.user.guide.NuxInfoActivity;
import com.lorrenia.quasato.user.login.LoginPageActivity;
import com.lorrenia.quasato.user.view.InputEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import java.util.Calendar;

/**
 * An account signed up by e-mail from the sign-in page is asked its age after its profile step (the server
 * holds no birthday for it, so /nux names the age step); an adult's birthday goes to the server (the profile edit)
 * and the onboarding goes on to the contacts step.
 */
@RunWith(RobolectricTestRunner.class)
public class AdultBirthdayTest {

    @Test
    public void aNewAccountIsAskedItsAge() throws Exception {
        Activity page = AppHost.open("sm://login_page", a -> a instanceof LoginPageActivity);
        // System.nanoTime makes the address new on each run, so the server sees an account it has
        // never registered; the stage name below takes it modulo 100000 in the same way.
        Activity password = AppHost.signUpByEmail(page, "new" + System.nanoTime() + "@example.com");
        ((InputEditText) password.findViewById(R.id.et_email_input)).setText("secret1");
        password.findViewById(R.id.btw_email_confirm).performClick();
        AppHost.follow(a -> password.isFinishing(), 6_000);
        // Hands the finished password screen's result to the sign-in page before the next screen
        // is awaited.
        AppHost.result(password, page);

        Activity nux = AppHost.follow(a -> a instanceof NuxInfoActivity, 10_000);
        ((InputEditText) nux.findViewById(R.id.et_stage_name)).setText("Ann" + System.nanoTime() % 100000);
        ((RadioButton) nux.findViewById(R.id.gender_female)).setChecked(true);
        nux.findViewById(R.id.tv_save).performClick();
        AppHost.idle(300);
        // Saving shows a dialog; its close button is clicked before waiting for the profile screen
        // to finish.
        ShadowDialog.getLatestDialog().findViewById(R.id.img_close_dialog).performClick();
        AppHost.follow(a -> nux.isFinishing(), 6_000);
        AppHost.result(nux, page);
        Activity gate = AppHost.follow(a -> a instanceof CheckAgeActivity, 10_000);
        assertTrue("showing " + gate, gate instanceof CheckAgeActivity);

        // The log index before the date is stored, so only requests sent from this step on are
        // checked.
        int from = AppHost.server().log.size();
        Calendar birth = Calendar.getInstance();
        // Thirty years before today is an adult age on any date; Calendar.MONTH is zero-based,
        // which is what updateDate takes.
        birth.add(Calendar.YEAR, -30);
        ((DatePicker) gate.findViewById(R.id.date_picker))
                .updateDate(birth.get(Calendar.YEAR), birth.get(Calendar.MONTH), birth.get(Calendar.DAY_OF_MONTH));
        gate.findViewById(R.id.age_store).performClick();
        Activity next = AppHost.follow(a -> a instanceof NuxGuideContactsActivity, 10_000);

        List<String> sent = new ArrayList<>(AppHost.server().log);
        sent = sent.subList(from, sent.size());
        assertTrue(sent.toString(), sent.contains("POST /users/profile/edit"));
        assertTrue("showing " + next, next instanceof NuxGuideContactsActivity);
        assertTrue(gate.isFinishing());
    }
}
