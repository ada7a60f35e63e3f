// Part of the backend stand-in for the app's server: the HTTP front end, route table and reply helpers.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's server. Runs set the JVM proxy properties to this server, so every
 * request arrives proxy style ("POST http://api.service.example/api/v2/config") and is routed by
 * its path alone, whatever the host. Routes are registered by the area modules; GETs of paths
 * under "files/" are answered from stubs/server/data/files.
 */
public final class Backend {

    /** One endpoint: computes the reply for a request from the request and the state. */
    public interface Handler {
        /** Returns a JsonElement (sent as JSON), a String (plain text) or a byte[]. */
        Object handle(Req req) throws Exception;
    }

    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final State state;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private HttpServer server;
    private ExecutorService pool;

    private Backend(State state) {
        this.state = state;
    }

    /** Binds the loopback interface on a free port, registers every module and starts serving. */
    public static Backend start() {
        Backend b = new Backend(new State());
        registerModules(b);
        try {
            b.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        b.pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-http");
            t.setDaemon(true);
            return t;
        });
        b.server.setExecutor(b.pool);
        b.server.createContext("/", b::serve);
        b.server.start();
        return b;
    }

    /** One line per area module. */
    private static void registerModules(Backend b) {
        StartApi.register(b);
        PromoteApi.register(b);
        LibraryApi.register(b);
        GoodsApi.register(b);
        ZeroApi.register(b);
        CenterApi.register(b);
        AccountApi.register(b);
        TaskApi.register(b);
        GameApi.register(b);
        MoneyApi.register(b);
        ShopApi.register(b);
        RedPacketApi.register(b);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** The state this server answers from; tests may read or change it (under its lock). */
    public State state() {
        return state;
    }

    /** Registers a handler for a path such as "api/v2/config" (a leading "/" is ignored). */
    public void route(String path, Handler h) {
        routes.put(normalize(path), h);
    }

    // ---- reply helpers ----

    /** Success envelope; both BaseAsyncTask (code 1 + data) and OkHttpUtil (code 1 + data) accept it. */
    public static JsonObject ok(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 1);
        o.addProperty("msg", "success");
        o.addProperty("info", "success");
        o.add("data", toJson(data));
        return o;
    }

    /** Error envelope; BaseAsyncTask shows msg, OkHttpUtil shows info, so both are set. */
    public static JsonObject fail(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.addProperty("info", msg);
        return o;
    }

    /** A reply with another HTTP status than 200; the text is the body. */
    public static final class Status {
        public final int code;
        public final String text;

        public Status(int code, String text) {
            this.code = code;
            this.text = text;
        }
    }

    /** Code 1019 makes the app open its sign-in screen. */
    public static JsonObject needLogin() {
        return fail(1019, "请先登录");
    }

    /** Gson tree of any value; null becomes "" so that callers see "nothing" rather than "null". */
    public static JsonElement toJson(Object data) {
        if (data == null) {
            return new JsonPrimitive("");
        }
        if (data instanceof JsonElement) {
            return (JsonElement) data;
        }
        return GSON.toJsonTree(data);
    }

    // ---- serving ----

    static String normalize(String path) {
        String p = path == null ? "" : path;
        while (p.startsWith("/")) p = p.substring(1);
        while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod().toUpperCase();
            String path = normalize(ex.getRequestURI().getPath());
            boolean get = method.equals("GET") || method.equals("HEAD");
            Handler h = routes.get(path);
            if (h == null && get && path.startsWith("files/")) {
                File f = Data.file(path.substring("files/".length()));
                if (f != null) {
                    send(ex, 200, contentType(f.getName()), Files.readAllBytes(f.toPath()));
                } else {
                    System.err.println("[backend] no file: " + method + " /" + path);
                    send(ex, 404, "text/plain; charset=utf-8", "404".getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8.name(), params);
            byte[] raw = parseBody(ex, params);
            Object reply;
            if (h == null) {
                System.err.println("[backend] no route: " + method + " /" + path + " " + params);
                reply = fail(404, "接口不存在：" + path);
            } else {
                Req req = new Req(method, path, params, ex.getRequestHeaders(), state);
                req.query = ex.getRequestURI().getRawQuery();
                req.body = raw;
                try {
                    synchronized (state) {
                        req.user = state.userBySign(req.header("X-MRDSIGN"));
                        reply = h.handle(req);
                    }
                } catch (Exception e) {
                    System.err.println("[backend] error in /" + path + " " + params);
                    e.printStackTrace();
                    reply = fail(500, "服务器错误");
                }
            }
            if (reply instanceof Status) {
                send(ex, ((Status) reply).code, "text/plain; charset=utf-8", ((Status) reply).text.getBytes(StandardCharsets.UTF_8));
            } else if (reply instanceof byte[]) {
                send(ex, 200, "application/octet-stream", (byte[]) reply);
            } else if (reply instanceof String) {
                send(ex, 200, "text/plain; charset=utf-8", ((String) reply).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(toJson(reply)).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", "500".getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (ex.getRequestMethod().equalsIgnoreCase("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".json")) return "application/json; charset=utf-8";
        if (n.endsWith(".html") || n.endsWith(".htm")) return "text/html; charset=utf-8";
        if (n.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    /** Form-urlencoded bodies (the app's usual), or a JSON object body; other bodies are ignored. Returns the body. */
    private static byte[] parseBody(HttpExchange ex, Map<String, String> params) throws IOException {
        byte[] raw = readAll(ex.getRequestBody());
        if (raw.length == 0) return raw;
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
        String charset = StandardCharsets.UTF_8.name();
        int at = type.indexOf("charset=");
        if (at >= 0) {
            charset = type.substring(at + "charset=".length()).split("[;\\s]")[0].replace("\"", "");
        }
        if (type.startsWith("multipart/")) return raw;
        String body = new String(raw, charset);
        String trimmed = body.trim();
        if (type.contains("json") || trimmed.startsWith("{")) {
            JsonElement e = JsonParser.parseString(trimmed);
            if (e.isJsonObject()) {
                for (Map.Entry<String, JsonElement> kv : e.getAsJsonObject().entrySet()) {
                    JsonElement v = kv.getValue();
                    params.put(kv.getKey(), v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            }
            return raw;
        }
        parseForm(body, charset, params);
        return raw;
    }

    private static void parseForm(String s, String charset, Map<String, String> params) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, charset), URLDecoder.decode(v, charset));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
