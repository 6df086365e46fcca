/*
 * Stand-in for the app's servers, which can't be had: a small HTTP server on 127.0.0.1 (JDK HttpServer and Gson)
 * that keeps what the app sends in memory and answers from it, in the JSON shapes the app's beans read.
 * Each part of the app registers its endpoints in its own *Routes class (see start).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {
    /** The versioned API prefix, e.g. /api/v17/android/jal/en/phone/xxhdpi; routes match what follows it. */
    private static final Pattern API_PREFIX = Pattern.compile("^/api/v\\d+/android/[^/]+/[^/]+/phone/[^/]+");

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** A request as the routes see it. */
    public static final class Request {
        public final String method;
        /** The path less the API prefix. */
        public final String path;
        public final Map<String, String> query = new LinkedHashMap<>();
        public final Map<String, String> form = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final byte[] body;
        public Matcher match;

        Request(String method, String path, byte[] body) {
            this.method = method;
            this.path = path;
            this.body = body;
        }

        /** A path group, a query parameter or a form field, in that order. */
        public String param(String name) {
            if (match != null) {
                try {
                    String v = match.group(name);
                    if (v != null) return v;
                } catch (IllegalArgumentException ignored) {
                }
            }
            if (query.containsKey(name)) return query.get(name);
            if (form.containsKey(name)) return form.get(name);
            JsonObject json = json();
            if (json != null && json.has(name) && !json.get(name).isJsonNull()) {
                JsonElement e = json.get(name);
                return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            return null;
        }

        public String param(String name, String fallback) {
            String v = param(name);
            return v == null ? fallback : v;
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The body as a JSON object, or null when it is not one. */
        public JsonObject json() {
            try {
                JsonElement e = new JsonParser().parse(text());
                return e.isJsonObject() ? e.getAsJsonObject() : null;
            } catch (RuntimeException e) {
                return null;
            }
        }
    }

    /** What a route returns: the bean itself (any object, sent as JSON), a String (sent as is) or a Response. */
    public interface Route {
        Object handle(Request request) throws Exception;
    }

    public static final class Response {
        public final int status;
        public final Object body;

        public Response(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    private static final class Entry {
        final String method;
        final Pattern pattern;
        final Route route;

        Entry(String method, Pattern pattern, Route route) {
            this.method = method;
            this.pattern = pattern;
            this.route = route;
        }
    }

    private final List<Entry> entries = new CopyOnWriteArrayList<>();
    /** Every request served, as "METHOD path", for tests that check what the app sent. */
    public final List<String> log = new CopyOnWriteArrayList<>();
    private HttpServer server;

    public void get(String path, Route route) {
        on("GET", path, route);
    }

    public void post(String path, Route route) {
        on("POST", path, route);
    }

    public void put(String path, Route route) {
        on("PUT", path, route);
    }

    public void delete(String path, Route route) {
        on("DELETE", path, route);
    }

    /** path is a regular expression matched against the whole path after the API prefix. */
    public void on(String method, String path, Route route) {
        entries.add(new Entry(method, Pattern.compile(path), route));
    }

    /** Starts on 127.0.0.1 at the given port (0: any free port) with every part's routes. */
    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer();
        BaseRoutes.register(s);
        AccountRoutes.register(s);
        BrowseRoutes.register(s);
        SingRoutes.register(s);
        CreateRoutes.register(s);
        InteractRoutes.register(s);
        ProfileRoutes.register(s);
        ChatRoutes.register(s);
        GiftRoutes.register(s);
        SettingsRoutes.register(s);
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.server.createContext("/", s::serve);
        s.server.start();
        return s;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String rawPath = exchange.getRequestURI().getRawPath();
        String path = API_PREFIX.matcher(decode(rawPath)).replaceFirst("");
        Request request = new Request(method, path.isEmpty() ? "/" : path, readAll(exchange.getRequestBody()));
        parseParams(exchange.getRequestURI().getRawQuery(), request.query);
        exchange.getRequestHeaders().forEach((k, v) -> request.headers.put(k.toLowerCase(), v.isEmpty() ? "" : v.get(0)));
        String type = request.headers.getOrDefault("content-type", "");
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseParams(request.text(), request.form);
        }
        log.add(method + " " + request.path);

        int status = 404;
        Object body = error(404, 404, "no route for " + method + " " + request.path).body;
        for (Entry e : entries) {
            Matcher m = e.pattern.matcher(request.path);
            if (e.method.equals(method) && m.matches()) {
                request.match = m;
                try {
                    Object result = e.route.handle(request);
                    if (result instanceof Response) {
                        status = ((Response) result).status;
                        body = ((Response) result).body;
                    } else {
                        status = 200;
                        body = result;
                    }
                } catch (Exception ex) {
                    status = 500;
                    body = error(500, 500, String.valueOf(ex)).body;
                }
                break;
            }
        }
        // a byte[] is a file's content (a stored object), sent as it is
        byte[] out = body instanceof byte[] ? (byte[]) body
                : (body instanceof String ? (String) body : GSON.toJson(body)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", body instanceof byte[] ? "application/octet-stream"
                : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** A failure as the app reads it (ErrorMessageBean): {"error":{"code":...,"message":...}}, with that HTTP status. */
    public static Response error(int status, int code, String message) {
        return new Response(status, map("error", map("code", code, "message", message)));
    }

    /** A map from key-value pairs, for building JSON answers. */
    public static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put(String.valueOf(kv[i]), kv[i + 1]);
        }
        return m;
    }

    public static <T> List<T> list(Iterable<T> items) {
        List<T> l = new ArrayList<>();
        items.forEach(l::add);
        return l;
    }

    private static void parseParams(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            into.put(k, v);
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    /** Starts the server alone: java stubserver.StubServer [port]. */
    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stub server at " + s.baseUrl());
    }
}
