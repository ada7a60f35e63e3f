// Part of the backend stand-in for the app's server: the red packets of zero-price orders, their balance and withdrawals.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import static backend.Backend.ok;

/**
 * api/bonus/user (MyRedPacketActivity(Old)), api/bonus/active (ZeroOrderItemWidget),
 * api/bonus/activate (InviteRedPacketAcitivity), api/bonus/info (RedPacketDetailActivity),
 * api/bonus/withdraw and api/bonus/cash_withdraw (RedPacketDepositActivity). A red packet's status:
 * 0 share to claim, 1 claim, 2 claimed (invite friends), 3 waiting for the order to be received.
 * The balance is what was claimed less what was withdrawn; both are listed in the records.
 */
public final class RedPacketApi {
    private static final Map<State, Book> BOOKS = new WeakHashMap<>();
    private static final String[] BUTTON = {"分享领红包", "领取红包", "立即邀请", "确认收货"};

    /** The red packets and the balance records ({uid, bonus (signed), meno, created_at}) of one state. */
    static final class Book {
        final List<JsonObject> packets = new ArrayList<>();
        final List<JsonObject> records = new ArrayList<>();
    }

    private RedPacketApi() {
    }

    public static void register(Backend b) {
        Book book = book(b.state());
        for (JsonElement e : cfg().getAsJsonArray("list")) {
            JsonObject p = MoneyApi.dated(e);
            p.addProperty("uid", 10001);
            book.packets.add(p);
            if (p.get("status").getAsInt() == 2) record(book, 10001, new BigDecimal(Catalog.str(p, "money")), "领取红包：" + Catalog.str(p, "title"), p.get("created_at").getAsLong());
        }
        b.route("api/bonus/user", RedPacketApi::user);
        b.route("api/bonus/active", RedPacketApi::active);
        b.route("api/bonus/activate", RedPacketApi::activate);
        b.route("api/bonus/info", RedPacketApi::info);
        b.route("api/bonus/withdraw", RedPacketApi::withdraw);
        b.route("api/bonus/cash_withdraw", RedPacketApi::cashWithdraw);
    }

    static Book book(State s) {
        synchronized (BOOKS) {
            return BOOKS.computeIfAbsent(s, k -> new Book());
        }
    }

    private static JsonObject cfg() {
        return Data.object("money").getAsJsonObject("bonus");
    }

