/*
 * Runs TrendFeedConverter on pages that a local StubServer serves over real HTTP. A fresh server
 * is started before each test and stopped after it. One test follows each page's callback until it
 * comes back empty, collecting every card's type and id. The other puts a malformed entry in front
 * of a real page and checks that the number of converted cards does not change.
 */
package com.lorrenia.quasato.trend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorrenia.framework.App;
import com.lorrenia.framework.network.model.PageInfo;
import com.lorrenia.quasato.trend.bean.TrendResponse;
import com.lorrenia.quasato.trend.bean.TweetViewModel;
import com.lorrenia.quasato.trend.converter.TrendFeedConverter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import kotlin.Pair;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubserver.StubServer;

/**
 * The rule the home tab's channel feeds rest on: a page the server answers is turned into the staggered
 * grid's cards, which keep only image and video posts, and the page's callback leads to the next page until the
 * last one, whose callback is empty.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrendFeedPageTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The framework's App is initialised with Robolectric's application before any page is
        // fetched or converted.
        App.init(RuntimeEnvironment.getApplication());
        server = StubServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Callbacks may come with or without a leading slash. Stripping it means
     * "/sm/feeds/channel?channel_id=2" and "sm/feeds/channel?channel_id=2" both give baseUrl +
     * "sm/feeds/channel?channel_id=2".
     */
    private TrendResponse get(String path) throws Exception {
        String url = server.baseUrl() + (path.startsWith("/") ? path.substring(1) : path);
        // try-with-resources closes the response after its body has been read and parsed by Gson
        // into a TrendResponse.
        try (okhttp3.Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return new Gson().fromJson(response.body().string(), TrendResponse.class);
        }
    }

    @Test
    public void channelFeedPagesOnAndKeepsImageAndVideoPosts() throws Exception {
        TrendFeedConverter converter = new TrendFeedConverter();
        List<String> types = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        String next = "sm/feeds/channel?channel_id=2";
        int pages = 0;
        // The loop ends only when a page's callback is the empty string, which marks the last
        // page.
        while (!next.isEmpty()) {
            TrendResponse response = get(next);
            // Every page, the last included, must carry entries; a page with none fails here
            // before conversion.
            assertFalse(response.getFeedList().isEmpty());
            Pair<List<Object>, PageInfo> page = converter.convert(response);
            for (Object item : page.getFirst()) {
                types.add(((TweetViewModel) item).getTweetType());
                ids.add(((TweetViewModel) item).getTweetId());
            }
            next = page.getSecond().getCallback();
            pages++;
        }
        // More than one page is required, so the callback was followed at least once.
        assertTrue(pages > 1);
        assertTrue(types.contains("image"));
        assertTrue(types.contains("video"));
        // Any post type other than image or video that reached the cards fails here, with the type
        // as the message.
        for (String type : types) {
            assertTrue(type, type.equals("image") || type.equals("video"));
        }
        // no post comes twice across the pages
        assertEquals(ids.size(), new HashSet<>(ids).size());
    }

    @Test
    public void anEntryThatFailsToMapDropsOnlyItself() throws Exception {
        String url = server.baseUrl() + "sm/feeds/channel?channel_id=2";
        String body;
        try (okhttp3.Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            body = response.body().string();
        }
        // a home entry whose item_entry is missing comes first in the page
        JsonObject page = new Gson().fromJson(body, JsonObject.class);
        // The broken entry has only its container_type and no item_entry. It is placed first,
        // followed by every entry of the real page.
        JsonObject broken = new JsonObject();
        broken.addProperty("container_type", "home_entry");
        JsonArray list = new JsonArray();
        list.add(broken);
        list.addAll(page.getAsJsonArray("list"));
        page.add("list", list);

        TrendFeedConverter converter = new TrendFeedConverter();
        // The untouched body gives the baseline count. The edited JSON tree is converted by the
        // same converter for comparison.
        int whole = converter.convert(new Gson().fromJson(body, TrendResponse.class)).getFirst().size();
        int withBroken = converter.convert(new Gson().fromJson(page, TrendResponse.class)).getFirst().size();
        // A baseline above zero keeps the equality from passing as 0 == 0 when nothing converts at
        // all.
        assertTrue(whole > 0);
        assertEquals(whole, withBroken);
    }
}
