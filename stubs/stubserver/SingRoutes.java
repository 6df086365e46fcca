/*
 * Stand-in server routes for the part "sing (song library, recording, device calibration)": the recorder's own calls
 * (RecorderApiClient's ApiService): what a song needs for singing it (its backing track and lyric, SongConfig), feedback
 * on a recording, and the headset latency and distortion reports.
 *
 * What the app reports is kept: latency reports and distortion reports by user, feedback by song. The distortion
 * upload address points back at this server, which keeps the uploaded zip.
 */
package stubserver;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static stubserver.StubServer.map;

final class SingRoutes {
    private SingRoutes() {
    }

    /** The reasons a singer can give when reporting a problem with a recording session. */
    static final List<Map<String, Object>> FEEDBACK_REASONS = List.of(
            map("id", 1, "reason", "The backing track is out of sync"),
            map("id", 2, "reason", "The lyrics are wrong"),
            map("id", 3, "reason", "My voice sounds distorted"));
    /** Feedback sent, newest last: song, user, reason ids, device. */
    static final List<Map<String, Object>> FEEDBACK = new CopyOnWriteArrayList<>();
    /** Latency reports, newest last. */
    static final List<Map<String, Object>> LATENCY_REPORTS = new CopyOnWriteArrayList<>();
    /** Distortion reports (RecordDeviceInfo shape), newest last. */
    static final List<Map<String, Object>> DISTORTION_REPORTS = new CopyOnWriteArrayList<>();
    /** Distortion test files uploaded, by file name. */
    static final Map<String, byte[]> DISTORTION_FILES = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    private static Map<String, Object> body(StubServer.Request r) {
        Map<String, Object> m = StubServer.GSON.fromJson(r.text(), Map.class);
        return m == null ? map() : m;
    }

    /** A song the server knows (from the recordings it holds), or null. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> song(String id) {
        for (Map<String, Object> r : BrowseRoutes.recordings().values()) {
            Map<String, Object> song = (Map<String, Object>) r.get("song");
            if (song != null && id.equals(String.valueOf(song.get("id")))) return song;
        }
        return null;
    }

    /** The song's lyric as the recorder reads it (LyricInfo): one line, its title, sung from 1 s to 5 s. */
    static String lyric(Map<String, Object> song) {
        String title = String.valueOf(song.get("title"));
        Map<String, Object> word = map("start", 1000, "length", 4000, "text", title);
        Map<String, Object> line = map("start", 1000, "length", 4000, "words", List.of(word));
        return StubServer.GSON.toJson(map("songId", song.get("id"), "name", title, "artist", song.get("artist"),
                "start", 1000, "lyric", List.of(line)));
    }

    static void register(StubServer s) {
        // What singing a song needs (SongConfig): its backing track and its lyric, on this server.
        s.get("/songs/(?<id>[^/]+)/addition", r -> {
            Map<String, Object> song = song(r.param("id"));
            if (song == null) return StubServer.error(404, 404, "no such song");
            String host = "http://" + r.headers.getOrDefault("host", "127.0.0.1");
            String id = String.valueOf(song.get("id"));
            return map("instrumental", map("url", host + "/media/songs/" + id + ".m4a", "version", 1, "size", 0),
                    "lyric_url", host + "/sing/lyrics/" + id + ".json",
                    "lyric_size", lyric(song).getBytes(java.nio.charset.StandardCharsets.UTF_8).length,
                    "is_denoise", 0, "distortion_debug_switch", 0, "recommend_bit_rate", 128, "is_lyric_rtl", false);
        });
        s.get("/sing/lyrics/(?<id>[^/]+)\\.json", r -> {
            Map<String, Object> song = song(r.param("id"));
            return song == null ? StubServer.error(404, 404, "no such song") : lyric(song);
        });
        s.get("/recording/feedback/reasons", r -> FEEDBACK_REASONS);
        s.post("/recording/feedback", r -> {
            FEEDBACK.add(body(r));
            return map("success", true);
        });
        s.post("/recorder/latency", r -> {
            LATENCY_REPORTS.add(body(r));
            return "";
        });
        s.post("/recorder/distortion", r -> {
            DISTORTION_REPORTS.add(body(r));
            return "";
        });
        // Where the zipped test recordings go: a path on this server, which keeps what is put there.
        s.get("/recorder/distortion/media", r -> {
            String host = r.headers.getOrDefault("host", "127.0.0.1");
            String user = String.valueOf(AccountRoutes.userId(r));
            return map("success", true, "url", "http://" + host + "/distortion/" + user + "-" + System.currentTimeMillis() + ".zip");
        });
        s.put("/distortion/(?<name>[^/]+)", r -> {
            DISTORTION_FILES.put(r.param("name"), r.body);
            return "";
        });
        registerLibrary(s);
    }

