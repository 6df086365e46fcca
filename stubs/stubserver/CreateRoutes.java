/*
 * Stand-in server routes for the part "create (capture, posts, uploads)": upload credentials and paths, the cloud
 * storage the uploads go to (a multipart upload under /cos/{bucket}/{key}), and the publishing of posts and reposts.
 *
 * The credentials name this server as the storage region (a region that is a URL is the COS stand-in's endpoint),
 * so what the app uploads lands here. Published posts are kept, newest first, in the TweetBean shape the app reads;
 * postsBy(userId) gives a user's posts to the routes that serve feeds. Image posts, the recordings registered for
 * publishing (their media uploaded whole or in parts, their covers and descriptions) and the topics and backgrounds
 * offered while composing are kept here too.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import static stubserver.StubServer.map;

final class CreateRoutes {
    private CreateRoutes() {
    }

    static final String BUCKET = "quasato-media-1250000000";
    static final String APP_ID = "1250000000";

    /** Objects stored through the cloud-storage routes, by "bucket/key". */
    static final Map<String, byte[]> OBJECTS = new ConcurrentHashMap<>();
    /** Parts of the multipart uploads in progress, by upload id, then part number. */
    static final Map<String, Map<Integer, byte[]>> UPLOADS = new ConcurrentHashMap<>();
    /** The "bucket/key" each upload id belongs to. */
    static final Map<String, String> UPLOAD_KEYS = new ConcurrentHashMap<>();
    /** Upload paths handed out, with the content type and business type they were asked for. */
    static final Map<String, String> PATHS = new ConcurrentHashMap<>();
    /** Published posts (TweetBean shape), newest first. */
    static final List<Map<String, Object>> POSTS = new CopyOnWriteArrayList<>();

    private static final AtomicLong NEXT_POST = new AtomicLong(700001);
    /** Published image posts (PictureModel shape), newest first. */
    static final List<Map<String, Object>> PICTURES = new CopyOnWriteArrayList<>();
    /** Recordings registered for publishing, by recording id. */
    static final Map<String, Map<String, Object>> RECORDINGS = new ConcurrentHashMap<>();
    /** The recording each media upload id belongs to. */
    static final Map<String, String> UPLOAD_RECORDINGS = new ConcurrentHashMap<>();
    /** The backgrounds offered for image posts: a small seed of plain colours. */
    static final List<Map<String, Object>> TEMPLATES = List.of(
            map("id", "tpl_rose", "url", "#F8BBD0"), map("id", "tpl_sky", "url", "#BBDEFB"),
            map("id", "tpl_mint", "url", "#C8E6C9"));

    private static final AtomicLong NEXT_RECORDING = new AtomicLong(880001);

    /** The posts a user published, newest first. */
    static List<Map<String, Object>> postsBy(String userId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> post : POSTS) {
            if (userId != null && userId.equals(post.get("user_id"))) out.add(post);
        }
        return out;
    }

    static Map<String, Object> findPost(String smId) {
        for (Map<String, Object> post : POSTS) {
            if (String.valueOf(post.get("sm_id")).equals(smId)) return post;
        }
        return null;
    }

    static Map<String, Object> recordingBySmId(String smId) {
        for (Map<String, Object> recording : RECORDINGS.values()) {
            if (String.valueOf(recording.get("sm_id")).equals(smId)) return recording;
        }
        return null;
    }

    private static Map<String, Object> credential(StubServer s) {
        long now = System.currentTimeMillis() / 1000;
        return map("tmp_secret_id", "stub-" + UUID.randomUUID().toString().substring(0, 8),
                "tmp_secret_key", UUID.randomUUID().toString().replace("-", ""),
                "session_token", UUID.randomUUID().toString(),
                "start_time", now,
                "expired_time", now + 1800,
                "bucket", BUCKET,
                "app_id", APP_ID,
                "region", s.baseUrl() + "cos");
    }

    private static String extension(String contentType) {
        if (contentType == null) return "bin";
        switch (contentType) {
            case "image/jpeg":
            case "image/jpg":
                return "jpg";
            case "image/png":
                return "png";
            case "image/gif":
                return "gif";
            case "image/webp":
                return "webp";
            case "video/mp4":
                return "mp4";
            case "audio/mp4":
            case "audio/aac":
                return "m4a";
            default:
                int slash = contentType.indexOf('/');
                return slash < 0 ? "bin" : contentType.substring(slash + 1).replaceAll("[^a-z0-9]", "");
        }
    }

    /** The URL an uploaded path is read from. */
    static String objectUrl(StubServer s, String path) {
        if (path == null || path.isEmpty()) return null;
        if (path.startsWith("http://") || path.startsWith("https://")) return path;
        return s.baseUrl() + "cos/" + BUCKET + "/" + (path.startsWith("/") ? path.substring(1) : path);
    }

    private static String str(JsonObject json, String key) {
        if (json == null || !json.has(key) || json.get(key).isJsonNull()) return null;
        JsonElement e = json.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int num(JsonObject json, String key, int fallback) {
        String v = str(json, key);
        try {
            return v == null ? fallback : (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> user(String userId) {
        Map<String, Object> u = userId == null ? null : AccountRoutes.USERS.get(userId);
        // The seeded users are kept with their posts (BrowseRoutes).
        for (Map<String, Object> post : BrowseRoutes.posts()) {
            if (u == null && post.get("user_id").equals(userId)) u = (Map<String, Object>) post.get("user");
        }
        return u == null ? map("id", userId) : u;
    }

    private static Map<String, Object> newPost(String userId, String type, JsonObject body) {
        Map<String, Object> post = new LinkedHashMap<>();
        post.put("sm_id", String.valueOf(NEXT_POST.getAndIncrement()));
        post.put("user_id", userId);
        post.put("user", user(userId));
        post.put("sm_type", type);
        post.put("comment_status", num(body, "allow_comment", 1));
        post.put("is_public", num(body, "is_public", 1) == 1);
        post.put("is_favored", false);
        post.put("is_liked", false);
        post.put("sticky", false);
        post.put("like_num", 0);
        post.put("display_num", 0);
        post.put("comment_num", 0);
        post.put("share_num", 0);
        post.put("repost_num", 0);
        post.put("create_time", System.currentTimeMillis() / 1000);
        post.put("language", str(body, "language"));
        post.put("text", str(body, "text"));
        post.put("grade", 0);
        post.put("valid", true);
        String city = str(body, "city");
        if (city != null || str(body, "lat") != null) {
            post.put("location", map("name", city, "lat", str(body, "lat"), "lng", str(body, "lng")));
        }
        String topic = str(body, "topic_name");
        if (topic != null) post.put("topics", List.of(map("name", topic)));
        return post;
    }

    static void register(StubServer s) {
        // Temporary credentials for the cloud storage (main API and the uploader's own API).
        s.get("/credential", r -> credential(s));
        s.get("/cos/credential", r -> credential(s));

        // One upload path per file to upload, in the order of the content types asked for.
        s.post("/cos/upload-urls", r -> {
            JsonObject json = r.json();
            String type = str(json, "type");
            List<String> paths = new ArrayList<>();
            JsonArray types = json != null && json.has("content_types") && json.get("content_types").isJsonArray()
                    ? json.getAsJsonArray("content_types") : new JsonArray();
            for (JsonElement e : types) {
                String contentType = e.isJsonNull() ? null : e.getAsString();
                String path = (type == null || type.isEmpty() ? "file" : type) + "/"
                        + UUID.randomUUID().toString().replace("-", "") + "." + extension(contentType);
                PATHS.put(path, contentType == null ? "" : contentType);
                paths.add(path);
            }
            return map("paths", paths);
        });

        // The cloud storage: POST ?uploads starts a multipart upload, PUT ?partNumber&uploadId stores a part,
        // POST ?uploadId joins the parts into the object.
        s.post("/cos/(?<bucket>[^/]+)/(?<key>.+)", r -> {
            String object = r.param("bucket") + "/" + r.param("key");
            if (r.query.containsKey("uploads")) {
                String uploadId = UUID.randomUUID().toString().replace("-", "");
                UPLOADS.put(uploadId, new ConcurrentHashMap<>());
                UPLOAD_KEYS.put(uploadId, object);
                return "<InitiateMultipartUploadResult><Bucket>" + r.param("bucket") + "</Bucket><Key>" + r.param("key")
                        + "</Key><UploadId>" + uploadId + "</UploadId></InitiateMultipartUploadResult>";
            }
            String uploadId = r.query.get("uploadId");
            Map<Integer, byte[]> parts = uploadId == null ? null : UPLOADS.get(uploadId);
            if (parts == null || !object.equals(UPLOAD_KEYS.get(uploadId))) {
                return new StubServer.Response(404, "<Error><Code>NoSuchUpload</Code><Message>no such upload</Message></Error>");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            parts.keySet().stream().sorted().forEach(n -> out.writeBytes(parts.get(n)));
            OBJECTS.put(object, out.toByteArray());
            UPLOADS.remove(uploadId);
            UPLOAD_KEYS.remove(uploadId);
            return "<CompleteMultipartUploadResult><Bucket>" + r.param("bucket") + "</Bucket><Key>" + r.param("key")
                    + "</Key><Location>" + s.baseUrl() + "cos/" + object + "</Location></CompleteMultipartUploadResult>";
        });
        s.put("/cos/(?<bucket>[^/]+)/(?<key>.+)", r -> {
            String object = r.param("bucket") + "/" + r.param("key");
            String uploadId = r.query.get("uploadId");
            if (uploadId == null) {
                OBJECTS.put(object, r.body);
                return "";
            }
            Map<Integer, byte[]> parts = UPLOADS.get(uploadId);
            if (parts == null || !object.equals(UPLOAD_KEYS.get(uploadId))) {
                return new StubServer.Response(404, "<Error><Code>NoSuchUpload</Code><Message>no such upload</Message></Error>");
            }
            parts.put(Integer.parseInt(r.query.getOrDefault("partNumber", "1")), r.body);
            return "";
        });

        // The stored objects, served as the cloud storage serves them (the media URLs of published posts).
        s.get("/cos/(?<bucket>[^/]+)/(?<key>.+)", r -> {
            byte[] object = OBJECTS.get(r.param("bucket") + "/" + r.param("key"));
            return object != null ? object
                    : new StubServer.Response(404, "<Error><Code>NoSuchKey</Code><Message>no such object</Message></Error>");
        });

        // Publishing a post. The media were uploaded first; their paths come in the body.
        s.post("/sm/publish/(?<type>text|image|video)", r -> {
            String userId = AccountRoutes.userId(r);
            if (userId == null) return AccountRoutes.fail(140010, "Please log in again");
            // Only a test that wants the publishing refused sets this property, and clears it after.
            if (Boolean.getBoolean("stubserver.refusePublish")) return AccountRoutes.fail(150003, "Publishing failed, try again");
            JsonObject body = r.json();
            Map<String, Object> post = newPost(userId, r.param("type"), body);
            List<Map<String, Object>> images = new ArrayList<>();
            if (body != null && body.has("imgs") && body.get("imgs").isJsonArray()) {
                for (JsonElement e : body.getAsJsonArray("imgs")) {
                    JsonObject img = e.getAsJsonObject();
                    String url = objectUrl(s, str(img, "path"));
                    images.add(map("width", num(img, "width", 0), "height", num(img, "height", 0),
                            "content_type", str(img, "content_type"), "thumbnail_url", url, "url", url));
                }
            }
            List<Map<String, Object>> videos = new ArrayList<>();
            if (body != null && body.has("videos") && body.get("videos").isJsonArray()) {
                for (JsonElement e : body.getAsJsonArray("videos")) {
                    JsonObject video = e.getAsJsonObject();
                    videos.add(map("width", num(video, "width", 0), "height", num(video, "height", 0),
                            "duration", num(video, "duration", 0), "source", str(video, "source"),
                            "media_url", objectUrl(s, str(video, "media_path")),
                            "cover_url", objectUrl(s, str(video, "cover_path"))));
                }
            }
            if ("image".equals(r.param("type")) && images.isEmpty()) return AccountRoutes.fail(150001, "No image to publish");
            if ("video".equals(r.param("type")) && videos.isEmpty()) return AccountRoutes.fail(150001, "No video to publish");
            post.put("images", images);
            post.put("videos", videos);
            POSTS.add(0, post);
            return post;
        });

        // Reposting a post, with the reposter's text.
        s.post("/sm/publish/repost", r -> {
            String userId = AccountRoutes.userId(r);
            if (userId == null) return AccountRoutes.fail(140010, "Please log in again");
            JsonObject body = r.json();
            Map<String, Object> origin = findPost(str(body, "sm_id"));
            if (origin == null) return AccountRoutes.fail(150002, "This post does not exist");
            Map<String, Object> post = newPost(userId, "repost", body);
            post.put("repost", origin);
            origin.put("repost_num", ((Number) origin.get("repost_num")).intValue() + 1);
            POSTS.add(0, post);
            return post;
        });

        // Topics suggested while composing a post (the topics the interaction routes keep).
        s.get("/sm/topic/guide", r -> {
            int limit = Integer.parseInt(r.param("limit", "10"));
            List<Object> items = new ArrayList<>();
            for (Object topic : InteractRoutes.topics().values()) {
                if (items.size() >= limit) break;
                items.add(topic);
            }
            return map("items", items);
        });

        // Backgrounds for image posts; a colour ("#RRGGBB") or an image url each.
        s.get("/image/templates", r -> TEMPLATES);

        // An image post; the picture comes as Base64 text and is kept as a stored object.
        s.post("/image/upload", r -> {
            String userId = AccountRoutes.userId(r);
            if (userId == null) return AccountRoutes.fail(140010, "Please log in again");
            JsonObject body = r.json();
            String image = str(body, "image");
            if (image == null || image.isEmpty()) return AccountRoutes.fail(150001, "No image to publish");
            String id = String.valueOf(NEXT_POST.getAndIncrement());
            String path = "image/" + id + "." + extension(str(body, "mime_type"));
            OBJECTS.put(BUCKET + "/" + path, java.util.Base64.getMimeDecoder().decode(image));
            Map<String, Object> picture = map("image_id", id, "user_id", userId, "url", objectUrl(s, path),
                    "web_url", s.baseUrl() + "image/" + id, "desc", str(body, "description"),
                    "width", num(body, "width", 0), "height", num(body, "height", 0), "like_num", 0);
            PICTURES.add(0, picture);
            // A new picture's comments are open (comment_status 1 in the app's PictureModel).
            InteractRoutes.picture(id).put("comment_status", 1);
            return picture;
        });

        // A published picture (PictureDetailModel: "image" and its "user"), with the likes, favourite and
        // comment state the interaction routes keep for it.
        s.get("/image", r -> {
            String id = r.param("image_id");
            for (Map<String, Object> picture : PICTURES) {
                if (picture.get("image_id").equals(id)) {
                    Map<String, Object> image = new LinkedHashMap<>(picture);
                    image.putAll(InteractRoutes.picture(id));
                    if (Boolean.TRUE.equals(image.get("deleted"))) break;
                    // The picture page's author row (UserInfoItemView) shows "name".
                    Map<String, Object> user = new LinkedHashMap<>(user((String) picture.get("user_id")));
                    user.put("name", user.get("stage_name"));
                    return map("image", image, "user", user);
                }
            }
            return AccountRoutes.fail(404, "Picture not found");
        });

        // A new recording is registered before its media are uploaded.
        s.post("/recordings", r -> {
            String userId = AccountRoutes.userId(r);
            if (userId == null) return AccountRoutes.fail(140010, "Please log in again");
            JsonObject body = r.json();
            String id = String.valueOf(NEXT_RECORDING.getAndIncrement());
            Map<String, Object> recording = map("id", id, "sm_id", String.valueOf(NEXT_POST.getAndIncrement()),
                    "web_url", s.baseUrl() + "recording/" + id, "user_id", userId, "song_id", str(body, "song_id"),
                    "duration", num(body, "duration", 0), "recording_type", num(body, "recording_type", 0),
                    "cover_image", str(body, "cover"), "description", str(body, "description"), "media_url", null);
            RECORDINGS.put(id, recording);
            // No self_upload_url: the app then asks /media where to put the file and PUTs it there (the resumable
            // self-upload service it would use otherwise has no stand-in).
            return List.of(map("container_type", "recording",
                    "recording", map("id", id, "sm_id", recording.get("sm_id"), "web_url", recording.get("web_url"))));
        });

        // Where a recording's media go, in parts when asked for.
        s.post("/media", r -> {
            JsonObject body = r.json();
            String id = str(body, "recording_id");
            if (id == null || !RECORDINGS.containsKey(id)) return AccountRoutes.fail(150003, "This recording does not exist");
            String uploadId = UUID.randomUUID().toString().replace("-", "");
            String object = BUCKET + "/recording/" + id + ".mp4";
            Map<String, String> urls = new LinkedHashMap<>();
            if (Boolean.parseBoolean(String.valueOf(str(body, "multipart")))) {
                UPLOADS.put(uploadId, new ConcurrentHashMap<>());
                UPLOAD_KEYS.put(uploadId, object);
                int parts = Math.max(1, num(body, "part_count", 1));
                for (int n = 1; n <= parts; n++) {
                    urls.put(String.valueOf(n), s.baseUrl() + "upload/parts/" + uploadId + "/" + n);
                }
            }
            UPLOAD_RECORDINGS.put(uploadId, id);
            return map("upload_url", s.baseUrl() + "upload/media/" + id,
                    "origin_upload_url", s.baseUrl() + "upload/origin/" + id,
                    "recording", map("upload_id", uploadId, "urls", urls));
        });
        s.put("/upload/parts/(?<upload>[^/]+)/(?<n>\\d+)", r -> {
            Map<Integer, byte[]> parts = UPLOADS.get(r.param("upload"));
            if (parts == null) return new StubServer.Response(404, "");
            parts.put(Integer.parseInt(r.param("n")), r.body);
            return "";
        });
        s.put("/upload/(?<kind>media|origin)/(?<id>[^/]+)", r -> {
            Map<String, Object> recording = RECORDINGS.get(r.param("id"));
            if (recording == null) return new StubServer.Response(404, "");
            String path = ("media".equals(r.param("kind")) ? "recording/" : "origin/") + r.param("id")
                    + ("media".equals(r.param("kind")) ? ".mp4" : ".m4a");
            OBJECTS.put(BUCKET + "/" + path, r.body);
            if ("media".equals(r.param("kind"))) recording.put("media_url", objectUrl(s, path));
            return "";
        });
        // The parts of a multipart recording upload are joined into its media file.
        s.post("/multipart-uploading", r -> {
            String uploadId = str(r.json(), "upload_id");
            Map<Integer, byte[]> parts = uploadId == null ? null : UPLOADS.get(uploadId);
            String id = uploadId == null ? null : UPLOAD_RECORDINGS.get(uploadId);
            if (parts == null || id == null) return AccountRoutes.fail(150004, "No such upload");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            parts.keySet().stream().sorted().forEach(n -> out.writeBytes(parts.get(n)));
            String object = UPLOAD_KEYS.remove(uploadId);
            OBJECTS.put(object, out.toByteArray());
            UPLOADS.remove(uploadId);
            RECORDINGS.get(id).put("media_url", objectUrl(s, object.substring(BUCKET.length() + 1)));
            return map();
        });
        // Cloud-storage paths and credentials for a recording's media.
        s.get("/uploading/media-url", r -> {
            String id = r.param("recording_id");
            if (id == null || !RECORDINGS.containsKey(id)) return AccountRoutes.fail(150003, "This recording does not exist");
            return map("upload_path", "recording/" + id + ".mp4", "origin_upload_path", "origin/" + id + ".m4a",
                    "video_cache_control", "max-age=86400", "credential", credential(s));
        });

        // The description and place of a published recording.
        s.post("/sm/update-desc", r -> {
            JsonObject body = r.json();
            Map<String, Object> recording = recordingBySmId(str(body, "sm_id"));
            if (recording == null) return AccountRoutes.fail(150003, "This recording does not exist");
            recording.put("description", str(body, "description"));
            if (str(body, "city") != null || str(body, "latitude") != null) {
                recording.put("location", map("name", str(body, "city"), "lat", str(body, "latitude"), "lng", str(body, "longitude")));
            }
            return map();
        });
        // A recording's cover, as shown and as replaced from the publish screen.
        s.get("/recording/coverimage", r -> {
            Map<String, Object> recording = RECORDINGS.get(r.param("record_id"));
            return map("cover_image", recording == null ? null : recording.get("cover_image"));
        });
        s.post("/recording/image/(?<id>[^/]+)", r -> {
            Map<String, Object> recording = RECORDINGS.get(r.param("id"));
            if (recording == null) return AccountRoutes.fail(150003, "This recording does not exist");
            String path = "cover/" + r.param("id") + ".jpg";
            OBJECTS.put(BUCKET + "/" + path, r.body);
            recording.put("cover_image", objectUrl(s, path));
            return map();
        });
        registerBgm(s);
    }

    /** The music library of the capture screen, a small seed of songs whose favourites are kept here. */
    static final List<Map<String, Object>> BGM = List.of(
            map("bgm_id", 501L, "name", "Morning Walk", "stage_name", "Quasa Band", "category", "pop", "duration", 15),
            map("bgm_id", 502L, "name", "Night Drive", "stage_name", "Lorren", "category", "pop", "duration", 20),
            map("bgm_id", 503L, "name", "Rain Dance", "stage_name", "Tato", "category", "dance", "duration", 12));
    static final Map<Long, Boolean> BGM_FAVOURITES = new ConcurrentHashMap<>();

    private static Map<String, Object> bgmSong(StubServer s, Map<String, Object> seed) {
        long id = (Long) seed.get("bgm_id");
        return map("bgm_id", id, "name", seed.get("name"), "stage_name", seed.get("stage_name"), "title", seed.get("name"),
                "cover", null, "path", s.baseUrl() + "bgm/file/" + id + ".wav", "duration", seed.get("duration"),
                "user_id", "", "can_edit", false, "is_favored", BGM_FAVOURITES.getOrDefault(id, false), "use_num", 0);
    }

    private static List<Map<String, Object>> bgmSongs(StubServer s, java.util.function.Predicate<Map<String, Object>> keep) {
        List<Map<String, Object>> songs = new ArrayList<>();
        for (Map<String, Object> seed : BGM) {
            if (keep.test(seed)) songs.add(bgmSong(s, seed));
        }
        return songs;
    }

    /**
     * A silent WAV (8 kHz, 8-bit mono, about 4 s) for a song's file. Every byte, sizes included, stays below 0x80,
     * so the text body the server writes carries it unchanged.
     */
    static String silentWav() {
        int samples = 0x7F00;
        StringBuilder b = new StringBuilder("RIFF");
        appendLe(b, 36 + samples);
        b.append("WAVEfmt ");
        appendLe(b, 16);
        b.append((char) 1).append((char) 0).append((char) 1).append((char) 0);
        appendLe(b, 8000);
        appendLe(b, 8000);
        b.append((char) 1).append((char) 0).append((char) 8).append((char) 0);
        b.append("data");
        appendLe(b, samples);
        for (int i = 0; i < samples; i++) b.append((char) 0x7F);
        return b.toString();
    }

    private static void appendLe(StringBuilder b, int value) {
        for (int i = 0; i < 4; i++) b.append((char) ((value >> (8 * i)) & 0xFF));
    }

    static void registerBgm(StubServer s) {
        s.get("/bgm/main", r -> List.of(map("container_type", "tab_list", "tab_list", List.of(
                map("key", "hot", "name", "Hot", "url", s.baseUrl() + "bgm/tab/hot"),
                map("key", "favorite", "name", "Favorite", "url", s.baseUrl() + "bgm/tab/favorite")))));
        s.get("/bgm/tab/(?<key>[^/]+)", r -> {
            boolean favourites = "favorite".equals(r.param("key"));
            List<Object> containers = new ArrayList<>();
            if (!favourites) {
                containers.add(map("container_type", "label_list", "label_list", List.of(
                        map("id", "pop", "text", "Pop", "url", s.baseUrl() + "bgm/category/pop"),
                        map("id", "dance", "text", "Dance", "url", s.baseUrl() + "bgm/category/dance"))));
            }
            containers.add(map("container_type", "bgm_list", "bgm_list",
                    bgmSongs(s, seed -> !favourites || BGM_FAVOURITES.getOrDefault((Long) seed.get("bgm_id"), false))));
            return containers;
        });
        s.get("/bgm/category/(?<id>[^/]+)", r -> map("items",
                bgmSongs(s, seed -> r.param("id").equals(seed.get("category"))), "callback", null));
        s.get("/bgm/search", r -> {
            String key = r.param("key_word", "").toLowerCase();
            return map("items", bgmSongs(s, seed -> !key.isEmpty()
                    && String.valueOf(seed.get("name")).toLowerCase().contains(key)), "callback", null);
        });
        s.post("/bgm/favor", r -> {
            JsonObject body = r.json();
            if (body == null || !body.has("bgm_id")) return AccountRoutes.fail(150003, "No such music");
            BGM_FAVOURITES.put(body.get("bgm_id").getAsLong(), body.has("is_favor") && body.get("is_favor").getAsBoolean());
            return map();
        });
        s.get("/bgm/file/(?<id>\\d+)\\.wav", r -> {
            for (Map<String, Object> seed : BGM) {
                if (String.valueOf(seed.get("bgm_id")).equals(r.param("id"))) return silentWav();
            }
            return StubServer.error(404, 404, "No such music");
        });
        // Ditto (follow-shoot) videos: the published video posts, newest first, each with its first video.
        s.get("/sm/shoot/follow", r -> {
            List<Map<String, Object>> dittos = new ArrayList<>();
            for (Map<String, Object> post : POSTS) {
                List<?> videos = (List<?>) post.get("videos");
                if (videos != null && !videos.isEmpty()) {
                    dittos.add(map("sm_id", post.get("sm_id"), "video", videos.get(0), "topic", post.get("topic"),
                            "count", 0));
                }
            }
            return dittos;
        });
    }
}
