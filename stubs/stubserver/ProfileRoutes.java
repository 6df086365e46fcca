/*
 * Stand-in server routes for the part "profile and social (profiles, follows, friends, ranks, medals, levels)".
 * Users and who follows whom live in AccountRoutes (USERS, FOLLOWS); these routes read and change them:
 * a profile with its follower and followee counts, its tabs (works, photos) and entrances, the two follow lists,
 * and following and unfollowing (which tell the followed user). The daily check-in keeps each user's check-in
 * count, last check-in day and award balance here; the photo album each user's photos, and a recording's cover
 * chosen from them. Ranks, medals and levels are worked out from what the server holds: a recording ranks among the
 * recordings of its song by likes and gifts; medals and experience come from a user's recordings, posts, followers,
 * gifts and check-ins.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.StubServer.map;

public final class ProfileRoutes {
    private ProfileRoutes() {
    }

    private static final String PREFIX = BrowseRoutes.PREFIX;
    /** Recordings placed up to this rank among their song's recordings count as ranked. */
    private static final int RANKED = 50;
    /** The medals a user can earn (id, name, what earns it) and their pictures: the medal wall's small seed. */
    private static final String[][] MEDALS = {
            {"1", "First song", "Published a recording"}, {"2", "Storyteller", "Published a post"},
            {"3", "Rising star", "Gained a follower"}, {"4", "Generous", "Sent a gift"},
            {"5", "Fan favourite", "Received a gift"}, {"6", "Regular", "Checked in"}};
    private static final String[] MEDAL_PICTURES = {SettingsRoutes.picture(64, 64, 0xE53935),
            SettingsRoutes.picture(64, 64, 0x8E24AA), SettingsRoutes.picture(64, 64, 0x1E88E5),
            SettingsRoutes.picture(64, 64, 0x43A047), SettingsRoutes.picture(64, 64, 0xFDD835),
            SettingsRoutes.picture(64, 64, 0x6D4C41)};
    /** Per user: the medals shown on the profile (user_medal_id), in the order last saved. */
    private static final Map<String, List<String>> SHOWN_MEDALS = new java.util.concurrent.ConcurrentHashMap<>();
    /** The privileges of the levels (from which level, title, what it gives): the level page's small seed. */
    private static final Object[][] PRIVILEGES = {{1, "Medals", "Show your medals on your profile"},
            {3, "Coloured name", "Your name in colour in comments"}, {5, "Avatar frame", "A frame around your avatar"}};

    /** The award of each day of a seven-day check-in round (the small seed the check-in row shows). */
    private static final int[] DAY_AWARDS = {1, 1, 2, 2, 3, 3, 5};
    /** Per user: the third-party accounts connected (by lower-case name: 1 connected, 0 not). */
    private static final Map<String, Map<String, Integer>> CONNECTED = new java.util.concurrent.ConcurrentHashMap<>();
    /** Per user: check-ins made in the current round, the day of the last one, and the award balance. */
    private static final Map<String, Integer> CHECK_IN_TIMES = new java.util.concurrent.ConcurrentHashMap<>();
    private static final Map<String, java.time.LocalDate> CHECK_IN_DAY = new java.util.concurrent.ConcurrentHashMap<>();
    private static final Map<String, Integer> AWARD_BALANCE = new java.util.concurrent.ConcurrentHashMap<>();
    /** Per user: the album's photos, newest first, as UserAlbum.UserAlbumPhoto reads them. */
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

    /** A user the server knows: an account, or the creator of recordings or posts. */
    private static Map<String, Object> known(String id) {
        Map<String, Object> account = id == null ? null : AccountRoutes.USERS.get(id);
        return account != null || id == null ? account : InteractRoutes.users().get(id);
    }

    /** The stored user with the counts, level, rank count and gift totals the profile shows. */
    static Map<String, Object> userWithCounts(String id, String viewer) {
        Map<String, Object> stored = known(id);
        if (stored == null) return null;
        Map<String, Object> u = new LinkedHashMap<>(stored);
        u.put("follower_count", followersOf(id).size());
        u.put("followee_count", followeesOf(id).size());
        u.put("is_follow", viewer != null && followeesOf(viewer).contains(id));
        u.put("recording_count", recordingsOf(id).size());
        u.put("user_level", level(id));
        u.put("rank_num", ranked(id).size());
        u.put("starlight", GiftRoutes.RECEIVED.getOrDefault(id, 0L));
        u.put("wealth", GiftRoutes.SENT.getOrDefault(id, 0L));
        return u;
    }

    /** The recordings a user sang (Recordings), newest first. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> recordingsOf(String id) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : BrowseRoutes.recordings().values()) {
            if (id.equals(String.valueOf(((Map<String, Object>) r.get("recording")).get("user_id")))) out.add(0, r);
        }
        return out;
    }

    private static List<Map<String, Object>> postsOf(String id) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : InteractRoutes.allPosts()) {
            if (id.equals(String.valueOf(p.get("user_id")))) out.add(p);
        }
        return out;
    }

    private static long num(Object o) {
        return o instanceof Number ? ((Number) o).longValue() : 0;
    }

    // region ranks

    /** A recording's place (1 first) among the public recordings of its song, by likes and gifts, then views; 0 if private. */
    @SuppressWarnings("unchecked")
    private static int rankOf(Map<String, Object> recordings) {
        Map<String, Object> rec = (Map<String, Object>) recordings.get("recording");
        List<Map<String, Object>> same = new ArrayList<>();
        for (Map<String, Object> other : BrowseRoutes.recordings().values()) {
            Map<String, Object> o = (Map<String, Object>) other.get("recording");
            if (String.valueOf(rec.get("song_id")).equals(String.valueOf(o.get("song_id")))
                    && !Boolean.FALSE.equals(o.get("is_public"))) same.add(o);
        }
        same.sort(Comparator.<Map<String, Object>>comparingLong(o -> num(o.get("likes")) + GiftRoutes.starlightOf(String.valueOf(o.get("id"))))
                .thenComparingLong(o -> num(o.get("views"))).reversed());
        return same.indexOf(rec) + 1;
    }

    /** A user's ranked recordings (Recordings with their rank tag), newest first. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> ranked(String id) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : recordingsOf(id)) {
            int rank = rankOf(r);
            if (rank < 1 || rank > RANKED) continue;
            Object recordingId = ((Map<String, Object>) r.get("recording")).get("id");
            Map<String, Object> song = (Map<String, Object>) r.get("song");
            Map<String, Object> copy = new LinkedHashMap<>(r);
            copy.put("tag_list", List.of(map("type", 7, "name", "Song chart", "desc",
                    "No." + rank + " · " + (song == null ? "" : song.get("title")),
                    "url", "sm://recordrankdetail?recordingId=" + recordingId + "&rankType=7&source=1")));
            copy.put("rank", rank);
            out.add(copy);
        }
        return out;
    }

    /** A user's rank records (UserRankRspBean); every list fits one page. */
    private static Map<String, Object> userRank(String id, String viewer) {
        Map<String, Object> u = id == null ? null : userWithCounts(id, viewer);
        List<Map<String, Object>> ranked = u == null ? new ArrayList<>() : ranked(id);
        int top1 = 0, top5 = 0, top10 = 0;
        for (Map<String, Object> r : ranked) {
            long rank = num(r.remove("rank"));
            if (rank == 1) top1++;
            if (rank <= 5) top5++;
            if (rank <= 10) top10++;
        }
        String name = u == null ? "" : String.valueOf(u.get("stage_name"));
        return map("rank_recording_list", ranked, "desc", ranked.size() + " recordings on their songs' charts", "callback", null,
                "share_info", map("title", name + "'s ranks", "content", name + " has " + top1 + " No.1 recordings",
                        "pic", u == null ? "" : u.get("profile_image"), "link", "sm://rankdetail?userId=" + id),
                "rank_info", map("rank_num_total", ranked.size(), "rank_num_top1", top1, "rank_num_top5", top5,
                        "rank_num_top10", top10, "user", u));
    }

    // endregion

    // region medals and level

    private static boolean earned(String id, String medal) {
        switch (medal) {
            case "1": return !recordingsOf(id).isEmpty();
            case "2": return !postsOf(id).isEmpty();
            case "3": return !followersOf(id).isEmpty();
            case "4": return GiftRoutes.SENT.getOrDefault(id, 0L) > 0;
            case "5": return GiftRoutes.RECEIVED.getOrDefault(id, 0L) > 0;
            default: return AWARD_BALANCE.getOrDefault(id, 0) > 0;
        }
    }

    /** Every medal (MedalDataEntity), lit where the user earned it. */
    private static List<Map<String, Object>> medals(String id) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = 0; i < MEDALS.length; i++) {
            out.add(map("privilege_id", MEDALS[i][0], "user_privilege_id", id + "-" + MEDALS[i][0], "end_time", "",
                    "sort", String.valueOf(i + 1), "is_hight", earned(id, MEDALS[i][0]), "name", MEDALS[i][1],
                    "icon", MEDAL_PICTURES[i], "metal_detail_image", MEDAL_PICTURES[i], "description", MEDALS[i][2]));
        }
        return out;
    }

    /** The earned medals the profile shows (at most five): in the order the user saved, else all earned. */
    private static List<Map<String, Object>> shownMedals(String id) {
        List<Map<String, Object>> earned = new ArrayList<>();
        for (Map<String, Object> m : medals(id)) {
            if (Boolean.TRUE.equals(m.get("is_hight"))) earned.add(m);
        }
        List<String> order = SHOWN_MEDALS.get(id);
        if (order != null) {
            earned.removeIf(m -> !order.contains(m.get("user_privilege_id")));
            earned.sort(Comparator.comparingInt(m -> order.indexOf(m.get("user_privilege_id"))));
        }
        return earned.subList(0, Math.min(5, earned.size()));
    }

    /** A user's experience: 20 a recording, 10 a post, 5 a follower, the check-in awards, a point a diamond of gifts. */
    private static long experience(String id) {
        return 20L * recordingsOf(id).size() + 10L * postsOf(id).size() + 5L * followersOf(id).size()
                + AWARD_BALANCE.getOrDefault(id, 0) + GiftRoutes.SENT.getOrDefault(id, 0L) + GiftRoutes.RECEIVED.getOrDefault(id, 0L);
    }

    /** A level every 100 experience points, from level 1. */
    private static int level(String id) {
        return 1 + (int) (experience(id) / 100);
    }

    // endregion

    /**
     * A profile's tabs (TabBean): posts (key "Moments", the user's feed), works (recordings, key "Posts") and photos,
     * listed from what the user made.
     */
    private static List<Map<String, Object>> tabs(String id) {
        return List.of(map("key", "Moments", "name", "Moments", "url", PREFIX + "/sm/user/feeds?user_id=" + id),
                map("key", "Posts", "name", "Works", "url", PREFIX + "/users/" + id + "/recordings"),
                map("key", "Photos", "name", "Photos", "url", PREFIX + "/users/" + id + "/pictures"));
    }

    /** The entrances of one's own profile (ProfileEntryBean): favourites, ranks, medals, level, check-in, drafts. */
    private static List<Map<String, Object>> entries(String id) {
        List<Map<String, Object>> favorites = List.of(map("key", "Favorite", "name", "Recordings",
                "url", PREFIX + "/users/" + id + "/favorites"));
        return List.of(entry("Favorite", "Favorites", "sm://favorites?title=Favorites", favorites),
                entry("Rank", "Ranks", "sm://rankdetail?userId=" + id, null),
                entry("Medal", "Medals", "sm://profilemedal?user_id=" + id, null),
                entry("Level", "Level", "sm://mylevel", null),
                entry("CheckIn", "Check-in", "sm://checkin", null),
                entry("Drafts", "Drafts", "sm://draftsactivity", null));
    }

    private static Map<String, Object> entry(String key, String name, String link, List<Map<String, Object>> tabs) {
        return map("key", key, "name", name, "title", name, "img_url", "", "deep_link_url", link, "second_tab_list", tabs);
    }

    /** A list of recordings (ProfileMediaListBean); every list fits one page. */
    private static Map<String, Object> recordingList(List<Map<String, Object>> recordings) {
        return map("recording_list", recordings, "total", String.valueOf(recordings.size()), "callback", null);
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
        // A user's profile (ProfileFragment for oneself, ProfileActivity for others).
        s.get("/users/profile/(?<id>[^/]+)", r -> {
            String id = r.param("id");
            Map<String, Object> u = userWithCounts(id, AccountRoutes.userId(r));
            if (u == null) return AccountRoutes.fail(102001, "No such user");
            return map("user", u, "tab_list", tabs(id), "medal_list", shownMedals(id),
                    "entry_list", id.equals(AccountRoutes.userId(r)) ? entries(id) : new ArrayList<>(), "permission", 0);
        });
        // The profile's tabs and entrances: a user's recordings (the private ones to themselves only), picture
        // posts and favourite recordings.
        s.get("/users/(?<id>[^/]+)/recordings", r -> {
            List<Map<String, Object>> works = recordingsOf(r.param("id"));
            if (!r.param("id").equals(AccountRoutes.userId(r))) {
                works.removeIf(w -> Boolean.FALSE.equals(((Map<?, ?>) w.get("recording")).get("is_public")));
            }
            return recordingList(works);
        });
        s.get("/users/(?<id>[^/]+)/pictures", r -> {
            String id = r.param("id");
            List<Map<String, Object>> pictures = new ArrayList<>();
            for (Map<String, Object> p : CreateRoutes.PICTURES) {
                if (!id.equals(p.get("user_id"))) continue;
                Map<String, Object> image = new LinkedHashMap<>(p);
                image.putAll(InteractRoutes.picture(String.valueOf(p.get("image_id"))));
                if (Boolean.TRUE.equals(image.get("deleted"))
                        || (!id.equals(AccountRoutes.userId(r)) && Boolean.FALSE.equals(image.get("is_public")))) continue;
                pictures.add(map("image", image, "user", known(id)));
            }
            return map("image_list", pictures, "total", String.valueOf(pictures.size()), "callback", null);
        });
        s.get("/users/(?<id>[^/]+)/favorites", r -> {
            List<Map<String, Object>> favorites = new ArrayList<>();
            for (String recordingId : InteractRoutes.FAVORITES.getOrDefault(r.param("id"), Collections.emptyList())) {
                Map<String, Object> recordings = BrowseRoutes.recordings().get(recordingId);
                if (recordings != null) favorites.add(recordings);
            }
            return recordingList(favorites);
        });

        // The follow lists.
        s.get("/users/(?<id>\\d+)/followers", r -> followList(followersOf(r.param("id")), AccountRoutes.userId(r)));
        s.get("/users/(?<id>\\d+)/followees", r -> followList(followeesOf(r.param("id")), AccountRoutes.userId(r)));

        // The daily check-in page, and checking in (once a day; a round restarts after seven days).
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

        // A user's medals: the ones they show and every medal, lit where earned; saving keeps the shown order.
        s.get("/money/medal/medal-info/(?<id>[^/]+)", r -> {
            String id = r.param("id");
            Map<String, Object> u = userWithCounts(id, AccountRoutes.userId(r));
            if (u == null) return AccountRoutes.fail(201003, "No such user");
            return map("user_info", u, "user_medal_list", shownMedals(id), "medal_list", medals(id));
        });
        s.post("/money/medal/update-sort", AccountRoutes.guarded(r -> {
            String id = AccountRoutes.requireUser(r);
            List<String> order = new ArrayList<>();
            com.google.gson.JsonElement body = new com.google.gson.JsonParser().parse(r.text());
            if (body.isJsonArray()) body.getAsJsonArray().forEach(e -> order.add(e.getAsJsonObject().get("user_medal_id").getAsString()));
            SHOWN_MEDALS.put(id, order);
            return map("code", 0, "message", "");
        }));

        // The level page (UserLevelModel) of the signed-in user.
        s.get("/users/level", AccountRoutes.guarded(r -> {
            String id = AccountRoutes.requireUser(r);
            int level = level(id);
            List<Map<String, Object>> privileges = new ArrayList<>();
            for (Object[] p : PRIVILEGES) {
                privileges.add(map("icon", "", "title", p[1], "description", p[2] + " (Lv." + p[0] + ")",
                        "is_highlighted", level >= (Integer) p[0], "link", ""));
            }
            return map("user", userWithCounts(id, id),
                    "level_info", map("level_name", "Lv." + level, "current_exp", experience(id), "next_exp", level * 100L),
                    "privileges", privileges,
                    "upgrade_info", map("title", "Level up", "image", "", "description",
                            "Recording +20, post +10, follower +5, check-in award +1 a point, gifts +1 a diamond"),
                    "decoration", map("title", "Levels", "description", "Every 100 experience points is a level."));
        }));

        // Ranking records (a user's recordings on their songs' charts) and one recording's rank.
        s.get("/users/rank/recording/(?<id>[^/]+)", r -> {
            Map<String, Object> recordings = BrowseRoutes.recordings().get(r.param("id"));
            int rank = recordings == null ? 0 : rankOf(recordings);
            if (rank < 1) return AccountRoutes.fail(404, "This recording is not ranked");
            Map<?, ?> song = (Map<?, ?>) recordings.get("song");
            Map<?, ?> user = (Map<?, ?>) recordings.get("user");
            Object title = song == null ? "" : song.get("title");
            return map("recording_detail", recordings,
                    "rank_info", map("rank_best", rank, "desc", "No." + rank + " on the chart of " + title),
                    "share_info", map("title", title, "content", (user == null ? "" : user.get("stage_name")) + " is No." + rank + " on " + title,
                            "pic", ((Map<?, ?>) recordings.get("recording")).get("cover_image"),
                            "link", "sm://playRecording?recordingId=" + r.param("id")),
                    "action_url", "sm://songdetail/?songId=" + (song == null ? "" : song.get("id")));
        });
        s.get("/users/rank(/(?<id>[^/]+))?", r -> userRank(r.param("id", AccountRoutes.userId(r)), AccountRoutes.userId(r)));

        // Gift rankings of a user (who sent them gifts, whom they sent gifts), from the gifts GiftRoutes keeps.
        s.get("/gift/user/(?<id>[^/]+)/(?<kind>receive|send)", r -> GiftRoutes.giftRank(r.param("id"),
                "receive".equals(r.param("kind")), AccountRoutes.userId(r)));

        // Follow one user (UserHelper.followUser) and unfollow; following many goes through
        // POST /users/{id}/followees/user_ids (AccountRoutes).
        s.post("/users/(?<id>\\d+)/followees/(?<fid>\\d+)", r -> {
            if (AccountRoutes.FOLLOWS.computeIfAbsent(r.param("id"), k -> java.util.concurrent.ConcurrentHashMap.newKeySet()).add(r.param("fid"))) {
                ChatRoutes.onFollow(r.param("id"), r.param("fid"));
            }
            return map();
        });
        s.delete("/users/(?<id>\\d+)/followees/(?<fid>[^/]+)", r -> {
            Set<String> mine = AccountRoutes.FOLLOWS.get(r.param("id"));
            if (mine != null) mine.remove(r.param("fid"));
            return map();
        });

        // The photo album. An upload (multipart part "photo") is kept for the signed-in user and answered as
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
