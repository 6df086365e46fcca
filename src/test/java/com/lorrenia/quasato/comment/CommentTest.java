package com.lorrenia.quasato.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.comment.model.CommentBean;
import com.lorrenia.quasato.general.view.recyclerview.multitype.MultiTypeAdapter;
import com.lorrenia.quasato.playdetail.PlayDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stubserver.BrowseRoutes;
import stubserver.InteractRoutes;

/** On a recording's page a signed-in user types a comment and taps send; it reaches the server and shows. */
@RunWith(RobolectricTestRunner.class)
public class CommentTest {

    @Test
    public void sentCommentReachesServerAndShows() {
        AppHost.launch(a -> a.getClass().getSimpleName().equals("MainActivity"));
        AppHost.signIn();
        Map<String, Object> rec = BrowseRoutes.addRecording(BrowseRoutes.user("9103", "Ana"),
                BrowseRoutes.song("5103", "Blue Hour", "Vega"), "audio");
        // The id sits inside the nested "recording" map; String.valueOf turns whatever type it has
        // into the text the link and routes use.
        String id = String.valueOf(((Map<?, ?>) rec.get("recording")).get("id"));
        Activity page = AppHost.open("sm://playrecording?recordingId=" + id, a -> a instanceof PlayDetailActivity);
        assertTrue("showing " + page, page instanceof PlayDetailActivity);
        // Gives the page up to 4 s to load before typing, so the input view is ready.
        AppHost.follow(null, 4000);

        ViewGroup input = page.findViewById(R.id.input_view);
        ((EditText) input.findViewById(R.id.et_content)).setText("Lovely voice");
        ViewGroup box = input.findViewById(R.id.container);
        // The send button is found by position, as the container's last child, rather than by id.
        box.getChildAt(box.getChildCount() - 1).performClick();
        // Waits up to 8000 ms for the stub server to store the comment, then 2000 ms more for the
        // page to show it.
        AppHost.follow(a -> !InteractRoutes.comments(id).isEmpty(), 8000);
        AppHost.follow(null, 2000);

        assertTrue(AppHost.server().log.toString(), AppHost.server().log.contains("POST /recordings/" + id + "/comment"));
        assertEquals("Lovely voice", InteractRoutes.comments(id).get(0).get("comment"));
        // The page's list (its rows below the player) holds the sent comment among its rows.
        RecyclerView list = page.findViewById(R.id.type_recycler_view);
        boolean listed = false;
        // Every item is scanned because the comment's row position depends on the rows above it;
        // |= keeps listed true once a match is seen.
        for (Object row : ((MultiTypeAdapter) list.getAdapter()).getItems()) {
            listed |= row instanceof CommentBean && "Lovely voice".equals(((CommentBean) row).getComment());
        }
        assertTrue(listed);
    }
}
