/*
 * Registers a fresh e-mail account, signs in, opens the friends step directly and waits for its
 * list to fill. It then taps next and checks that the follow request carries the signed-in user's
 * id. sent copies the server log and returns the part from a given position onward, so the slice
 * stays fixed while requests keep arriving.
 */
package com.lorrenia.quasato.user.guide;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.activity.MainActivity;
import com.lorrenia.quasato.user.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The onboarding's friends step lists the people the server suggests, all chosen, and "next" follows
 * them at the server.
 */
@RunWith(RobolectricTestRunner.class)
public class NuxFriendsTest {

    private static List<String> sent(int from) {
        List<String> all = new ArrayList<>(AppHost.server().log);
        return all.subList(from, all.size());
    }

    @Test
    public void suggestedFriendsAreFollowed() {
        AppHost.registerEmail("friend" + System.nanoTime() + "@example.com", "secret1");
        AppHost.launch(a -> a instanceof MainActivity);
        String me = AppHost.signIn();
        int from = AppHost.server().log.size();
        Activity step = AppHost.start(new Intent(AppHost.app(), NuxGuideFriendsActivity.class), a -> a instanceof NuxGuideFriendsActivity);
        RecyclerView list = step.findViewById(R.id.rv_friends);
        // Polls every 100 ms up to 40 times, about 4 s, and stops once a row appears. The
        // assertions below report if none did.
        for (int i = 0; i < 40 && list.getChildCount() == 0; i++) AppHost.idle(100);
        assertTrue(sent(from).toString(), sent(from).contains("GET /friends/recommend"));
        assertTrue(list.getChildCount() > 0);

        step.findViewById(R.id.btn_next).performClick();
        AppHost.follow(a -> step.isFinishing(), 6_000);

        // The path holds the id returned by signIn, so this checks that the follow is sent for the
        // current user.
        assertTrue(sent(from).toString(), sent(from).contains("POST /users/" + me + "/followees/user_ids"));
        assertTrue(step.isFinishing());
    }
}
