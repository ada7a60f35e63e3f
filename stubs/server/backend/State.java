// Part of the backend stand-in for the app's server: the in-memory state every module shares.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Seeded from the data files when a Backend starts; each Backend has its own. Handlers run while
 * holding this object's lock, so code outside a handler (a test) should synchronize on it too.
 */
public final class State {
    /** config.json; tests may change values (e.g. ads_bottom_nav_bar) before the app asks. */
    public final JsonObject config;
    /** goods.json: the catalogue, in its "综合" order. */
    public final List<JsonObject> goods = new ArrayList<>();
    public final List<User> users = new ArrayList<>();
    /** phone -> last SMS code sent. */
    public final Map<String, String> smsCodes = new HashMap<>();
    /** uid -> favourite goods entries, newest first. */
    public final Map<Integer, List<JsonObject>> favourites = new HashMap<>();
    /** uid -> footprint entries, newest first. */
    public final Map<Integer, List<JsonObject>> footprints = new HashMap<>();
    public final List<JsonObject> orders = new ArrayList<>();
    /** Money credited to accounts: {uid, type (1 invite, 2 coin exchange, 3 other, 5 red envelope), money, memo, created_at}. */
    public final List<JsonObject> incomes = new ArrayList<>();
    public final List<JsonObject> messages = new ArrayList<>();

    private final SecureRandom random = new SecureRandom();
    private int nextUid;

    State() {
        config = Data.object("config").deepCopy();
        for (JsonElement e : Data.array("goods")) {
            goods.add(e.getAsJsonObject().deepCopy());
        }
        for (JsonElement e : Data.array("users")) {
            users.add(User.fromJson(e.getAsJsonObject()));
        }
        nextUid = 10001;
        for (User u : users) {
            nextUid = Math.max(nextUid, u.uid + 1);
        }
    }

    public User userBySign(String sign) {
        if (sign == null || sign.isEmpty()) return null;
        for (User u : users) {
            if (sign.equals(u.mrdsign)) return u;
        }
        return null;
    }

    public User userById(int uid) {
        for (User u : users) {
            if (u.uid == uid) return u;
        }
        return null;
    }

    public User userByPhone(String phone) {
        if (phone == null || phone.isEmpty()) return null;
        for (User u : users) {
            if (phone.equals(u.phone)) return u;
        }
        return null;
    }

    public User userByPidCode(String pidCode) {
        if (pidCode == null || pidCode.isEmpty()) return null;
        for (User u : users) {
            if (pidCode.equalsIgnoreCase(u.pidCode)) return u;
        }
        return null;
    }

    /** A new account with the next uid, its own invite code and default avatar; no session yet. */
    public User addUser(String phone) {
        User u = new User();
        u.uid = nextUid++;
        u.phone = phone == null ? "" : phone;
        u.pidCode = "M" + u.uid;
        u.nickname = u.phone.length() >= 11 ? u.maskedPhone() : "用户" + u.uid;
        u.avatar = Catalog.HOST + "files/img/avatar.png";
        u.createdAt = System.currentTimeMillis() / 1000;
        users.add(u);
        return u;
    }

    /** Starts a session for the user: a fresh random sign, returned and stored. */
    public String newSign(User u) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        u.mrdsign = sb.toString();
        return u.mrdsign;
    }

    /** A catalogue entry by goods_id, or null. */
    public JsonObject goods(String goodsId) {
        for (JsonObject g : goods) {
            if (g.get("goods_id").getAsString().equals(goodsId)) return g;
        }
        return null;
    }
}
