package com.lorrenia.quasato.activity.childrenprotect;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.DatePicker;

import com.lorrenia.framework.recorder.AppRouter;
import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.activity.MainActivity;
import com.lorrenia.quasato.user.guide.NuxGuideContactsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import java.util.Calendar;

/**
 * J09: the age gate, opened as the sign-in opens it for a new user (/jumpToAge), sends an adult's birthday to
 * the server (the profile edit) and goes on to the contacts step of the onboarding.
 */
@RunWith(RobolectricTestRunner.class)
public class AdultBirthdayTest {

    @Test
    public void anAdultsBirthdayIsPosted() {
        Activity main = AppHost.launch(a -> a instanceof MainActivity);
        AppHost.signIn();
        int from = AppHost.server().log.size();
        AppRouter.jumpToAge(main, true, 3);
        Activity gate = AppHost.follow(a -> a instanceof CheckAgeActivity, 10_000);
        assertTrue("showing " + gate, gate instanceof CheckAgeActivity);

        Calendar birth = Calendar.getInstance();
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
