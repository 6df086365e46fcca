/*
 * Sends an image post while the stub server is set to refuse publishing. It then checks for the
 * failure toast and that the publish-failed list shows exactly one row, with the post's text and a
 * retry label.
 */
package com.lorrenia.quasato.lofter.post.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.publish.PublishFailedActivity;
import com.lorrenia.quasato.util.ActivityJumpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A post the server refuses is not lost: the user is told, and its draft is listed to retry. */
@RunWith(RobolectricTestRunner.class)
public class PublishFailureTest {

    @Test
    public void refusedPostKeepsItsDraft() throws Exception {
        // The nanoTime suffix makes the text unique to this run, so the row compared below is this
        // send's draft.
        String text = "refused " + System.nanoTime();
        List<String> sent;
        // Set only around the send and cleared in finally, so the refusal doesn't outlast this
        // send even if `sendImagePost` throws.
        System.setProperty("stubserver.refusePublish", "true");
        try {
            sent = PublishSteps.sendImagePost(text);
        } finally {
            System.clearProperty("stubserver.refusePublish");
        }

        assertTrue(sent.toString(), sent.contains("POST /sm/publish/image"));
        // The toast uses a custom view; its message text view holds the failure message.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_message_frawork_view_smtoast);
        assertEquals("Publishing failed, try again", toast.getText().toString());
        ActivityJumpUtil.openPublishFailed(AppHost.top());
        Activity failed = AppHost.follow(a -> a instanceof PublishFailedActivity, 10_000);
        RecyclerView rows = failed.findViewById(R.id.rcc_recordings);
        // `measure(0, 0)` passes UNSPECIFIED specs, and the layout at 1080 by 1920 then creates
        // the row children.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        // Exactly one row is expected, so any other draft left in the list would fail this check.
        assertEquals(1, rows.getChildCount());
        assertEquals(text, ((TextView) rows.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
        assertEquals(failed.getString(R.string.activity_failed_retry),
                ((TextView) rows.getChildAt(0).findViewById(R.id.tv_retry)).getText().toString());
    }
}
