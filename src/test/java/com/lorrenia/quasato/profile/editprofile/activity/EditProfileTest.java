package com.lorrenia.quasato.profile.editprofile.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.activity.MainActivity;
import com.lorrenia.quasato.user.profile.CareerInfoModel;
import com.lorrenia.quasato.user.profile.EditDetailInfoActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** On the Me tab, "Edit profile", a new name and Done: the name reaches the server and the profile shows it. */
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

    /** Career entry: saving an edited entry sends the career list and closes the editor. */
    @Test
    public void editedCareerIsSaved() {
        AppHost.launch(a -> a instanceof MainActivity);
        AppHost.follow(null, 5_000);
        AppHost.signIn();
        CareerInfoModel entry = new CareerInfoModel();
        entry.infoId = 0;
        entry.careerPosition = "Singer";
        entry.careerCompany = "Choir";
        ArrayList<CareerInfoModel> list = new ArrayList<>();
        list.add(entry);
        Intent intent = new Intent(AppHost.app(), EditDetailInfoActivity.class)
                .putExtra("type_profile", "career")
                .putExtra("detail_info_id", 0)
                .putParcelableArrayListExtra("detail_info", list);
        Activity edit = AppHost.start(intent, a -> a instanceof EditDetailInfoActivity);
        long before = AppHost.server().log.stream().filter("POST /users/profile/edit"::equals).count();

        edit.findViewById(com.lorrenia.quasato.user.R.id.btn_save).performClick();
        AppHost.follow(null, 5_000);

        long after = AppHost.server().log.stream().filter("POST /users/profile/edit"::equals).count();
        assertTrue(AppHost.server().log.toString(), after > before);
        assertTrue("still editing", edit.isFinishing());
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
