/*
 * Seeds the server's channel lists so Covers is in use and Duets is unused, then launches the app
 * and opens the channel editor. It waits until the editor has refetched the channel list, enters
 * edit mode, deletes Covers, adds Duets and closes the editor. It then checks the POST that was
 * sent and the server's resulting lists. row finds a channel's row by its visible label, and each
 * click is followed by a short idle so the list redraws before the next lookup.
 */
package com.lorrenia.quasato.trend.tabchannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

import stubserver.BaseRoutes;
import stubserver.StubServer;

/**
 * The channel editor lists the channels; deleting one, adding an unused one and closing posts those kept, which
 * the server keeps in that order, the deleted one among the unused.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomiseChannelsTest {

    /**
     * Matches only a visible tab_name label with exactly the given text, and returns its parent:
     * the row that holds the delete and add icons. Hidden labels are skipped.
     */
    private static View row(View v, String name) {
        if (v instanceof TextView && v.getId() == R.id.tab_name && v.isShown() && name.contentEquals(((TextView) v).getText())) {
            return (View) v.getParent();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = row(((ViewGroup) v).getChildAt(i), name);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void editedChannelsAreKept() {
        // Both lists are edited while holding the channels list's lock, so other code that takes
        // the same lock sees the change as one step. Removing the two keys before adding them back
        // leaves exactly one entry per key, whatever an earlier test left behind.
        synchronized (BaseRoutes.channels()) {
            BaseRoutes.channels().removeIf(c -> "covers".equals(c.get("key")) || "duets".equals(c.get("key")));
            BaseRoutes.unusedChannels().removeIf(c -> "covers".equals(c.get("key")) || "duets".equals(c.get("key")));
            BaseRoutes.channels().add(StubServer.map("id", 3, "name", "Covers", "key", "covers", "fixed", false,
                    "callback", "/api/v17/android/jal/en/phone/xxhdpi/sm/feeds/channel?channel_id=3"));
            BaseRoutes.unusedChannels().add(StubServer.map("id", 4, "name", "Duets", "key", "duets", "fixed", false,
                    "callback", "/api/v17/android/jal/en/phone/xxhdpi/sm/feeds/channel?channel_id=4"));
        }
        AppHost.launch(a -> a instanceof MainActivity);
        // Counts the channel-list requests made so far, so the later wait can tell when the editor
        // sends its own.
        long asked = AppHost.server().log.stream().filter("GET /sm/channel/list"::equals).count();
        DiyTabCategoryActivity editor = (DiyTabCategoryActivity) AppHost.start(
                new Intent(AppHost.app(), DiyTabCategoryActivity.class), a -> row(a.getWindow().getDecorView(), "Covers") != null);
        assertNotNull("no channel list", row(editor.getWindow().getDecorView(), "Covers"));
        assertNotNull(row(editor.getWindow().getDecorView(), "Popular"));
        // Once the count grows past the baseline, the editor has fetched the list. The fixed pause
        // that follows lets the answer render before rows are looked up and clicked.
        AppHost.follow(a -> AppHost.server().log.stream().filter("GET /sm/channel/list"::equals).count() > asked, 5_000);
        AppHost.follow(a -> false, 1_500);

        editor.findViewById(R.id.tv_category_edit).performClick();
        AppHost.idle(300);
        // The row is looked up again after every click, because the list redraws and a row found
        // earlier may no longer be the one on screen.
        row(editor.getWindow().getDecorView(), "Covers").findViewById(R.id.icon_tab_category_del).performClick();
        AppHost.idle(300);
        row(editor.getWindow().getDecorView(), "Duets").findViewById(R.id.tv_trend_category_add).performClick();
        AppHost.idle(300);
        // This icon closes the editor, which posts the channels that were kept.
        editor.findViewById(R.id.icon_delete_category).performClick();
        AppHost.follow(a -> AppHost.server().log.contains("POST /sm/channel"), 10_000);

        assertTrue(editor.isFinishing());
        assertTrue(AppHost.server().log.toString(), AppHost.server().log.contains("POST /sm/channel"));
        // The server keeps the list sent, in its order, and holds the removed channel among the unused ones.
        assertEquals(List.of("following", "popular", "duets"),
                BaseRoutes.channels().stream().map(c -> String.valueOf(c.get("key"))).collect(Collectors.toList()));
        // The removed channel is expected at index 0, ahead of any other unused channel.
        assertEquals("covers", BaseRoutes.unusedChannels().get(0).get("key"));
    }
}
