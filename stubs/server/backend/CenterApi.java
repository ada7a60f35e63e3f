// Part of the backend stand-in for the app's server: the personal centre, messages, customer service and tutor, guides.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.Backend.ok;

/**
 * api/user (PersonCenterFragment), api/user/msgtype (MessageActivity), api/user/msg
 * (MessageDetailActivity), api/shop/customer and api/user/master (ContactCustomerActivity),
 * api/school (NoviceTreasureActivity). Messages live in State.messages ({uid,type,title,content,
 * created_at}, appended by other modules too); this module adds "read": true once the user has
 * read a message's type. center.json's seed messages are added when a Backend starts.
 */
public final class CenterApi {
    static final int MSG_PAGE_SIZE = 10;

    private CenterApi() {
    }

    public static void register(Backend b) {
        for (JsonElement e : Data.object("center").getAsJsonArray("messages")) {
            b.state().messages.add(e.getAsJsonObject().deepCopy());
        }
        b.route("api/user", CenterApi::user);
        b.route("api/user/msgtype", CenterApi::msgtype);
        b.route("api/user/msg", CenterApi::msg);
        b.route("api/shop/customer", r -> ok(Data.object("center").get("customer").deepCopy()));
        b.route("api/user/master", CenterApi::master);
        b.route("api/school", CenterApi::school);
    }

    /**
     * The signed-in user's centre: account values from the state, the buttons and banners of
     * center.json, and the new-user withdraw block while the account is younger than new_user_days.
     */
    static Object user(Req r) {
        User u = r.user;
        if (u == null) return Backend.needLogin();
        JsonObject c = Data.object("center");
        JsonObject d = new JsonObject();
        d.addProperty("coin", u.coin);
        d.addProperty("money", u.money.toPlainString());
        d.addProperty("avatar", u.avatar);
        d.addProperty("nickname", u.nickname);
        d.addProperty("wechat_number", u.wechatNumber);
        d.addProperty("phone", u.phone);
        d.addProperty("pid_code", u.pidCode);
        d.addProperty("inviter_url", PromoteApi.inviteUrl(u));
        d.addProperty("gradeid", u.gradeid);
        d.addProperty("total_money", u.totalMoney.toPlainString());
        d.addProperty("total_bonus", MoneyApi.yuan(RedPacketApi.claimed(r.state, u.uid)));
        d.add("main_button_list", c.get("main_button_list").deepCopy());
        d.add("ads_banner_list", c.get("ads_banner_list").deepCopy());
        long age = System.currentTimeMillis() / 1000 - u.createdAt;
        if (age < c.get("new_user_days").getAsLong() * 24 * 3600) {
            d.add("new_user_withdraw", c.get("new_user_withdraw").deepCopy());
        }
        return ok(d);
    }

    /**
     * [{type,typename,icon,msg:{msg,create_time,noread}}]: the types of center.json, then any other
     * type the user has messages of; msg is the newest message of the type and its unread count.
     */
    static Object msgtype(Req r) {
        if (r.user == null) return Backend.needLogin();
        Map<Integer, JsonObject> types = new LinkedHashMap<>();
        for (JsonElement e : Data.object("center").getAsJsonArray("msg_types")) {
            types.put(e.getAsJsonObject().get("type").getAsInt(), e.getAsJsonObject());
        }
        for (JsonObject m : messages(r, 0)) {
            int t = m.get("type").getAsInt();
            if (!types.containsKey(t)) {
                JsonObject o = new JsonObject();
                o.addProperty("typename", "其他消息");
                o.addProperty("icon", Catalog.HOST + "files/img/icon.png");
                types.put(t, o);
            }
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<Integer, JsonObject> t : types.entrySet()) {
            List<JsonObject> list = messages(r, t.getKey());
            JsonObject msg = new JsonObject();
            msg.addProperty("msg", list.isEmpty() ? "暂无消息" : Catalog.str(list.get(0), "content"));
            msg.addProperty("create_time", list.isEmpty() ? 0 : list.get(0).get("created_at").getAsLong());
            msg.addProperty("noread", list.stream().filter(m -> !m.has("read")).count());
            JsonObject o = new JsonObject();
            o.addProperty("type", String.valueOf(t.getKey()));
            o.addProperty("typename", Catalog.str(t.getValue(), "typename"));
            o.addProperty("icon", Catalog.str(t.getValue(), "icon"));
            o.add("msg", msg);
            out.add(o);
        }
        return ok(out);
    }

    /** One page of a type's messages, newest first: {pagesize, list:[{title,msg,create_time}]}; marks the type read. */
    static Object msg(Req r) {
        if (r.user == null) return Backend.needLogin();
        int type = r.intP("type", -1);
        if (type <= 0) return Backend.fail(400, "消息类型错误");
        List<JsonObject> all = messages(r, type);
        JsonArray list = new JsonArray();
        for (JsonObject m : Catalog.page(all, r.page(), MSG_PAGE_SIZE)) {
            JsonObject o = new JsonObject();
            o.addProperty("title", Catalog.str(m, "title"));
            o.addProperty("msg", Catalog.str(m, "content"));
            o.addProperty("create_time", m.get("created_at").getAsLong());
            list.add(o);
        }
        all.forEach(m -> m.addProperty("read", true));
        JsonObject d = new JsonObject();
        d.addProperty("pagesize", MSG_PAGE_SIZE);
        d.add("list", list);
        return ok(d);
    }

    /** The user's messages of a type (0 = all), newest first. */
    private static List<JsonObject> messages(Req r, int type) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : MoneyApi.mine(r.state.messages, r.user.uid)) {
            if (type == 0 || m.get("type").getAsInt() == type) out.add(m);
        }
        return MoneyApi.newest(out);
    }

    /**
     * The user's tutor: the inviter (pid = its uid, its WeChat number or phone, its avatar as the
     * picture), or without one pid 0 and the official tutor, which is customer service.
     */
    static Object master(Req r) {
        User u = r.user;
        if (u == null) return Backend.needLogin();
        User inviter = u.inviterUid == 0 ? null : r.state.userById(u.inviterUid);
        JsonObject d = new JsonObject();
        if (inviter != null) {
            d.addProperty("qrcode_url", inviter.avatar);
            d.addProperty("pid", inviter.uid);
            d.addProperty("content", inviter.wechatNumber.isEmpty() ? "导师手机：" + inviter.phone : "导师微信：" + inviter.wechatNumber);
        } else {
            JsonObject c = Data.object("center").getAsJsonObject("customer");
            d.addProperty("qrcode_url", Catalog.str(c, "img_url"));
            d.addProperty("pid", 0);
            d.addProperty("content", "官方导师微信：" + Catalog.str(c, "wechat_number"));
        }
        return ok(d);
    }

    /** Guide articles of a cid (all without one), one page: {pagesize, list}. */
    static Object school(Req r) {
        JsonObject c = Data.object("center");
        int size = c.get("school_page_size").getAsInt();
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : c.getAsJsonArray("school")) {
            if (!r.has("cid") || Catalog.str(e.getAsJsonObject(), "cid").equals(r.p("cid"))) {
                all.add(e.getAsJsonObject());
            }
        }
        JsonArray list = new JsonArray();
        Catalog.page(all, r.page(), size).forEach(a -> list.add(a.deepCopy()));
        JsonObject d = new JsonObject();
        d.addProperty("pagesize", size);
        d.add("list", list);
        return ok(d);
    }
}
