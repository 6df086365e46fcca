/*
 * Stand-in server routes for the part "base (config, channels, deep links)": the app config, the content config and
 * the home feed's channel list that the launch reads, and the deferred deep link of a first launch. They answer from
 * what is held here, which tests may change (config(), contentConfig(), channels(), setDeepLink()).
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class BaseRoutes {
    /** GET /config: the app config (AppConfigBean). No upgrade and no launch ad unless a test sets them. */
    private static final Map<String, Object> CONFIG = StubServer.map(
            "enable_chat", false,
            "share_to_chat", false,
            "audio_effect_list", new ArrayList<String>(),
            "default_effect", "",
            "enable_multipart_upload", false,
            "recharge_channel", StubServer.map("recharge_type", 0, "url", ""),
            "log_level", -1);

    /** GET /app/content/config: the content config (ContentConfigBean). */
    private static final Map<String, Object> CONTENT_CONFIG = StubServer.map(
            "category_status", false,
            "default_tab", 0,
            "index_tab", 0,
            "home_page_tab", "",
            "recommend_song", 0,
            "show_app", true,
            "show_language_content", false,
            "show_language_content_nux", false,
            "show_follow_shoot", true,
            "support_downloading", false);

    /**
     * GET /sm/channel/list: the home feed's channels (TabsResponse), the user's ("used") and the others ("unused").
     * The default is Popular (id 2): Following holds only the posts of those one follows, none for a new user.
     */
    private static final List<Map<String, Object>> USED = new ArrayList<>();
    private static final List<Map<String, Object>> UNUSED = new ArrayList<>();

    /** GET /deep-link: the deferred deep link of a first launch; none unless a test sets one. */
    private static volatile String deepLink = "";

    static {
        USED.add(StubServer.map("id", 1, "name", "Following", "key", "following", "fixed", true));
        USED.add(StubServer.map("id", 2, "name", "Popular", "key", "popular", "fixed", true));
    }

    /** POST /events/ (the tracking host): each upload's events, decoded; POST /error/report as sent. */
    private static final List<Map<String, Object>> EVENTS = new java.util.concurrent.CopyOnWriteArrayList<>();
    private static final List<Object> ERROR_REPORTS = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** POST /android/latency: the audio set-up each device reported, by device id. */
    private static final Map<String, Map<String, Object>> LATENCY = new java.util.concurrent.ConcurrentHashMap<>();

    private BaseRoutes() {
    }

    public static Map<String, Object> config() {
        return CONFIG;
    }

    public static Map<String, Object> contentConfig() {
        return CONTENT_CONFIG;
    }

    public static List<Map<String, Object>> channels() {
        return USED;
    }

    public static List<Map<String, Object>> unusedChannels() {
        return UNUSED;
    }

    public static List<Map<String, Object>> events() {
        return EVENTS;
    }

    public static List<Object> errorReports() {
        return ERROR_REPORTS;
    }

    public static Map<String, Map<String, Object>> latency() {
        return LATENCY;
    }

    /** An event upload's body: Base64 of gzipped JSON ({"events": [...], ...}), or the JSON itself. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> decodeEvents(StubServer.Request r) throws java.io.IOException {
        String text = r.text().trim();
        if (!text.startsWith("{")) {
            byte[] zipped = java.util.Base64.getDecoder().decode(text);
            try (java.util.zip.GZIPInputStream in = new java.util.zip.GZIPInputStream(new java.io.ByteArrayInputStream(zipped))) {
                text = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            }
        }
        return StubServer.GSON.fromJson(text, Map.class);
    }

    public static void setDeepLink(String link) {
        deepLink = link == null ? "" : link;
    }

    static void register(StubServer s) {
        s.get("/config", r -> CONFIG);
        s.get("/app/content/config", r -> CONTENT_CONFIG);
        s.get("/sm/channel/list", r -> StubServer.map("used", USED, "unused", UNUSED, "default_id", 2));
        s.get("/deep-link", r -> StubServer.map("deep_link", deepLink));
        s.post("/events/?", r -> {
            Map<String, Object> upload = decodeEvents(r);
            Object events = upload.get("events");
            if (events instanceof List) {
                for (Object e : (List<Object>) events) {
                    if (e instanceof Map) EVENTS.add((Map<String, Object>) e);
                }
            }
            return StubServer.map("count", events instanceof List ? ((List<?>) events).size() : 0);
        });
        s.post("/error/report", r -> {
            ERROR_REPORTS.add(StubServer.GSON.fromJson(r.text(), Object.class));
            return StubServer.map();
        });
        s.post("/android/latency", r -> {
            Map<String, Object> device = StubServer.GSON.fromJson(r.text(), Map.class);
            String id = String.valueOf(device.get("device_id"));
            LATENCY.put(id, device);
            return StubServer.map(
                    "samplerate", device.get("sample_rate"),
                    "channel_count", device.get("channel_count"),
                    "stream_type", device.get("stream_type"));
        });
        s.get("/empty", r -> "");
    }
}
