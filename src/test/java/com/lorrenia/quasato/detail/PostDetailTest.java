package com.lorrenia.quasato.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrenia.framework.utils.UrlRouter;
import com.lorrenia.framework.utils.cache.EventBus;
import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.activity.MainActivity;
import com.lorrenia.quasato.detail.bean.CommentBean;
import com.lorrenia.quasato.detail.event.CommentReplyErrorEvent;
import com.lorrenia.quasato.detail.ui.AdultDialogFragment;
import com.lorrenia.quasato.general.publish.JobManager;
import com.lorrenia.quasato.test.TestPublishActivity;
import com.lorrenia.quasato.trend.main.HomeFeedTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Map;

import stubserver.BrowseRoutes;

/**
 * sm://playrecording?sm_id= of a text post asks the server for the post and opens its page; the adult dialog shown
 * there reports the button tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class PostDetailTest {

    @Test
    public void postLinkOpensPostPage() {
        Activity shown = AppHost.open("sm://playrecording?sm_id=" + textPostId(), a -> a instanceof ContentActivity);
        AppHost.idle(1000);

        assertTrue("showing " + shown, shown instanceof ContentActivity);
        assertTrue(AppHost.server().log.contains("GET /sm/detail"));
        assertTrue(BgmPageTest.shows(shown.getWindow().getDecorView(), "Thanks for all the likes!")
                || BgmPageTest.shows(shown.getWindow().getDecorView(), "rehearsal")
                || BgmPageTest.shows(shown.getWindow().getDecorView(), "New mic"));

        AdultDialogFragment adult = new AdultDialogFragment();
        int[] chosen = {0};
        adult.setClickListener((dialog, which) -> chosen[0] = which);
        adult.show(((AppCompatActivity) shown).getSupportFragmentManager(), "adult");
        AppHost.idle(300);
        adult.getView().findViewById(R.id.btn_positive).performClick();
        assertEquals(DialogInterface.BUTTON_POSITIVE, chosen[0]);
    }

    /** The post page's author row, taken off its parent and put back (as a recycled list row is), still follows. */
    @Test
    public void followAuthorAfterReattach() {
        Activity main = AppHost.launch(a -> a.getClass().getSimpleName().equals("MainActivity"));
        String me = AppHost.signIn();
        UrlRouter.INSTANCE.openUrl(main, "sm://playrecording?sm_id=" + textPostId(), null);
        Activity page = AppHost.follow(a -> a instanceof ContentActivity, 10_000);
        AppHost.follow(null, 3000);
        View user = page.findViewById(R.id.ele_user);
        ViewGroup parent = (ViewGroup) user.getParent();
        int at = parent.indexOfChild(user);
        parent.removeView(user);
        parent.addView(user, at);
        AppHost.idle(300);

        user.findViewById(R.id.tgl_follow).performClick();
        AppHost.follow(null, 4000);
        assertTrue(AppHost.server().log.toString(), AppHost.server().log.stream()
                .anyMatch(l -> l.matches("POST /users/" + me + "/followees/\\d+")));
        Toast toast = ShadowToast.getLatestToast();
        assertTrue(toast != null && AppHost.findText(toast.getView(), page.getString(R.string.follow_success)) != null);
    }

    /**
     * A text post the user published (the server keeps it with empty image and video lists) opens on its page from
     * the user's Moments. The composer sends no text alone (its send button waits for media), and the post's link
     * doesn't find it (the server's GET /sm/detail knows the seeded posts only): the app's text publishing screen
     * sends it, and its card opens it.
     */
    @Test
    public void publishedTextPostOpensItsPage() throws Exception {
        Activity main = AppHost.launch(a -> a instanceof MainActivity);
        String me = AppHost.signIn();
        Activity publish = AppHost.start(new Intent(main, TestPublishActivity.class), a -> a instanceof TestPublishActivity);
        String text = "Just words " + System.nanoTime();
        ((EditText) publish.findViewById(R.id.et_input)).setText(text);
        publish.findViewById(R.id.bt_send).performClick();
        for (int i = 0; i < 100 && !(AppHost.server().log.contains("POST /sm/publish/text") && JobManager.INSTANCE.isIdle()); i++) {
            AppHost.follow(null, 100);
        }
        String feed = new String(new URL(AppHost.server().baseUrl() + "sm/user/feeds?user_id=" + me).openStream().readAllBytes(), "UTF-8");
        String id = new com.google.gson.JsonParser().parse(feed).getAsJsonObject().getAsJsonArray("list").get(0)
                .getAsJsonObject().get("container_id").getAsString();
        AppHost.top().findViewById(R.id.main_tab_me).performClick();
        Activity home = AppHost.follow(a -> HomeFeedTest.card(a.getWindow().getDecorView(), id) != null, 10_000);
        HomeFeedTest.card(home.getWindow().getDecorView(), id).performClick();
        Activity page = AppHost.follow(a -> a instanceof ContentActivity, 10_000);
        AppHost.follow(null, 3000);

        assertTrue("showing " + page, page instanceof ContentActivity);
        String shown = AppHost.texts(page.getWindow().getDecorView());
        assertTrue(shown, shown.contains("|" + text + "|"));
    }

    /** A reply that fails (the comment box posts its reply event with type 1) leaves the post's comment count. */
    @Test
    public void failedReplyLeavesCommentCount() {
        Activity page = AppHost.open("sm://playrecording?sm_id=" + textPostId(), a -> a instanceof ContentActivity);
        AppHost.idle(1000);
        TextView count = page.findViewById(R.id.ele_deed).findViewById(R.id.txt_comment);
        String before = count.getText().toString();
        CommentBean failed = new CommentBean();
        failed.setTweetId(textPostId());
        EventBus.getDefault().post(new CommentReplyErrorEvent(failed, 1, null, null, "Network error"));
        AppHost.idle(300);
        assertEquals(before, count.getText().toString());
    }

    private static String textPostId() {
        String id = null;
        for (Map<String, Object> post : BrowseRoutes.posts()) {
            if ("text".equals(post.get("sm_type"))) id = String.valueOf(post.get("sm_id"));
        }
        return id;
    }
}
