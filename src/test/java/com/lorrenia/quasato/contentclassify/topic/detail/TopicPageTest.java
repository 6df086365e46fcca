package com.lorrenia.quasato.contentclassify.topic.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.activity.MainActivity;
import com.lorrenia.quasato.contentclassify.topic.rank.TopicRankDataSource;
import com.lorrenia.quasato.detail.ContentActivity;
import com.lorrenia.quasato.detail.BgmPageTest;
import com.lorrenia.quasato.general.bean.TopicModel;
import com.lorrenia.quasato.general.page.PageResponse;
import com.lorrenia.quasato.magicad.AdSlotsTest;
import com.lorrenia.quasato.trend.bean.TweetViewModel;
import com.lorrenia.quasato.user.UserPrefs;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.BrowseRoutes;
import stubserver.InteractRoutes;

/**
 * A topic's link opens its page, which shows the topic the server names and the posts that carry it; following
 * a card's author there hides the Follow of the author's other cards, and a card opens its post, which offers no
 * Follow for that author.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicPageTest {

    /** The cards the topic's tabs show (laid out on screen). */
    static int cards(View v) {
        // Counts only the rows a list has laid out, not its adapter items, and sums over nested
        // lists; for example, two lists with 3 laid-out rows each give 6.
        int n = v instanceof RecyclerView ? ((RecyclerView) v).getChildCount() : 0;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) n += cards(((ViewGroup) v).getChildAt(i));
        return n;
    }

    /** The shown list's card of the post, scrolled into view, or null. */
    static View card(View v, String post) {
        // Only a shown list is scanned, which skips hidden tab pages. Each position is scrolled to
        // and idled 100 ms so its holder exists, and the holder is null for a position not laid
        // out.
        if (v instanceof RecyclerView && v.isShown()) {
            RecyclerView list = (RecyclerView) v;
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i);
                AppHost.idle(100);
                RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
                Object m = h == null ? null : h.itemView.getTag(R.id.key_model);
                // The row is matched by the tweet id of the model stored under the key_model tag.
                if (m instanceof TweetViewModel && post.equals(((TweetViewModel) m).getTweetId())) return h.itemView;
            }
        }
        View found = null;
        // Searches depth-first and stops at the first match; the result stays null when no shown
        // list holds the post.
        for (int i = 0; found == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) found = card(((ViewGroup) v).getChildAt(i), post);
        return found;
    }

    @Test
    public void followFromACardThenOpenACard() throws java.io.IOException {
        AppHost.launch(a -> a instanceof MainActivity);
        String me = AppHost.signIn();
        InteractRoutes.topic("6102", "StormWatch", "Songs for storms");
        // other is by Ivo (9108); first and second are both by Noa (9107); all three carry
        // #StormWatch.
        String other = "" + BrowseRoutes.addPost(BrowseRoutes.user("9108", "Ivo"), "video", "Fog #StormWatch", null).get("sm_id");
        String first = "" + BrowseRoutes.addPost(BrowseRoutes.user("9107", "Noa"), "video", "Thunder #StormWatch", null).get("sm_id");
        String second = "" + BrowseRoutes.addPost(BrowseRoutes.user("9107", "Noa"), "video", "Hail #StormWatch", null).get("sm_id");
        Activity shown = AppHost.open("sm://topic?id=6102", a -> a instanceof TopicDetailActivity);
        View pager = shown.findViewById(R.id.view_pager);
        // Waits up to 10 s until rows are laid out and both Ivo's post and Noa's second post are
        // shown.
        AppHost.follow(a -> cards(pager) > 0 && AdSlotsTest.shows(shown, other) && AdSlotsTest.shows(shown, second), 10_000);

        // Following Noa from the first card should change Noa's second card too, which is what the
        // following lines check.
        card(pager, first).findViewById(R.id.v_follow).performClick();
        // Waits for the followees POST naming 9107, then 1 s more for the cards to refresh.
        AppHost.follow(a -> AppHost.server().log.contains("POST /users/" + me + "/followees/9107"), 8_000);
        AppHost.follow(null, 1_000);
        View secondCard = card(pager, second);
        // The second card's model already marks its author followed, and its Follow view is GONE.
        assertTrue(((TweetViewModel) secondCard.getTag(R.id.key_model)).getUser().isFollowed);
        assertEquals(View.GONE, secondCard.findViewById(R.id.v_follow).getVisibility());

        secondCard.performClick();
        Activity page = AppHost.follow(a -> a instanceof ContentActivity, 10_000);
        AppHost.follow(null, 3_000);
        ToggleButton followed = page.findViewById(R.id.tgl_follow);
        assertTrue("showing " + page, page instanceof ContentActivity);
        // On Noa's post, the toggle is either hidden or no longer reads Follow.
        assertFalse(followed.isShown() && "Follow".equals(followed.getText().toString()));

        // a != page makes follow wait for a new ContentActivity rather than accept the one already
        // open.
        Activity post = AppHost.open("sm://playrecording?sm_id=" + other, a -> a instanceof ContentActivity && a != page);
        AppHost.follow(null, 3_000);
        assertTrue("showing " + post, post instanceof ContentActivity && post != page);
        assertEquals("Follow", ((ToggleButton) post.findViewById(R.id.tgl_follow)).getText().toString());
        // The server answers the author followed for the follower, and not for anyone else.
        assertTrue(authorFollowed("sm/feeds/following", UserPrefs.INSTANCE.getOauthToken(), second));
        assertFalse(authorFollowed("sm/detail?sm_id=" + second, null, second));
    }

    /** The is_follow of the post's author in what the server answers at path (a feed or a post's page) to token. */
    private static boolean authorFollowed(String path, String token, String post) throws java.io.IOException {
        // Builds a GET to the server base plus path, and adds the accessToken header only when a
        // token is given.
        okhttp3.Request.Builder get = new okhttp3.Request.Builder().url(AppHost.server().baseUrl() + path);
        if (token != null) get.header("accessToken", token);
        try (okhttp3.Response answer = new okhttp3.OkHttpClient().newCall(get.build()).execute()) {
            JsonObject json = new JsonParser().parse(answer.body().string()).getAsJsonObject();
            // A feed answer carries its posts under "list", while a post's page has "sm" at the
            // top level and is added as the single item.
            JsonArray items = json.has("list") ? json.getAsJsonArray("list") : new JsonArray();
            if (json.has("sm")) items.add(json);
            for (JsonElement item : items) {
                JsonObject sm = item.getAsJsonObject().getAsJsonObject("sm");
                // The is_follow is read from the "user" of whichever item's sm_id equals the post.
                if (post.equals(sm.get("sm_id").getAsString())) return sm.getAsJsonObject("user").get("is_follow").getAsBoolean();
            }
        }
        // Reached only when no item matches, which fails the test naming the path and post.
        throw new AssertionError(path + " lists no post " + post);
    }

    @Test
    public void topicLinkShowsTopicAndItsPosts() {
        InteractRoutes.topic("6101", "RainyDays", "Songs for grey skies");
        // Two posts carry the tag, and a third without it must not appear on the topic's page.
        String video = "" + BrowseRoutes.addPost(BrowseRoutes.user("9106", "Lea"), "video", "Drizzle all morning #RainyDays", null).get("sm_id");
        String image = "" + BrowseRoutes.addPost(BrowseRoutes.user("9106", "Lea"), "image", "Wet window #RainyDays", null).get("sm_id");
        String other = "" + BrowseRoutes.addPost(BrowseRoutes.user("9106", "Lea"), "image", "Sunny beach", null).get("sm_id");
        Activity shown = AppHost.open("sm://topic?id=6101", a -> a instanceof TopicDetailActivity);
        View pager = shown.findViewById(R.id.view_pager);
        AppHost.follow(a -> cards(pager) > 0 && AdSlotsTest.shows(shown, video) && AdSlotsTest.shows(shown, image), 10_000);

        assertTrue("showing " + shown, shown instanceof TopicDetailActivity);
        // The topic's name is shown wrapped in # on both sides.
        assertTrue(BgmPageTest.shows(shown.getWindow().getDecorView(), "#RainyDays#"));
        assertTrue(AppHost.server().log.toString(), AppHost.server().log.contains("GET /sm/topic/feed"));
        assertTrue(cards(pager) > 0);
        assertTrue(AdSlotsTest.shows(shown, video) && AdSlotsTest.shows(shown, image));
        assertFalse(AdSlotsTest.shows(shown, other));
    }

    @Test
    public void topicRankLoadsItsNextPage() {
        InteractRoutes.topic("6103", "NightOwls", "Songs after dark");
        // Loads the rank's second page directly from its URL, and blockingFirst waits for the
        // first page it emits.
        PageResponse<TopicModel> next = new TopicRankDataSource()
                .loadPage(false, AppHost.server().baseUrl() + "sm/topic/rank?page=2").blockingFirst();
        // The seeded topic must be among that page's items; the item list is printed on failure.
        assertTrue(next.items.toString(), next.items.stream().anyMatch(t -> "6103".equals(t.topicId)));
    }
}
