package com.lorrenia.quasato.profile.editprofile.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J41: on the Me tab, "Edit profile", a new name and Done: the name reaches the server and the profile shows it. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

    @Test
    public void newNameIsSavedAndShown() {
        Activity main = AppHost.launch(a -> a instanceof MainActivity);
        AppHost.follow(null, 5_000); // the guest session's start-up calls end before the sign-in
        AppHost.signIn();
        main.findViewById(R.id.main_tab_me).performClick();
        AppHost.follow(null, 5_000);
        main.findViewById(R.id.btn_profile_action).performClick();
        Activity edit = AppHost.follow(a -> a instanceof EditProfileActivity, 10_000);
        assertTrue("showing " + edit, edit instanceof EditProfileActivity);

        String name = "Singer" + (System.nanoTime() % 100000);
        ((EditText) edit.findViewById(R.id.et_username)).setText(name);
        edit.findViewById(R.id.btn_done).performClick();
        AppHost.follow(null, 5_000);

        assertTrue(AppHost.server().log.toString(), AppHost.server().log.contains("POST /users/profile/edit"));
        assertTrue("still editing", edit.isFinishing());
        assertTrue("name not shown", shows(main.getWindow().getDecorView(), name));
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
