/*
 * Stand-in server routes for the part "account (guest session, sign-in, devices)": accounts, their OAuth tokens,
 * devices, e-mail sign-in and sign-up, onboarding answers, the age gate, content language and country.
 *
 * The app signs its calls with OAuth 1 (RequestSigner): the Authorization header carries oauth_token="...", the
 * token this server handed out at /sm/anonymous, /sm/login or /sm/register. userId(request) turns it back into the
 * account; other parts' routes use it to know who is calling.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubserver.StubServer.map;

public final class AccountRoutes {
    private AccountRoutes() {
    }

    /** Accounts by user id, with the fields the app's UserModel reads. */
    static final Map<String, Map<String, Object>> USERS = new ConcurrentHashMap<>();
    /** OAuth token -> user id. */
    static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    /** E-mail -> password and e-mail -> user id of the accounts registered by e-mail. */
    static final Map<String, String> PASSWORDS = new ConcurrentHashMap<>();
    static final Map<String, String> EMAIL_USERS = new ConcurrentHashMap<>();
    /** "mode:token" of a Facebook, Google or phone account -> user id. */
    static final Map<String, String> THIRD_PARTY = new ConcurrentHashMap<>();
    /** An e-mail check token -> the e-mail it stands for (given out by /checkEmail, or by the e-mail sign-in service). */
    static final Map<String, String> EMAIL_TOKENS = new ConcurrentHashMap<>();
    /** A phone code the sign-in service gave out (/accountkit/confirm) -> the phone number it stands for. */
    static final Map<String, String> PHONE_TOKENS = new ConcurrentHashMap<>();
    /** Devices each user registered, newest last. */
    static final Map<String, List<Map<String, Object>>> DEVICES = new ConcurrentHashMap<>();

    /** The devices a user registered, newest last (tests read it). */
    public static List<Map<String, Object>> devices(String userId) {
        return new ArrayList<>(DEVICES.getOrDefault(userId, new ArrayList<>()));
    }

    /** Password resets asked for, by e-mail. */
    static final List<String> PASSWORD_RESETS = new ArrayList<>();
    /** Content-language codes each user chose. */
    static final Map<String, String> CONTENT_LANGUAGES = new ConcurrentHashMap<>();
    /** The country each user chose (code). */
    static final Map<String, String> COUNTRIES = new ConcurrentHashMap<>();
    /** The size of the contact list each user last uploaded (gzipped JSON). */
    static final Map<String, Integer> UPLOADED_CONTACTS = new ConcurrentHashMap<>();
    /** Who each user follows (user id -> followed ids), from the onboarding's "follow all". */
    static final Map<String, java.util.Set<String>> FOLLOWS = new ConcurrentHashMap<>();
    /** E-mails of parents asked for consent, by user id. */
    static final Map<String, String> PARENT_EMAILS = new ConcurrentHashMap<>();

    private static final AtomicLong NEXT_ID = new AtomicLong(10001);
    private static final Pattern OAUTH_TOKEN = Pattern.compile("oauth_token=\"([^\"]*)\"");

    /** The user the request is signed for, or null. */
    static String userId(StubServer.Request r) {
        String auth = r.headers.get("authorization");
        String token = null;
        if (auth != null) {
            Matcher m = OAUTH_TOKEN.matcher(auth);
            if (m.find()) token = java.net.URLDecoder.decode(m.group(1), java.nio.charset.StandardCharsets.UTF_8);
        }
        if (token == null) token = r.headers.get("accesstoken");
        return token == null ? null : TOKENS.get(token);
    }

    /** The signed-in user, or the forced re-login error (140010) the app answers with its login dialog. */
    static String requireUser(StubServer.Request r) {
        String id = userId(r);
        if (id == null) throw new Failure(140010, "Please log in again");
        return id;
    }

    /** A failure the app reads as {"error": {"code", "message"}} (ApiSubscriber.onApiError). */
    static final class Failure extends RuntimeException {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static StubServer.Response fail(int code, String message) {
        return new StubServer.Response(400, map("error", map("code", code, "message", message)));
    }

    /** The sign-in service's side of an e-mail check: the token it gives the app stands for this e-mail. */
    static void verifyEmail(String token, String email) {
        EMAIL_TOKENS.put(token, email);
    }

    static StubServer.Route guarded(StubServer.Route route) {
        return r -> {
            try {
                return route.handle(r);
            } catch (Failure f) {
                return fail(f.code, f.getMessage());
            }
        };
    }

    private static Map<String, Object> newUser(boolean anonymous) {
        String id = String.valueOf(NEXT_ID.getAndIncrement());
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("id", id);
        u.put("im_user_id", id);
        u.put("stage_name", anonymous ? "Guest" + id : "");
        u.put("profile_image", "");
        u.put("anonymous", anonymous);
        u.put("im_token", "im-" + id);
        u.put("gender", 0);
        u.put("is_new_user", true);
        u.put("should_verify_age", true); // until a birthday is on record (profile edit)
        u.put("user_level", 1);
        USERS.put(id, u);
        return u;
    }

    /** Hands out fresh OAuth tokens for the user: the answer of every sign-in call. */
    private static Map<String, Object> auth(String userId, boolean anonymous) {
        String token = UUID.randomUUID().toString().replace("-", "");
        String secret = UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(token, userId);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("user_auth", map("user_id", userId, "oauth_token", token, "oauth_token_secret", secret));
        if (anonymous) answer.put("anonymous_config", map("show_lang_selector", false));
        return answer;
    }

    private static String str(JsonObject json, String key) {
        if (json == null || !json.has(key) || json.get(key).isJsonNull()) return null;
        JsonElement e = json.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    static void register(StubServer s) {
        // A guest account for this device.
        s.post("/sm/anonymous", guarded(r -> {
            Map<String, Object> u = newUser(true);
            u.put("device_id", r.param("device_id"));
            return auth((String) u.get("id"), true);
        }));

        s.get("/users/(?<id>\\d+)", guarded(r -> {
            Map<String, Object> u = USERS.get(r.param("id"));
            return u == null ? fail(102001, "No such user") : u;
        }));

        s.post("/users/(?<id>\\d+)/device(/xiaomi)?", guarded(r -> {
            String id = r.param("id");
            if (!USERS.containsKey(id)) return fail(102001, "No such user");
            Map<String, Object> device = new LinkedHashMap<>();
            JsonObject json = r.json();
            if (json != null) json.entrySet().forEach(e -> device.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString()));
            device.put("push", r.path.endsWith("/xiaomi") ? "xiaomi" : "fcm");
            DEVICES.computeIfAbsent(id, k -> new ArrayList<>()).add(device);
            return map("device_id", device.getOrDefault("uuid", ""), "registered", true);
        }));

        // Sign-in. E-mail accounts are checked against their password; Facebook, Google and phone
        // accounts are found by the token the sign-in service gave the app, and an unknown one asks for sign-up.
        s.post("/sm/login", guarded(r -> {
            JsonObject json = r.json();
            String mode = str(json, "mode");
            if ("email".equals(mode) && empty(str(json, "password"))) {
                String email = EMAIL_TOKENS.get(String.valueOf(str(json, "token")));
                String id = email == null ? null : EMAIL_USERS.get(email);
                if (id == null) return fail(202001, "This e-mail is not registered yet");
                return auth(id, false);
            }
            if ("email".equals(mode)) {
                String email = str(json, "email");
                if (empty(email) || !email.contains("@")) return fail(102031, "Please enter a valid e-mail address");
                String id = EMAIL_USERS.get(email.toLowerCase());
                if (id == null) return fail(202001, "This e-mail is not registered yet");
                if (!PASSWORDS.get(email.toLowerCase()).equals(str(json, "password"))) {
                    return fail(202003, "Username or password is not correct");
                }
                return auth(id, false);
            }
            String token = str(json, "token");
            if (empty(mode) || empty(token)) return fail(102030, "Sign-in details are missing");
            if ("phone".equals(mode) && (token = PHONE_TOKENS.get(token)) == null) return fail(102032, "The phone number has not been confirmed");
            String id = THIRD_PARTY.get(mode + ":" + token);
            if (id == null) return fail(141001, "Please sign up first");
            return auth(id, false);
        }));

        s.post("/sm/register", guarded(r -> {
            JsonObject json = r.json();
            String mode = str(json, "mode");
            if ("email".equals(mode)) {
                String email = str(json, "email");
                String password = str(json, "password");
                String token = str(json, "token");
                if (empty(email) || !email.contains("@")) return fail(102031, "Please enter a valid e-mail address");
                if (!email.equalsIgnoreCase(EMAIL_TOKENS.get(String.valueOf(token)))) {
                    return fail(202006, "The e-mail has not been confirmed");
                }
                if (password == null || password.length() < 6) return fail(202104, "Please set at least 6 characters");
                if (password.length() > 20) return fail(202105, "Please set at most 20 characters");
                if (EMAIL_USERS.containsKey(email.toLowerCase())) return fail(202007, "This e-mail is already registered");
                Map<String, Object> u = newUser(false);
                u.put("email", email);
                EMAIL_USERS.put(email.toLowerCase(), (String) u.get("id"));
                PASSWORDS.put(email.toLowerCase(), password);
                return auth((String) u.get("id"), false);
            }
            String token = str(json, "token");
            if (empty(mode) || empty(token)) return fail(102030, "Sign-up details are missing");
            if ("phone".equals(mode) && (token = PHONE_TOKENS.get(token)) == null) return fail(102032, "The phone number has not been confirmed");
            if (THIRD_PARTY.containsKey(mode + ":" + token)) return fail(202007, "This account is already registered");
            Map<String, Object> u = newUser(false);
            String email = str(json, "email");
            if (!empty(email)) u.put("email", email);
            THIRD_PARTY.put(mode + ":" + token, (String) u.get("id"));
            return auth((String) u.get("id"), false);
        }));

        // An e-mail check: by address (sign-up by e-mail after a third-party sign-in) or by the token of the e-mail
        // sign-in service.
        s.get("/checkEmail", guarded(r -> {
            String email = r.param("email");
            String token = r.param("email_token");
            if (empty(email) && !empty(token)) email = EMAIL_TOKENS.get(token);
            if (empty(email)) {
                return map("is_valid", false, "invalid_code", 102031, "invalid_message", "The e-mail could not be confirmed");
            }
            if (!email.contains("@")) {
                return map("is_valid", false, "invalid_code", 102031, "invalid_message", "Please enter a valid e-mail address");
            }
            if (EMAIL_USERS.containsKey(email.toLowerCase())) {
                // Already registered: the app signs in with the token instead.
                if (empty(token)) {
                    token = UUID.randomUUID().toString();
                    EMAIL_TOKENS.put(token, email);
                }
                return map("is_valid", false, "invalid_code", 0, "email_token", token, "email", email);
            }
            if (empty(token)) {
                token = UUID.randomUUID().toString();
                EMAIL_TOKENS.put(token, email);
            }
            return map("is_valid", true, "email_token", token, "email", email);
        }));

        // The sign-in service (stubs/com/facebook/accountkit): it confirms an e-mail address or a phone number and gives
        // the app a code for it, which /checkEmail (e-mail) or the phone sign-in and sign-up turn back into it.
        s.post("/accountkit/confirm", guarded(r -> {
            String email = r.param("email");
            String phone = r.param("phone");
            String code = UUID.randomUUID().toString().replace("-", "");
            if (phone == null) {
                if (empty(email) || !email.contains("@")) return fail(102031, "Please enter a valid e-mail address");
                verifyEmail(code, email);
            } else {
                String number = phone.replaceAll("[\\s()-]", "");
                if (!number.matches("\\+?\\d{6,15}")) return fail(102032, "Please enter a valid phone number");
                PHONE_TOKENS.put(code, number);
            }
            return map("code", code);
        }));

        s.post("/password/lost", guarded(r -> {
            String email = r.param("email");
            if (empty(email) || !email.contains("@")) return fail(102031, "Please enter a valid e-mail address");
            if (!EMAIL_USERS.containsKey(email.toLowerCase())) return fail(103001, "This e-mail is not registered yet");
            PASSWORD_RESETS.add(email.toLowerCase());
            return map();
        }));

        s.post("/logout/(?<id>\\d+)", guarded(r -> {
            String id = userId(r);
            if (id != null) TOKENS.values().removeIf(id::equals);
            return map();
        }));

        // Onboarding.
        s.post("/nux", guarded(r -> {
            String id = requireUser(r);
            Map<String, Object> u = USERS.get(id);
            String next = Boolean.TRUE.equals(u.get("should_verify_age")) ? "age_verification" : "";
            return map("next_step", next);
        }));

        s.get("/sm/user/third", guarded(r -> {
            Map<String, Object> u = USERS.get(requireUser(r));
            return map("user", map("stage_name", u.get("stage_name"), "profile_image", u.get("profile_image"),
                    "gender", u.get("gender")));
        }));

        s.get("/stagename/suggest", guarded(r -> {
            String name = r.param("stagename", "");
            boolean taken = false;
            for (Map<String, Object> u : USERS.values()) {
                if (name.equalsIgnoreCase(String.valueOf(u.get("stage_name")))) taken = true;
            }
            List<String> suggestions = new ArrayList<>();
            if (taken) {
                for (int i = 1; suggestions.size() < 3; i++) {
                    String candidate = name + i;
                    boolean used = false;
                    for (Map<String, Object> u : USERS.values()) {
                        if (candidate.equalsIgnoreCase(String.valueOf(u.get("stage_name")))) used = true;
                    }
                    if (!used) suggestions.add(candidate);
                }
            }
            return map("available", !taken && !name.isEmpty(),
                    "suggest_message", taken ? "This name is taken" : "", "suggestions", suggestions);
        }));

        s.post("/users/profile/edit", guarded(r -> {
            Map<String, Object> u = USERS.get(requireUser(r));
            JsonObject json = r.json();
            if (json != null) {
                for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                    if (e.getValue().isJsonNull()) continue;
                    // The onboarding sends an empty e-mail when none was picked: the account keeps its own.
                    if ("email".equals(e.getKey()) && empty(str(json, "email"))) continue;
                    Object v = e.getValue().isJsonPrimitive() ? (e.getValue().getAsJsonPrimitive().isNumber()
                            ? e.getValue().getAsBigDecimal() : e.getValue().getAsJsonPrimitive().isBoolean()
                            ? (Object) e.getValue().getAsBoolean() : e.getValue().getAsString()) : e.getValue();
                    u.put(e.getKey(), v);
                }
                u.put("is_new_user", false);
                u.put("should_verify_age", !u.containsKey("birthday"));
            }
            return map();
        }));

        s.put("/users/(?<id>\\d+)/images", guarded(r -> {
            Map<String, Object> u = USERS.get(requireUser(r));
            u.put("profile_image", "avatar/" + u.get("id") + "/" + System.currentTimeMillis() + ".jpg");
            u.put("has_profile_image", true);
            return map();
        }));

        s.post("/sm/gender/update", guarded(r -> {
            Map<String, Object> u = USERS.get(requireUser(r));
            u.put("gender", Integer.parseInt(r.param("gender", "0")));
            return map();
        }));

        s.post("/user/nv/edit", guarded(r -> {
            Map<String, Object> u = USERS.get(requireUser(r));
            u.put("nv_type", Integer.parseInt(r.param("nv_type", "0")));
            return map();
        }));

        s.get("/app/setting/config", guarded(r -> {
            Map<String, Object> u = USERS.get(requireUser(r));
            Object nv = u.getOrDefault("nv_type", 0);
            return map("is_show", true, "nv_type", nv);
        }));

        // Content language.
        s.get("/users/language", guarded(r -> {
            String id = userId(r);
            String chosen = id == null ? null : CONTENT_LANGUAGES.get(id);
            List<Map<String, Object>> list = new ArrayList<>();
            String[][] languages = {{"English (English)", "en"}, {"Español (Spanish)", "es"}, {"Português (Portuguese)", "pt"},
                    {"Bahasa Indonesia (Indonesian)", "id"}, {"العربية (Arabic)", "ar"}, {"हिन्दी (Hindi)", "hi"}};
            for (String[] l : languages) {
                list.add(map("name", l[0], "code", l[1], "img", "", "img_back", ""));
            }
            return map("languages", list, "language_list", list, "selected", chosen == null ? "" : chosen);
        }));

        s.post("/users/language/update", guarded(r -> {
            String id = requireUser(r);
            String code = r.param("code");
            if (empty(code)) return fail(102030, "No language given");
            CONTENT_LANGUAGES.put(id, code);
            USERS.get(id).put("content_language", code);
            return map();
        }));

        // Age gate and parental consent.
        s.post("/child/email/submit", guarded(r -> {
            String id = requireUser(r);
            String email = r.param("email");
            if (empty(email) || !email.contains("@")) return fail(102031, "Please enter a valid e-mail address");
            PARENT_EMAILS.put(id, email);
            return map();
        }));

        s.post("/child/buy/status", guarded(r -> {
            String id = requireUser(r);
            USERS.get(id).put("child_buy_status", r.param("status"));
            return map();
        }));

        s.get("/deep-link", guarded(r -> map("deep_link", "")));

        // Friends. The uploaded contacts are kept; the app's other (non-guest) users are suggested.
        s.post("/contacts", guarded(r -> {
            String id = requireUser(r);
            UPLOADED_CONTACTS.put(id, r.body.length);
            return map();
        }));

        s.get("/friending/invitable", guarded(r -> {
            requireUser(r);
            return map("friends", new ArrayList<>());
        }));

        s.get("/friending/(?<type>\\w+)", guarded(r -> {
            requireUser(r);
            return map("user_list", new ArrayList<>(), "total", 0, "next", "");
        }));

        s.get("/friends/recommend", guarded(r -> {
            String me = requireUser(r);
            List<Map<String, Object>> friends = new ArrayList<>();
            for (Map<String, Object> u : USERS.values()) {
                if (u.get("id").equals(me) || Boolean.TRUE.equals(u.get("anonymous"))) continue;
                friends.add(map("id", u.get("id"), "stage_name", u.get("stage_name"), "profile_image", u.get("profile_image"),
                        "is_follow", FOLLOWS.getOrDefault(me, new java.util.HashSet<>()).contains(u.get("id")),
                        "recommend_reason", "New on the app", "user_level", u.get("user_level")));
            }
            return map("facebook_friends_num", 0, "contacts_friends_num", 0, "user_list", friends);
        }));

        s.post("/users/(?<id>\\d+)/followees/user_ids", guarded(r -> {
            String me = requireUser(r);
            com.google.gson.JsonElement body = new com.google.gson.JsonParser().parse(r.text());
            java.util.Set<String> mine = FOLLOWS.computeIfAbsent(me, k -> java.util.concurrent.ConcurrentHashMap.newKeySet());
            if (body.isJsonArray()) body.getAsJsonArray().forEach(e -> { if (mine.add(e.getAsString())) ChatRoutes.onFollow(me, e.getAsString()); });
            return map();
        }));

        // Country.
        s.get("/users/country", guarded(r -> {
            String id = userId(r);
            String code = id == null ? null : COUNTRIES.get(id);
            // None chosen: the country the request comes from (the app sends its SIM's or locale's).
            return map("country", code == null ? r.headers.getOrDefault("country", "").toUpperCase(java.util.Locale.ROOT) : code);
        }));

        s.post("/users/country/update", guarded(r -> {
            String id = requireUser(r);
            String code = r.param("country_code_diy");
            if (empty(code)) return fail(102030, "No country given");
            COUNTRIES.put(id, code);
            return map();
        }));
    }
}
