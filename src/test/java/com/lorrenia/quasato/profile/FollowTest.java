/*
 * Exercises following: from another user's profile, follow and unfollow through the profile action
 * button, with the followee list in between; and from the Me tab's recommendation cards, follow
 * and open a profile. Each test registers a fresh account to act on, then signs in as the acting
 * user, and checks the stub server's request log for the follow calls. The helpers locate a
 * recommendation card by user id and the first RecyclerView under a view.
 */
package com.lorrenia.quasato.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrenia.framework.utils.UrlRouter;
import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Follow a user from their profile, find them under sm://followees, then unfollow from the profile. */
@RunWith(RobolectricTestRunner.class)
public class FollowTest {

    @Test
    public void followListedThenUnfollow() {
        Activity main = AppHost.launch(a -> a instanceof MainActivity);
        // A nanoTime-based address gives each run a new account; its returned id is the user to
        // follow, while signIn switches the session to the acting user.
        String other = AppHost.registerEmail("star" + System.nanoTime() + "@example.com", "secret1");
        String me = AppHost.signIn();
        var log = AppHost.server().log;
        UrlRouter.INSTANCE.openUrl(main, "sm://profileinfo?userId=" + other, null);
        Activity profile = AppHost.follow(a -> a instanceof ProfileActivity, 10_000);
        // Gives the profile's load time to finish before its button and counter are read.
        AppHost.follow(null, 5_000);
        TextView button = profile.findViewById(R.id.btn_profile_action);
        TextView followers = profile.findViewById(R.id.tv_followers_num);

        button.performClick();
        AppHost.follow(null, 4_000);
        assertTrue(log.toString(), log.contains("POST /users/" + me + "/followees/" + other));
        assertEquals(profile.getString(R.string.FOLLOWING), button.getText().toString());
        // The followed account is new, so this follow is its only follower and the count reads
        // "1".
        assertEquals("1", followers.getText().toString());

        UrlRouter.INSTANCE.openUrl(main, "sm://followees/" + me, null);
        Activity list = AppHost.follow(a -> a instanceof FolloweeListActivity, 10_000);
        assertTrue("showing " + list, list instanceof FolloweeListActivity);
        AppHost.follow(null, 5_000);
        assertTrue(log.toString(), log.contains("GET /users/" + me + "/followees"));
        assertEquals(1, findRecycler(list.getWindow().getDecorView()).getAdapter().getItemCount());

        // The button still belongs to the profile activity under the list; a second tap on it
        // sends the unfollow.
        button.performClick();
        AppHost.follow(null, 4_000);
        assertTrue(log.toString(), log.contains("DELETE /users/" + me + "/followees/" + other));
        assertEquals(profile.getString(R.string.FOLLOW), button.getText().toString());
        // Unfollowing drops the new account's follower count back from 1 to 0.
        assertEquals("0", followers.getText().toString());
    }

    /** On the Me tab's people-to-follow cards, the follow button follows the user and the avatar opens her profile. */
    @Test
    public void recommendedCardFollowsAndAvatarOpens() {
        Activity main = AppHost.launch(a -> a instanceof MainActivity);
        // Lets the guest session's start-up calls finish before registration and sign-in.
        AppHost.follow(null, 5_000);
        String other = AppHost.registerEmail("card" + System.nanoTime() + "@example.com", "secret1");
        String me = AppHost.signIn();
        var log = AppHost.server().log;
        main.findViewById(R.id.main_tab_me).performClick();
        AppHost.follow(null, 5_000);

        View card = card(main.findViewById(R.id.item_trend_card_list), other);
        card.findViewById(R.id.item_recommend_card_follow).performClick();
        AppHost.follow(null, 4_000);
        assertTrue(log.toString(), log.contains("POST /users/" + me + "/followees/" + other));
        // Following from the card keeps the user on MainActivity; only the avatar opens a profile.
        assertTrue("showing " + AppHost.top(), AppHost.top() instanceof MainActivity);

        // The card is fetched again so the avatar is taken from the view currently bound to that
        // user.
        card(main.findViewById(R.id.item_trend_card_list), other).findViewById(R.id.item_recommend_card_avatar).performClick();
        Activity profile = AppHost.follow(a -> a instanceof ProfileActivity, 10_000);
        assertTrue("showing " + profile, profile instanceof ProfileActivity);
        assertEquals(other, profile.getIntent().getStringExtra("userId"));
    }

    /**
     * Scans the adapter's models for the RecommendModel with this user id, scrolls that index into
     * view and idles 200 ms so a view holder exists; e.g. the user at index 3 is scrolled to
     * position 3 and its holder's itemView returned. The scan has no bound, so the user must be
     * among the models.
     */
    private static View card(RecyclerView cards, String userId) {
        java.util.List<Object> models = ((com.quavarex.lego.ComponentAdapter) cards.getAdapter()).getModels();
        int i = 0;
        while (!userId.equals(((RecommendComponent.RecommendModel) models.get(i)).getUserId())) i++;
        cards.scrollToPosition(i);
        AppHost.idle(200);
        return cards.findViewHolderForAdapterPosition(i).itemView;
    }

    /**
     * Depth-first, in child order: returns the first RecyclerView found, or null when none lies
     * under the view.
     */
    private static RecyclerView findRecycler(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView r = findRecycler(((ViewGroup) v).getChildAt(i));
            if (r != null) return r;
        }
        return null;
    }
}
