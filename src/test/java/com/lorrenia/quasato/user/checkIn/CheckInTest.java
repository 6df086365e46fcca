package com.lorrenia.quasato.user.checkIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorrenia.framework.utils.UrlRouter;
import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.activity.MainActivity;
import com.lorrenia.quasato.user.level.UserLevelActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A signed-in user taps the level badge on the Me tab and sees the level page; opens sm://checkin, sees the day's
 * check-in, taps it; the check-in reaches the server, and the level page (sm://mylevel) counts its award in the user's
 * experience.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckInTest {

    @Test
    public void checkInPostsTheDay() {
        Activity main = AppHost.launch(a -> a instanceof MainActivity);
        AppHost.signIn();
        main.findViewById(R.id.main_tab_me).performClick();
        // A null condition serves as a plain wait while the Me tab loads before its level badge is
        // clicked.
        AppHost.follow(null, 5_000);
        main.findViewById(R.id.user_name_view_tv_level).performClick();
        Activity level = AppHost.follow(a -> a instanceof UserLevelActivity, 10_000);
        assertTrue("showing " + level, level instanceof UserLevelActivity);
        AppHost.follow(null, 4_000);
        assertTrue(AppHost.server().log.toString(), AppHost.server().log.contains("GET /users/level"));
        level.finish();

        UrlRouter.INSTANCE.openUrl(main, "sm://checkin", null);
        Activity shown = AppHost.follow(a -> a instanceof CheckInActivity, 10_000);
        assertTrue("showing " + shown, shown instanceof CheckInActivity);
        AppHost.follow(null, 5_000);
        assertTrue(AppHost.server().log.toString(), AppHost.server().log.contains("GET /check-in/page"));

        RecyclerView list = shown.findViewById(R.id.rv_page_data);
        // The check-in button sits in the list's second item, which is scrolled into view so the
        // button can be found by id.
        list.scrollToPosition(1);
        AppHost.idle(300);
        View button = shown.findViewById(R.id.btn_check_in);
        // The item count in the message shows how many rows there were when the button was
        // missing.
        assertTrue("no check-in button among " + list.getAdapter().getItemCount(), button != null);
        assertEquals(shown.getString(R.string.user_text_check_in), ((TextView) button).getText().toString());
        button.performClick();
        AppHost.follow(null, 5_000);

        assertTrue(AppHost.server().log.toString(), AppHost.server().log.contains("POST /check-in/check-in"));
        TextView after = shown.findViewById(R.id.btn_check_in);
        // After the POST's answer, the same button's label should switch to the already-checked-in
        // text.
        assertEquals(shown.getString(R.string.user_text_have_checked_in), after.getText().toString());

        UrlRouter.INSTANCE.openUrl(main, "sm://mylevel", null);
        // a != level keeps follow from returning the first level page, which was finished but is
        // still an object that matches the type.
        Activity levelPage = AppHost.follow(a -> a instanceof UserLevelActivity && a != level, 10_000);
        AppHost.follow(null, 4_000);
        assertEquals("Lv.1", ((TextView) levelPage.findViewById(R.id.tv_description)).getText().toString());
        // The tip is formatted with 1 and 100: the experience the check-in awarded out of the
        // level's total.
        assertEquals(levelPage.getString(R.string.user_tip_experience, 1, 100),
                ((TextView) levelPage.findViewById(R.id.tv_experience)).getText().toString());
    }
}
