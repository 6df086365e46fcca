/*
 * Tests of the Messages tab's You list, each with a fresh user registered by email. Two tests
 * create notices by acting as a second signed-in user through the app's own screens, then log back
 * in as the first user. The third injects a vote notice directly on the stub server. youList finds
 * the You fragment inside the tab once it is attached, and notices counts its message rows, so
 * tests can poll until the expected notices have loaded.
 */
package com.lorrenia.quasato.message.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lorrenia.framework.utils.UrlRouter;
import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.activity.MainActivity;
import com.lorrenia.quasato.message.content.base.BaseMessageContent;
import com.lorrenia.quasato.message.holder.MessageButtonHolder;
import com.lorrenia.quasato.message.holder.MessageImageHolder;
import com.lorrenia.quasato.playdetail.PlayDetailActivity;
import com.lorrenia.quasato.profile.ProfileActivity;
import com.lorrenia.quasato.util.FormatUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import stubserver.BrowseRoutes;
import stubserver.ChatRoutes;

/**
 * Another user follows a user, likes and comments on their recording through the app; signed in again, the user
 * taps the Messages tab and the You list shows the three notices, each by that user and timed just now.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTabTest {

    /**
     * Returns null until the tab tagged main_tab_3 is an added MessageFragment whose child
     * fragments include the You list; notices treats that null as zero while callers poll.
     */
    private static YouMessageFragment youList(MainActivity main) {
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag("main_tab_3");
        if (!(tab instanceof MessageFragment) || !tab.isAdded()) return null;
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (f instanceof YouMessageFragment) return (YouMessageFragment) f;
        }
        return null;
    }

    /**
     * Counts only BaseMessageContent models, so other kinds of rows in the adapter are not taken
     * for notices.
     */
    private static long notices(YouMessageFragment you) {
        return you == null ? 0 : you.getMTypeAdapter().getModels().stream().filter(m -> m instanceof BaseMessageContent).count();
    }

    @Test
    public void messagesTabShowsTheUsersNotices() {
        MainActivity main = (MainActivity) AppHost.launch(a -> a instanceof MainActivity);
        // The nanoTime part keeps each registered address unique.
        String email = "singer" + System.nanoTime() + "@example.com";
        String me = AppHost.registerEmail(email, "secret1");
        // The recording belongs to the registered user, so the like and comment on it become
        // notices for that user.
        Map<String, Object> rec = BrowseRoutes.addRecording(BrowseRoutes.user(me, "Me"),
                BrowseRoutes.song("5231", "Night Bus", "Oona"), "audio");
        // signIn switches the app to another user, the fan, and returns that user's id, which
        // every notice must later name.
        String fan = AppHost.signIn();
        UrlRouter.INSTANCE.openUrl(main, "sm://profileinfo?userId=" + me, null);
        Activity profile = AppHost.follow(a -> a instanceof ProfileActivity, 10_000);
        AppHost.follow(null, 4_000);
        // The profile's action button is the fan's first act; with the like and the comment below
        // it makes the three notices expected later.
        profile.findViewById(R.id.btn_profile_action).performClick();
        UrlRouter.INSTANCE.openUrl(main, "sm://playrecording?recordingId=" + ((Map<?, ?>) rec.get("recording")).get("id"), null);
        Activity page = AppHost.follow(a -> a instanceof PlayDetailActivity, 10_000);
        AppHost.follow(null, 4_000);
        page.findViewById(R.id.lyt_like).performClick();
        ViewGroup input = page.findViewById(R.id.input_view);
        ((EditText) input.findViewById(R.id.et_content)).setText("Lovely voice");
        ViewGroup box = input.findViewById(R.id.container);
        // The send control is taken as the last child of the input's container, so the comment is
        // sent without needing that view's id.
        box.getChildAt(box.getChildCount() - 1).performClick();
        AppHost.follow(null, 3_000);
        // Both pages are closed so main is in front again when its tab is tapped.
        page.finish();
        profile.finish();

        AppHost.logIn(email, "secret1");
        // Clearing the log after logging in leaves only the requests that the tab tap triggers for
        // the check below.
        AppHost.server().log.clear();
        main.findViewById(R.id.main_tab_message).performClick();
        // Waits up to 10 s for all three notices; if they never arrive, the count assertion
        // reports it.
        AppHost.follow(a -> notices(youList(main)) >= 3, 10_000);

        assertTrue(AppHost.server().log.toString(), AppHost.server().log.contains("GET /messages/newme"));
        YouMessageFragment you = youList(main);
        assertEquals(3, notices(you));
        // The app's own helper formats the current second as relative time; each notice made
        // moments ago must end with this same text.
        String now = FormatUtils.formatRelativeTime(true, System.currentTimeMillis() / 1000);
        for (Object m : you.getMTypeAdapter().getModels()) {
            if (!(m instanceof BaseMessageContent)) continue;
            String shown = ((BaseMessageContent) m).getMessageContent(main).toString();
            // Each notice's text must begin with User followed by the fan's id and end with that
            // time.
            assertTrue(shown, shown.startsWith("User " + fan + " ") && shown.endsWith(now));
        }
    }

    /** Tapping follow on the new-fan card in the You list sends one follow request for that fan. */
    @Test
    public void followBackOnNewFanCardSendsOneRequest() {
        MainActivity main = (MainActivity) AppHost.launch(a -> a instanceof MainActivity);
        String email = "singer" + System.nanoTime() + "@example.com";
        String me = AppHost.registerEmail(email, "secret1");
        String fan = AppHost.signIn();
        UrlRouter.INSTANCE.openUrl(main, "sm://profileinfo?userId=" + me, null);
        Activity profile = AppHost.follow(a -> a instanceof ProfileActivity, 10_000);
        AppHost.follow(null, 4_000);
        profile.findViewById(R.id.btn_profile_action).performClick();
        // Lets the follow request reach the server before the profile is closed.
        AppHost.follow(null, 3_000);
        profile.finish();

        AppHost.logIn(email, "secret1");
        main.findViewById(R.id.main_tab_message).performClick();
        AppHost.follow(a -> notices(youList(main)) >= 1, 10_000);
        // After the first notice is listed, another 500 ms lets the RecyclerView lay out its rows
        // so their holders can be read.
        AppHost.idle(500);
        RecyclerView list = youList(main).getView().findViewById(R.id.recycler_view);
        MessageButtonHolder card = null;
        // Scans the laid-out rows and keeps the last one whose holder is a MessageButtonHolder.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildViewHolder(list.getChildAt(i)) instanceof MessageButtonHolder) {
                card = (MessageButtonHolder) list.getChildViewHolder(list.getChildAt(i));
            }
        }
        assertTrue("rows: " + list.getChildCount(), card != null);
        // Clearing here leaves only requests caused by the button tap, so the count below would
        // catch a duplicate.
        AppHost.server().log.clear();
        card.tvButton.performClick();
        AppHost.follow(null, 3_000);

        // Exactly one request must follow the fan back: a POST from the registered user to the
        // followees path of the fan.
        assertEquals(AppHost.server().log.toString(), 1,
                AppHost.server().log.stream().filter(("POST /users/" + me + "/followees/" + fan)::equals).count());
    }

    /** Tapping the avatar on a vote progress notice opens the profile of the user the notice names. */
    @Test
    public void voteNoticeAvatarOpensThatUsersProfile() throws Exception {
        MainActivity main = (MainActivity) AppHost.launch(a -> a instanceof MainActivity);
        String email = "singer" + System.nanoTime() + "@example.com";
        String me = AppHost.registerEmail(email, "secret1");
        // notify is called through reflection with accessibility turned on; invoking it with a
        // null target means it is static.
        Method notify = ChatRoutes.class.getDeclaredMethod("notify", String.class, String.class, Map.class);
        notify.setAccessible(true);
        // Puts a type 17 notice naming user 4242, with a picture and text, on the user's newme
        // stream, so no other user has to act.
        notify.invoke(null, me, "newme", Map.of("type", 17, "num", 1, "user_ids", List.of("4242"),
                "user_names", List.of("Vic"), "profile_pic", "https://img.example/vic.png", "text", "Votes are coming in"));
        AppHost.logIn(email, "secret1");

        main.findViewById(R.id.main_tab_message).performClick();
        AppHost.follow(a -> notices(youList(main)) >= 1, 10_000);
        AppHost.idle(500);
        RecyclerView list = youList(main).getView().findViewById(R.id.recycler_view);
        MessageImageHolder row = null;
        // As in the test above, keeps the last laid-out row whose holder is a MessageImageHolder.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildViewHolder(list.getChildAt(i)) instanceof MessageImageHolder) {
                row = (MessageImageHolder) list.getChildViewHolder(list.getChildAt(i));
            }
        }
        assertTrue("rows: " + list.getChildCount(), row != null);
        row.avatarImg.performClick();
        Activity profile = AppHost.follow(a -> a instanceof ProfileActivity, 5_000);

        assertTrue("showing " + profile, profile instanceof ProfileActivity);
        // The profile must be opened with the notice's user id as its userId extra.
        assertEquals("4242", profile.getIntent().getStringExtra("userId"));
    }
}