    // region song library: the songs the stored recordings sing, their artists and charts

    /** The songs the stored recordings sing (SongBean), oldest first, each with how often it was sung. */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> librarySongs() {
        Map<String, Map<String, Object>> songs = new java.util.LinkedHashMap<>();
        for (Map<String, Object> r : BrowseRoutes.recordings().values()) {
            Map<String, Object> song = (Map<String, Object>) r.get("song");
            if (song == null) continue;
            Map<String, Object> s = songs.computeIfAbsent(String.valueOf(song.get("id")), k -> {
                Map<String, Object> copy = new java.util.LinkedHashMap<>(song);
                copy.putIfAbsent("is_vip", false);
                copy.put("sing_count", 0);
                return copy;
            });
            s.put("sing_count", ((Integer) s.get("sing_count")) + 1);
        }
        return new java.util.ArrayList<>(songs.values());
    }

    /** An artist's id: the name in lower case, its other characters as "-". */
    static String artistId(Object name) {
        return String.valueOf(name).toLowerCase(java.util.Locale.ROOT).replaceAll("[^a-z0-9]+", "-");
    }

    /** The library's songs, hot (most sung) first or newest first, keeping those the filter takes. */
    private static List<Map<String, Object>> songs(boolean hot, java.util.function.Predicate<Map<String, Object>> keep) {
        List<Map<String, Object>> list = new java.util.ArrayList<>();
        for (Map<String, Object> song : librarySongs()) if (keep.test(song)) list.add(song);
        if (hot) list.sort((a, b) -> (Integer) b.get("sing_count") - (Integer) a.get("sing_count"));
        else java.util.Collections.reverse(list);
        return list;
    }

