/*
 * Opens the sound page through its link and checks what it shows. `shows` walks a view tree
 * looking for a text, and `lists` looks through the page's post-grid fragments for a post id. The
 * test finds the id of a seeded post, waits until a tab lists that post, and then checks three
 * things: the server was asked for the sound's detail, the sound's name is shown, and the Hot tab
 * is shown.
 */
package com.lorrenia.quasato.detail;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.detail.exhibit.BgmAggregateComponent;
import com.lorrenia.quasato.detail.ui.TweetGridFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.BrowseRoutes;

/** sm://bgm?id= opens the sound page, which shows the sound the server names and the posts that use it. */
@RunWith(RobolectricTestRunner.class)
public class BgmPageTest {

    /**
     * Depth-first search that returns true as soon as any TextView in the tree contains the text.
     * A view that is neither a TextView nor a ViewGroup gives false, and so does a null view.
     * Other tests in the document call it too.
     */
    public static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Whether a tab of the sound page lists the post. */
    private static boolean lists(Activity page, String smId) {
        if (!(page instanceof BgmAggregateActivity)) return false;
        for (Fragment f : ((BgmAggregateActivity) page).getSupportFragmentManager().getFragments()) {
            // Skips fragments whose view isn't created yet, so a tab that was never shown doesn't
            // count.
            if (!(f instanceof TweetGridFragment) || ((TweetGridFragment) f).getView() == null) continue;
            for (Object m : ((TweetGridFragment) f).legoAdapter.getModels()) {
                if (m instanceof BgmAggregateComponent.Model && smId.equals(((BgmAggregateComponent.Model) m).getTweetId())) return true;
            }
        }
        return false;
    }

    @Test
    public void bgmLinkShowsSound() {
        // Finds the seeded post by its text rather than by a fixed id, so the test follows
        // whatever id the seeded data gives it.
        String rooftop = BrowseRoutes.posts().stream().filter(p -> "Rooftop session".equals(p.get("text")))
                .map(p -> String.valueOf(p.get("sm_id"))).findFirst().orElse("");
        Activity shown = AppHost.open("sm://bgm?id=7001", a -> a instanceof BgmAggregateActivity);
        // Waits up to 10 000 ms for a tab to list the post before the checks below read the page.
        AppHost.follow(a -> lists(a, rooftop), 10_000);

        assertTrue("showing " + shown, shown instanceof BgmAggregateActivity);
        assertTrue(AppHost.server().log.contains("GET /bgm/detail"));
        assertTrue(shows(shown.getWindow().getDecorView(), "Morning Light (sound)"));
        // Its tabs list the posts that use the sound.
        assertTrue(shows(shown.getWindow().getDecorView(), "Hot"));
        assertTrue(AppHost.server().log.toString(), lists(shown, rooftop));
    }
}
