package com.lorrenia.quasato.message.notification;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ChatRoutes;

/**
 * J50: from the program's start, a signed-in user's tap on the Messages tab shows the notifications inbox, whose
 * You list asks the server for the user's notices and shows them (here: a new follower).
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTabTest {

    private static YouMessageFragment youList(MainActivity main) {
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag("main_tab_3");
        if (!(tab instanceof MessageFragment) || !tab.isAdded()) return null;
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (f instanceof YouMessageFragment) return (YouMessageFragment) f;
        }
        return null;
    }

    @Test
    public void messagesTabShowsTheUsersNotices() {
        MainActivity main = (MainActivity) AppHost.launch(a -> a instanceof MainActivity);
        String me = AppHost.signIn();
        ChatRoutes.onFollow("9001", me);
        AppHost.server().log.clear();

        main.findViewById(R.id.main_tab_message).performClick();
        AppHost.follow(a -> youList(main) != null && youList(main).getMTypeAdapter().getItemCount() > 0, 10_000);

        assertTrue(AppHost.server().log.toString(), AppHost.server().log.contains("GET /messages/newme"));
        YouMessageFragment you = youList(main);
        assertTrue("tab " + main.getSupportFragmentManager().findFragmentByTag("main_tab_3"), you != null);
        assertTrue(you.getMTypeAdapter().getItemCount() > 0);
    }
}
