package com.lorrenia.quasato.contest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.lorrenia.framework.preference.AppPreferences;
import com.lorrenia.live.model.PendantInfoModel;
import com.lorrenia.live.model.PendantRankModel;
import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.pendant.PendantActivityItemView;
import com.lorrenia.quasato.general.pendant.PendantListView;
import com.lorrenia.quasato.playdetail.PlayDetailActivity;
import com.lorrenia.quasato.web.WebPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.lang.reflect.Method;
import java.util.Collections;

/**
 * The campaign the server runs shows on a recording's page as its pendant; a tap opens the campaign page, and
 * its Join button (the page's script calling the app's joinedContest) has the app fetch the contest banner, now on.
 */
@RunWith(RobolectricTestRunner.class)
public class CampaignTest {

    @Test
    public void pendantOpensCampaignAndJoiningTurnsTheContestOn() throws Exception {
        Activity page = AppHost.open("sm://playrecording?recordingId=100", a -> a instanceof PlayDetailActivity);
        AppHost.follow(null, 4000);
        PendantListView pendants = page.findViewById(R.id.play_detail_pendant_view);
        assertTrue(AppHost.server().log.toString(), AppHost.server().log.contains("GET /pendants"));
        assertEquals(View.VISIBLE, pendants.getVisibility());
        // An activity pendant given its info fetches the activity's rank for the running period.
        PendantInfoModel info = new PendantInfoModel();
        info.extra = new PendantInfoModel.Extra();
        info.extra.rank = new PendantRankModel();
        info.extra.rank.activity_id = "1";
        info.extra.rank.ranks = Collections.singletonList(new PendantRankModel.RanksModel());
        info.extra.rank.ranks.get(0).end_time = Long.MAX_VALUE;
        new PendantActivityItemView(page).setPendantInfo(info);
        AppHost.follow(a -> AppHost.server().log.contains("GET /promotions/1/pendant"), 5000);
        assertTrue(AppHost.server().log.toString(), AppHost.server().log.contains("GET /promotions/1/pendant"));

        ((ViewPager) pendants.findViewById(R.id.pager)).getChildAt(0).performClick();
        Activity web = AppHost.follow(a -> a instanceof WebPage, 10_000);
        assertTrue("showing " + web, web instanceof WebPage);
        AppHost.idle(500);
        // The page's Join button: its script calls the bridge. A page off the app's web host reaches the bridge with
        // the developer switch for web scripts on.
        AppPreferences.INSTANCE.setWebJsEnable(true);
        Object bridge = Shadows.shadowOf((WebView) web.findViewById(R.id.webview)).getJavascriptInterface("stJsHandler");
        Method execute = bridge.getClass().getMethod("execute", String.class, String.class, String.class);
        execute.setAccessible(true);
        execute.invoke(bridge, "joinedContest", "{}", "joined");
        AppHost.follow(a -> ContestManager.Companion.isContestShown(), 5000);

        assertTrue(AppHost.server().log.toString(), AppHost.server().log.contains("GET /banner/active/show"));
        assertTrue(ContestManager.Companion.getContestJoined() && ContestManager.Companion.shouldShowJoinGuide());
        assertEquals("Summer Duet Contest: sing a duet and win a crown", ContestManager.Companion.getContestText());
    }
}