    /** One page holding the whole list (SongList, ArtistSongs, CollabBean, SongChartBean): no further page. */
    private static Map<String, Object> page(String key, List<?> list) {
        return map(key, list, "callback", "");
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> recordingsOf(java.util.function.Predicate<Map<String, Object>> keep) {
        List<Map<String, Object>> list = new java.util.ArrayList<>();
        for (Map<String, Object> r : BrowseRoutes.recordings().values()) if (keep.test(r)) list.add(r);
        java.util.Collections.reverse(list);
        return list;
    }

    @SuppressWarnings("unchecked")
    private static Object songIdOf(Map<String, Object> recordings) {
        Map<String, Object> song = (Map<String, Object>) recordings.get("song");
        return song == null ? null : String.valueOf(song.get("id"));
    }

    @SuppressWarnings("unchecked")
    private static Object mediaTypeOf(Map<String, Object> recordings) {
        return ((Map<String, Object>) recordings.get("recording")).get("media_type");
    }

    @SuppressWarnings("unchecked")
    static void registerLibrary(StubServer s) {
        // free and VIP songs, hot or new (SongList)
        s.get("/songs/(?<kind>free|vip)/(?<order>hot|new)", r -> {
            boolean vip = "vip".equals(r.param("kind"));
            return page("song_list", songs("hot".equals(r.param("order")),
                    song -> vip == Boolean.TRUE.equals(song.get("is_vip"))));
        });
        // most sung and newest songs (ArtistSongs)
        s.get("/songs/most-sung", r -> page("song_list", songs(true, song -> true)));
        s.get("/songs/new", r -> page("song_list", songs(false, song -> true)));
        s.get("/songs/recommend", r -> page("song_list", songs(true, song -> true)));
        // the artists page: one section of artists and one label leading to all of them, A-Z (ArtistBean)
        s.get("/feeds/sing/library/artist", r -> {
            List<Map<String, Object>> artists = artists();
            String all = BrowseRoutes.PREFIX + "/artists";
            return List.of(map("container_title", "Artists", "action_url", all, "artist_list", artists),
                    map("label_list", List.of(map("text", "All", "url", all))));
        });
        s.get("/artists", r -> page("artist_list", artists()));
        s.get("/artists/(?<id>[^/]+)/songs", r -> page("song_list",
                songs(true, song -> artistId(song.get("artist")).equals(r.param("id")))));
        // a tag's songs: those whose "tags" name it (ArtistSongs)
        s.get("/tag/(?<id>[^/]+)/songs", r -> page("song_list", songs(true, song ->
                song.get("tags") instanceof List && ((List<?>) song.get("tags")).contains(r.param("id")))));
        // the songs a user has sung (SongList)
        s.get("/users/(?<id>[^/]+)/songs", r -> {
            java.util.Set<Object> sung = new java.util.HashSet<>();
            for (Map<String, Object> rec : recordingsOf(x -> true)) {
                Map<String, Object> u = (Map<String, Object>) rec.get("user");
                if (u != null && r.param("id").equals(String.valueOf(u.get("id")))) sung.add(songIdOf(rec));
            }
            return page("song_list", songs(false, song -> sung.contains(String.valueOf(song.get("id")))));
        });
        // a song (SongBean) and its charts (SongChartBean)
        s.get("/songs/(?<id>[^/]+)", r -> {
            for (Map<String, Object> song : librarySongs()) {
                if (r.param("id").equals(String.valueOf(song.get("id")))) return song;
            }
            return StubServer.error(404, 404, "no such song");
        });
        s.get("/songs/(?<id>[^/]+)/chart/(?<chart>daily|hot|friends|new|collab)", r -> {
            boolean collab = "collab".equals(r.param("chart"));
            // the friends chart: only the recordings of those the user follows
            java.util.Set<String> friends = "friends".equals(r.param("chart"))
                    ? AccountRoutes.FOLLOWS.getOrDefault(String.valueOf(AccountRoutes.userId(r)), java.util.Set.of()) : null;
            return page("recording_list", recordingsOf(rec -> r.param("id").equals(songIdOf(rec))
                    && collab == String.valueOf(mediaTypeOf(rec)).contains("collab")
                    && (friends == null || friends.contains(String.valueOf(((Map<String, Object>) rec.get("user")).get("id"))))));
        });
        // the open collab invites of a song, for after recording it (CollabBean)
        s.get("/recording/recommendcollab", r -> page("recording_list", recordingsOf(rec ->
                String.valueOf(r.param("song_id", "")).equals(songIdOf(rec))
                        && String.valueOf(mediaTypeOf(rec)).contains("collab"))));
        // no "sing the original" card (SoloJumpInfoModel)
        s.get("/solo/ad", r -> map("is_show", false));
    }

    /** The artists of the library's songs, A-Z (ArtistListResponse.Artist). */
    private static List<Map<String, Object>> artists() {
        Map<String, Map<String, Object>> artists = new java.util.TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (Map<String, Object> song : librarySongs()) {
            String name = String.valueOf(song.get("artist"));
            artists.putIfAbsent(name, map("id", artistId(name), "name", name, "profile_image", ""));
        }
        return new java.util.ArrayList<>(artists.values());
    }

    // endregion
}
