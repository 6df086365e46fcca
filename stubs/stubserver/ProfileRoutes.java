/*
 * Stand-in server routes for the part "profile and social (profiles, follows, friends, ranks, medals, levels)".
 * Users and who follows whom live in AccountRoutes (USERS, FOLLOWS); these routes read and change them:
 * a profile with its follower and followee counts, the two follow lists, and unfollowing. The daily check-in (J48)
 * keeps each user's check-in count, last check-in day and award balance here; the photo album (J42) each user's
 * photos, and a recording's cover chosen from them.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.StubServer.map;

public final class ProfileRoutes {
    private ProfileRoutes() {
    }

    /** The award of each day of a seven-day check-in round (the small seed the check-in row shows). */
    private static final int[] DAY_AWARDS = {1, 1, 2, 2, 3, 3, 5};
    /** Per user: the third-party accounts connected (by lower-case name: 1 connected, 0 not). */
    private static final Map<String, Map<String, Integer>> CONNECTED = new java.util.concurrent.ConcurrentHashMap<>();
    /** Per user: check-ins made in the current round, the day of the last one, and the award balance. */
    private static final Map<String, Integer> CHECK_IN_TIMES = new java.util.concurrent.ConcurrentHashMap<>();
    private static final Map<String, java.time.LocalDate> CHECK_IN_DAY = new java.util.concurrent.ConcurrentHashMap<>();
    private static final Map<String, Integer> AWARD_BALANCE = new java.util.concurrent.ConcurrentHashMap<>();
    /** Per user: the album's photos (J42), newest first, as UserAlbum.UserAlbumPhoto reads them. */
    private static final Map<String, List<Map<String, Object>>> PHOTOS = new java.util.concurrent.ConcurrentHashMap<>();
    private static final java.util.concurrent.atomic.AtomicLong NEXT_PHOTO = new java.util.concurrent.atomic.AtomicLong(1);

    /** Adds a photo to a user's album, as an upload would (a test's seed); returns it. */
    public static Map<String, Object> addPhoto(String uid, String host) {
        long id = NEXT_PHOTO.getAndIncrement();
        Map<String, Object> photo = map("photo_id", id, "album_id", uid, "user_id", uid, "url", "http://" + host + "/photos/" + id + ".jpg");
        PHOTOS.computeIfAbsent(uid, k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(0, photo);
        return photo;
    }

    /** A user's album as UserAlbum reads it; every album fits one page. */
    private static Map<String, Object> album(String uid) {
        List<Map<String, Object>> photos = new ArrayList<>(PHOTOS.getOrDefault(uid, Collections.emptyList()));
        return map("total_num", photos.size(), "callback", null, "photos", photos);
    }

    private static boolean checkedInToday(String uid) {
        return java.time.LocalDate.now().equals(CHECK_IN_DAY.get(uid));
    }

    /** The check-in page as CheckInPageModel reads it. */
    private static Map<String, Object> checkInPage(String uid) {
        int times = CHECK_IN_TIMES.getOrDefault(uid, 0);
        List<Map<String, Object>> awards = new ArrayList<>();
        for (int i = 0; i < DAY_AWARDS.length; i++) {
            awards.add(map("type", 1, "img", "", "desc", "+" + DAY_AWARDS[i], "is_checked_in", i < times));
        }
        return map("is_checked_in", checkedInToday(uid), "times", times, "title", "Daily check-in", "title_img", "",
                "title_sub", "Check in every day to collect awards", "gift_list", awards,
                "note_list", List.of("One check-in a day.", "A round lasts seven days."),
                "my_gift_num", AWARD_BALANCE.getOrDefault(uid, 0), "bar_desc", "");
    }

    /** Who follows {@code id}. */
    private static List<String> followersOf(String id) {
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, Set<String>> e : AccountRoutes.FOLLOWS.entrySet()) {
            if (e.getValue().contains(id)) out.add(e.getKey());
        }
        return out;
    }

    /** Whom {@code id} follows. */
    private static List<String> followeesOf(String id) {
        Set<String> mine = AccountRoutes.FOLLOWS.get(id);
        return mine == null ? Collections.emptyList() : new ArrayList<>(mine);
    }

    /** The stored user with the counts the profile header shows. */
    private static Map<String, Object> userWithCounts(String id, String viewer) {
        Map<String, Object> stored = AccountRoutes.USERS.get(id);
        if (stored == null) return null;
        Map<String, Object> u = new LinkedHashMap<>(stored);
        u.put("follower_count", followersOf(id).size());
        u.put("followee_count", followeesOf(id).size());
        u.put("is_follow", viewer != null && followeesOf(viewer).contains(id));
        return u;
    }

    /** One page of a follow list, as FollowListModel reads it; every list fits one page. */
    private static Map<String, Object> followList(List<String> ids, String viewer) {
        List<Map<String, Object>> users = new ArrayList<>();
        for (String uid : ids) {
            Map<String, Object> u = userWithCounts(uid, viewer);
            if (u != null) users.add(u);
        }
        return map("users", users, "next", null);
    }

    static void register(StubServer s) {
        // J40: a user's profile (ProfileFragment for oneself, ProfileActivity for others).
        s.get("/users/profile/(?<id>[^/]+)", r -> {
            Map<String, Object> u = userWithCounts(r.param("id"), AccountRoutes.userId(r));
            if (u == null) return AccountRoutes.fail(102001, "No such user");
            return map("user", u, "tab_list", new ArrayList<>(), "medal_list", new ArrayList<>(),
                    "entry_list", new ArrayList<>(), "permission", 0);
        });

        // J43: the follow lists.
        s.get("/users/(?<id>\\d+)/followers", r -> followList(followersOf(r.param("id")), AccountRoutes.userId(r)));
        s.get("/users/(?<id>\\d+)/followees", r -> followList(followeesOf(r.param("id")), AccountRoutes.userId(r)));

        // J48: the daily check-in page, and checking in (once a day; a round restarts after seven days).
        s.get("/check-in/page", AccountRoutes.guarded(r -> checkInPage(AccountRoutes.requireUser(r))));
        s.post("/check-in/check-in", AccountRoutes.guarded(r -> {
            String uid = AccountRoutes.requireUser(r);
            if (checkedInToday(uid)) return AccountRoutes.fail(130001, "You have already checked in today");
            int times = CHECK_IN_TIMES.getOrDefault(uid, 0) % DAY_AWARDS.length;
            int award = DAY_AWARDS[times];
            CHECK_IN_TIMES.put(uid, times + 1);
            CHECK_IN_DAY.put(uid, java.time.LocalDate.now());
            int balance = AWARD_BALANCE.merge(uid, award, Integer::sum);
            return map("title", "Checked in", "title_sub", "+" + award, "img", "", "incr_num", award, "my_gift_num", balance);
        }));

        // J47: a user's medals. The stand-in awards no medals, so both lists are empty; saving an order is accepted.
        s.get("/money/medal/medal-info/(?<id>[^/]+)", r -> {
            Map<String, Object> u = userWithCounts(r.param("id"), AccountRoutes.userId(r));
            if (u == null) return AccountRoutes.fail(201003, "No such user");
            return map("user_info", u, "user_medal_list", new ArrayList<>(), "medal_list", new ArrayList<>());
        });
        s.post("/money/medal/update-sort", r -> map("code", 0, "message", ""));

        // J46: ranking records. No recording has been ranked here, so the counts are 0 and the list is empty.
        s.get("/users/rank(/(?<id>[^/]+))?", r -> {
            String id = r.param("id", AccountRoutes.userId(r));
            Map<String, Object> u = id == null ? null : userWithCounts(id, AccountRoutes.userId(r));
            return map("rank_recording_list", new ArrayList<>(), "desc", "", "callback", null,
                    "rank_info", map("rank_num_total", 0, "rank_num_top1", 0, "rank_num_top5", 0, "rank_num_top10", 0, "user", u));
        });

        // J49: gift rankings of a user (who sent them gifts, whom they sent gifts). Gifts are kept as totals per user
        // (GiftRoutes), not per pair, so no ranked sender or receiver can be named: the lists are empty.
        s.get("/gift/user/(?<id>[^/]+)/(receive|send)", r -> map("user_list", new ArrayList<>(), "rule_title", "",
                "rule_content", "", "callback", null));

        // J43: follow one user (UserHelper.followUser) and unfollow; following many goes through
        // POST /users/{id}/followees/user_ids (AccountRoutes).
        s.post("/users/(?<id>\\d+)/followees/(?<fid>\\d+)", r -> {
            AccountRoutes.FOLLOWS.computeIfAbsent(r.param("id"), k -> java.util.concurrent.ConcurrentHashMap.newKeySet()).add(r.param("fid"));
            return map();
        });
        s.delete("/users/(?<id>\\d+)/followees/(?<fid>[^/]+)", r -> {
            Set<String> mine = AccountRoutes.FOLLOWS.get(r.param("id"));
            if (mine != null) mine.remove(r.param("fid"));
            return map();
        });

        // J42: the photo album. An upload (multipart part "photo") is kept for the signed-in user and answered as
        // PhotoUploadResponse; deleting takes a comma-separated list of the user's own photo ids.
        s.post("/photo/upload", AccountRoutes.guarded(r -> {
            String uid = AccountRoutes.requireUser(r);
            if (!r.text().contains("name=\"photo\"")) return AccountRoutes.fail(400, "No photo");
            Map<String, Object> photo = addPhoto(uid, r.headers.get("host"));
            return map("photo_id", photo.get("photo_id"), "cloud_url", photo.get("url"));
        }));
        s.get("/users/(?<id>[^/]+)/photos", r -> album(r.param("id")));
        // A recording's photos (its album MV): the album of the user who sang it.
        s.get("/recordings/(?<id>[^/]+)/photos", r -> {
            Map<String, Object> recordings = BrowseRoutes.recordings().get(r.param("id"));
            return recordings == null ? album("") : album(String.valueOf(((Map<?, ?>) recordings.get("recording")).get("user_id")));
        });
        s.delete("/photos/(?<ids>[^/]+)", AccountRoutes.guarded(r -> {
            List<String> ids = List.of(r.param("ids").split(","));
            List<Map<String, Object>> mine = PHOTOS.getOrDefault(AccountRoutes.requireUser(r), new ArrayList<>());
            mine.removeIf(p -> ids.contains(String.valueOf(p.get("photo_id"))));
            return map();
        }));
        // A photo of the owner's album becomes the recording's cover (body {"photo_id"}).
        s.post("/recordings/(?<id>[^/]+)/cover", AccountRoutes.guarded(r -> {
            String uid = AccountRoutes.requireUser(r);
            Map<String, Object> recordings = BrowseRoutes.recordings().get(r.param("id"));
            if (recordings == null) return AccountRoutes.fail(404, "No such recording");
            @SuppressWarnings("unchecked") Map<String, Object> recording = (Map<String, Object>) recordings.get("recording");
            if (!uid.equals(String.valueOf(recording.get("user_id")))) return AccountRoutes.fail(403, "Not your recording");
            for (Map<String, Object> p : PHOTOS.getOrDefault(uid, Collections.emptyList())) {
                if (String.valueOf(p.get("photo_id")).equals(r.param("photo_id"))) {
                    recording.put("cover_image", p.get("url"));
                    return map();
                }
            }
            return AccountRoutes.fail(404, "No such photo");
        }));

        // Third-party accounts (connect page): each user's connection state per account, 1 connected, 0 not.
        s.get("/connect", AccountRoutes.guarded(r -> {
            Map<String, Integer> mine = CONNECTED.computeIfAbsent(AccountRoutes.requireUser(r), k -> new java.util.concurrent.ConcurrentHashMap<>());
            List<Map<String, Object>> accounts = new ArrayList<>();
            for (String app : List.of("Facebook", "Google", "Twitter", "Instagram", "Contacts")) {
                accounts.add(map("app_name", app, "status", mine.getOrDefault(app.toLowerCase(), 0), "external_name", ""));
            }
            return map("account_list", accounts);
        }));
        s.post("/connect/(?<type>facebook|twitter|google|instagram|phone)", AccountRoutes.guarded(r -> {
            String type = "phone".equals(r.param("type")) ? "contacts" : r.param("type");
            CONNECTED.computeIfAbsent(AccountRoutes.requireUser(r), k -> new java.util.concurrent.ConcurrentHashMap<>()).put(type, 1);
            return map();
        }));
        s.post("/disconnect/(?<type>[^/]+)", AccountRoutes.guarded(r -> {
            CONNECTED.computeIfAbsent(AccountRoutes.requireUser(r), k -> new java.util.concurrent.ConcurrentHashMap<>()).put(r.param("type"), 0);
            return map();
        }));
    }
}
