/*
 * Stand-in server routes for the part "gifts, wallet, VIP": the gift catalogue, each user's diamonds, gifts sent on
 * recordings (kept per recording, newest first) and each gift's sender and receiver (the gift rankings), the pendants
 * of the running campaign, the live login, the diamond packs and VIP store, and the pay server's orders.
 *
 * Live and pay answers carry dm_error (0 on success), as the app's BaseResponse beans read them. A user's diamonds
 * start at 0; only a test's own call (setDiamonds) gives some. A store purchase is never verified here: no receipt
 * this server can check exists, so the purchase checks answer "not verified" and nothing is credited.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import com.google.gson.JsonObject;

import static stubserver.StubServer.map;

public final class GiftRoutes {
    private GiftRoutes() {
    }

    /** dm_error the app reads as "not enough diamonds" (BaseGiftSendPresenter). */
    static final int NOT_ENOUGH_DIAMONDS = 10900;

    /** The gift catalogue (GiftInfoModel shape): a small seed, since the panel needs something to offer. */
    static final List<Map<String, Object>> GIFTS = List.of(
            gift(1, "Rose", 1), gift(2, "Microphone", 10), gift(3, "Crown", 100));
    /** Diamonds held, by user id. */
    static final Map<String, Long> DIAMONDS = new ConcurrentHashMap<>();
    /** Diamonds spent on gifts, by user id. */
    static final Map<String, Long> SENT = new ConcurrentHashMap<>();
    /** Diamonds' worth of gifts received, by user id. */
    static final Map<String, Long> RECEIVED = new ConcurrentHashMap<>();
    /** Gifts received by each recording (HistoryBean shape), newest first. */
    static final Map<String, List<Map<String, Object>>> RECORDING_GIFTS = new ConcurrentHashMap<>();
    /** Every gift sent: sender, receiver, the recording it was sent on (or null) and its starlight (diamonds' worth). */
    static final List<Map<String, Object>> SENT_GIFTS = new CopyOnWriteArrayList<>();
    /** Live sessions handed out, by session token: the app token they were made for. */
    static final Map<String, String> LIVE_SESSIONS = new ConcurrentHashMap<>();
    /** Diamond packs on sale (ProductGoods shape). */
    static final List<Map<String, Object>> PACKS = List.of(
            pack("diamonds_100", 100, 0, "0.99"), pack("diamonds_550", 550, 50, "4.99"));
    /** VIP subscriptions on sale (RechargeProductBean.ProductItem shape); the app puts the store's price for "%s". */
    static final List<Map<String, Object>> VIP_PRODUCTS = List.of(
            map("sku", "vip_monthly", "title", "VIP 1 month", "description", "%s a month: all VIP songs, no ads"),
            map("sku", "vip_yearly", "title", "VIP 12 months", "description", "%s a year: all VIP songs, no ads"));
    /** Orders opened on the pay server, by order id: user, product, state. */
    static final Map<Long, Map<String, Object>> ORDERS = new ConcurrentHashMap<>();
    /** Purchase reports the app sent (VIP purchases and diamond checks), for tests. */
    static final List<Map<String, Object>> PURCHASE_REPORTS = new CopyOnWriteArrayList<>();
    private static final AtomicLong NEXT_ORDER = new AtomicLong(500001);

    /** A test's own call: give a user diamonds. */
    public static void setDiamonds(String userId, long diamonds) {
        DIAMONDS.put(userId, diamonds);
    }

    public static long diamonds(String userId) {
        return userId == null ? 0 : DIAMONDS.getOrDefault(userId, 0L);
    }

    private static Map<String, Object> gift(int id, String name, int gold) {
        return map("gift_id", id, "name", name, "gold", gold, "type", 1, "starlight", gold, "icon", "", "image", "",
                "img_bag", "", "gift_num", 0, "send_type", 0, "use_limit", "RECORDING,CHAT,KTV");
    }

    private static Map<String, Object> pack(String product, int diamonds, int extra, String price) {
        return map("product", product, "diamonds", diamonds, "extra_diamonds", extra, "currency", "USD",
                "price", price, "activity_name", null, "activity_tag", null);
    }

    private static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("dm_error", 0);
        m.put("error_msg", "");
        m.putAll(map(kv));
        return m;
    }

    private static Map<String, Object> failed(int code, String message) {
        return map("dm_error", code, "error_msg", message);
    }

    private static Map<String, Object> findGift(int id) {
        for (Map<String, Object> g : GIFTS) {
            if (((Integer) g.get("gift_id")) == id) return g;
        }
        return null;
    }

    private static int intOf(String s, int fallback) {
        try {
            return s == null || s.isEmpty() ? fallback : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String str(JsonObject json, String key) {
        return json != null && json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : null;
    }

    private static Object assets(String userId) {
        return ok("data", map("starlight", RECEIVED.getOrDefault(userId == null ? "" : userId, 0L),
                "send_gold", SENT.getOrDefault(userId == null ? "" : userId, 0L),
                "current_gold", diamonds(userId),
                "receive_gold", RECEIVED.getOrDefault(userId == null ? "" : userId, 0L)));
    }

    /** Sends a gift: the sender pays gold x count, the receiver and the recording are credited. */
    private static Object sendGift(StubServer.Request r) {
        String sender = AccountRoutes.userId(r);
        if (sender == null) return failed(10401, "Please log in again");
        JsonObject body = r.json();
        Map<String, Object> gift = findGift(intOf(str(body, "gift_id"), -1));
        if (gift == null) return failed(2018, "This gift is no longer offered");
        int count = Math.max(1, intOf(str(body, "count"), 1));
        String receiver = str(body, "touid");
        if (sender.equals(receiver)) return failed(10901, "You cannot send gifts to yourself");
        long cost = (long) (Integer) gift.get("gold") * count;
        synchronized (DIAMONDS) {
            long held = diamonds(sender);
            if (held < cost) return failed(NOT_ENOUGH_DIAMONDS, "Not enough diamonds");
            DIAMONDS.put(sender, held - cost);
        }
        SENT.merge(sender, cost, Long::sum);
        if (receiver != null) RECEIVED.merge(receiver, cost, Long::sum);
        String workId = str(body, "work_id");
        SENT_GIFTS.add(map("sender", sender, "receiver", receiver, "work_id", workId, "starlight", cost));
        if (workId != null && !workId.isEmpty()) {
            Map<String, Object> user = AccountRoutes.USERS.get(sender);
            RECORDING_GIFTS.computeIfAbsent(workId, k -> new CopyOnWriteArrayList<>()).add(0, map(
                    "gift_id", gift.get("gift_id"), "count", count, "uid", sender,
                    "portrait", user == null ? "" : user.get("profile_image"),
                    "nick", user == null ? "" : user.get("stage_name")));
        }
        return ok("current_gold", diamonds(sender));
    }

    /** Starlight each user gave, among the gifts sent to {@code id} (receive) or by {@code id} (send), most first. */
    private static List<Map.Entry<String, Long>> ranked(String key, String id, String other) {
        Map<String, Long> totals = new LinkedHashMap<>();
        for (Map<String, Object> g : SENT_GIFTS) {
            if (id.equals(g.get(key)) && g.get(other) != null) totals.merge((String) g.get(other), (Long) g.get("starlight"), Long::sum);
        }
        List<Map.Entry<String, Long>> out = new ArrayList<>(totals.entrySet());
        out.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        return out;
    }

    /** A user's gift ranking (GiftRankBean): who sent them gifts (receive) or whom they sent gifts (send). */
    static Map<String, Object> giftRank(String userId, boolean receive, String viewer) {
        List<Map<String, Object>> users = new ArrayList<>();
        for (Map.Entry<String, Long> e : ranked(receive ? "receiver" : "sender", userId, receive ? "sender" : "receiver")) {
            Map<String, Object> u = ProfileRoutes.userWithCounts(e.getKey(), viewer);
            if (u == null) continue;
            u.put("starlight", e.getValue());
            users.add(u);
        }
        return map("user_list", users, "rule_title", receive ? "Top fans" : "Contributions",
                "rule_content", receive ? "Who sent the most gifts, by their diamonds' worth" : "Whom the most gifts went to, by their diamonds' worth",
                "callback", null);
    }

    /** The starlight of the gifts sent on a recording. */
    static long starlightOf(String recordingId) {
        long total = 0;
        for (Map<String, Object> g : SENT_GIFTS) {
            if (recordingId.equals(g.get("work_id"))) total += (Long) g.get("starlight");
        }
        return total;
    }

    /** A recording's star ranking (Recordings.StarBean): the starlight of its gifts and its senders, most first. */
    static Map<String, Object> starRanking(String recordingId) {
        List<Map<String, Object>> users = new ArrayList<>();
        for (Map.Entry<String, Long> e : ranked("work_id", recordingId, "sender")) {
            Map<String, Object> u = ProfileRoutes.userWithCounts(e.getKey(), null);
            if (u == null) continue;
            u.put("starlight", e.getValue());
            users.add(u);
        }
        return map("starlight", starlightOf(recordingId), "users", users);
    }

    static void register(StubServer s) {
        // The gift catalogue, backpack and shop.
        s.get("/gift/list", r -> ok("data", map("gifts", GIFTS, "allgifts", GIFTS)));
        s.get("/gift/remaining", r -> ok("free_gifts", new ArrayList<>(), "other_gifts", new ArrayList<>(),
                "user_backpack", new ArrayList<>()));
        s.get("/gift/props", r -> ok("props_infos", new ArrayList<>()));
        s.get("/gift/shop", r -> ok("shop_info", null));
        s.get("/gift/box/list", r -> map("box_list", new ArrayList<>(), "base_url", ""));
        s.get("/gift/effects/[^/]+", r -> ok("data", map()));
        // The pendants of a card (recording pages: "recording_play"): those of the running campaign (SettingsRoutes).
        s.get("/pendants", r -> ok("data", map("pendant_list", SettingsRoutes.pendants(r.param("card_id", ""), r.headers.get("host")))));

        // Diamonds and sending.
        s.get("/gift/assets", r -> assets(AccountRoutes.userId(r)));
        s.post("/gift/send", GiftRoutes::sendGift);
        s.post("/gift/send/batch", GiftRoutes::sendGift);
        // No backpack items or lucky boxes are held, so these sends find nothing to send.
        s.post("/gift/props/send", r -> ok("send_ret", map("error_code", 1003)));
        s.post("/gift/box/send", r -> failed(1003, "No lucky box left"));
        s.get("/recordings/(?<id>[^/]+)/gifts", r -> {
            List<Map<String, Object>> history = RECORDING_GIFTS.getOrDefault(r.param("id"), new ArrayList<>());
            return ok("data", map("history", history, "gifts", GIFTS));
        });

        // The live server's login: a session for the app token.
        s.post("/user/login", r -> {
            String token = r.form.getOrDefault("access_token", "");
            if (token.isEmpty()) return failed(10401, "token is empty");
            String session = UUID.randomUUID().toString();
            LIVE_SESSIONS.put(session, token);
            return ok("data", map("session", session));
        });

        // Diamond packs and the pay server's orders.
        s.get("/pay/products", r -> ok("data", map("goods", PACKS)));
        s.post("/pay/order", r -> {
            String user = AccountRoutes.userId(r);
            if (user == null) return failed(10401, "Please log in again");
            long id = NEXT_ORDER.getAndIncrement();
            ORDERS.put(id, map("user", user, "product", r.param("product"), "state", "open"));
            return ok("data", map("order_id", id));
        });
        s.post("/pay/google/check", r -> {
            PURCHASE_REPORTS.add(map("kind", "diamonds", "user", AccountRoutes.userId(r), "body", r.text()));
            return failed(1, "The purchase could not be verified");
        });
        s.post("/pay/track", r -> ok());

        // The VIP store and purchase sync (main API).
        s.get("/store", r -> {
            String user = AccountRoutes.userId(r);
            Map<String, Object> u = user == null ? null : AccountRoutes.USERS.get(user);
            boolean vip = u != null && Boolean.TRUE.equals(u.get("is_vip"));
            return map("productList", VIP_PRODUCTS, "vipBenefitsTitle", "VIP benefits",
                    "vipBenefits", List.of("All VIP songs", "No ads"), "isVip", vip);
        });
        s.post("/purchases", r -> {
            PURCHASE_REPORTS.add(map("kind", "vip", "user", AccountRoutes.userId(r), "body", r.text()));
            return StubServer.error(400, 1, "The purchase could not be verified");
        });
    }
}
