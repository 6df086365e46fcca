/*
 * Stand-in server routes for the part "messages and chat (notifications, chat, push)":
 * - the chat service the RongCloud stand-in (stubs/io/rong) talks to, under /rong/...: it takes the chat token the
 *   account routes hand out ("im-<user id>"), stores the messages users send to each other and to groups, and
 *   hands each user what was sent to them or to their groups;
 * - the chat API (chatlib.network.ApiService): chat tokens, chat users, mutual followers, groups and their
 *   members, chat requests;
 * - the notification inbox (the Messages tab): the You, Following, System, Collab, Gift and Rank lists with their
 *   unread counts. Other parts' routes add to them through notify/onFollow/onLike/onComment;
 * - push: the receipts of pushes and the notifications opened (devices register with the account routes).
 * Chat ids are the app's user ids run through the app's UserIdEncoder mapping (encode/decode below).
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import static stubserver.StubServer.map;

public final class ChatRoutes {
    private ChatRoutes() {
    }

    /** RongIMClient.ErrorCode values the chat service answers with. */
    static final int REJECTED_BY_BLACKLIST = 405;
    static final int NOT_IN_GROUP = 22406;
    static final int PAGE_SIZE = 20;
    static final String[] LISTS = {"newme", "following", "system", "collab", "gift", "rank"};

    /** Every chat message sent, in order. */
    static final List<Map<String, Object>> IM = new ArrayList<>();
    static final Map<String, Map<String, Object>> GROUPS = new ConcurrentHashMap<>();
    /** Group id -> member user ids, owner first. */
    static final Map<String, Set<String>> MEMBERS = new ConcurrentHashMap<>();
    /** Chat requests and group invites. */
    static final List<Map<String, Object>> REQUESTS = new ArrayList<>();
    /** "blocker>blocked" user ids. */
    static final Set<String> BLOCKS = ConcurrentHashMap.newKeySet();
    /** User id -> list name -> notification items (MessageItemBean JSON, newest first), each with a "read" mark. */
    static final Map<String, Map<String, List<Map<String, Object>>>> INBOX = new ConcurrentHashMap<>();
    static final List<Map<String, Object>> PUSH_RECEIPTS = new ArrayList<>();
    /** "user/notification id" of the notifications the user opened. */
    static final Set<String> OPENED = ConcurrentHashMap.newKeySet();
    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    // ------------------------------------------------------------------------------------------- ids and users

    private static final String PLAIN = "0123456789";
    private static final String CHAT = "27cdze8ay0";

    /** An app user id as a chat id (the app's UserIdEncoder.encodeUserId). */
    static String encode(String userId) {
        StringBuilder b = new StringBuilder();
        for (char c : String.valueOf(userId).toCharArray()) {
            int i = PLAIN.indexOf(c);
            if (i < 0) return "";
            b.append(CHAT.charAt(i));
        }
        return b.toString();
    }

    /** A chat id as an app user id (UserIdEncoder.decodeUserId). */
    static String decode(String chatId) {
        StringBuilder b = new StringBuilder();
        for (char c : String.valueOf(chatId).toCharArray()) {
            int i = CHAT.indexOf(c);
            if (i < 0) return "";
            b.append(PLAIN.charAt(i));
        }
        return b.toString();
    }

    /** The chat token of a user: the one the account routes gave out with the user, else "im-<id>". */
    static String tokenOf(String userId) {
        Map<String, Object> u = AccountRoutes.USERS.get(userId);
        Object token = u == null ? null : u.get("im_token");
        return token == null ? "im-" + userId : String.valueOf(token);
    }

    /** The user a chat token stands for, or null. */
    static String userOfToken(String token) {
        if (token == null || !token.startsWith("im-")) return null;
        String id = token.substring(3);
        return AccountRoutes.USERS.containsKey(id) && tokenOf(id).equals(token) ? id : null;
    }

    /** Whether follower follows followee, in the follows the app made (AccountRoutes.FOLLOWS). */
    static boolean follows(String follower, String followee) {
        return AccountRoutes.FOLLOWS.getOrDefault(follower, Collections.emptySet()).contains(followee);
    }

    /** A user as the chat API describes one (ChatUserBean), seen by viewer. */
    static Map<String, Object> chatUser(String userId, String viewer) {
        Map<String, Object> u = AccountRoutes.USERS.getOrDefault(userId, Collections.emptyMap());
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", userId);
        m.put("imId", encode(userId));
        m.put("stageName", u.getOrDefault("stage_name", ""));
        m.put("profileImage", u.getOrDefault("profile_image", ""));
        m.put("signature", u.getOrDefault("signature", ""));
        m.put("isFollow", viewer != null && follows(viewer, userId));
        m.put("isVerified", Boolean.TRUE.equals(u.get("is_verified")));
        return m;
    }

    private static String name(String userId) {
        Map<String, Object> u = AccountRoutes.USERS.get(userId);
        Object n = u == null ? null : u.get("stage_name");
        return n == null || String.valueOf(n).isEmpty() ? "User " + userId : String.valueOf(n);
    }

    private static String str(JsonObject json, String key) {
        if (json == null || !json.has(key) || json.get(key).isJsonNull()) return null;
        JsonElement e = json.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static List<String> strings(JsonElement e) {
        List<String> out = new ArrayList<>();
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) out.add(x.getAsString());
        }
        return out;
    }

    private static StubServer.Response chatFail(int code, String message) {
        return new StubServer.Response(400, map("code", code, "message", message));
    }

    // ------------------------------------------------------------------------------------------- hooks for other parts

    /** Adds a notification to one of the user's lists (newme, following, system, collab, gift, rank). */
    static synchronized void notify(String userId, String list, Map<String, Object> item) {
        Map<String, Object> copy = new LinkedHashMap<>(item);
        copy.putIfAbsent("update_time", System.currentTimeMillis() / 1000);
        copy.put("read", false);
        INBOX.computeIfAbsent(userId, k -> new ConcurrentHashMap<>())
                .computeIfAbsent(list, k -> Collections.synchronizedList(new ArrayList<>()))
                .add(0, copy);
    }

    /** follower now follows followee (kept by the follow routes): a new-fan notification in the followee's You list. */
    public static void onFollow(String follower, String followee) {
        notify(followee, "newme", map("type", 20, "num", 1,
                "user_ids", List.of(follower), "user_names", List.of(name(follower)),
                "is_followed", follows(followee, follower)));
    }

    /** A like of the owner's recording: a notification in the owner's You list. */
    static void onLike(String liker, String owner, String recordingId, String songName, String cover) {
        notify(owner, "newme", map("type", 2, "num", 1, "user_ids", List.of(liker), "user_names", List.of(name(liker)),
                "rec_id", recordingId, "song_name", songName, "song_pic", cover == null ? "" : cover));
    }

    /** A comment on the owner's recording: a notification in the owner's You list. */
    static void onComment(String commenter, String owner, String recordingId, String comment, String cover) {
        notify(owner, "newme", map("type", 5, "num", 1, "user_ids", List.of(commenter),
                "user_names", List.of(name(commenter)), "rec_id", recordingId, "comment", comment,
                "song_pic", cover == null ? "" : cover));
    }

    // ------------------------------------------------------------------------------------------- the chat service

    private static boolean canSee(Map<String, Object> m, String me) {
        int type = (Integer) m.get("conversationType");
        if (type == 1) {
            return me.equals(m.get("senderUserId")) || me.equals(m.get("targetId"));
        }
        Set<String> members = MEMBERS.get(String.valueOf(m.get("targetId")));
        return members != null && members.contains(decode(me));
    }

    private static synchronized Object send(StubServer.Request r) {
        JsonObject json = r.json();
        String user = userOfToken(str(json, "token"));
        if (user == null) return chatFail(31004, "token incorrect");
        int type = json.get("conversationType").getAsInt();
        String target = str(json, "targetId");
        if (type == 1) {
            String other = decode(target);
            if (BLOCKS.contains(other + ">" + user)) return chatFail(REJECTED_BY_BLACKLIST, "rejected by blacklist");
        } else {
            Set<String> members = MEMBERS.get(target);
            if (members == null || !members.contains(user)) return chatFail(NOT_IN_GROUP, "not in group");
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", NEXT_ID.getAndIncrement());
        m.put("conversationType", type);
        m.put("targetId", target);
        m.put("senderUserId", encode(user));
        m.put("objectName", str(json, "objectName"));
        m.put("content", str(json, "content"));
        m.put("pushContent", str(json, "pushContent"));
        m.put("extra", str(json, "extra"));
        m.put("sentTime", System.currentTimeMillis());
        IM.add(m);
        return map("id", m.get("id"), "sentTime", m.get("sentTime"));
    }

    /**
     * Messages reach a user only when the user's client polls this route with the highest message
     * id it already holds. The answer also includes messages the user sent. RongCloud itself
     * delivers incoming messages over its own long-lived connection.
     */
    private static synchronized Object sync(StubServer.Request r) {
        String user = userOfToken(r.param("token"));
        if (user == null) return chatFail(31004, "token incorrect");
        String me = encode(user);
        long after = Long.parseLong(r.param("after", "0"));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : IM) {
            if ((Long) m.get("id") > after && canSee(m, me)) out.add(m);
        }
        return map("messages", out);
    }

    /** The messages the server holds between two chat ids (for tests and the record). */
    static synchronized List<Map<String, Object>> privateMessages(String a, String b) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : IM) {
            if ((Integer) m.get("conversationType") == 1
                    && ((a.equals(m.get("senderUserId")) && b.equals(m.get("targetId")))
                    || (b.equals(m.get("senderUserId")) && a.equals(m.get("targetId"))))) {
                out.add(m);
            }
        }
        return out;
    }

    // ------------------------------------------------------------------------------------------- groups

    private static Map<String, Object> groupDetail(String groupId, String viewer) {
        Map<String, Object> g = GROUPS.get(groupId);
        List<Map<String, Object>> members = new ArrayList<>();
        for (String id : MEMBERS.getOrDefault(groupId, Collections.emptySet())) members.add(chatUser(id, viewer));
        Map<String, Object> out = new LinkedHashMap<>(g);
        out.put("members", members);
        out.put("memberCount", members.size());
        return out;
    }

    private static synchronized Object createGroup(StubServer.Request r) {
        String user = AccountRoutes.requireUser(r);
        JsonObject json = r.json();
        String id = "g" + NEXT_ID.getAndIncrement();
        Set<String> members = Collections.synchronizedSet(new LinkedHashSet<>());
        members.add(user);
        members.addAll(strings(json == null ? null : json.get("members")));
        String name = str(json, "groupName");
        GROUPS.put(id, new LinkedHashMap<>(map("groupId", id,
                "groupName", name == null || name.isEmpty() ? "Group " + id : name,
                "image", str(json, "image") == null ? "" : str(json, "image"),
                "description", str(json, "description") == null ? "" : str(json, "description"),
                "ownerUserId", user, "maxMemberCount", 500)));
        MEMBERS.put(id, members);
        for (String member : members) {
            if (!member.equals(user)) invite(user, member, id);
        }
        return groupDetail(id, user);
    }

    /** A group invite from inviter to member, as a chat request of type "group_invite". */
    private static void invite(String inviter, String member, String groupId) {
        Map<String, Object> g = GROUPS.get(groupId);
        REQUESTS.add(new LinkedHashMap<>(map("sender", chatUser(inviter, member), "receiver", chatUser(member, inviter),
                "message", "", "time", System.currentTimeMillis() / 1000, "type", "group_invite",
                "groupName", g.get("groupName"), "groupId", groupId, "image", g.get("image"),
                "key", groupId + ":" + member)));
    }

    private static Object group(StubServer.Request r, String groupId) {
        String user = AccountRoutes.requireUser(r);
        if (!GROUPS.containsKey(groupId)) return AccountRoutes.fail(22401, "The group does not exist");
        return groupDetail(groupId, user);
    }

    private static synchronized Object updateGroup(StubServer.Request r, String groupId) {
        String user = AccountRoutes.requireUser(r);
        Map<String, Object> g = GROUPS.get(groupId);
        if (g == null) return AccountRoutes.fail(22401, "The group does not exist");
        if (!MEMBERS.get(groupId).contains(user)) return AccountRoutes.fail(NOT_IN_GROUP, "You are not in this group");
        JsonObject json = r.json();
        if (str(json, "groupName") != null) g.put("groupName", str(json, "groupName"));
        if (str(json, "description") != null) g.put("description", str(json, "description"));
        if ("true".equals(str(json, "refreshImage")) && AVATARS.containsKey(groupId)) {
            g.put("image", "data:image/jpeg;base64," + Base64.getEncoder().encodeToString(AVATARS.get(groupId)));
        }
        return groupDetail(groupId, user);
    }

    /** Group id -> the avatar uploaded for it. */
    static final Map<String, byte[]> AVATARS = new ConcurrentHashMap<>();

    private static synchronized Object removeMembers(StubServer.Request r, String groupId) {
        String user = AccountRoutes.requireUser(r);
        Map<String, Object> g = GROUPS.get(groupId);
        if (g == null) return AccountRoutes.fail(22401, "The group does not exist");
        List<String> asked = strings(r.json() == null ? null : r.json().get("members"));
        boolean owner = user.equals(g.get("ownerUserId"));
        List<String> removed = new ArrayList<>();
        for (String id : asked) {
            // Members leave themselves; only the owner removes others.
            if ((owner || id.equals(user)) && MEMBERS.get(groupId).remove(id)) removed.add(id);
        }
        return removed;
    }

    // ------------------------------------------------------------------------------------------- chat requests

    private static synchronized Object requests(StubServer.Request r) {
        String user = AccountRoutes.requireUser(r);
        String me = encode(user);
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> q : REQUESTS) {
            Object sender = ((Map<?, ?>) q.get("sender")).get("imId");
            Object receiver = ((Map<?, ?>) q.get("receiver")).get("imId");
            if (me.equals(sender) || me.equals(receiver)) mine.add(q);
        }
        return map("total", mine.size(), "messages", mine);
    }

    // ------------------------------------------------------------------------------------------- notification inbox

    private static synchronized Object inboxPage(StubServer.Request r, String list) {
        String user = AccountRoutes.requireUser(r);
        int page = Integer.parseInt(r.param("page", "1"));
        List<Map<String, Object>> items = INBOX.getOrDefault(user, Collections.emptyMap())
                .getOrDefault(list, Collections.emptyList());
        List<Map<String, Object>> out = new ArrayList<>();
        int from = (page - 1) * PAGE_SIZE;
        for (int i = from; i < Math.min(items.size(), from + PAGE_SIZE); i++) {
            Map<String, Object> item = items.get(i);
            item.put("read", true);
            Map<String, Object> bean = new LinkedHashMap<>(item);
            bean.remove("read");
            out.add(bean);
        }
        String next = from + PAGE_SIZE < items.size()
                ? "/api/v17/android/jal/en/phone/xxhdpi/messages/" + list + "?page=" + (page + 1) : "";
        return map("messages", out, "top_list", new ArrayList<>(), "users", new ArrayList<>(), "callback", next);
    }

    private static int unread(String user, String list) {
        int n = 0;
        for (Map<String, Object> item : INBOX.getOrDefault(user, Collections.emptyMap())
                .getOrDefault(list, Collections.emptyList())) {
            if (Boolean.FALSE.equals(item.get("read"))) n++;
        }
        return n;
    }

    // ------------------------------------------------------------------------------------------- routes

    private static StubServer.Route guarded(StubServer.Route route) {
        return r -> {
            try {
                return route.handle(r);
            } catch (AccountRoutes.Failure f) {
                return AccountRoutes.fail(f.code, f.getMessage());
            }
        };
    }

    static void register(StubServer s) {
        // the chat service
        s.post("/rong/connect", r -> {
            String user = userOfToken(str(r.json(), "token"));
            return user == null ? chatFail(31004, "token incorrect") : map("userId", encode(user));
        });
        s.post("/rong/send", ChatRoutes::send);
        s.get("/rong/sync", ChatRoutes::sync);
        s.post("/rong/file", r -> {
            if (userOfToken(r.param("token")) == null) return chatFail(31004, "token incorrect");
            // The uploaded bytes come back inlined as a base64 data URL, and nothing is stored.
            // RongCloud's upload instead answers with an http URL on its own file storage.
            return map("url", "data:image/jpeg;base64," + Base64.getEncoder().encodeToString(r.body));
        });
        s.get("/rong/blacklist", r -> {
            String user = userOfToken(r.param("token"));
            if (user == null) return chatFail(31004, "token incorrect");
            return map("blocked", BLOCKS.contains(user + ">" + decode(r.param("userId"))));
        });

        // the chat API
        s.post("/chat/users/(?<uid>[^/]+)/token", guarded(r -> {
            String user = AccountRoutes.requireUser(r);
            if (!user.equals(r.param("uid"))) return AccountRoutes.fail(140010, "Please log in again");
            return map("im_token", tokenOf(user));
        }));
        s.post("/chat/users/info", guarded(r -> {
            String user = AccountRoutes.userId(r);
            List<Map<String, Object>> out = new ArrayList<>();
            JsonElement ids = new com.google.gson.JsonParser().parse(r.text());
            for (String id : strings(ids)) {
                if (AccountRoutes.USERS.containsKey(id)) out.add(chatUser(id, user));
            }
            return out;
        }));
        s.get("/chat/mutual-followers", guarded(r -> {
            String user = AccountRoutes.requireUser(r);
            List<Map<String, Object>> out = new ArrayList<>();
            for (String id : AccountRoutes.USERS.keySet()) {
                if (follows(user, id) && follows(id, user)) out.add(chatUser(id, user));
            }
            return out;
        }));
        s.get("/chat/users/search", guarded(r -> {
            String user = AccountRoutes.requireUser(r);
            String keyword = r.param("keyword", "").toLowerCase();
            int page = Integer.parseInt(r.param("page", "1"));
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> u : AccountRoutes.USERS.values()) {
                String id = String.valueOf(u.get("id"));
                String stageName = String.valueOf(u.getOrDefault("stage_name", ""));
                if (!id.equals(user) && !keyword.isEmpty() && !Boolean.TRUE.equals(u.get("anonymous"))
                        && (stageName.toLowerCase().contains(keyword) || id.equals(keyword))) {
                    found.add(chatUser(id, user));
                }
            }
            int from = Math.max(0, (page - 1) * PAGE_SIZE);
            return found.subList(Math.min(from, found.size()), Math.min(from + PAGE_SIZE, found.size()));
        }));
        s.get("/chat/users/(?<uid>[^/]+)/could-chat", guarded(r -> {
            String user = AccountRoutes.requireUser(r);
            return map("couldChat", !BLOCKS.contains(r.param("uid") + ">" + user));
        }));
        s.post("/chat/groups", guarded(ChatRoutes::createGroup));
        s.get("/chat/groups/(?<gid>[^/]+)", guarded(r -> group(r, r.param("gid"))));
        s.put("/chat/groups/(?<gid>[^/]+)", guarded(r -> updateGroup(r, r.param("gid"))));
        s.post("/chat/groups/(?<gid>[^/]+)/members", guarded(r -> {
            String user = AccountRoutes.requireUser(r);
            String gid = r.param("gid");
            if (!GROUPS.containsKey(gid)) return AccountRoutes.fail(22401, "The group does not exist");
            if (!MEMBERS.get(gid).contains(user)) return AccountRoutes.fail(NOT_IN_GROUP, "You are not in this group");
            synchronized (ChatRoutes.class) {
                for (String id : strings(r.json() == null ? null : r.json().get("members"))) {
                    if (MEMBERS.get(gid).add(id)) invite(user, id, gid);
                }
            }
            return map();
        }));
        s.post("/chat/groups/(?<gid>[^/]+)/members/remove", guarded(r -> removeMembers(r, r.param("gid"))));
        s.get("/chat/groups/(?<gid>[^/]+)/avatar-upload-url", guarded(r -> {
            AccountRoutes.requireUser(r);
            return map("uploadUrl", "http://" + r.headers.get("host") + "/rong/groupavatar/" + r.param("gid"));
        }));
        s.post("/rong/groupavatar/(?<gid>[^/]+)", r -> {
            AVATARS.put(r.param("gid"), r.body);
            return map();
        });
        s.post("/chat/groups/(?<gid>[^/]+)/join", guarded(r -> {
            String user = AccountRoutes.requireUser(r);
            String gid = r.param("gid");
            if (!GROUPS.containsKey(gid)) return AccountRoutes.fail(22401, "The group does not exist");
            if (!(gid + ":" + user).equals(r.param("key")) && !MEMBERS.get(gid).contains(user)) {
                return AccountRoutes.fail(22407, "The invitation is not valid");
            }
            MEMBERS.get(gid).add(user);
            return map();
        }));
        s.get("/chat/requests", guarded(ChatRoutes::requests));
        s.post("/chat/requests", guarded(r -> {
            String user = AccountRoutes.requireUser(r);
            String to = decode(str(r.json(), "receiver"));
            if (!AccountRoutes.USERS.containsKey(to)) return AccountRoutes.fail(100404, "The user does not exist");
            synchronized (ChatRoutes.class) {
                REQUESTS.add(new LinkedHashMap<>(map("sender", chatUser(user, to), "receiver", chatUser(to, user),
                        "message", str(r.json(), "message") == null ? "" : str(r.json(), "message"),
                        "time", System.currentTimeMillis() / 1000, "type", "chat")));
            }
            return map();
        }));
        s.post("/chat/requests/approve", guarded(r -> {
            String user = AccountRoutes.requireUser(r);
            String from = str(r.json(), "sender");
            synchronized (ChatRoutes.class) {
                REQUESTS.removeIf(q -> "chat".equals(q.get("type"))
                        && String.valueOf(from).equals(((Map<?, ?>) q.get("sender")).get("id"))
                        && user.equals(((Map<?, ?>) q.get("receiver")).get("id")));
            }
            return map();
        }));

        // the notification inbox
        for (String list : LISTS) {
            s.get("/messages/" + list, guarded(r -> inboxPage(r, list)));
        }
        s.get("/messages/new", guarded(r -> {
            String user = AccountRoutes.requireUser(r);
            return map("you", unread(user, "newme"), "following", unread(user, "following"),
                    "system", unread(user, "system"), "collab", unread(user, "collab"),
                    "gift", unread(user, "gift"), "rank", unread(user, "rank"));
        }));
        s.get("/sm/unread_count", guarded(r -> map("count", unread(AccountRoutes.requireUser(r), "following"))));
        s.get("/users/data", guarded(r -> {
            AccountRoutes.requireUser(r);
            return map();
        }));

        // push
        s.post("/push/receive", r -> {
            synchronized (PUSH_RECEIPTS) {
                PUSH_RECEIPTS.add(map("body", r.text(), "query", new LinkedHashMap<>(r.query)));
            }
            return map();
        });
        s.on("PATCH", "/users/(?<uid>[^/]+)/notification/(?<nid>[^/]+)", r -> {
            OPENED.add(r.param("uid") + "/" + r.param("nid"));
            return map();
        });
    }
}
