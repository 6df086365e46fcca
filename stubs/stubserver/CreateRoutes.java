/*
 * Stand-in server routes for the part "create (capture, posts, uploads)": upload credentials and paths, the cloud
 * storage the uploads go to (a multipart upload under /cos/{bucket}/{key}), and the publishing of posts and reposts.
 *
 * The credentials name this server as the storage region (a region that is a URL is the COS stand-in's endpoint),
 * so what the app uploads lands here. Published posts are kept, newest first, in the TweetBean shape the app reads;
 * postsBy(userId) gives a user's posts to the routes that serve feeds.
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

    private static Map<String, Object> user(String userId) {
        Map<String, Object> u = userId == null ? null : AccountRoutes.USERS.get(userId);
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
        // J30 / J32: temporary credentials for the cloud storage (main API and the uploader's own API).
        s.get("/credential", r -> credential(s));
        s.get("/cos/credential", r -> credential(s));

        // J30 / J32: one upload path per file to upload, in the order of the content types asked for.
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

        // J30: publishing a post. The media were uploaded first; their paths come in the body.
        s.post("/sm/publish/(?<type>text|image|video)", r -> {
            String userId = AccountRoutes.userId(r);
            if (userId == null) return AccountRoutes.fail(140010, "Please log in again");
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

        // J30: reposting a post, with the reposter's text.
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
    }
}
