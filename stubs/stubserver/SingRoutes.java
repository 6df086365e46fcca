/*
 * Stand-in server routes for the part "sing (song library, recording, device calibration)": the recorder's own calls
 * (RecorderApiClient's ApiService): feedback on a recording, and the headset latency and distortion reports.
 *
 * What the app reports is kept: latency reports and distortion reports by user, feedback by song. The distortion
 * upload address points back at this server, which keeps the uploaded zip.
 */
package stubserver;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static stubserver.StubServer.map;

final class SingRoutes {
    private SingRoutes() {
    }

    /** The reasons a singer can give when reporting a problem with a recording session. */
    static final List<Map<String, Object>> FEEDBACK_REASONS = List.of(
            map("id", 1, "reason", "The backing track is out of sync"),
            map("id", 2, "reason", "The lyrics are wrong"),
            map("id", 3, "reason", "My voice sounds distorted"));
    /** Feedback sent, newest last: song, user, reason ids, device. */
    static final List<Map<String, Object>> FEEDBACK = new CopyOnWriteArrayList<>();
    /** Latency reports, newest last. */
    static final List<Map<String, Object>> LATENCY_REPORTS = new CopyOnWriteArrayList<>();
    /** Distortion reports (RecordDeviceInfo shape), newest last. */
    static final List<Map<String, Object>> DISTORTION_REPORTS = new CopyOnWriteArrayList<>();
    /** Distortion test files uploaded, by file name. */
    static final Map<String, byte[]> DISTORTION_FILES = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    private static Map<String, Object> body(StubServer.Request r) {
        Map<String, Object> m = StubServer.GSON.fromJson(r.text(), Map.class);
        return m == null ? map() : m;
    }

    static void register(StubServer s) {
        s.get("/recording/feedback/reasons", r -> FEEDBACK_REASONS);
        s.post("/recording/feedback", r -> {
            FEEDBACK.add(body(r));
            return map("success", true);
        });
        s.post("/recorder/latency", r -> {
            LATENCY_REPORTS.add(body(r));
            return "";
        });
        s.post("/recorder/distortion", r -> {
            DISTORTION_REPORTS.add(body(r));
            return "";
        });
        // Where the zipped test recordings go: a path on this server, which keeps what is put there.
        s.get("/recorder/distortion/media", r -> {
            String host = r.headers.getOrDefault("host", "127.0.0.1");
            String user = String.valueOf(AccountRoutes.userId(r));
            return map("success", true, "url", "http://" + host + "/distortion/" + user + "-" + System.currentTimeMillis() + ".zip");
        });
        s.put("/distortion/(?<name>[^/]+)", r -> {
            DISTORTION_FILES.put(r.param("name"), r.body);
            return "";
        });
    }
}
