/*
 * Holds two tests. The first seeds the stub server through BrowseRoutes with one song and two
 * recordings by different users, likes the second recording, then opens the singer's rank page and
 * the recording's rank page. Each page is checked against both the server log and its shown texts.
 * AppHost.texts flattens a view tree's texts into one string, and the assertions wrap the expected
 * text in "|" so only a whole text matches. The second test builds a TagGroup directly, with no
 * activity or server.
 */
package com.lorrenia.quasato.profile.rank;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrenia.framework.view.flow.CheckableTextView;
import com.lorrenia.framework.view.flow.TagAdapter;
import com.lorrenia.framework.view.flow.TagGroup;
import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.playdetail.PlayDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Map;

import stubserver.BrowseRoutes;

/**
 * Of two recordings of a song, a signed-in user likes the later one on its page; sm://rankdetail of its singer
 * then shows it as their No.1 (the header's count and the recording's tag), and sm://recordrankdetail shows its rank.
 */
@RunWith(RobolectricTestRunner.class)
public class RankTest {

    @Test
    public void likedRecordingRanksFirst() {
        Map<String, Object> song = BrowseRoutes.song("5211", "Tide Pool", "Wren");
        BrowseRoutes.addRecording(BrowseRoutes.user("9211", "Ola"), song, "audio");
        Map<String, Object> liked = BrowseRoutes.addRecording(BrowseRoutes.user("9212", "Per"), song, "audio");
        // addRecording returns a map whose "recording" entry holds the new recording. Its id feeds
        // the play page route, the like request check and the recording rank route.
        String id = String.valueOf(((Map<?, ?>) liked.get("recording")).get("id"));
        AppHost.launch(a -> a.getClass().getSimpleName().equals("MainActivity"));
        AppHost.signIn();
        Activity page = AppHost.open("sm://playrecording?recordingId=" + id, a -> a instanceof PlayDetailActivity);
        AppHost.follow(null, 4000);
        // The like goes to the recording owned by user 9212, the one whose rank page is opened
        // next.
        page.findViewById(R.id.lyt_like).performClick();
        AppHost.follow(null, 3000);
        assertTrue(AppHost.server().log.toString(), AppHost.server().log.contains("POST /likes/" + id));

        // 9212 is the user who made the liked recording, so their rank page should now count one
        // first place.
        Activity shown = AppHost.open("sm://rankdetail?userId=9212", a -> a instanceof UserRankDetailActivity);
        assertTrue("showing " + shown, shown instanceof UserRankDetailActivity);
        AppHost.follow(null, 5_000);
        assertTrue(AppHost.server().log.toString(), AppHost.server().log.contains("GET /users/rank/9212"));
        String texts = AppHost.texts(shown.getWindow().getDecorView());
        // The header text is the top-times template formatted with 1, matching the single like
        // made above.
        assertTrue(texts, texts.contains("|" + shown.getString(R.string.user_rank_top_times_template, 1) + "|"));
        RecyclerView list = shown.findViewById(R.id.contentcontainer_content);
        // Scrolls the list and idles so the row at position 1 is bound before its texts are read.
        list.scrollToPosition(1);
        AppHost.idle(300);
        texts = AppHost.texts(list);
        // The failure message puts the adapter's item count before the texts, so a miss shows how
        // many rows there were.
        assertTrue(list.getAdapter().getItemCount() + texts, texts.contains("|No.1 · Tide Pool"));

        // rankType and source are passed as they stand; only the recording id comes from the
        // seeded data.
        Activity detail = AppHost.open("sm://recordrankdetail?recordingId=" + id + "&rankType=7&source=1",
                a -> a instanceof RecordingRankDetailActivity);
        AppHost.follow(null, 4_000);
        assertEquals("1", ((TextView) detail.findViewById(R.id.tv_recording_rank_num)).getText().toString());
        assertTrue(AppHost.server().log.toString(), AppHost.server().log.contains("GET /users/rank/recording/" + id));
        // At least one child in the share container shows that the page filled its share options.
        assertTrue(((ViewGroup) detail.findViewById(R.id.share_container)).getChildCount() > 0);
    }

    /** A tag group of checkable tags lists the tags it was given. */
    @Test
    public void checkableTagsFillATagGroup() {
        // Uses the application context, so the group is built without any activity.
        TagGroup group = new TagGroup(RuntimeEnvironment.getApplication());
        group.setAdapter(new TagAdapter() {
            @Override
            public View createView(ViewGroup parent, Object tag) {
                CheckableTextView view = new CheckableTextView(parent.getContext());
                view.setText(tag.toString());
                return view;
            }
        });
        // The models go in through the adapter, and getTags is expected to return them in the same
        // order.
        group.getAdapter().replaceModels(Arrays.asList("pop", "rock"));
        assertArrayEquals(new String[]{"pop", "rock"}, group.getTags());
    }
}
