/*
 * Stand-in server routes for the part "interact and search": search (songs, singers, users, tags, topics, posts,
 * suggestions, hot words), topics, comments, likes and favourites, managing one's own posts, sharing, @-mentions,
 * blocking and reporting. Posts and recordings are the ones BrowseRoutes and CreateRoutes keep, users the ones
 * AccountRoutes keeps; comments, topics, picture states, each user's favourite recordings, shares, blocks and reports
 * are kept here. A comment on or a like of a recording tells its singer (ChatRoutes' notification inbox). Tests reach
 * the store through the static methods.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import static stubserver.StubServer.map;

public final class InteractRoutes {
    /** Results per search page. */
    static final int PAGE_SIZE = 20;
    /** Comments per page. */
    static final int COMMENT_PAGE = 20;

    /** Comments (CommentBean) by the recording id, picture id ("image:" + id) or post id ("sm:" + id). */
    private static final Map<String, List<Map<String, Object>>> COMMENTS = new ConcurrentHashMap<>();
    /** Comment ids each user liked ("userId:commentId"). */
    private static final Set<String> COMMENT_LIKES = ConcurrentHashMap.newKeySet();
    /** Topics (TopicModel) by id. */
    private static final Map<String, Map<String, Object>> TOPICS = new LinkedHashMap<>();
    /** The recordings each user favourited, newest first. */
    static final Map<String, List<String>> FAVORITES = new ConcurrentHashMap<>();
    /** Pictures' like, favourite, public and comment states, by picture id. */
    private static final Map<String, Map<String, Object>> PICTURES = new ConcurrentHashMap<>();
    /** Shares as "channel:id" and shares to friends as "friends:id:friendId". */
    private static final List<String> SHARES = new CopyOnWriteArrayList<>();
    /** Users each user blocked. */
    private static final Map<String, Set<String>> BLOCKS = new ConcurrentHashMap<>();
    /** Reports sent (their form fields). */
    private static final List<Map<String, String>> REPORTS = new CopyOnWriteArrayList<>();
    /** Search words typed, newest last (the hot words come from the songs and these). */
    private static final List<String> SEARCHED = new CopyOnWriteArrayList<>();
    private static final AtomicLong NEXT_ID = new AtomicLong(900001);

    static {
        topic("6001", "MorningSongs", "Songs to start the day");
        topic("6002", "DuetChallenge", "Sing together");
    }

    private InteractRoutes() {
    }

    // region store (tests use these)

    public static List<Map<String, Object>> comments(String targetId) {
        return COMMENTS.computeIfAbsent(targetId, k -> new CopyOnWriteArrayList<>());
    }

    public static Map<String, Map<String, Object>> topics() {
        return TOPICS;
    }

    public static List<String> shares() {
        return SHARES;
    }

    public static Map<String, Set<String>> blocks() {
        return BLOCKS;
    }

    public static List<Map<String, String>> reports() {
        return REPORTS;
    }

    /** me follows id (as the follow button would), for tests of what followees see. */
    public static void follow(String me, String id) {
        AccountRoutes.FOLLOWS.computeIfAbsent(me, k -> ConcurrentHashMap.newKeySet()).add(id);
    }

    public static Map<String, Object> picture(String id) {
        return PICTURES.computeIfAbsent(id, k -> map("image_id", id, "is_liked", false, "like_num", 0,
                "is_favorite", false, "is_public", true, "comment_status", 0, "deleted", false));
    }

    /** Adds a topic (TopicModel); the link opens its page through the app's router. */
    public static synchronized Map<String, Object> topic(String id, String name, String description) {
        Map<String, Object> t = map("topic_id", id, "name", name, "description", description, "origin", "",
                "link", "sm://topic?id=" + id, "popularity", 0, "cover_img", "", "post_num", 0,
                "list_type", 1);
        TOPICS.put(id, t);
        return t;
    }

    // endregion

    // region what the other parts keep

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> allPosts() {
        List<Map<String, Object>> all = new ArrayList<>(BrowseRoutes.posts());
        for (Map<String, Object> p : CreateRoutes.POSTS) {
            if (!all.contains(p)) all.add(p);
        }
        return all;
    }

    private static Map<String, Object> post(String smId) {
        if (smId == null) return null;
        for (Map<String, Object> p : allPosts()) {
            if (smId.equals(String.valueOf(p.get("sm_id")))) return p;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> recording(String id) {
        Map<String, Object> recordings = BrowseRoutes.recordings().get(id);
        return recordings == null ? null : (Map<String, Object>) recordings.get("recording");
    }

    /** The songs the recordings sing, by id. */
    @SuppressWarnings("unchecked")
    private static Map<String, Map<String, Object>> songs() {
        Map<String, Map<String, Object>> songs = new LinkedHashMap<>();
        for (Map<String, Object> r : BrowseRoutes.recordings().values()) {
            Map<String, Object> song = (Map<String, Object>) r.get("song");
            if (song != null) songs.putIfAbsent(String.valueOf(song.get("id")), song);
        }
        return songs;
    }

    /** Every user the server knows: the signed-up ones and the creators of recordings and posts. */
    @SuppressWarnings("unchecked")
    static Map<String, Map<String, Object>> users() {
        Map<String, Map<String, Object>> users = new LinkedHashMap<>();
        for (Map<String, Object> r : BrowseRoutes.recordings().values()) {
            Map<String, Object> u = (Map<String, Object>) r.get("user");
            if (u != null) users.putIfAbsent(String.valueOf(u.get("id")), u);
        }
        for (Map<String, Object> p : allPosts()) {
            Map<String, Object> u = (Map<String, Object>) p.get("user");
            if (u != null) users.putIfAbsent(String.valueOf(u.get("id")), u);
        }
        for (Map<String, Object> u : AccountRoutes.USERS.values()) {
            users.putIfAbsent(String.valueOf(u.get("id")), u);
        }
        return users;
    }

    private static Map<String, Object> userOf(String id) {
        Map<String, Object> u = id == null ? null : users().get(id);
        if (u == null) u = map("id", id, "stage_name", "", "profile_image", "");
        return map("id", u.get("id"), "user_id", u.get("id"), "stage_name", u.get("stage_name"),
                "profile_image", u.get("profile_image"));
    }

    // endregion

    // region helpers

    private static boolean matches(Object text, String word) {
        return text != null && String.valueOf(text).toLowerCase(Locale.ROOT).contains(word.toLowerCase(Locale.ROOT));
    }

    private static int page(StubServer.Request r) {
        try {
            return Math.max(1, Integer.parseInt(r.param("page", "1")));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private static <T> List<T> pageOf(List<T> all, int page) {
        int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    private static String keyword(StubServer.Request r) {
        String k = r.param("keyword", r.param("text", r.param("stage_name", "")));
        return k == null ? "" : k.trim();
    }

    private static List<Map<String, Object>> findSongs(String word) {
        List<Map<String, Object>> found = new ArrayList<>();
        if (word.isEmpty()) return found;
        for (Map<String, Object> s : songs().values()) {
            if (matches(s.get("title"), word) || matches(s.get("artist"), word)) {
                found.add(map("id", s.get("id"), "title", s.get("title"), "artist", s.get("artist"),
                        "cover_image", s.get("cover_image"), "description", "", "hd", false, "is_vip", false,
                        "token_price", 0, "show_score", false));
            }
        }
        return found;
    }

    private static List<Map<String, Object>> findArtists(String word) {
        Map<String, Map<String, Object>> found = new LinkedHashMap<>();
        if (word.isEmpty()) return new ArrayList<>();
        for (Map<String, Object> s : songs().values()) {
            String artist = String.valueOf(s.get("artist"));
            if (matches(artist, word)) {
                found.putIfAbsent(artist, map("id", "artist-" + artist.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-"),
                        "name", artist, "profile_image", "", "is_artist", true));
            }
        }
        return new ArrayList<>(found.values());
    }

    private static List<Map<String, Object>> findUsers(String word, String me) {
        List<Map<String, Object>> found = new ArrayList<>();
        if (word.isEmpty()) return found;
        Set<String> following = me == null ? Set.of() : AccountRoutes.FOLLOWS.getOrDefault(me, Set.of());
        for (Map<String, Object> u : users().values()) {
            Object id = u.get("id");
            if (matches(u.get("stage_name"), word) || word.equals(String.valueOf(id))) {
                found.add(map("id", id, "name", u.get("stage_name"), "stage_name", u.get("stage_name"),
                        "profile_image", u.get("profile_image"), "sid", String.valueOf(id), "user_level", 1,
                        "vip_level", 0, "is_follow", following.contains(String.valueOf(id))));
            }
        }
        return found;
    }

    /** The topics known here and the ones posts carry. */
    @SuppressWarnings("unchecked")
    static Map<String, Map<String, Object>> allTopics() {
        Map<String, Map<String, Object>> all = new LinkedHashMap<>(TOPICS);
        for (Map<String, Object> p : allPosts()) {
            Object topics = p.get("topics");
            if (topics instanceof List) {
                for (Object t : (List<Object>) topics) {
                    if (t instanceof Map) {
                        Map<String, Object> tm = (Map<String, Object>) t;
                        Object id = tm.get("topic_id");
                        if (id != null) all.putIfAbsent(String.valueOf(id), tm);
                    }
                }
            }
        }
        for (Map.Entry<String, Map<String, Object>> e : all.entrySet()) {
            e.getValue().put("post_num", postsOfTopic(e.getKey(), e.getValue().get("name")).size());
        }
        return all;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> postsOfTopic(String topicId, Object name) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> p : allPosts()) {
            boolean has = name != null && matches(p.get("text"), "#" + name);
            Object topics = p.get("topics");
            if (topics instanceof List) {
                for (Object t : (List<Object>) topics) {
                    if (t instanceof Map && topicId.equals(String.valueOf(((Map<String, Object>) t).get("topic_id")))) {
                        has = true;
                    }
                }
            }
            if (has) found.add(p);
        }
        return found;
    }

    private static List<Map<String, Object>> findTopics(String word) {
        List<Map<String, Object>> found = new ArrayList<>();
        if (word.isEmpty()) return found;
        String w = word.startsWith("#") ? word.substring(1) : word;
        for (Map<String, Object> t : allTopics().values()) {
            if (matches(t.get("name"), w)) found.add(t);
        }
        return found;
    }

    private static List<Map<String, Object>> findPosts(String word) {
        List<Map<String, Object>> found = new ArrayList<>();
        if (word.isEmpty()) return found;
        for (Map<String, Object> p : allPosts()) {
            if (Boolean.FALSE.equals(p.get("is_public"))) continue;
            if (matches(p.get("text"), word)) found.add(p);
        }
        return found;
    }

    /** A page of posts as a TrendResponse. */
    private static Map<String, Object> feed(List<Map<String, Object>> posts, int page, String me) {
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> p : pageOf(posts, page)) {
            items.add(map("container_type", "sm", "container_id", p.get("sm_id"), "sm", BrowseRoutes.followed(p, me)));
        }
        return map("list", items, "callback", "", "post_num", posts.size());
    }

    private static Map<String, Object> searchAll(String word, String me) {
        List<Map<String, Object>> songs = findSongs(word);
        List<Map<String, Object>> artists = findArtists(word);
        List<Map<String, Object>> users = findUsers(word, me);
        List<Map<String, Object>> topics = findTopics(word);
        Map<String, Object> answer = map("songs", songs, "artists", artists, "users", users,
                "tags", new ArrayList<>(), "topics", topics,
                "show_post_tab", !word.isEmpty(), "show_topic_tab", !word.isEmpty());
        List<String> order = new ArrayList<>();
        if (!songs.isEmpty()) order.add("songs");
        if (!artists.isEmpty()) order.add("artists");
        if (!users.isEmpty()) order.add("users");
        if (!topics.isEmpty()) order.add("topics");
        answer.put("order_list", order);
        if (!songs.isEmpty() && matches(songs.get(0).get("title"), word)
                && String.valueOf(songs.get(0).get("title")).equalsIgnoreCase(word)) {
            answer.put("best", map("type", "song", "score", 100, "song", songs.get(0)));
        }
        if (order.isEmpty() && !word.isEmpty()) {
            answer.put("rec_songs", pageOf(findSongs(""), 1));
        }
        return answer;
    }

    private static String str(JsonObject json, String key) {
        if (json == null || !json.has(key) || json.get(key).isJsonNull()) return null;
        JsonElement e = json.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static boolean truthy(String v) {
        return v != null && ("true".equalsIgnoreCase(v) || "1".equals(v));
    }

    private static int num(Object o) {
        return o instanceof Number ? ((Number) o).intValue() : 0;
    }

    private static StubServer.Response missing(String what) {
        return new StubServer.Response(404, map("error", map("code", 404, "message", "no such " + what)));
    }

    // endregion

    // region comments

    /** A comment (CommentBean) by the signed-in user on target; replyTo is the comment answered, or null. */
    private static Map<String, Object> addComment(String key, String targetField, String targetId, String me,
                                                  String text, String replyTo, String replyUserId) {
        String id = String.valueOf(NEXT_ID.getAndIncrement());
        Map<String, Object> c = map("comment_id", id, targetField, targetId, "user_id", me, "user", userOf(me),
                "comment", text, "create_time", System.currentTimeMillis() / 1000, "num_likes", 0,
                "is_liked", false, "is_hot", false);
        if (replyTo != null && !replyTo.isEmpty()) {
            c.put("reply_id", replyTo);
            c.put("parent_id", replyTo);
            if (replyUserId != null) c.put("reply_user", userOf(replyUserId));
        }
        comments(key).add(0, c);
        return c;
    }

    /** A page of comments (CommentResponse); cursor is the index of its first comment. */
    private static Map<String, Object> commentPage(String key, String me, int status, String path, int cursor) {
        List<Map<String, Object>> all = comments(key);
        List<Object> page = new ArrayList<>();
        int end = Math.min(all.size(), cursor + COMMENT_PAGE);
        for (int i = cursor; i < end; i++) {
            Map<String, Object> c = new LinkedHashMap<>(all.get(i));
            c.put("is_liked", COMMENT_LIKES.contains(me + ":" + c.get("comment_id")));
            page.add(c);
        }
        String next = end < all.size() ? BrowseRoutes.PREFIX + path + (path.contains("?") ? "&" : "?") + "cursor=" + end : "";
        return map("comment_status", status, "comment_num", all.size(), "hot_comments", new ArrayList<>(),
                "comments", page, "callback", next);
    }

    private static Map<String, Object> findComment(String commentId) {
        for (List<Map<String, Object>> list : COMMENTS.values()) {
            for (Map<String, Object> c : list) {
                if (commentId.equals(String.valueOf(c.get("comment_id")))) return c;
            }
        }
        return null;
    }

    private static boolean removeComment(String key, String commentId) {
        return comments(key).removeIf(c -> commentId.equals(String.valueOf(c.get("comment_id"))));
    }

    private static void likeComment(String me, String commentId, boolean like) {
        Map<String, Object> c = findComment(commentId);
        String k = me + ":" + commentId;
        boolean had = COMMENT_LIKES.contains(k);
        if (like && !had) {
            COMMENT_LIKES.add(k);
            if (c != null) c.put("num_likes", num(c.get("num_likes")) + 1);
        } else if (!like && had) {
            COMMENT_LIKES.remove(k);
            if (c != null) c.put("num_likes", Math.max(0, num(c.get("num_likes")) - 1));
        }
    }

    private static void countComments(String recordingId) {
        Map<String, Object> rec = recording(recordingId);
        if (rec != null) rec.put("num_comments", comments(recordingId).size());
    }

    /** A like of a recording (POST /likes/{id}) tells its singer, unless they liked it themselves; passes answer on. */
    @SuppressWarnings("unchecked")
    static Object noticeLike(StubServer.Request r, Object answer) {
        Map<String, Object> recordings = BrowseRoutes.recordings().get(r.param("id"));
        String me = AccountRoutes.userId(r);
        if (recordings != null && me != null) {
            Map<String, Object> rec = (Map<String, Object>) recordings.get("recording");
            Map<String, Object> song = (Map<String, Object>) recordings.get("song");
            String owner = String.valueOf(rec.get("user_id"));
            if (!me.equals(owner)) {
                ChatRoutes.onLike(me, owner, r.param("id"), song == null ? "" : String.valueOf(song.get("title")),
                        (String) rec.get("cover_image"));
            }
        }
        return answer;
    }

    // endregion

    static void register(StubServer s) {
        registerSearch(s);
        registerTopics(s);
        registerComments(s);
        registerLikes(s);
        registerOwnContent(s);
        registerShare(s);
        registerMentions(s);
        registerBlockAndReport(s);
    }

    private static void registerSearch(StubServer s) {
        // While typing: the words of what the word finds, by kind. An empty word suggests nothing.
        s.get("/search/instant", r -> {
            String w = keyword(r);
            List<String> songs = new ArrayList<>();
            for (Map<String, Object> x : findSongs(w)) songs.add(String.valueOf(x.get("title")));
            List<String> artists = new ArrayList<>();
            for (Map<String, Object> x : findArtists(w)) artists.add(String.valueOf(x.get("name")));
            List<String> users = new ArrayList<>();
            for (Map<String, Object> x : findUsers(w, null)) users.add(String.valueOf(x.get("name")));
            List<String> topics = new ArrayList<>();
            for (Map<String, Object> x : findTopics(w)) topics.add(String.valueOf(x.get("name")));
            return map("songs", songs, "artists", artists, "users", users, "tags", new ArrayList<>(),
                    "topics", topics, "tagxs", new ArrayList<>());
        });
        // Hot words: the words searched most, then the song titles.
        s.get("/search/keywords", r -> {
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (String w : SEARCHED) counts.merge(w, 1, Integer::sum);
            List<String> words = new ArrayList<>(counts.keySet());
            words.sort((a, b) -> counts.get(b) - counts.get(a));
            for (Map<String, Object> song : songs().values()) {
                String t = String.valueOf(song.get("title"));
                if (!words.contains(t)) words.add(t);
            }
            return words.subList(0, Math.min(10, words.size()));
        });
        StubServer.Route all = r -> {
            String w = keyword(r);
            if (!w.isEmpty() && page(r) == 1) SEARCHED.add(w);
            return searchAll(w, AccountRoutes.userId(r));
        };
        s.get("/search/all", all);
        s.get("/ktv/search/all", all);
        StubServer.Route songs = r -> map("songs", pageOf(findSongs(keyword(r)), page(r)));
        s.get("/search/songs", songs);
        s.get("/ktv/search/songs", songs);
        StubServer.Route artists = r -> map("artists", pageOf(findArtists(keyword(r)), page(r)));
        s.get("/search/artists", artists);
        s.get("/ktv/search/artists", artists);
        s.get("/search/people", r -> pageOf(findUsers(keyword(r), AccountRoutes.userId(r)), page(r)));
        s.get("/search/tags", r -> new ArrayList<>());
        s.get("/sm/search/topics", r -> map("items", pageOf(findTopics(keyword(r)), page(r))));
        s.get("/sm/search/posts", r -> feed(findPosts(keyword(r)), page(r), AccountRoutes.userId(r)));
    }

    private static void registerTopics(StubServer s) {
        s.get("/sm/topic", r -> {
            Map<String, Object> t = allTopics().get(r.param("topic_id", ""));
            if (t == null) return missing("topic");
            String id = String.valueOf(t.get("topic_id"));
            List<Object> tabs = new ArrayList<>();
            tabs.add(map("id", 1, "name", "Hot", "key", "hot",
                    "callback", BrowseRoutes.PREFIX + "/sm/topic/feed?topic_id=" + id + "&sort=hot", "fixed", true));
            tabs.add(map("id", 2, "name", "New", "key", "new",
                    "callback", BrowseRoutes.PREFIX + "/sm/topic/feed?topic_id=" + id + "&sort=new", "fixed", true));
            List<Object> related = new ArrayList<>();
            for (Map<String, Object> other : allTopics().values()) {
                if (!other.get("topic_id").equals(t.get("topic_id")) && related.size() < 5) related.add(other);
            }
            return map("topic", t, "related_topics", related, "tabs", tabs);
        });
        s.get("/sm/topic/feed", r -> {
            Map<String, Object> t = allTopics().get(r.param("topic_id", ""));
            List<Map<String, Object>> posts = t == null ? new ArrayList<>()
                    : postsOfTopic(String.valueOf(t.get("topic_id")), t.get("name"));
            if ("hot".equals(r.param("sort"))) {
                posts.sort((a, b) -> num(b.get("like_num")) - num(a.get("like_num")));
            }
            return feed(posts, page(r), AccountRoutes.userId(r));
        });
        // The ranking: topics by how many posts use them.
        s.get("/sm/topic/rank", r -> {
            List<Map<String, Object>> ranked = new ArrayList<>(allTopics().values());
            ranked.sort((a, b) -> num(b.get("post_num")) - num(a.get("post_num")));
            return map("topics", ranked, "callback", "");
        });
        // Choosing a topic while posting: the topics the text finds; an empty text finds the ranking's top.
        s.get("/sm/topic/suggest", r -> {
            String w = keyword(r);
            if (!w.isEmpty()) return findTopics(w);
            return new ArrayList<>(allTopics().values());
        });
    }

    private static void registerComments(StubServer s) {
        // A recording's comments: open ones list, closed ones say so.
        s.get("/recordings/(?<id>[^/]+)/comment_list", r -> {
            String id = r.param("id");
            Map<String, Object> rec = recording(id);
            int status = rec == null ? 0 : num(rec.get("comment_status"));
            return commentPage(id, AccountRoutes.userId(r), status, "/recordings/" + id + "/comment_list",
                    Integer.parseInt(r.param("cursor", "0")));
        });
        // Posting or answering a comment; an empty comment is refused.
        s.post("/recordings/(?<id>[^/]+)/comment", r -> {
            String me = AccountRoutes.userId(r);
            if (me == null) return AccountRoutes.fail(140010, "Please log in again");
            String id = r.param("id");
            String text = r.param("comment");
            if (text == null || text.trim().isEmpty()) return AccountRoutes.fail(400, "empty comment");
            Map<String, Object> rec = recording(id);
            if (rec != null && num(rec.get("comment_status")) != 0) return AccountRoutes.fail(403, "comments are closed");
            Map<String, Object> c = addComment(id, "recording_id", id, me, text, r.param("comment_id"), r.param("reply_user_id"));
            countComments(id);
            if (rec != null && !me.equals(String.valueOf(rec.get("user_id")))) {
                ChatRoutes.onComment(me, String.valueOf(rec.get("user_id")), id, text, (String) rec.get("cover_image"));
            }
            return c;
        });
        s.post("/recordings/comment/(?<id>[^/]+)/like", r -> {
            String me = AccountRoutes.userId(r);
            if (me == null) return AccountRoutes.fail(140010, "Please log in again");
            likeComment(me, r.param("id"), !"-1".equals(r.param("delta", "1")));
            return map();
        });
        s.delete("/recordings/comment/(?<id>[^/]+)", r -> {
            String recordingId = r.param("recording_id", "");
            removeComment(recordingId, r.param("id"));
            countComments(recordingId);
            return map();
        });
        s.post("/recordings/comment/(?<id>[^/]+)/report", r -> {
            REPORTS.add(Map.of("type", "comment", "id", r.param("id"), "tip", r.param("tip", "0")));
            return map();
        });

        // A picture's comments.
        s.get("/image/comment", r -> {
            String id = r.param("image_id", "");
            return commentPage("image:" + id, AccountRoutes.userId(r), num(picture(id).get("comment_status")),
                    "/image/comment?image_id=" + id, Integer.parseInt(r.param("cursor", "0")));
        });
        s.post("/image/comment", r -> {
            String me = AccountRoutes.userId(r);
            if (me == null) return AccountRoutes.fail(140010, "Please log in again");
            JsonObject body = r.json();
            String id = str(body, "image_id");
            String text = str(body, "comment");
            if (id == null || text == null || text.trim().isEmpty()) return AccountRoutes.fail(400, "empty comment");
            String parent = str(body, "parent_id");
            Map<String, Object> parentComment = parent == null ? null : findComment(parent);
            return addComment("image:" + id, "image_id", id, me, text, parent,
                    parentComment == null ? null : String.valueOf(parentComment.get("user_id")));
        });
        s.post("/image/comment/like", r -> {
            String me = AccountRoutes.userId(r);
            if (me == null) return AccountRoutes.fail(140010, "Please log in again");
            JsonObject body = r.json();
            likeComment(me, String.valueOf(str(body, "comment_id")), truthy(str(body, "is_like")));
            return map();
        });
        s.post("/image/comment/delete", r -> {
            JsonObject body = r.json();
            removeComment("image:" + str(body, "image_id"), String.valueOf(str(body, "comment_id")));
            return map();
        });

        // A post's comments (sm).
        s.get("/sm/comments", r -> {
            String id = r.param("sm_id", "");
            Map<String, Object> p = post(id);
            List<Object> items = new ArrayList<>(comments("sm:" + id));
            return map("callback", "", "comment_num", items.size(), "hot_items", new ArrayList<>(), "items", items,
                    "comment_status", p == null ? 0 : num(p.get("comment_status")));
        });
        s.post("/sm/comment/add", r -> {
            String me = AccountRoutes.userId(r);
            if (me == null) return AccountRoutes.fail(140010, "Please log in again");
            JsonObject body = r.json();
            String id = str(body, "sm_id");
            String text = str(body, "comment");
            if (id == null || text == null || text.trim().isEmpty()) return AccountRoutes.fail(400, "empty comment");
            Map<String, Object> c = addComment("sm:" + id, "sm_id", id, me, text, str(body, "reply_id"), str(body, "reply_user_id"));
            Map<String, Object> p = post(id);
            if (p != null) p.put("comment_num", comments("sm:" + id).size());
            return map("comment", c, "comment_id", c.get("comment_id"));
        });
        s.post("/sm/comment/del", r -> {
            JsonObject body = r.json();
            String id = str(body, "sm_id");
            removeComment("sm:" + id, String.valueOf(str(body, "comment_id")));
            Map<String, Object> p = post(id);
            if (p != null) p.put("comment_num", comments("sm:" + id).size());
            return map();
        });
        s.post("/sm/comment/like", r -> {
            String me = AccountRoutes.userId(r);
            if (me == null) return AccountRoutes.fail(140010, "Please log in again");
            JsonObject body = r.json();
            likeComment(me, String.valueOf(str(body, "comment_id")), truthy(str(body, "is_like")) || truthy(str(body, "like")));
            return map();
        });
    }

    private static void registerLikes(StubServer s) {
        // A recording: favourite and unfavourite (its like is BrowseRoutes' /likes/{id}).
        s.post("/recordings/(?<id>[^/]+)/favorite", r -> {
            Map<String, Object> rec = recording(r.param("id"));
            if (rec == null) return missing("recording");
            rec.put("has_favored", true);
            String me = AccountRoutes.userId(r);
            if (me != null) {
                List<String> mine = FAVORITES.computeIfAbsent(me, k -> new CopyOnWriteArrayList<>());
                mine.remove(r.param("id"));
                mine.add(0, r.param("id"));
            }
            return map("is_favorite", true);
        });
        s.delete("/recordings/(?<id>[^/]+)/favorite", r -> {
            Map<String, Object> rec = recording(r.param("id"));
            if (rec == null) return missing("recording");
            rec.put("has_favored", false);
            FAVORITES.getOrDefault(String.valueOf(AccountRoutes.userId(r)), new ArrayList<>()).remove(r.param("id"));
            return map("is_favorite", false);
        });
        // A post's favourite (its like is BrowseRoutes' /sm/like).
        s.post("/sm/favor", r -> {
            Map<String, Object> p = post(str(r.json(), "sm_id"));
            if (p == null) return missing("post");
            String favor = str(r.json(), "is_favor");
            p.put("is_favored", favor == null ? !Boolean.TRUE.equals(p.get("is_favored")) : truthy(favor));
            return map();
        });
        // A picture.
        s.post("/image/like", r -> {
            JsonObject body = r.json();
            Map<String, Object> pic = picture(String.valueOf(str(body, "image_id")));
            boolean like = truthy(str(body, "is_like"));
            if (like != Boolean.TRUE.equals(pic.get("is_liked"))) {
                pic.put("is_liked", like);
                pic.put("like_num", Math.max(0, num(pic.get("like_num")) + (like ? 1 : -1)));
            }
            return map();
        });
        s.post("/image/favorite", r -> {
            JsonObject body = r.json();
            picture(String.valueOf(str(body, "image_id"))).put("is_favorite", truthy(str(body, "is_favorite")));
            return map();
        });
    }

    private static void registerOwnContent(StubServer s) {
        // A post: pin (is_top), delete, private, comments open or closed, pinned state.
        s.post("/sm/user/feeds/top", r -> {
            Map<String, Object> p = post(str(r.json(), "sm_id"));
            if (p == null) return missing("post");
            boolean top = truthy(str(r.json(), "is_top"));
            if (top) {
                for (Map<String, Object> other : allPosts()) {
                    if (other.get("user_id") != null && other.get("user_id").equals(p.get("user_id"))) other.put("sticky", false);
                }
            }
            p.put("sticky", top);
            return map();
        });
        s.post("/sm/delete", r -> {
            String id = str(r.json(), "sm_id");
            Map<String, Object> p = post(id);
            if (p == null) return missing("post");
            BrowseRoutes.posts().remove(p);
            CreateRoutes.POSTS.remove(p);
            return map();
        });
        s.post("/sm/set_private", r -> {
            Map<String, Object> p = post(str(r.json(), "sm_id"));
            if (p == null) return missing("post");
            p.put("is_public", !truthy(str(r.json(), "is_private")));
            return map();
        });
        s.post("/sm/comment/open", r -> {
            Map<String, Object> p = post(str(r.json(), "sm_id"));
            if (p == null) return missing("post");
            p.put("comment_status", truthy(str(r.json(), "is_open")) ? 0 : 1);
            return map();
        });
        s.get("/sm/detail/sticky", r -> {
            Map<String, Object> p = post(r.param("sm_id"));
            return map("sticky", p != null && Boolean.TRUE.equals(p.get("sticky")));
        });
        // A picture: delete, public or private, comments open or closed.
        s.post("/image/delete", r -> {
            picture(String.valueOf(str(r.json(), "image_id"))).put("deleted", true);
            return map();
        });
        s.post("/image/public", r -> {
            picture(String.valueOf(str(r.json(), "image_id"))).put("is_public", truthy(str(r.json(), "is_public")));
            return map();
        });
        s.post("/image/comment_status", r -> {
            JsonObject body = r.json();
            String status = str(body, "comment_status");
            picture(String.valueOf(str(body, "image_id"))).put("comment_status", status == null ? 0 : Integer.parseInt(status));
            return map();
        });
        // A recording: comments open or closed ({status} is comment_enable or comment_disable), public or
        // private, delete.
        s.post("/recordings/(?<id>[^/]+)/(?<status>comment_enable|comment_disable)", r -> {
            Map<String, Object> rec = recording(r.param("id"));
            if (rec == null) return missing("recording");
            rec.put("comment_status", "comment_enable".equals(r.param("status")) ? 0 : 1);
            return map();
        });
        s.on("PATCH", "/recordings/(?<id>[^/]+)", r -> {
            Map<String, Object> rec = recording(r.param("id"));
            if (rec == null) return missing("recording");
            String pub = r.param("is_public");
            if (pub != null) rec.put("is_public", truthy(pub));
            return map();
        });
        s.delete("/recordings/(?<id>[^/]+)", r -> {
            if (BrowseRoutes.recordings().remove(r.param("id")) == null) return missing("recording");
            return "";
        });
    }

    private static void registerShare(StubServer s) {
        // The share panel's texts.
        s.get("/app/contents", r -> map("content_bubble", "Share your song", "content_open", "Your friends are waiting",
                "content_ranking_description", "Shares lift your song in the ranking", "url_img", "",
                "action_url", "sm://home", "open", false, "content_recording_share", null));
        s.post("/share/(?<id>[^/]+)", r -> {
            SHARES.add(String.valueOf(r.param("channel", r.param("type", "link"))) + ":" + r.param("id"));
            Map<String, Object> rec = recording(r.param("id"));
            if (rec != null) rec.put("shares", num(rec.get("shares")) + 1);
            return map();
        });
        s.get("/share/(?<id>[^/]+)/to-channel", r -> {
            SHARES.add(r.param("channel", "0") + ":" + r.param("id"));
            return map("is_success", true);
        });
        s.post("/share/(?<id>[^/]+)/to-friends", r -> {
            JsonElement body;
            try {
                body = new com.google.gson.JsonParser().parse(r.text());
            } catch (RuntimeException e) {
                body = null;
            }
            if (body instanceof JsonArray) {
                for (JsonElement friend : (JsonArray) body) SHARES.add("friends:" + r.param("id") + ":" + friend.getAsString());
            }
            return map();
        });
        s.post("/image/share-sm", r -> {
            SHARES.add("sm:" + str(r.json(), "image_id"));
            return map();
        });
        s.post("/image/reportshare", r -> {
            SHARES.add((truthy(str(r.json(), "is_whatsapp")) ? "whatsapp" : "other") + ":" + str(r.json(), "image_id"));
            return map();
        });
        s.post("/sm/share", r -> {
            SHARES.add(str(r.json(), "channel") + ":sm:" + str(r.json(), "sm_id"));
            Map<String, Object> p = post(str(r.json(), "sm_id"));
            if (p != null) p.put("share_num", num(p.get("share_num")) + 1);
            return map();
        });
        // A recording's share texts (ShareInfoModel), from the recording itself.
        s.get("/recordings/(?<id>[^/]+)/share", r -> shareInfo(r.param("id")));
        s.get("/recordings/(?<id>[^/]+)/share-contents", r -> {
            List<Object> list = new ArrayList<>();
            if (recording(r.param("id")) != null) list.add(shareInfo(r.param("id")));
            return map("list", list);
        });
        s.get("/sessions/(?<id>[^/]+)/share", r -> shareInfo(r.param("id")));
        // A post's share texts (TweetShareInfoModel).
        s.get("/sm/share-info", r -> {
            Map<String, Object> p = post(r.param("sm_id", ""));
            return map("shared_title", p == null ? "" : String.valueOf(p.get("text")),
                    "h5_url", "sm://playRecording?smId=" + r.param("sm_id", ""));
        });
        s.post("/sm/share-info/refresh", r -> map());
        // A picture shared into the feed is taken back.
        s.post("/image/share-sm/delete", r -> {
            SHARES.remove("sm:" + r.param("image_id", ""));
            return map();
        });
        // The friends and groups a share can go to.
        s.get("/share/friends", r -> {
            String me = AccountRoutes.userId(r);
            List<Object> friends = new ArrayList<>();
            for (String id : AccountRoutes.FOLLOWS.getOrDefault(me == null ? "" : me, Set.of())) {
                Map<String, Object> u = userOf(id);
                friends.add(map("id", id, "profile_image", u.get("profile_image"), "stage_name", u.get("stage_name"),
                        "is_announcement", false));
            }
            return map("list", friends, "groups", new ArrayList<>());
        });
        // The friends one can share to: the people one follows.
        s.get("/friends/all", r -> {
            String me = AccountRoutes.userId(r);
            List<Object> friends = new ArrayList<>();
            for (String id : AccountRoutes.FOLLOWS.getOrDefault(me == null ? "" : me, Set.of())) {
                Map<String, Object> u = userOf(id);
                friends.add(map("id", id, "profile_image", u.get("profile_image"), "stage_name", u.get("stage_name"),
                        "is_announcement", false));
            }
            return friends;
        });
    }

    /** The share texts of a recording (ShareInfoModel): its song's title and the recording's link. */
    private static Map<String, Object> shareInfo(String recordingId) {
        Map<String, Object> rec = recording(recordingId);
        Object song = rec == null ? null : rec.get("song");
        Object title = song instanceof Map ? ((Map<?, ?>) song).get("title") : null;
        return map("shared_title", title == null ? "" : String.valueOf(title),
                "recording_h5_url", "sm://playRecording?recordingId=" + recordingId,
                "shared_cover", "", "shared_desc", "", "hash_tag", "", "start_time", 0);
    }

    private static void registerMentions(StubServer s) {
        // @-mention: the people one follows first, then everyone the server knows.
        s.get("/sm/search/suggestuser", r -> {
            String me = AccountRoutes.userId(r);
            Set<String> ids = new LinkedHashSet<>(AccountRoutes.FOLLOWS.getOrDefault(me == null ? "" : me, Set.of()));
            ids.addAll(users().keySet());
            ids.remove(me);
            List<Object> list = new ArrayList<>();
            for (String id : ids) list.add(userOf(id));
            return map("callback", "", "users", list);
        });
        s.get("/sm/search/followuser", r -> {
            String me = AccountRoutes.userId(r);
            String w = keyword(r);
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> u : findUsers(w, me)) {
                if (!String.valueOf(u.get("id")).equals(me)) list.add(userOf(String.valueOf(u.get("id"))));
            }
            return map("callback", "", "users", list);
        });
    }

    private static void registerBlockAndReport(StubServer s) {
        s.post("/users/(?<id>[^/]+)/block", r -> {
            String me = AccountRoutes.userId(r);
            if (me == null) return AccountRoutes.fail(140010, "Please log in again");
            String flag = r.param("is_block", r.param("block", "1"));
            boolean block = !"0".equals(flag) && !"false".equals(flag);
            Set<String> blocked = BLOCKS.computeIfAbsent(me, k -> ConcurrentHashMap.newKeySet());
            if (block) blocked.add(r.param("id")); else blocked.remove(r.param("id"));
            return map();
        });
        s.delete("/users/(?<id>[^/]+)/block", r -> {
            String me = AccountRoutes.userId(r);
            if (me != null) BLOCKS.getOrDefault(me, ConcurrentHashMap.newKeySet()).remove(r.param("id"));
            return map();
        });
        s.get("/users/blocks", r -> {
            String me = AccountRoutes.userId(r);
            List<Object> list = new ArrayList<>();
            for (String id : BLOCKS.getOrDefault(me == null ? "" : me, Set.of())) list.add(userOf(id));
            List<Object> page = pageOf(list, page(r));
            return map("hasNextPage", page(r) * PAGE_SIZE < list.size(), "userList", page);
        });
        // The reasons offered for a report of the given type (1 user, 2 post, 3 comment...).
        s.get("/report/reasons", r -> {
            List<Object> items = new ArrayList<>();
            String[] reasons = {"Spam", "Nudity or sexual content", "Hate speech", "Violence", "Copyright", "Other"};
            for (int i = 0; i < reasons.length; i++) items.add(map("id", i + 1, "reason", reasons[i]));
            return map("items", items);
        });
        // A report: multipart form fields (and evidence pictures, which are not kept).
        s.post("/newreport", r -> {
            Map<String, String> fields = new LinkedHashMap<>(r.form);
            String text = r.text();
            java.util.regex.Matcher m = java.util.regex.Pattern
                    .compile("name=\"([^\"]+)\"(?:; filename=\"[^\"]*\")?\\r?\\n(?:[^\\r\\n]+\\r?\\n)*\\r?\\n([^\\r\\n]*)")
                    .matcher(text);
            while (m.find()) fields.putIfAbsent(m.group(1), m.group(2));
            REPORTS.add(fields);
            return map();
        });
    }
}
