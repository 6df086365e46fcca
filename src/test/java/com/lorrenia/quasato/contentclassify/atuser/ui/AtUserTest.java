/*
 * Seeds a recording by user 9105, makes the signed-in user follow 9105 through InteractRoutes, and
 * opens the recording's page. It puts "@" in the comment box, then expects AtUserActivity to open,
 * GET /sm/search/suggestuser in the server log, and the followee's name shown, checked with
 * BgmPageTest.shows.
 */
package com.lorrenia.quasato.contentclassify.atuser.ui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.detail.BgmPageTest;
import com.lorrenia.quasato.playdetail.PlayDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stubserver.BrowseRoutes;
import stubserver.InteractRoutes;

/** Typing "@" in a recording's comment box opens the mention picker, which lists the people one follows. */
@RunWith(RobolectricTestRunner.class)
public class AtUserTest {

    @Test
    public void atSignOpensPickerWithFollowees() {
        AppHost.launch(a -> a.getClass().getSimpleName().equals("MainActivity"));
        String me = AppHost.signIn();
        Map<String, Object> rec = BrowseRoutes.addRecording(BrowseRoutes.user("9105", "Zoltan"),
                BrowseRoutes.song("5105", "Green Fields", "Ivy"), "audio");
        // The follow is stored on the server before the page opens, so the picker's list can
        // include Zoltan.
        InteractRoutes.follow(me, "9105");
        String id = String.valueOf(((Map<?, ?>) rec.get("recording")).get("id"));
        Activity page = AppHost.open("sm://playrecording?recordingId=" + id, a -> a instanceof PlayDetailActivity);
        AppHost.follow(null, 3000);

        ((EditText) page.findViewById(R.id.input_view).findViewById(R.id.et_content)).setText("@");
        // Setting the text alone, with no key events, is what should open the picker.
        Activity picker = AppHost.follow(a -> a instanceof AtUserActivity, 5000);
        // Waits up to 8 s for the name, because the picker fills its list from the server after it
        // opens.
        AppHost.follow(a -> BgmPageTest.shows(a.getWindow().getDecorView(), "Zoltan"), 8000);

        assertTrue("showing " + picker, picker instanceof AtUserActivity);
        assertTrue(AppHost.server().log.toString(), AppHost.server().log.contains("GET /sm/search/suggestuser"));
        assertTrue(BgmPageTest.shows(picker.getWindow().getDecorView(), "Zoltan"));
    }
}
