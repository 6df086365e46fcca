/*
 * Drives the post composer end to end under Robolectric. One test sends an image post through
 * PublishSteps, then reads the author's feed straight from the stub server over HTTP. The other
 * opens the composer with one photo, lays out its photo grid by hand and taps the first cell. Both
 * rely on PublishSteps for sign-in and the album hand-off, and on AppHost to advance the app until
 * the expected screen shows.
 */
package com.lorrenia.quasato.lofter.post.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.lofter.composer.image.ImageElementView;
import com.lorrenia.quasato.user.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.util.List;

/** A photo from the album with a text, sent, is uploaded and published into the author's feed. */
@RunWith(RobolectricTestRunner.class)
public class PublishPostTest {

    @Test
    public void imagePostIsPublishedToTheAuthorsFeed() throws Exception {
        // The nanosecond suffix makes the text unique per run, so the feed check below can't match
        // a post left by an earlier test.
        String text = "sunset " + System.nanoTime();
        List<String> sent = PublishSteps.sendImagePost(text);

        // The request log is the failure message, so a missing publish call shows what was sent
        // instead.
        assertTrue(sent.toString(), sent.contains("POST /sm/publish/image"));
        // Reads the feed directly from the server rather than through the app's UI, for the
        // signed-in user's id, and decodes the response as UTF-8.
        String feed = new String(new URL(AppHost.server().baseUrl() + "sm/user/feeds?user_id="
                + UserManager.INSTANCE.getCurrentUserId()).openStream().readAllBytes(), "UTF-8");
        assertTrue(feed, feed.contains(text) && feed.contains("\"sm_type\":\"image\""));
    }

    @Test
    public void tappingAPhotoOpensItsPreviewAndKeepsIt() throws Exception {
        Activity composer = PublishSteps.openComposerWithPhoto();
        ImageElementView images = find(composer.getWindow().getDecorView(), ImageElementView.class);
        RecyclerView grid = images.findViewById(R.id.recycler_view);
        // Under Robolectric the grid has no size until it is measured, so it has no child to
        // click. It is measured 1080 wide exactly and up to 1920 tall, then laid out at its
        // measured height, so getChildAt(0) is the first photo cell.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 1080, grid.getMeasuredHeight());
        grid.getChildAt(0).performClick();

        // Waits up to 5 s for the preview screen; the composer's image view must still be visible
        // behind it.
        Activity shown = AppHost.follow(a -> a instanceof PostPreviewImageActivity, 5_000);
        assertTrue("showing " + shown, shown instanceof PostPreviewImageActivity);
        assertEquals(View.VISIBLE, images.getVisibility());
    }

    /**
     * Depth-first search that returns the first view of the given type, the root included, or null
     * when no view matches.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }
}
