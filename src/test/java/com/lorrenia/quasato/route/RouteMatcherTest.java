/*
 * Pins down Griffin's route table, using two empty activities, First and Second, as targets.
 * Routes are registered, and links are then either matched with Griffin.match, whose getFirst is
 * the route that was hit, or opened through open. The open helper reads back the Intent that
 * Robolectric recorded as started on the application. Each test uses path names that no other test
 * registers, so the order in which tests run cannot change which route answers.
 */
package com.lorrenia.quasato.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.quavarex.griffin.Griffin;
import com.quavarex.griffin.Route;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * Rules of the route table (com.quavarex.griffin) that the app's links rest on: how a link's path
 * is matched, what the opened activity receives, and which registered route answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RouteMatcherTest {

    /**
     * Empty activity used only as a route target; the started Intent's class name shows which
     * route answered.
     */
    public static class First extends Activity {
    }

    public static class Second extends Activity {
    }

    /**
     * Asserts that Griffin routed the link, then returns the next Intent the application context
     * started. Without that assertion a failed route would surface later as a null Intent.
     */
    private Intent open(String url) {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue("no route for " + url, Griffin.open(app, url, null, null, null));
        return Shadows.shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void queryParametersAndTheLinkReachTheActivity() {
        // The pattern is matched against the link's path "/rt_songdetail/". The query pairs
        // songId=42 and from=push become string extras, and the whole link is kept under
        // KEY_FULL_URL.
        Griffin.register(new Route("^/rt_songdetail/?", First.class));
        Intent intent = open("sm://rt_songdetail/?songId=42&from=push");
        assertEquals(First.class.getName(), intent.getComponent().getClassName());
        assertEquals("42", intent.getStringExtra("songId"));
        assertEquals("push", intent.getStringExtra("from"));
        assertEquals("sm://rt_songdetail/?songId=42&from=push", intent.getStringExtra(Griffin.KEY_FULL_URL));
        assertTrue(Griffin.isFromRoute(intent));
        assertFalse(Griffin.isFromRoute(new Intent()));
    }

    @Test
    public void namedGroupsMayUseUnderscores() {
        Griffin.register(new Route("^/rt_followers/(?<request_user_id>\\d+)", First.class));
        assertEquals("12345", open("sm://rt_followers/12345").getStringExtra("request_user_id"));
        // "abc" fails the \d+ group, so no route matches at all and match returns null.
        assertNull("digits are required", Griffin.match("sm://rt_followers/abc"));
    }

    @Test
    public void theFirstRegisteredMatchWins() {
        Route specific = new Route("^/rt_playrecordingold/?", Second.class);
        Route general = new Route("^/rt_playrecording", First.class);
        Griffin.register(specific);
        Griffin.register(general);
        // "rt_playrecordingold?x=1" fits both patterns, because "^/rt_playrecording" has no end
        // anchor; the earlier registration, specific, is returned. The recordingId link fits only
        // general.
        assertSame(specific, Griffin.match("sm://rt_playrecordingold?x=1").getFirst());
        assertSame(general, Griffin.match("sm://rt_playrecording?recordingId=7").getFirst());
    }

    @Test
    public void aPatternCanRequireTheQueryOrTheEnd() {
        // The group (?:\?|$) makes the name end at either the query or the end of the link.
        // "rt_chatinbox", which has more letters after rt_chat, is therefore refused.
        Griffin.register(new Route("^/rt_chat/?/?(?:\\?|$)", First.class));
        assertNotNull(Griffin.match("sm://rt_chat?chatType=1&targetId=9"));
        assertNotNull(Griffin.match("sm://rt_chat"));
        assertNull(Griffin.match("sm://rt_chatinbox"));
    }

    @Test
    public void redirectsAndChildRoutesLeadToTheTargetButTheMatchIsTheRegisteredRoute() {
        Route index = new Route("^/rt_index");
        index.getChildren().add(new Route("^/home", Second.class));
        // home names no activity, only the path /rt_index/home, which resolves through index's
        // child "^/home" to Second.
        Route home = new Route("^/rt_home", "/rt_index/home");
        Griffin.register(home);
        Griffin.register(index);

        assertSame("the login flag is looked up on the route the link hit", home, Griffin.match("sm://rt_home").getFirst());
        assertEquals(Second.class.getName(), open("sm://rt_home?tab=1").getComponent().getClassName());
        // A link that reaches Second through index's child still reports index, the registered
        // route, as the match.
        assertSame(index, Griffin.match("sm://rt_index/home").getFirst());
        // index itself names no activity, so a path under it that fits no child gives no match.
        assertNull("a parent route without a matching child opens nothing", Griffin.match("sm://rt_index/other"));
    }

    @Test
    public void aWebLinkThatMatchesNoRouteIsNotOpened() {
        Application app = RuntimeEnvironment.getApplication();
        assertNull(Griffin.match("https://pages.example/help.html"));
        // An https link with no route and text that is not a link both make open return false, and
        // no activity is started.
        assertFalse(Griffin.open(app, "https://pages.example/help.html", null, null, null));
        assertFalse(Griffin.open(app, "not a link", null, null, null));
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void callerParamsBecomeExtrasAndANonActivityContextStartsANewTask() {
        Griffin.register(new Route("^/rt_params", First.class));
        Application app = RuntimeEnvironment.getApplication();
        // The caller's map entries become extras. Because the context is the Application rather
        // than an Activity, the Intent must carry FLAG_ACTIVITY_NEW_TASK.
        assertTrue(Griffin.open(app, "sm://rt_params", null, 3, Collections.singletonMap("source", "banner")));
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals("banner", intent.getStringExtra("source"));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
