// Part of the backend stand-in for the app's server: one account in the in-memory state.
package backend;

import com.google.gson.JsonObject;

import java.math.BigDecimal;

/**
 * An account. gradeid 1 = ordinary, 2 = VIP, 3 = shop owner; lock 4 = account complete (the app
 * keeps its cached sign-in only while config answers lock 4). Money values are yuan.
 */
public final class User {
    public int uid;
    public String phone = "";
    public String nickname = "";
    public String avatar = "";
    /** Session sign sent back by the app as X-MRDSIGN; "" = no session. */
    public String mrdsign = "";
    /** The user's own invite code. */
    public String pidCode = "";
    /** uid of the inviter, 0 = none. */
    public int inviterUid;
    public int gradeid = 1;
    public int lock;
    public int coin;
    public BigDecimal money = BigDecimal.ZERO;
    public BigDecimal totalMoney = BigDecimal.ZERO;
    public String wechatNumber = "";
    public String openId = "";
    public String unionId = "";
    public long createdAt;

    public String gradename() {
        return gradeid == 3 ? "店主" : gradeid == 2 ? "VIP会员" : "普通会员";
    }

    /** The phone as others see it: 138****0000. */
    String maskedPhone() {
        return phone.length() >= 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }

    public String gradeicon() {
        return Catalog.HOST + "files/img/grade" + gradeid + ".png";
    }

    /** The "userinfo" object the app's Constants.analyzeUserInfo reads (all eight keys plus phone). */
    public JsonObject userinfo() {
        JsonObject o = new JsonObject();
        o.addProperty("uid", String.valueOf(uid));
        o.addProperty("pid", pidCode);
        o.addProperty("nickname", nickname);
        o.addProperty("avatar", avatar);
        o.addProperty("gradename", gradename());
        o.addProperty("gradeicon", gradeicon());
        o.addProperty("gradeid", gradeid);
        o.addProperty("lock", lock);
        o.addProperty("phone", phone);
        return o;
    }

    static User fromJson(JsonObject j) {
        User u = new User();
        u.uid = j.get("uid").getAsInt();
        u.phone = str(j, "phone");
        u.nickname = str(j, "nickname");
        u.avatar = str(j, "avatar");
        u.mrdsign = str(j, "mrdsign");
        u.pidCode = str(j, "pid_code");
        u.inviterUid = j.has("inviter_uid") ? j.get("inviter_uid").getAsInt() : 0;
        u.gradeid = j.has("gradeid") ? j.get("gradeid").getAsInt() : 1;
        u.lock = j.has("lock") ? j.get("lock").getAsInt() : 0;
        u.coin = j.has("coin") ? j.get("coin").getAsInt() : 0;
        u.money = new BigDecimal(j.has("money") ? str(j, "money") : "0");
        u.totalMoney = new BigDecimal(j.has("total_money") ? str(j, "total_money") : "0");
        u.wechatNumber = str(j, "wechat_number");
        u.createdAt = j.has("created_at") ? j.get("created_at").getAsLong() : System.currentTimeMillis() / 1000;
        return u;
    }

    private static String str(JsonObject j, String k) {
        return j.has(k) && !j.get(k).isJsonNull() ? j.get(k).getAsString() : "";
    }
}
