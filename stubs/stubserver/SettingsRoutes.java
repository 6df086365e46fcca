/*
 * Stand-in server routes for the part "settings, ads, tools (settings, location, campaigns)": the private-account
 * switch, the user's location, the seeded campaign (its banner, page and pendant) and the lock-screen picks.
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
    private static final long STARTED = System.currentTimeMillis() / 1000;
    /**
     * The campaign the server runs (its seed): a contest with its banner text, its page (/campaigns/{id}, whose Join
     * button calls the app's joinedContest) and a pendant for the recording pages (card "recording_play"), for 30 days.
     */
    static final Map<String, Object> CAMPAIGN = map("promotion_id", 1, "title", "Summer Duet Contest",
            "desc", "Summer Duet Contest: sing a duet and win a crown", "card_id", "recording_play",
            "start_time", STARTED, "end_time", STARTED + 30 * 86400);
    /** The campaign pendant's picture. */
    private static final String PENDANT_IMAGE = picture(80, 56, 0xFF8A00);

    /** A plain rounded picture of the given size and colour, as a PNG data URL (pendants, medals). */
    static String picture(int width, int height, int rgb) {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(new java.awt.Color(rgb));
        g.fillRoundRect(0, 0, width, height, 16, 16);
        g.dispose();
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", png);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return "data:image/png;base64," + java.util.Base64.getEncoder().encodeToString(png.toByteArray());
    }

    private static boolean running() {
        long now = System.currentTimeMillis() / 1000;
        return now >= (Long) CAMPAIGN.get("start_time") && now < (Long) CAMPAIGN.get("end_time");
    }

    /** The pendants of a card (PendantInfoModel): the running campaign's, opening its page. */
    static List<Map<String, Object>> pendants(String cardId, String host) {
        List<Map<String, Object>> out = new ArrayList<>();
        if (running() && CAMPAIGN.get("card_id").equals(cardId)) {
            Object id = CAMPAIGN.get("promotion_id");
            out.add(map("id", "promotion-" + id, "image_url", PENDANT_IMAGE, "state_type", "image",
                    "jump_target_type", "h5", "jump_target", "http://" + host + "/campaigns/" + id + "?promotion_id=" + id));
        }
        return out;
    }

    private static Object value(JsonObject json, String key) {
        if (json == null || !json.has(key) || json.get(key).isJsonNull()) return null;
        return json.get(key).isJsonPrimitive() ? json.get(key).getAsJsonPrimitive() : json.get(key).toString();
    }

    static void register(StubServer s) {
        // Private account switch (AccountPrivacyModel {"is_public"}).
        s.post("/users/public", guarded(r -> {
            Map<String, Object> u = USERS.get(requireUser(r));
            JsonObject json = r.json();
            boolean isPublic = json != null && json.has("is_public") && json.get("is_public").getAsBoolean();
            u.put("is_public", isPublic);
            return map();
        }));

        // The user's location (LocationBean).
        s.post("/users/geolocation", guarded(r -> {
            String id = requireUser(r);
            JsonObject json = r.json();
            LOCATIONS.put(id, map("latitude", value(json, "latitude"), "longitude", value(json, "longitude"),
                    "sm_id", value(json, "sm_id")));
            return map();
        }));

        // The campaign banner (ContestInfo): shown with its text while the campaign runs.
        s.get("/banner/active/show", guarded(r -> running() ? map("is_show", true, "desc", CAMPAIGN.get("desc"))
                : map("is_show", false, "desc", "")));
        // The campaign page; its Join button tells the app (JS handler joinedContest).
        s.get("/campaigns/(?<id>\\d+)", r -> {
            if (!String.valueOf(CAMPAIGN.get("promotion_id")).equals(r.param("id"))) return new StubServer.Response(404, "");
            return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + CAMPAIGN.get("title") + "</title></head><body>"
                    + "<h1>" + CAMPAIGN.get("title") + "</h1><p>" + CAMPAIGN.get("desc") + "</p>"
                    + "<button onclick=\"window.stJsHandler.execute('joinedContest', '{}', 'joined')\">Join</button></body></html>";
        });

        // Lock-screen recommendations (LockSuggest): the published recordings, newest first, for the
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