    /** Everything the user claimed so far. */
    public static BigDecimal claimed(State s, int uid) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject x : MoneyApi.mine(book(s).records, uid)) {
            if (x.get("bonus").getAsBigDecimal().signum() > 0) sum = sum.add(x.get("bonus").getAsBigDecimal());
        }
        return sum;
    }

    /** The user's red-packet balance. */
    public static BigDecimal balance(State s, int uid) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject x : MoneyApi.mine(book(s).records, uid)) sum = sum.add(x.get("bonus").getAsBigDecimal());
        return sum;
    }

    private static void record(Book book, int uid, BigDecimal bonus, String memo, long at) {
        JsonObject x = new JsonObject();
        x.addProperty("uid", uid);
        x.addProperty("bonus", bonus);
        x.addProperty("meno", memo);
        x.addProperty("created_at", at);
        book.records.add(x);
    }

    /** The balance, the invited friends and one page of the user's red packets (order_list.list). */
    static Object user(Req r) {
        if (r.user == null) return Backend.needLogin();
        int size = cfg().get("page_size").getAsInt();
        JsonArray list = new JsonArray();
        for (JsonObject p : Catalog.page(MoneyApi.newest(MoneyApi.mine(book(r.state).packets, r.user.uid)), r.page(), size)) {
            int status = p.get("status").getAsInt();
            JsonObject i = new JsonObject();
            i.addProperty("order_time", "下单时间：" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(p.get("created_at").getAsLong() * 1000)));
            i.addProperty("icon", Catalog.str(p, "icon"));
            i.addProperty("title", "最高可领<font color='#fc5732'>" + Catalog.str(p, "money") + "</font>元红包");
            i.addProperty("time", status == 3 ? 0 : p.get("created_at").getAsLong() + 7 * 86400);
            i.addProperty("sub_title", status == 2 ? "已领取" + Catalog.str(p, "money") + "元，邀请好友助力可再领" : "");
            i.addProperty("desc", Catalog.str(p, "title"));
            i.addProperty("avatar_list", "");
            i.addProperty("button_status", String.valueOf(status));
            i.addProperty("button_content", BUTTON[status]);
            JsonObject event = new JsonObject();
            event.addProperty("help_limit", cfg().get("limit_num").getAsInt());
            event.addProperty("help_money", Catalog.str(cfg(), "limit_money"));
            event.addProperty("title", "帮我助力领红包");
            event.addProperty("content", "我在0元购了" + Catalog.str(p, "title") + "，帮我点一下就能领红包");
            event.addProperty("url", Catalog.str(cfg(), "share_url") + Catalog.str(p, "bonus_id"));
            event.addProperty("icon", Catalog.str(p, "icon"));
            event.addProperty("bonus_id", Catalog.str(p, "bonus_id"));
            i.addProperty("button_event", event.toString());
            list.add(i);
        }
        JsonObject orders = new JsonObject();
        orders.add("list", list);
        JsonArray avatars = new JsonArray();
        int unactivated = 0;
        for (User f : PromoteApi.invitees(r.state, r.user.uid)) {
            avatars.add(f.avatar);
            if (!activated(r.state, f)) unactivated++;
        }
        JsonObject d = new JsonObject();
        d.addProperty("bonus", MoneyApi.yuan(balance(r.state, r.user.uid)));
        d.addProperty("total_bonus", MoneyApi.yuan(claimed(r.state, r.user.uid)));
        d.add("avatar_list", avatars);
        d.addProperty("unactivate_num", unactivated);
        d.addProperty("page_size", size);
        d.add("order_list", orders);
        return ok(d);
    }

    /** Claims a red packet (status 0 or 1) by bonus_id: it becomes status 2 and its money joins the balance. */
    static Object active(Req r) {
        if (r.user == null) return Backend.needLogin();
        JsonObject p = null;
        for (JsonObject x : MoneyApi.mine(book(r.state).packets, r.user.uid)) {
            if (Catalog.str(x, "bonus_id").equals(r.p("bonus_id"))) p = x;
        }
        if (p == null) return Backend.fail(404, "红包不存在");
        int status = p.get("status").getAsInt();
        if (status == 2) return Backend.fail(400, "红包已领取");
        if (status == 3) return Backend.fail(400, "确认收货后才能领取红包");
        BigDecimal money = new BigDecimal(Catalog.str(p, "money"));
        p.addProperty("status", 2);
        record(book(r.state), r.user.uid, money, "领取红包：" + Catalog.str(p, "title"), System.currentTimeMillis() / 1000);
        MoneyApi.message(r.state, r.user.uid, 2, "红包领取成功", "您领取了" + MoneyApi.yuan(money) + "元红包，可在我的红包中提现。");
        return ok(MoneyApi.one("bonus", MoneyApi.yuan(balance(r.state, r.user.uid))));
    }

    /** One page of the friends the user invited; type 1 lists those activated (with a goods order), otherwise the others. */
    static Object activate(Req r) {
        if (r.user == null) return Backend.needLogin();
        boolean wantActivated = r.p("type").equals("1");
        List<JsonObject> rows = new ArrayList<>();
        int activated = 0;
        int unactivated = 0;
        for (User f : PromoteApi.invitees(r.state, r.user.uid)) {
            boolean a = activated(r.state, f);
            if (a) activated++;
            else unactivated++;
            if (a != wantActivated) continue;
            JsonObject i = new JsonObject();
            i.addProperty("avatar", f.avatar);
            i.addProperty("nickname", f.nickname);
            i.addProperty("channel_update", "注册时间：" + new SimpleDateFormat("yyyy-MM-dd").format(new Date(f.createdAt * 1000)));
            i.addProperty("phone", f.maskedPhone());
            i.addProperty("button_desc", a ? "已激活" : "提醒下单");
            i.addProperty("limit_num", cfg().get("limit_num").getAsInt());
            i.addProperty("limit_money", Catalog.str(cfg(), "limit_money"));
            rows.add(i);
        }
        JsonArray list = new JsonArray();
        Catalog.page(rows, r.page(), cfg().get("page_size").getAsInt()).forEach(list::add);
        JsonObject share = new JsonObject();
        share.addProperty("limit_num", cfg().get("limit_num").getAsInt());
        share.addProperty("limit_money", Catalog.str(cfg(), "limit_money"));
        JsonObject d = new JsonObject();
        d.add("share", share);
        d.addProperty("html", Catalog.str(cfg(), "activate_html"));
        d.addProperty("activate_num", activated);
        d.addProperty("unactivate_num", unactivated);
        d.addProperty("page_size", cfg().get("page_size").getAsInt());
        d.add("list", list);
        return ok(d);
    }

    /** One page of the balance records, newest first: {page_size, data:[{bonus, meno, add_time}]}. */
    static Object info(Req r) {
        if (r.user == null) return Backend.needLogin();
        int size = cfg().get("page_size").getAsInt();
        JsonArray data = new JsonArray();
        for (JsonObject x : Catalog.page(MoneyApi.newest(MoneyApi.mine(book(r.state).records, r.user.uid)), r.page(), size)) {
            BigDecimal bonus = x.get("bonus").getAsBigDecimal();
            JsonObject i = new JsonObject();
            i.addProperty("bonus", (bonus.signum() > 0 ? "+" : "") + MoneyApi.yuan(bonus));
            i.addProperty("meno", Catalog.str(x, "meno"));
            i.addProperty("add_time", ShopApi.time(x.get("created_at").getAsLong()));
            data.add(i);
        }
        JsonObject d = new JsonObject();
        d.addProperty("page_size", size);
        d.add("data", data);
        return ok(d);
    }

    /** The withdraw page: amounts to choose, balance, claimed total, rules, the Alipay account used last. */
    static Object withdraw(Req r) {
        if (r.user == null) return Backend.needLogin();
        JsonObject d = new JsonObject();
        d.add("bonus_list", cfg().get("amounts").deepCopy());
        d.addProperty("bonus", MoneyApi.yuan(balance(r.state, r.user.uid)));
        d.addProperty("total_bonus", MoneyApi.yuan(claimed(r.state, r.user.uid)));
        d.addProperty("html", Catalog.str(cfg(), "html"));
        String account = "";
        String name = "";
        for (JsonObject x : MoneyApi.mine(book(r.state).records, r.user.uid)) {
            if (x.has("ali_account")) {
                account = Catalog.str(x, "ali_account");
                name = Catalog.str(x, "ali_realname");
            }
        }
        d.addProperty("ali_account", account);
        d.addProperty("ali_realname", name);
        return ok(d);
    }

    /** Withdraws money of the balance to Alipay: {msg, money (the balance left)}. */
    static Object cashWithdraw(Req r) {
        if (r.user == null) return Backend.needLogin();
        if (!r.has("ali_account") || !r.has("ali_realname")) return Backend.fail(400, "请填写支付宝账号和真实姓名");
        BigDecimal money;
        try {
            money = new BigDecimal(r.p("money"));
        } catch (NumberFormatException e) {
            money = BigDecimal.ZERO;
        }
        if (money.signum() <= 0) return Backend.fail(400, "请选择提现金额");
        BigDecimal balance = balance(r.state, r.user.uid);
        if (money.compareTo(balance) > 0) return Backend.fail(400, "红包余额不足，当前余额" + MoneyApi.yuan(balance) + "元");
        Book book = book(r.state);
        record(book, r.user.uid, money.negate(), "红包提现到支付宝", System.currentTimeMillis() / 1000);
        JsonObject x = book.records.get(book.records.size() - 1);
        x.addProperty("ali_account", r.p("ali_account"));
        x.addProperty("ali_realname", r.p("ali_realname"));
        MoneyApi.message(r.state, r.user.uid, 2, "红包提现申请已提交", "您申请将" + MoneyApi.yuan(money) + "元红包提现到支付宝，审核通过后1-3个工作日到账。");
        JsonObject d = new JsonObject();
        d.addProperty("msg", "提现申请已提交");
        d.addProperty("money", MoneyApi.yuan(balance(r.state, r.user.uid)));
        return ok(d);
    }

    private static boolean activated(State s, User f) {
        return !MoneyApi.mine(s.orders, f.uid).isEmpty();
    }
}
