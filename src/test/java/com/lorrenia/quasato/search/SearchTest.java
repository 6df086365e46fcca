package com.lorrenia.quasato.search;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.activity.SearchActivity;
import com.lorrenia.quasato.detail.BgmPageTest;
import com.lorrenia.quasato.search.fragment.SearchTagFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.BrowseRoutes;

/** sm://search, the user types a word and presses search; the songs the server finds show; a user's id finds the user; the tag tab searches its word. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Test
    public void typedWordShowsFoundSongs() {
        BrowseRoutes.addRecording(BrowseRoutes.user("9108", "Ida"), BrowseRoutes.song("5108", "Silver Tide", "Nova"), "audio");
        String userId = AppHost.registerEmail("found" + System.nanoTime() + "@example.com", "secret1");
        Activity shown = AppHost.open("sm://search", a -> a instanceof SearchActivity);
        assertTrue("showing " + shown, shown instanceof SearchActivity);
        EditText field = shown.findViewById(R.id.searchView);
        field.setText("silver");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.follow(a -> results(a) != null && BgmPageTest.shows(results(a), "Silver Tide"), 10_000);

        assertTrue(AppHost.server().log.toString(), AppHost.server().log.contains("GET /search/all"));
        assertTrue(BgmPageTest.shows(results(shown), "Silver Tide"));

        field.setText(userId);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.follow(a -> results(a) != null && BgmPageTest.shows(results(a), "ID: " + userId), 10_000);
        assertTrue(AppHost.texts(results(shown)), BgmPageTest.shows(results(shown), "ID: " + userId));
    }

    @Test
    public void tagTabSearchesItsWord() {
        FragmentActivity shown = (FragmentActivity) AppHost.open("sm://search", a -> a instanceof SearchActivity);
        SearchTagFragment tags = new SearchTagFragment();
        Bundle args = new Bundle();
        args.putString("keyword", "silver");
        tags.setArguments(args);
        shown.getSupportFragmentManager().beginTransaction().add(R.id.activity_fragment_content, tags).commitNow();
        AppHost.follow(a -> AppHost.server().log.contains("GET /search/tags"), 10_000);
        assertTrue(AppHost.server().log.toString(), AppHost.server().log.contains("GET /search/tags"));
    }

    private static View results(Activity a) {
        Fragment f = ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("SearchResultFragment");
        return f == null ? null : f.getView();
    }
}
