package com.lorrenia.quasato.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.WebView;

import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ^/webview route opens the in-app web screen, which loads the URL the link carries. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    @Test
    public void webviewLinkLoadsItsUrl() {
        String url = AppHost.server().baseUrl() + "faq.html";
        Activity shown = AppHost.open("sm://webview?key_url=" + android.net.Uri.encode(url), a -> a instanceof WebPage);

        assertTrue("showing " + shown, shown instanceof WebPage);
        AppHost.idle(500);
        WebPageFragment page = null;
        for (android.support.v4.app.Fragment f : ((WebPage) shown).getSupportFragmentManager().getFragments()) {
            if (f instanceof WebPageFragment) page = (WebPageFragment) f;
        }
        assertTrue(page != null && page.isResumed());
        assertEquals(url, page.getArguments().getString("url"));
        assertTrue(shown.findViewById(R.id.webview) instanceof WebView);
    }
}
