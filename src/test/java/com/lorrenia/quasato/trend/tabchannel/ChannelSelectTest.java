/*
 * Launches the main screen and waits until its channel pager holds more than one page. It then
 * opens the channel editor outside edit mode, taps the Popular row, and checks that the editor
 * finishes and the pager's current page title reads Popular. The pager reference comes from the
 * main screen and is read again after the editor closes, so both activities act on the same pager.
 * find walks the editor's view tree to reach the channel's name label.
 */
package com.lorrenia.quasato.trend.tabchannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.activity.MainActivity;
import com.lorrenia.quasato.detail.BgmPageTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Outside edit mode, tapping a channel in the editor closes it and the home tab turns to that channel. */
@RunWith(RobolectricTestRunner.class)
public class ChannelSelectTest {

    @Test
    public void tappedChannelBecomesHomeTab() {
        MainActivity main = (MainActivity) AppHost.launch(a -> a instanceof MainActivity);
        ViewPager pager = main.findViewById(R.id.sing_view_pager);
        // The adapter is filled only after the channel list arrives. With a single page, the later
        // title check could not show a change of tab.
        AppHost.follow(a -> pager.getAdapter() != null && pager.getAdapter().getCount() > 1, 10_000);
        // Page 0 without animation gives a known starting point before the tap.
        pager.setCurrentItem(0, false);
        // The flag is set through the companion, so it is shared rather than per holder. Turning
        // it off makes the later tap a selection instead of an edit.
        TrendTabViewHolder.Companion.setEditMode(false);
        DiyTabCategoryActivity editor = (DiyTabCategoryActivity) AppHost.start(
                new Intent(AppHost.app(), DiyTabCategoryActivity.class),
                a -> BgmPageTest.shows(a.getWindow().getDecorView(), "Popular"));
        // A condition that never holds makes this a plain 1.5 s run of the UI, so the editor's
        // rows settle before one is looked up.
        AppHost.follow(a -> false, 1_500);

        View popular = find(editor.getWindow().getDecorView(), "Popular");
        popular.performClick();
        AppHost.idle(500);

        assertTrue(editor.isFinishing());
        assertEquals("Popular", String.valueOf(pager.getAdapter().getPageTitle(pager.getCurrentItem())));
    }

    /**
     * Depth-first search that returns the first view with id tab_name whose text equals the given
     * text, or null. It casts to TextView, so any view carrying that id must be one.
     */
    private static View find(View v, String text) {
        if (v.getId() == R.id.tab_name && text.contentEquals(((android.widget.TextView) v).getText())) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
