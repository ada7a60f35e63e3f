// Part of the backend stand-in for the app's server: the library's Retrofit API (com.android.library.retrofit).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;

/**
 * "rest/" on https://api.appsite.example/ (reached through HttpsFront): the method is "api", and
 * "sign" is the upper-case MD5 of SECRET, every other key and value in key order, then SECRET.
 * Parameters come from the query (GET), the form (POST) or the text parts of a multipart upload;
 * repeated "meta[]" query values pick the fields of the answer. Answers are {"response":{...}},
 * refusals {"response":{"error":{"code","msg"}}}; an unknown api is HTTP 404, and while
 * maintenance(state, text) is set every call is HTTP 503 with that text.
 */
public final class LibraryApi {
    static final String SECRET = "YOUR_APP_SECRET";

    private static final Map<State, String> MAINTENANCE = Collections.synchronizedMap(new WeakHashMap<>());
    private static final Map<State, Long> DELAY = Collections.synchronizedMap(new WeakHashMap<>());

    private LibraryApi() {
    }

    public static void register(Backend b) {
        b.route("rest", LibraryApi::rest);
    }

    /** Answers every call with HTTP 503 and this text; null ends the maintenance. */
    public static void maintenance(State state, String text) {
        MAINTENANCE.put(state, text);
    }

    /** Holds every answer back this long (a slow server); 0 answers at once. */
    public static void delay(State state, long millis) {
        DELAY.put(state, millis);
    }

    static Object rest(Req r) throws Exception {
        Long delay = DELAY.get(r.state);
        if (delay != null && delay > 0) {
            Thread.sleep(delay);
        }
        String text = MAINTENANCE.get(r.state);
        if (text != null) {
            return new Backend.Status(503, text);
        }
        Map<String, String> params = new TreeMap<>(r.params);
        List<String[]> files = new ArrayList<>();
        String type = r.header("Content-Type");
        if (type.startsWith("multipart/")) {
            parseMultipart(r.body, type.substring(type.indexOf("boundary=") + 9), params, files);
        }
        String sign = params.remove("sign");
        params.remove("meta[]");
        StringBuilder signed = new StringBuilder(SECRET);
        for (Map.Entry<String, String> e : params.entrySet()) {
            signed.append(e.getKey()).append(e.getValue());
        }
        if (!md5(signed.append(SECRET).toString()).equals(sign)) {
            return error("1002", "签名错误");
        }
        User user = r.state.userById(intOf(params.get("uid")));
        JsonObject answer = new JsonObject();
        switch (String.valueOf(params.get("api"))) {
            case "user.info":
                if (user == null) return error("2001", "用户不存在");
                answer.add("user", fields(user, meta(r.query)));
                break;
            case "user.update":
                if (user == null) return error("2001", "用户不存在");
                String nickname = params.getOrDefault("nickname", "").trim();
                if (nickname.isEmpty()) return error("2002", "昵称不能为空");
                user.nickname = nickname;
                answer.add("user", fields(user, meta(r.query)));
                break;
            case "user.avatar":
                if (user == null) return error("2001", "用户不存在");
                if (files.isEmpty()) return error("2003", "请选择图片");
                user.avatar = Catalog.HOST + "files/upload/" + files.get(0)[1];
                answer.addProperty("avatar", user.avatar);
                answer.addProperty("size", Integer.parseInt(files.get(0)[2]));
                break;
            case "feedback.create":
                JsonArray pics = new JsonArray();
                for (String[] f : files) {
                    JsonObject pic = new JsonObject();
                    pic.addProperty("part", f[0]);
                    pic.addProperty("name", f[1]);
                    pic.addProperty("size", Integer.parseInt(f[2]));
                    pics.add(pic);
                }
                answer.addProperty("content", params.getOrDefault("content", ""));
                answer.add("pics", pics);
                break;
            default:
                return new Backend.Status(404, "no such api");
        }
        JsonObject o = new JsonObject();
        o.add("response", answer);
        return o;
    }

    private static JsonObject error(String code, String msg) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("msg", msg);
        JsonObject response = new JsonObject();
        response.add("error", error);
        JsonObject o = new JsonObject();
        o.add("response", response);
        return o;
    }

    /** The user's public fields, or only those named in meta when it names any. */
    private static JsonObject fields(User u, List<String> meta) {
        JsonObject all = new JsonObject();
        all.addProperty("uid", u.uid);
        all.addProperty("nickname", u.nickname);
        all.addProperty("avatar", u.avatar);
        all.addProperty("gradename", u.gradename());
        JsonObject out = new JsonObject();
        for (String k : all.keySet()) {
            if (meta.isEmpty() || meta.contains(k)) out.add(k, all.get(k));
        }
        return out;
    }

    private static List<String> meta(String query) throws Exception {
        List<String> meta = new ArrayList<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2 && URLDecoder.decode(kv[0], "UTF-8").equals("meta[]")) {
                meta.add(URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        return meta;
    }

    /** Text parts go to params; each file part adds {part name, file name, byte count}. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params, List<String[]> files) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + boundary.replace("\"", ""))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            String name = attr(head, "name");
            String file = attr(head, "filename");
            if (file != null) {
                files.add(new String[]{name, file, String.valueOf(content.length())});
            } else if (name != null) {
                params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String attr(String head, String key) {
        int at = head.indexOf("; " + key + "=\"");
        if (at < 0) return null;
        int start = at + key.length() + 4;
        return head.substring(start, head.indexOf('"', start));
    }

    private static int intOf(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02X", b & 0xff));
        }
        return hex.toString();
    }
}
