/*
 * Runs search against the server routes. BrowseRoutes seeds a recording of "Silver Tide", and
 * AppHost registers a user whose id is then searched. Results are read from the view of the
 * fragment tagged SearchResultFragment through results. tagSearches counts exact "GET
 * /search/tags" entries in the server log. historyHas scans the topic entries of the search
 * history stored in the general config. The tag test adds SearchTagFragment by hand with a keyword
 * argument, and the topic test starts SearchActivity from the main activity.
 */
package com.lorrenia.quasato.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.lorrenia.common.view.QuasaToButton;
import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.activity.SearchActivity;
import com.lorrenia.quasato.detail.BgmPageTest;
import com.lorrenia.quasato.general.bean.SearchHistory;
import com.lorrenia.quasato.general.bean.TopicModel;
import com.lorrenia.quasato.search.fragment.SearchTagFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.BrowseRoutes;

/** sm://search, the user types a word and presses search; the songs the server finds show; a user's id finds the user; the tag tab searches its word; a tapped topic goes into the search history. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Test
    public void typedWordShowsFoundSongs() {
        BrowseRoutes.addRecording(BrowseRoutes.user("9108", "Ida"), BrowseRoutes.song("5108", "Silver Tide", "Nova"), "audio");
        // nanoTime in the address makes each run register a different email.
        String userId = AppHost.registerEmail("found" + System.nanoTime() + "@example.com", "secret1");
        Activity shown = AppHost.open("sm://search", a -> a instanceof SearchActivity);
        assertTrue("showing " + shown, shown instanceof SearchActivity);
        EditText field = shown.findViewById(R.id.searchView);
        field.setText("silver");
        // Fires the keyboard's search action on the field, the same path a user's IME key takes.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // results is null until the result fragment is added, so the condition checks for null
        // before reading its text.
        AppHost.follow(a -> results(a) != null && BgmPageTest.shows(results(a), "Silver Tide"), 10_000);

        assertTrue(AppHost.server().log.toString(), AppHost.server().log.contains("GET /search/all"));
        assertTrue(BgmPageTest.shows(results(shown), "Silver Tide"));

        field.setText(userId);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A found user's row shows "ID: " followed by the id, and that text is what the user
        // search is checked by.
        AppHost.follow(a -> results(a) != null && BgmPageTest.shows(results(a), "ID: " + userId), 10_000);
        assertTrue(AppHost.texts(results(shown)), BgmPageTest.shows(results(shown), "ID: " + userId));

        // Following the found user; the row bound again (scrolled back) still shows Following
        String me = AppHost.signIn();
        // The follow must reach the server as POST /users/<me>/followees/<userId>, where me is the
        // id signIn returned.
        results(shown).findViewById(R.id.btn_follow).performClick();
        AppHost.follow(a -> AppHost.server().log.contains("POST /users/" + me + "/followees/" + userId), 10_000);
        ((RecyclerView) results(shown).findViewById(R.id.all_list)).getAdapter().notifyDataSetChanged();
        AppHost.follow(null, 1_000);
        // After notifyDataSetChanged rebinds the rows, the button must still read FOLLOWING. This
        // shows the follow state survives a rebind, not just the click.
        assertEquals(shown.getString(R.string.FOLLOWING), ((QuasaToButton) results(shown).findViewById(R.id.btn_follow)).getText().toString());
    }

    @Test
    public void tagTabSearchesItsWord() {
        FragmentActivity shown = (FragmentActivity) AppHost.open("sm://search", a -> a instanceof SearchActivity);
        SearchTagFragment tags = new SearchTagFragment();
        Bundle args = new Bundle();
        args.putString("keyword", "silver");
        tags.setArguments(args);
        // commitNow adds the fragment at once, so its view exists before the log is watched; the
        // "keyword" argument is the word it searches.
        shown.getSupportFragmentManager().beginTransaction().add(R.id.activity_fragment_content, tags).commitNow();
        AppHost.follow(a -> AppHost.server().log.contains("GET /search/tags"), 10_000);
        assertTrue(AppHost.server().log.toString(), AppHost.server().log.contains("GET /search/tags"));

        // The retry button searches again.
        tags.getView().findViewById(R.id.btn_reconnect).performClick();
        // Exactly two tag searches are expected: one when the fragment opens and one from
        // btn_reconnect. The check is equality, so a third request would also fail.
        AppHost.follow(a -> tagSearches() == 2, 10_000);
        assertTrue(AppHost.server().log.toString(), tagSearches() == 2);
    }

    @Test
    public void tappedHotTopicGoesIntoHistory() {
        Activity main = AppHost.launch(a -> a.getClass().getSimpleName().equals("MainActivity"));
        // null in place of a topic opens search with no hint; the wait lasts until the hot topic
        // list has at least one row.
        SearchActivity.start(main, 1, null, "trend");
        Activity shown = AppHost.follow(a -> a instanceof SearchActivity
                && ((RecyclerView) a.findViewById(R.id.hot_topic)).getChildCount() > 0, 10_000);
        RecyclerView hot = shown.findViewById(R.id.hot_topic);
        // The row's text minus its first character is taken as the topic name that the history
        // entry must carry.
        String topic = AppHost.texts(hot.getChildAt(0)).substring(1);
        hot.getChildAt(0).performClick();
        AppHost.follow(null, 5_000);
        assertTrue(topic, historyHas(topic));

        // The same entry when the search opens on a topic's hint and the user searches the empty field.
        SearchActivity.start(AppHost.top(), 1, new TopicModel("77", null, "Rainy Tunes", null, "sm://home", 0, null, 0, 1, 0, 0), "trend");
        // a != shown makes the wait pass only for the newly started SearchActivity, not the one
        // already open.
        Activity hinted = AppHost.follow(a -> a instanceof SearchActivity && a != shown, 10_000);
        ((EditText) hinted.findViewById(R.id.searchView)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.follow(null, 5_000);
        // With the field empty, the search stores the hint's name formatted through
        // topic_template, not the bare "Rainy Tunes".
        assertTrue(historyHas(hinted.getString(R.string.topic_template, "Rainy Tunes")));
    }

    private static long tagSearches() {
        // Counts only log entries equal to the string, so other requests under /search do not add.
        return AppHost.server().log.stream().filter("GET /search/tags"::equals).count();
    }

    private static boolean historyHas(String name) {
        for (SearchHistory h : QuasaToApplication.getApplicationComponent().provideGeneralConfig().getHistory()) {
            // Only entries of HISTORY_TYPE_TOPIC count; a word search with the same name is
            // ignored.
            if (h.type == SearchHistory.HISTORY_TYPE_TOPIC && name.equals(h.name)) return true;
        }
        return false;
    }

    private static View results(Activity a) {
        Fragment f = ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("SearchResultFragment");
        // Returns null before the fragment is added, which the callers' wait conditions rely on.
        return f == null ? null : f.getView();
    }
}
