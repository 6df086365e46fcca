package com.lorrenia.quasato.contentclassify.topic.detail;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.detail.BgmPageTest;
import com.lorrenia.quasato.magicad.AdSlotsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.BrowseRoutes;
import stubserver.InteractRoutes;

/** J18: a topic's link opens its page, which shows the topic the server names and the posts that carry it. */
@RunWith(RobolectricTestRunner.class)
public class TopicPageTest {

    /** The cards the topic's tabs show (laid out on screen). */
    static int cards(View v) {
        int n = v instanceof RecyclerView ? ((RecyclerView) v).getChildCount() : 0;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) n += cards(((ViewGroup) v).getChildAt(i));
        return n;
    }

    @Test
    public void topicLinkShowsTopicAndItsPosts() {
        InteractRoutes.topic("6101", "RainyDays", "Songs for grey skies");
        String video = "" + BrowseRoutes.addPost(BrowseRoutes.user("9106", "Lea"), "video", "Drizzle all morning #RainyDays", null).get("sm_id");
        String image = "" + BrowseRoutes.addPost(BrowseRoutes.user("9106", "Lea"), "image", "Wet window #RainyDays", null).get("sm_id");
        String other = "" + BrowseRoutes.addPost(BrowseRoutes.user("9106", "Lea"), "image", "Sunny beach", null).get("sm_id");
        Activity shown = AppHost.open("sm://topic?id=6101", a -> a instanceof TopicDetailActivity);
        View pager = shown.findViewById(R.id.view_pager);
        AppHost.follow(a -> cards(pager) > 0 && AdSlotsTest.shows(shown, video) && AdSlotsTest.shows(shown, image), 10_000);

        assertTrue("showing " + shown, shown instanceof TopicDetailActivity);
        assertTrue(BgmPageTest.shows(shown.getWindow().getDecorView(), "#RainyDays#"));
        assertTrue(AppHost.server().log.toString(), AppHost.server().log.contains("GET /sm/topic/feed"));
        assertTrue(cards(pager) > 0);
        assertTrue(AdSlotsTest.shows(shown, video) && AdSlotsTest.shows(shown, image));
        assertFalse(AdSlotsTest.shows(shown, other));
    }
}
