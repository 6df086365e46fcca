/*
 * Tests the profile editors against the stub server: a new name saved from the Me tab's edit page,
 * a career entry saved from its editor, and the career section's plus row on the profile-details
 * page, with and without an existing career. Tests sign in or register and log in before opening
 * the pages, then judge each save by "POST /users/profile/edit" in the stub server's log and by
 * the editor finishing. tapCareerPlusRow opens the details page for the current user and taps the
 * plus row; shows searches the view tree for visible text.
 */
package com.lorrenia.quasato.profile.editprofile.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.activity.MainActivity;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.profile.CareerInfoModel;
import com.lorrenia.quasato.user.profile.EditDetailInfoActivity;
import com.lorrenia.quasato.user.profile.PlusInfoComponent;
import com.lorrenia.quasato.user.profile.ProfileInfoActivity;
import com.lorrenia.quasato.user.view.InputEditText;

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
        // On the Me tab of the signed-in user, the profile action button opens the editor.
        main.findViewById(R.id.btn_profile_action).performClick();
        Activity edit = AppHost.follow(a -> a instanceof EditProfileActivity, 10_000);
        assertTrue("showing " + edit, edit instanceof EditProfileActivity);

        // Up to five digits from nanoTime make the name differ between runs, so seeing it proves
        // this save was applied.
        String name = "Singer" + (System.nanoTime() % 100000);
        ((EditText) edit.findViewById(R.id.et_username)).setText(name);
        edit.findViewById(R.id.btn_done).performClick();
        AppHost.follow(null, 5_000);

        assertTrue(AppHost.server().log.toString(), AppHost.server().log.contains("POST /users/profile/edit"));
        // Done finishes the editor after the save; a page still open means the save did not
        // complete.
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
        // The entry's infoId and the detail_info_id extra below are both 0.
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
        // The log is shared with sign-in, so the test counts this request before and after the
        // save instead of only checking that it is present.
        long before = AppHost.server().log.stream().filter("POST /users/profile/edit"::equals).count();

        edit.findViewById(com.lorrenia.quasato.user.R.id.btn_save).performClick();
        AppHost.follow(null, 5_000);

        long after = AppHost.server().log.stream().filter("POST /users/profile/edit"::equals).count();
        assertTrue(AppHost.server().log.toString(), after > before);
        assertTrue("still editing", edit.isFinishing());
    }

    /** Profile details: a career added from the career section's plus row goes with the page's Save. */
    @Test
    public void careerAddedFromPlusRowGoesWithSave() {
        AppHost.launch(a -> a instanceof MainActivity);
        AppHost.follow(null, 5_000);
        String email = "c" + System.nanoTime() + "@x.com";
        AppHost.registerEmail(email, "secret1");
        // A newly registered account is logged in so its profile starts with no career.
        AppHost.logIn(email, "secret1");
        CareerInfoModel entry = new CareerInfoModel();
        entry.infoId = 0;
        entry.careerPosition = "Singer";
        entry.careerCompany = "Choir";
        // Saving this first entry gives the account a career, so the plus row later adds to an
        // existing list.
        AppHost.start(new Intent(AppHost.app(), EditDetailInfoActivity.class).putExtra("type_profile", "career").putExtra("detail_info_id", 0)
                .putParcelableArrayListExtra("detail_info", new ArrayList<>(java.util.List.of(entry))), a -> a instanceof EditDetailInfoActivity)
                .findViewById(com.lorrenia.quasato.user.R.id.btn_save).performClick();
        AppHost.follow(null, 3_000);
        AppHost.logIn(email, "secret1"); // the profile now holds a career list
        Activity info = tapCareerPlusRow();
        Activity edit = AppHost.follow(a -> a instanceof EditDetailInfoActivity, 8_000);
        ((InputEditText) edit.findViewById(com.lorrenia.quasato.user.R.id.edt_primary)).setTextTo("Tenor");
        ((InputEditText) edit.findViewById(com.lorrenia.quasato.user.R.id.edt_secondary)).setTextTo("Opera");
        edit.findViewById(com.lorrenia.quasato.user.R.id.btn_save).performClick();
        // The wait ends once the editor is closing after its save.
        AppHost.follow(a -> edit.isFinishing(), 5_000);
        AppHost.result(edit, info);
        // The log size marks where the page's own Save starts, so the sublist below holds only the
        // requests sent by that Save.
        int sent = AppHost.server().log.size();

        info.findViewById(com.lorrenia.quasato.user.R.id.btn_save).performClick();
        AppHost.follow(null, 3_000);

        assertTrue("Save sent nothing", AppHost.server().log.subList(sent, AppHost.server().log.size()).contains("POST /users/profile/edit"));
    }

    /** Profile details of an account with no career yet: the career section's plus row opens the editor. */
    @Test
    public void plusRowOpensEditorWithNoCareerYet() {
        // Same set-up as above minus the first career save, so the details page has no career
        // section entries.
        AppHost.launch(a -> a instanceof MainActivity);
        AppHost.follow(null, 5_000);
        String email = "n" + System.nanoTime() + "@x.com";
        AppHost.registerEmail(email, "secret1");
        AppHost.logIn(email, "secret1");

        tapCareerPlusRow();

        assertTrue("no editor", AppHost.follow(a -> a instanceof EditDetailInfoActivity, 8_000) instanceof EditDetailInfoActivity);
    }

    /** Opens the signed-in user's profile details and taps the career section's plus row. */
    private static Activity tapCareerPlusRow() {
        // The details page gets the current user from UserManager as its profile_user extra.
        Activity info = AppHost.start(new Intent(AppHost.app(), ProfileInfoActivity.class)
                .putExtra("profile_user", UserManager.INSTANCE.currentUserOf()), a -> a instanceof ProfileInfoActivity);
        RecyclerView rows = info.findViewById(com.lorrenia.quasato.user.R.id.rv_profile);
        // A fixed 720 by 20000 pixel measure and layout make the list bind every row, since a view
        // holder exists only for laid-out rows.
        rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 720, 20000);
        // the career section's plus row, before the signature's title and row
        ((PlusInfoComponent.PlusInfoViewHolder) rows.findViewHolderForAdapterPosition(rows.getAdapter().getItemCount() - 3)).itemView.performClick();
        return info;
    }

    /**
     * Matches only exact text on a TextView that is shown, searching children depth-first; returns
     * false when nothing matches.
     */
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
