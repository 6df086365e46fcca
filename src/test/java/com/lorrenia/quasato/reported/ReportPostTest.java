/*
 * Drives the report flow from start to finish against the stubserver routes. A post by another
 * user (id 9107) is seeded and its page opened by its sm link. The share panel is then opened from
 * img_more and its Report entry clicked. The size of InteractRoutes.reports() taken before the
 * first submit is the baseline showing that a submit with no reason sends nothing. Once a reason
 * is checked, the last recorded report must carry the post's sm_id.
 */
package com.lorrenia.quasato.reported;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.detail.ContentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import stubserver.BrowseRoutes;
import stubserver.InteractRoutes;

/** "Report" in the share panel of another user's post opens the report page; no reason, nothing is sent; a reason chosen, the report is sent. */
@RunWith(RobolectricTestRunner.class)
public class ReportPostTest {

    @Test
    public void reportOfPostReachesServer() {
        AppHost.launch(a -> a.getClass().getSimpleName().equals("MainActivity"));
        // A user is signed in before the post is seeded under id 9107, so the viewer is not the
        // post's author.
        AppHost.signIn();
        Map<String, Object> post = BrowseRoutes.addPost(BrowseRoutes.user("9107", "Rex"), "text", "Report me", null);
        Activity page = AppHost.open("sm://playrecording?sm_id=" + post.get("sm_id"), a -> a instanceof ContentActivity);
        AppHost.follow(null, 3000);
        page.findViewById(R.id.img_more).performClick();
        AppHost.follow(null, 2000);
        // The panel is looked up by the fragment tag "detail"; if no fragment has that tag, the
        // next line fails on a null panel.
        DialogFragment panel = (DialogFragment) ((AppCompatActivity) page).getSupportFragmentManager().findFragmentByTag("detail");
        // The label text itself may carry no click listener, so the loop below climbs parents
        // until it reaches the view that does.
        View report = AppHost.findText(panel.getDialog().getWindow().getDecorView(), page.getString(R.string.play_detail_report));
        while (!report.hasOnClickListeners()) report = (View) report.getParent();
        report.performClick();

        Activity shown = AppHost.follow(a -> a instanceof ReportActivity, 5000);
        AppHost.follow(a -> a.findViewById(R.id.cb_reason_check) != null, 8000);
        // The baseline is taken only after the reason list has appeared. A submit with no reason
        // checked must therefore leave this count unchanged.
        int before = InteractRoutes.reports().size();
        shown.findViewById(R.id.report_submit).performClick();
        AppHost.follow(null, 1000);
        assertEquals("sent without a reason", before, InteractRoutes.reports().size());
        shown.findViewById(R.id.cb_reason_check).performClick();
        shown.findViewById(R.id.report_submit).performClick();
        AppHost.follow(a -> AppHost.server().log.contains("POST /newreport"), 8000);

        assertTrue(AppHost.server().log.toString(), AppHost.server().log.contains("POST /newreport"));
        List<Map<String, String>> reports = InteractRoutes.reports();
        // The newest report is last in the list. String.valueOf is used because the post map holds
        // its id as an Object, while the report holds it as a String.
        assertEquals(String.valueOf(post.get("sm_id")), reports.get(reports.size() - 1).get("id"));
    }
}
