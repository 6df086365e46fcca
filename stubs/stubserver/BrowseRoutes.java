/*
 * Stand-in server routes for the part "browse and play (feeds, discover, posts, recordings, playlists)": the home
 * feeds and channels, discover, post and recording pages, likes and dislikes, the sound (BGM) page, playlists, collabs
 * and the resident notification. Posts, recordings and what the app sends are kept here; a small seed of creators,
 * songs, recordings and posts makes the feeds start non-empty. Tests reach the store through the static methods.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BrowseRoutes {
    /** The API prefix the app's feed links carry (the server strips any such prefix). */
    static final String PREFIX = "/api/v17/android/jal/en/phone/xxhdpi";
    /** Posts per feed page. */
    static final int PAGE_SIZE = 5;

    /** The feed's posts (TweetBean), newest first. */
    private static final List<Map<String, Object>> POSTS = new CopyOnWriteArrayList<>();
    /** Recordings (Recordings) by recording id. */
    private static final Map<String, Map<String, Object>> RECORDINGS = new LinkedHashMap<>();
    /** Posts and items the user asked to see less of ("sm:id", "user:id", ...). */
    private static final List<String> DISLIKES = new CopyOnWriteArrayList<>();
    /** Recording ids reported as played (POST /views). */
    private static final List<String> VIEWS = new CopyOnWriteArrayList<>();
    /** Sounds (BGM) by id, with the posts that use them. */
    private static final Map<Long, Map<String, Object>> BGMS = new LinkedHashMap<>();
    /** Playlists by id. */
    private static final Map<String, Map<String, Object>> PLAYLISTS = new LinkedHashMap<>();
    /** Collab joins: the recordings that joined each invite, by the invite's recording id. */
    private static final Map<String, List<String>> JOINS = new LinkedHashMap<>();
    private static int nextId = 100;

    static {
        seed();
    }

    private BrowseRoutes() {
    }

    // region store (tests use these)

    public static List<Map<String, Object>> posts() {
        return POSTS;
    }

    public static Map<String, Map<String, Object>> recordings() {
        return RECORDINGS;
    }

    public static List<String> dislikes() {
        return DISLIKES;
    }

    public static List<String> views() {
        return VIEWS;
    }

    public static Map<String, Map<String, Object>> playlists() {
        return PLAYLISTS;
    }

    /** Records that recordingId joined the collab invite inviteId (as POST /recordings/{id}/join does). */
    public static void join(String inviteId, String recordingId) {
        JOINS.computeIfAbsent(inviteId, k -> new CopyOnWriteArrayList<>()).add(recordingId);
        Map<String, Object> invite = RECORDINGS.get(inviteId);
        if (invite != null) {
            @SuppressWarnings("unchecked")
            Map<String, Object> recording = (Map<String, Object>) invite.get("recording");
            recording.put("joins", String.valueOf(JOINS.get(inviteId).size()));
        }
    }

    /** A creator (UserModel). */
    public static Map<String, Object> user(String id, String name) {
        return StubServer.map("id", id, "user_id", id, "stage_name", name, "profile_image", "", "is_follow", false);
    }

    /** A song of the library (SongBean). */
    public static Map<String, Object> song(String id, String title, String artist) {
        return StubServer.map("id", id, "title", title, "artist", artist, "cover_image", "", "lyric_url", "",
                "duration", 180000);
    }

    /** Adds a recording (Recordings) sung by user over song; mediaType is "audio" or "video". */
    public static synchronized Map<String, Object> addRecording(Map<String, Object> user, Map<String, Object> song,
                                                                String mediaType) {
        String id = String.valueOf(nextId++);
        Map<String, Object> recording = StubServer.map("id", id, "sm_id", id, "is_public", true, "media_type", mediaType,
                "media_url", "/media/recordings/" + id + (mediaType.startsWith("video") ? ".mp4" : ".m4a"),
                "web_url", "", "recording_desc", "", "cover_image", "", "song_id", song.get("id"),
                "user_id", user.get("id"), "views", 0, "likes", 0, "shares", 0, "has_liked", false,
                "has_favored", false, "num_comments", 0, "comment_status", 0, "grade", "", "joins", "0",
                "duration", 180);
        Map<String, Object> recordings = StubServer.map("recording", recording, "user", user, "song", song);
        RECORDINGS.put(id, recordings);
        return recordings;
    }

    /** Adds a post to the top of the feeds; type is "text", "image", "record" or "video". */
    public static synchronized Map<String, Object> addPost(Map<String, Object> user, String type, String text,
                                                           Map<String, Object> recordings) {
        String id = String.valueOf(nextId++);
        Map<String, Object> post = StubServer.map("sm_id", id, "user_id", user.get("id"), "user", user,
                "sm_type", type, "comment_status", 0, "is_public", true, "is_favored", false, "is_liked", false,
                "sticky", false, "like_num", 0, "display_num", 0, "comment_num", 0, "share_num", 0, "repost_num", 0,
                "create_time", System.currentTimeMillis() / 1000, "language", "en", "web_desc", "", "web_url", "",
                "text", text, "grade", 0, "valid", true);
        if ("image".equals(type)) {
            List<Map<String, Object>> images = new ArrayList<>();
            images.add(StubServer.map("url", "/media/images/" + id + ".png", "width", 720, "height", 720));
            post.put("images", images);
        }
        if (recordings != null) {
            post.put("record", recordings);
        }
        if ("video".equals(type)) {
            List<Map<String, Object>> videos = new ArrayList<>();
            videos.add(StubServer.map("url", "/media/videos/" + id + ".mp4", "width", 720, "height", 1280,
                    "duration", 15000, "cover", StubServer.map("url", "")));
            post.put("videos", videos);
        }
        POSTS.add(0, post);
        return post;
    }

    @SuppressWarnings("unchecked")
    private static void seed() {
        Map<String, Object> mira = user("9001", "Mira");
        Map<String, Object> tomas = user("9002", "Tomas");
        Map<String, Object> morning = song("5001", "Morning Light", "Luna");
        Map<String, Object> river = song("5002", "River Song", "Oak & Ash");
        Map<String, Object> r1 = addRecording(mira, morning, "audio");
        Map<String, Object> r2 = addRecording(tomas, river, "audio");
        Map<String, Object> r3 = addRecording(mira, river, "audio_collab_invite");
        addPost(tomas, "text", "First rehearsal of the week, who is in?", null);
        addPost(mira, "record", "Morning Light, my take", r1);
        addPost(tomas, "image", "Studio today", null);
        addPost(tomas, "record", "River Song cover", r2);
        addPost(mira, "record", "Sing River Song with me!", r3);
        addPost(mira, "text", "Thanks for all the likes!", null);
        addPost(tomas, "text", "New mic arrived", null);
        Map<String, Object> rooftop = addPost(mira, "video", "Rooftop session", null);
        // BgmSongBean
        Map<String, Object> bgm = StubServer.map("bgm_id", 7001L, "name", "Morning Light (sound)", "cover", "",
                "path", "/media/bgm/7001.m4a", "use_num", 0, "is_favored", false, "duration", 30000,
                "title", "Morning Light", "stage_name", mira.get("stage_name"), "user_id", mira.get("id"),
                "can_edit", false);
        BGMS.put(7001L, bgm);
        // The rooftop video uses the sound (VideoRespBean's bgm).
        ((List<Map<String, Object>>) rooftop.get("videos")).get(0).put("bgm", StubServer.map("bgm_id", 7001L,
                "name", bgm.get("name")));
        Map<String, Object> playlist = StubServer.map("id", "8001", "title", "Acoustic evenings", "cover_image", "",
                "description", "Quiet covers", "listen_count", 0);
        List<Object> songs = new ArrayList<>();
        songs.add(r1);
        songs.add(r2);
        playlist.put("recordings", songs);
        PLAYLISTS.put("8001", playlist);
    }

    // endregion

    private static boolean hidden(Map<String, Object> post) {
        return DISLIKES.contains("sm:" + post.get("sm_id")) || DISLIKES.contains("user:" + post.get("user_id"));
    }

    private static int parseInt(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** One page of posts as a TrendResponse; callback is the link of the next page, empty on the last one. */
    private static Map<String, Object> feedPage(List<Map<String, Object>> posts, String path, int cursor, String me) {
        List<Object> items = new ArrayList<>();
        int end = Math.min(posts.size(), cursor + PAGE_SIZE);
        for (int i = cursor; i < end; i++) {
            Map<String, Object> post = posts.get(i);
            items.add(StubServer.map("container_type", "sm", "container_id", post.get("sm_id"), "sm",
                    followed(post, me)));
        }
        String next = end < posts.size() ? PREFIX + path + (path.contains("?") ? "&" : "?") + "cursor=" + end : "";
        return StubServer.map("list", items, "callback", next, "post_num", posts.size());
    }

    /**
     * A copy of a post or recording (and of the recording a post carries) whose author's is_follow says whether me
     * follows them (AccountRoutes.FOLLOWS), as asked now; the stored maps stay as they are.
     */
    @SuppressWarnings("unchecked")
    static Map<String, Object> followed(Map<String, Object> item, String me) {
        Map<String, Object> copy = new LinkedHashMap<>(item);
        if (item.get("user") instanceof Map) {
            Map<String, Object> user = new LinkedHashMap<>((Map<String, Object>) item.get("user"));
            user.put("is_follow", me != null && ChatRoutes.follows(me, String.valueOf(user.get("id"))));
            copy.put("user", user);
        }
        if (item.get("record") instanceof Map) {
            copy.put("record", followed((Map<String, Object>) item.get("record"), me));
        }
        return copy;
    }

    private static List<Map<String, Object>> visiblePosts() {
        List<Map<String, Object>> visible = new ArrayList<>();
        for (Map<String, Object> post : POSTS) {
            if (!hidden(post)) visible.add(post);
        }
        return visible;
    }

    /**
     * The posts of the users me follows (their public ones) and me's own, the published ones (create part) first,
     * newest first.
     */
    private static List<Map<String, Object>> followingPosts(String me) {
        java.util.Set<String> authors = new java.util.HashSet<>();
        if (me != null) {
            authors.addAll(AccountRoutes.FOLLOWS.getOrDefault(me, java.util.Set.of()));
            authors.add(me);
        }
        List<Map<String, Object>> posts = new ArrayList<>();
        for (Map<String, Object> post : CreateRoutes.POSTS) {
            String author = String.valueOf(post.get("user_id"));
            if (authors.contains(author) && !hidden(post)
                    && (author.equals(me) || !Boolean.FALSE.equals(post.get("is_public")))) posts.add(post);
        }
        for (Map<String, Object> post : visiblePosts()) {
            if (authors.contains(String.valueOf(post.get("user_id")))) posts.add(post);
        }
        return posts;
    }

    /** The visible posts whose video uses the sound bgmId, the published ones (create part) first. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> postsOfBgm(long bgmId) {
        List<Map<String, Object>> all = new ArrayList<>(CreateRoutes.POSTS);
        all.removeIf(BrowseRoutes::hidden);
        all.addAll(visiblePosts());
        List<Map<String, Object>> posts = new ArrayList<>();
        for (Map<String, Object> post : all) {
            Object videos = post.get("videos");
            if (!(videos instanceof List)) continue;
            for (Object video : (List<Object>) videos) {
                Object bgm = video instanceof Map ? ((Map<String, Object>) video).get("bgm") : null;
                if (bgm instanceof Map && String.valueOf(bgmId).equals(String.valueOf(((Map<String, Object>) bgm).get("bgm_id")))) {
                    posts.add(post);
                    break;
                }
            }
        }
        return posts;
    }

    private static Map<String, Object> findPost(String id) {
        for (Map<String, Object> post : POSTS) {
            if (String.valueOf(post.get("sm_id")).equals(id)) return post;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static void addCallbacks() {
        List<Map<String, Object>> channels = new ArrayList<>(BaseRoutes.channels());
        channels.addAll(BaseRoutes.unusedChannels());
        for (Map<String, Object> channel : channels) {
            if (channel.get("callback") == null) {
                String key = String.valueOf(channel.get("key"));
                channel.put("callback", "following".equalsIgnoreCase(key) ? PREFIX + "/sm/feeds/following"
                        : PREFIX + "/sm/feeds/channel?channel_id=" + channel.get("id"));
            }
        }
    }

    static void register(StubServer s) {
        addCallbacks();
        // A picture post (PictureModel) for the picture page, kept with the published ones.
        if (CreateRoutes.PICTURES.stream().noneMatch(p -> "7501".equals(p.get("image_id")))) {
            CreateRoutes.PICTURES.add(StubServer.map("image_id", "7501", "user_id", "9002", "url",
                    "/media/images/7501.png", "web_url", "", "desc", "Studio wall, finally painted",
                    "width", 720, "height", 720, "like_num", 0));
        }

        // The home feeds: following, and a channel (2 is popular); cursor is the index of the page's first post.
        s.get("/sm/feeds/following", r -> feedPage(followingPosts(AccountRoutes.userId(r)), "/sm/feeds/following",
                parseInt(r.param("cursor"), 0), AccountRoutes.userId(r)));
        s.get("/sm/feeds/channel", r -> feedPage(visiblePosts(),
                "/sm/feeds/channel?channel_id=" + r.param("channel_id", "2"), parseInt(r.param("cursor"), 0),
                AccountRoutes.userId(r)));
        s.get("/sm/user/feeds", r -> {
            // The user's own published posts (create part) come first, newest first; the private ones to themselves only.
            List<Map<String, Object>> mine = new ArrayList<>(CreateRoutes.postsBy(r.param("user_id")));
            mine.removeIf(post -> hidden(post) || (!r.param("user_id").equals(AccountRoutes.userId(r))
                    && Boolean.FALSE.equals(post.get("is_public"))));
            for (Map<String, Object> post : visiblePosts()) {
                if (String.valueOf(post.get("user_id")).equals(r.param("user_id"))) mine.add(post);
            }
            return feedPage(mine, "/sm/user/feeds?user_id=" + r.param("user_id"), parseInt(r.param("cursor"), 0),
                    AccountRoutes.userId(r));
        });
        s.post("/sm/detail/related-index", r -> feedPage(visiblePosts(), "/sm/detail/related-index", 0,
                AccountRoutes.userId(r)));

        // Customised channels: the ids in the order the user left them, from either list; the channels left out go
        // to the front of "unused", as the editor shows them.
        s.post("/sm/channel", r -> {
            String ids = r.param("channel_ids", "");
            List<Map<String, Object>> channels = BaseRoutes.channels();
            List<Map<String, Object>> unused = BaseRoutes.unusedChannels();
            synchronized (channels) {
                List<Map<String, Object>> all = new ArrayList<>(channels);
                all.addAll(unused);
                List<Map<String, Object>> ordered = new ArrayList<>();
                for (String id : ids.split(",")) {
                    for (Map<String, Object> channel : all) {
                        if (String.valueOf(channel.get("id")).equals(id.trim())) ordered.add(channel);
                    }
                }
                List<Map<String, Object>> removed = new ArrayList<>(channels);
                removed.removeAll(ordered);
                unused.removeAll(ordered);
                unused.addAll(0, removed);
                channels.clear();
                channels.addAll(ordered);
            }
            return StubServer.map();
        });

        // Not interested: a post (CommentBean with sm_id) or an item of a type (DislikeRequest).
        s.post("/sm/dislike", r -> {
            DISLIKES.add("sm:" + r.param("sm_id"));
            return StubServer.map();
        });
        s.post("/feeds/dislike", r -> {
            String type = r.param("type", "");
            DISLIKES.add(("tweet".equals(type) || "sm".equals(type) ? "sm" : type) + ":" + r.param("id"));
            return StubServer.map();
        });

        // Discover: the banners and sections of video posts.
        s.get("/sm/discover", r -> {
            List<Object> banners = new ArrayList<>();
            banners.add(StubServer.map("id", "1", "banner_image", "", "url", "sm://home"));
            List<Object> videos = new ArrayList<>();
            for (Map<String, Object> post : visiblePosts()) {
                if ("video".equals(post.get("sm_type"))) videos.add(post);
            }
            List<Object> sections = new ArrayList<>();
            sections.add(StubServer.map("container_type", "sm_list", "container_id", "trending",
                    "container_title", "Trending videos", "container_logo", "", "action_text", "More",
                    "action_url", "sm://home", "sm_list", videos));
            return StubServer.map("callback", "", "banner_list", StubServer.map("container_type", "banner_list",
                    "banner_list", banners), "items", sections);
        });
        // The hottest topics: the topics held, by how many posts carry them.
        s.get("/sm/topic/hottest", r -> {
            List<Map<String, Object>> topics = new ArrayList<>(InteractRoutes.allTopics().values());
            topics.sort((a, b) -> ((Number) b.get("post_num")).intValue() - ((Number) a.get("post_num")).intValue());
            return topics;
        });

        // A post's page.
        s.get("/sm/detail", r -> {
            Map<String, Object> post = findPost(r.param("sm_id"));
            if (post == null) return new StubServer.Response(404, StubServer.map("error",
                    StubServer.map("code", 404, "message", "no such post")));
            return StubServer.map("container_id", post.get("sm_id"), "container_type", "sm", "sm",
                    followed(post, AccountRoutes.userId(r)));
        });
        s.get("/sm/feeds/roll", r -> {
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> post : visiblePosts()) {
                items.add(StubServer.map("container_id", post.get("sm_id"), "container_type", "sm", "sm",
                        followed(post, AccountRoutes.userId(r))));
            }
            return StubServer.map("callback", "", "items", items);
        });
        s.post("/sm/like", r -> {
            Map<String, Object> post = findPost(r.param("sm_id"));
            if (post != null) {
                boolean liked = !Boolean.TRUE.equals(post.get("is_liked"));
                post.put("is_liked", liked);
                post.put("like_num", ((Number) post.get("like_num")).intValue() + (liked ? 1 : -1));
            }
            return StubServer.map();
        });

        // A recording's page and its playback.
        s.get("/recordings/(?<id>[^/]+)", r -> {
            Map<String, Object> recordings = RECORDINGS.get(r.param("id"));
            if (recordings == null) return new StubServer.Response(404, StubServer.map("error",
                    StubServer.map("code", 404, "message", "no such recording")));
            return withMediaHost(recordings, r);
        });
        s.get("/recordings/(?<id>[^/]+)/availability", r -> StubServer.map("recording_id", r.param("id"),
                "valid", RECORDINGS.containsKey(r.param("id"))));
        // A recording's like (LIKE REQUEST): POST likes it, DELETE takes the like back.
        s.post("/likes/(?<id>[^/]+)", r -> InteractRoutes.noticeLike(r, setRecordingLike(r.param("id"), true)));
        s.delete("/likes/(?<id>[^/]+)", r -> setRecordingLike(r.param("id"), false));
        s.get("/recordings/(?<id>[^/]+)/related", r -> {
            List<Object> related = new ArrayList<>();
            List<String> joins = JOINS.get(r.param("id"));
            for (Map.Entry<String, Map<String, Object>> e : RECORDINGS.entrySet()) {
                if (e.getKey().equals(r.param("id"))) continue;
                if (joins == null || joins.contains(e.getKey())) related.add(withMediaHost(e.getValue(), r));
            }
            return StubServer.map("callback", "", "recording_list", related);
        });
        s.get("/recordings/(?<id>[^/]+)/user-ranking-list", r -> GiftRoutes.starRanking(r.param("id")));
        // Plays: the body is the list of view events (RecordingEventBean), each a play of its recording.
        s.post("/views", r -> {
            List<?> events = StubServer.GSON.fromJson(r.text(), List.class);
            for (Object event : events) {
                String id = String.valueOf(((Map<?, ?>) event).get("recording_id"));
                VIEWS.add(id);
                Map<String, Object> recordings = RECORDINGS.get(id);
                if (recordings != null) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> recording = (Map<String, Object>) recordings.get("recording");
                    recording.put("views", ((Number) recording.get("views")).intValue() + 1);
                }
            }
            return StubServer.map();
        });
        // The recordings' media: a short silent track, enough for the player.
        s.get("/media/.*", r -> "");

        // Collabs: joining an invite adds the joiner's recording to its joins.
        s.post("/recordings/(?<id>[^/]+)/join", r -> {
            join(r.param("id"), r.param("recording_id"));
            return StubServer.map();
        });

        // The sound (BGM) page.
        s.get("/bgm/detail", r -> {
            Map<String, Object> bgm = BGMS.get(Long.valueOf(r.param("bgm_id", "0")));
            if (bgm == null) return new StubServer.Response(404, StubServer.map("error",
                    StubServer.map("code", 404, "message", "no such sound")));
            // LibraryBean's tab_list: the posts that use the sound, Hot (most liked first) and New (newest first).
            String posts = PREFIX + "/bgm/posts?bgm_id=" + bgm.get("bgm_id");
            bgm.put("use_num", postsOfBgm((Long) bgm.get("bgm_id")).size());
            List<Object> tabs = new ArrayList<>();
            tabs.add(StubServer.map("key", "hot", "name", "Hot", "url", posts + "&sort=hot"));
            tabs.add(StubServer.map("key", "new", "name", "New", "url", posts + "&sort=new"));
            return StubServer.map("bgm_item", bgm, "tab_list", StubServer.map("callback", "", "tab_list", tabs));
        });
        // A tab of the sound page (BgmOriginalBean): the posts that use the sound.
        s.get("/bgm/posts", r -> {
            List<Map<String, Object>> posts = postsOfBgm(Long.parseLong(r.param("bgm_id", "0")));
            if ("hot".equals(r.param("sort"))) {
                posts.sort((a, b) -> ((Number) b.get("like_num")).intValue() - ((Number) a.get("like_num")).intValue());
            }
            return StubServer.map("callback", "", "items", posts);
        });
        s.post("/bgm/favor", r -> {
            Map<String, Object> bgm = BGMS.get(Long.valueOf(r.param("bgm_id", "0")));
            if (bgm != null) bgm.put("is_favored", !"0".equals(r.param("favor", "1")));
            return StubServer.map();
        });
        s.post("/bgm/rename", r -> {
            Map<String, Object> bgm = BGMS.get(Long.valueOf(r.param("bgm_id", "0")));
            if (bgm != null && r.param("name") != null) bgm.put("name", r.param("name"));
            return StubServer.map();
        });

        // Playlists.
        s.get("/playlist/(?<id>[^/]+)", r -> {
            Map<String, Object> playlist = PLAYLISTS.get(r.param("id"));
            if (playlist == null) return new StubServer.Response(404, StubServer.map("error",
                    StubServer.map("code", 404, "message", "no such playlist")));
            // PlayListContainerBean: type "playlist" and a PlayListRecord.
            List<?> songs = (List<?>) playlist.get("recordings");
            return StubServer.map("type", "playlist", "playlist", StubServer.map("playlist_id", playlist.get("id"),
                    "name", playlist.get("title"), "cover_image", playlist.get("cover_image"),
                    "total_view", playlist.get("listen_count"), "recording_num", songs.size(),
                    "recording_list", songs));
        });
        // A genre's songs (PlayListSongs): the songs of the playlist's recordings.
        s.get("/playlists/(?<id>[^/]+)/songs", r -> {
            Map<String, Object> playlist = PLAYLISTS.get(r.param("id"));
            List<Object> songs = new ArrayList<>();
            for (Object recordings : playlist == null ? new ArrayList<>() : (List<?>) playlist.get("recordings")) {
                songs.add(((Map<?, ?>) recordings).get("song"));
            }
            return StubServer.map("callback", "", "song_list", songs);
        });
        // The genres (PlaylistBean): each playlist with its count of tracks and the link of its songs.
        s.post("/playlists", r -> {
            List<Object> all = new ArrayList<>();
            for (Map<String, Object> playlist : PLAYLISTS.values()) {
                all.add(StubServer.map("text", playlist.get("title"), "icon", playlist.get("cover_image"),
                        "value", String.valueOf(((List<?>) playlist.get("recordings")).size()),
                        "url", PREFIX + "/playlists/" + playlist.get("id") + "/songs"));
            }
            return StubServer.map("playlist", all);
        });

        // The resident "recommended" notification: the newest visible post.
        s.get("/sm/resident_notification", r -> {
            for (Map<String, Object> post : visiblePosts()) {
                @SuppressWarnings("unchecked")
                Map<String, Object> user = (Map<String, Object>) post.get("user");
                return StubServer.map("user_id", post.get("user_id"), "sm_id", post.get("sm_id"),
                        "description", post.get("text"), "nick_name", user.get("stage_name"),
                        "sm_type", post.get("sm_type"), "img", null);
            }
            return StubServer.map();
        });
    }

    /** A copy of recordings whose media link is absolute on this server (the player needs a full URL). */
    @SuppressWarnings("unchecked")
    private static Object setRecordingLike(String id, boolean like) {
        Map<String, Object> recordings = RECORDINGS.get(id);
        if (recordings == null) return new StubServer.Response(404, StubServer.map("error",
                StubServer.map("code", 404, "message", "no such recording")));
        Map<String, Object> recording = (Map<String, Object>) recordings.get("recording");
        boolean liked = Boolean.TRUE.equals(recording.get("has_liked"));
        if (liked != like) {
            int likes = ((Number) recording.get("likes")).intValue();
            recording.put("likes", Math.max(0, likes + (like ? 1 : -1)));
            recording.put("has_liked", like);
        }
        return StubServer.map();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> withMediaHost(Map<String, Object> recordings, StubServer.Request r) {
        Map<String, Object> copy = followed(recordings, AccountRoutes.userId(r));
        Map<String, Object> recording = new LinkedHashMap<>((Map<String, Object>) recordings.get("recording"));
        String url = String.valueOf(recording.get("media_url"));
        String host = r.headers.get("host");
        if (url.startsWith("/") && host != null) recording.put("media_url", "http://" + host + url);
        copy.put("recording", recording);
        return copy;
    }
}
