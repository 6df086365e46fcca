package com.lorrenia.quasato.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.WebView;

import com.lorrenia.framework.utils.UrlRouter;
import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The ^/webview route opens the in-app web screen, which loads the URL the link carries. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    @Test
    public void webviewLinkLoadsItsUrl() {
        String url = AppHost.server().baseUrl() + "faq.html";
        // Uri.encode escapes the inner URL's ':', '/' and '?' so it stays a single value of
        // key_url in the outer link.
        Activity shown = AppHost.open("sm://webview?key_url=" + android.net.Uri.encode(url), a -> a instanceof WebPage);

        assertTrue("showing " + shown, shown instanceof WebPage);
        // Idling for 500 ms lets the fragment transaction commit and resume before the fragment
        // list is scanned.
        AppHost.idle(500);
        WebPageFragment page = null;
        // If more than one WebPageFragment is attached, the last one in the list is the one
        // checked.
        for (android.support.v4.app.Fragment f : ((WebPage) shown).getSupportFragmentManager().getFragments()) {
            if (f instanceof WebPageFragment) page = (WebPageFragment) f;
        }
        assertTrue(page != null && page.isResumed());
        assertEquals(url, page.getArguments().getString("url"));
        assertTrue(shown.findViewById(R.id.webview) instanceof WebView);
    }

    /**
     * A link with new=false opens the older web screen, which sends the login token, and runs a page's sm:// actions,
     * only for the app's own hosts.
     */
    @Test
    public void webActivityTrustsOnlyTheAppsHosts() {
        Activity main = AppHost.launch(a -> a.getClass().getSimpleName().equals("MainActivity"));
        String me = AppHost.signIn();
        UrlRouter.INSTANCE.openUrl(main, "https://other.example/promo?new=false", null);
        Activity other = AppHost.follow(a -> a instanceof WebViewActivity, 10_000);
        UrlRouter.INSTANCE.openUrl(main, AppHost.server().baseUrl() + "faq.html?new=false", null);
        Activity own = AppHost.follow(a -> a instanceof WebViewActivity && a != other, 10_000);

        // For the foreign host, the URL must carry "oauth_token=&", a token parameter with an
        // empty value followed by another parameter. The own host's URL must not have that empty
        // form.
        assertTrue(other.getIntent().getStringExtra("webViewUrl"), other.getIntent().getStringExtra("webViewUrl").contains("oauth_token=&"));
        assertFalse(own.getIntent().getStringExtra("webViewUrl"), own.getIntent().getStringExtra("webViewUrl").contains("oauth_token=&"));

        for (Activity page : new Activity[]{other, own}) {
            WebView view = page.findViewById(R.id.web_view);
            // Each page asks to follow a different user id, 9002 from the foreign page and 9003
            // from the own page. The log then shows which page's action was carried out.
            Shadows.shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "sm://follow?userId=" + (page == own ? "9003" : "9002"));
        }
        // With no predicate, this only lets the pending follow requests run for up to 5 s before
        // the log is read.
        AppHost.follow(null, 5_000);
        assertFalse(AppHost.server().log.toString(), AppHost.server().log.contains("POST /users/" + me + "/followees/9002"));
        assertTrue(AppHost.server().log.toString(), AppHost.server().log.contains("POST /users/" + me + "/followees/9003"));
    }
}
