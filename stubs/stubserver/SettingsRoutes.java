/*
 * Stand-in server routes for the part "settings, ads, tools (settings, location, campaigns)".
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static stubserver.AccountRoutes.USERS;
import static stubserver.AccountRoutes.guarded;
import static stubserver.AccountRoutes.requireUser;
import static stubserver.StubServer.map;

final class SettingsRoutes {
    private SettingsRoutes() {
    }

    /** The last location each user posted: {latitude, longitude, sm_id}. */
    static final Map<String, Map<String, Object>> LOCATIONS = new ConcurrentHashMap<>();
    /** The campaign banner of each channel, as the app reads it (ContestInfo: is_show, desc); none until a test sets one. */
    static final Map<String, Map<String, Object>> BANNERS = new ConcurrentHashMap<>();

    private static Object value(JsonObject json, String key) {
        if (json == null || !json.has(key) || json.get(key).isJsonNull()) return null;
        return json.get(key).isJsonPrimitive() ? json.get(key).getAsJsonPrimitive() : json.get(key).toString();
    }

    static void register(StubServer s) {
        // J60: private account switch (AccountPrivacyModel {"is_public"}).
        s.post("/users/public", guarded(r -> {
            Map<String, Object> u = USERS.get(requireUser(r));
            JsonObject json = r.json();
            boolean isPublic = json != null && json.has("is_public") && json.get("is_public").getAsBoolean();
            u.put("is_public", isPublic);
            return map();
        }));

        // J63: the user's location (LocationBean).
        s.post("/users/geolocation", guarded(r -> {
            String id = requireUser(r);
            JsonObject json = r.json();
            LOCATIONS.put(id, map("latitude", value(json, "latitude"), "longitude", value(json, "longitude"),
                    "sm_id", value(json, "sm_id")));
            return map();
        }));

        // J65: the campaign banner of a channel; hidden unless one was set.
        s.get("/banner/active/show", guarded(r -> {
            Map<String, Object> banner = BANNERS.get(r.param("channel", ""));
            return banner != null ? banner : map("is_show", false, "desc", "");
        }));

        // J59: lock-screen recommendations (LockSuggest): the published recordings, newest first, for the
        // "recording" kind; the server keeps no song, live or ktv picks to give.
        s.get("/lockscreen/recommend", guarded(r -> {
            List<Object> out = new ArrayList<>();
            if (!"recording".equals(r.param("kind", ""))) return out;
            int count = Integer.parseInt(r.param("page_size", "10"));
            List<Map<String, Object>> published = new ArrayList<>();
            for (Map<String, Object> recording : CreateRoutes.RECORDINGS.values()) {
                if (recording.get("media_url") != null) published.add(recording);
            }
            published.sort((a, b) -> Long.compare(Long.parseLong(String.valueOf(b.get("id"))),
                    Long.parseLong(String.valueOf(a.get("id")))));
            for (Map<String, Object> recording : published) {
                if (out.size() >= count) break;
                out.add(map("kind", "recording", "title", recording.get("description"), "text", "",
                        "icon", recording.get("cover_image"),
                        "action_url", "sm://playrecordingold?recording_id=" + recording.get("id"),
                        "action_more_url", null));
            }
            return out;
        }));
    }
}
