/*
 * Stand-in server routes for the part "profile and social (profiles, follows, friends, ranks, medals, levels)".
 * Users and who follows whom live in AccountRoutes (USERS, FOLLOWS); these routes read and change them:
 * a profile with its follower and followee counts, the two follow lists, and unfollowing.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.StubServer.map;

final class ProfileRoutes {
    private ProfileRoutes() {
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

        // J43: unfollow; following goes through POST /users/{id}/followees/user_ids (AccountRoutes).
        s.delete("/users/(?<id>\\d+)/followees/(?<fid>[^/]+)", r -> {
            Set<String> mine = AccountRoutes.FOLLOWS.get(r.param("id"));
            if (mine != null) mine.remove(r.param("fid"));
            return map();
        });
    }
}
