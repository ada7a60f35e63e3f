// Part of the backend stand-in for the app's server: earnings, goods orders, upgrade tasks and cash withdrawals.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import static backend.Backend.ok;

/**
 * api/user/upgrade (OrdinaryUsersFragment), api/user/estimate (VIPUsersFragment, MyShopFragment),
 * api/user/income (the income fragments), api/user/order (OrderRecordFragment), api/user/withdraw,
 * api/user/cash_withdraw, api/user/wechat_business, api/user/withdraw_info (CashWithdrawalActivity,
 * WithdrawalToWechatActivity, PresentationDetailsActivity), api/user/my_account and
 * api/v2/user/cash_withdraw (MineAssetsActivity). The balance is User.money, the earnings
 * User.totalMoney; the other figures are sums over State.orders (goods orders with their
 * commission), State.incomes and this module's withdrawals. money.json seeds all three.
 */
public final class MoneyApi {
    static final int PAGE_SIZE = 10;
    private static final Map<State, List<JsonObject>> WITHDRAWALS = new WeakHashMap<>();

    private MoneyApi() {
    }

    public static void register(Backend b) {
        JsonObject seed = Data.object("money");
        for (JsonElement e : seed.getAsJsonArray("orders")) b.state().orders.add(dated(e));
        for (JsonElement e : seed.getAsJsonArray("incomes")) b.state().incomes.add(dated(e));
        for (JsonElement e : seed.getAsJsonArray("withdrawals")) withdrawals(b.state()).add(dated(e));
        b.route("api/user/upgrade", MoneyApi::upgrade);
        b.route("api/user/estimate", MoneyApi::estimate);
        b.route("api/user/income", MoneyApi::income);
        b.route("api/user/order", MoneyApi::order);
        b.route("api/user/withdraw", MoneyApi::withdraw);
        b.route("api/user/cash_withdraw", MoneyApi::cashWithdraw);
        b.route("api/v2/user/cash_withdraw", MoneyApi::cashWithdraw);
        b.route("api/user/wechat_business", r -> ok(one("img_url", setting("wechat_business"))));
        b.route("api/user/withdraw_info", MoneyApi::withdrawInfo);
        b.route("api/user/my_account", MoneyApi::myAccount);
    }

    /** A seed entry with created_at worked out from its days_ago. */
    static JsonObject dated(JsonElement e) {
        JsonObject o = e.getAsJsonObject().deepCopy();
        o.addProperty("created_at", System.currentTimeMillis() / 1000 - o.remove("days_ago").getAsLong() * 86400);
        return o;
    }

    /** The withdrawals of a state, oldest first: {uid, pay_way, money, sta, memo, ali_account, ali_realname, created_at}. */
    public static List<JsonObject> withdrawals(State s) {
        synchronized (WITHDRAWALS) {
            return WITHDRAWALS.computeIfAbsent(s, k -> new ArrayList<>());
        }
    }

    /** Credits an income to the account: balance and earnings grow, the income is listed. */
    static void credit(State s, User u, int type, BigDecimal money, String memo, User from) {
        u.money = u.money.add(money);
        u.totalMoney = u.totalMoney.add(money);
        JsonObject o = new JsonObject();
        o.addProperty("uid", u.uid);
        o.addProperty("type", type);
        o.addProperty("money", money.stripTrailingZeros().toPlainString());
        o.addProperty("memo", memo);
        o.addProperty("nickname", from.nickname);
        o.addProperty("avatar", from.avatar);
        o.addProperty("gradeid", from.gradeid);
        o.addProperty("created_at", System.currentTimeMillis() / 1000);
        s.incomes.add(o);
    }

    /** The upgrade tasks of money.json, each done or not by the user's own records. */
    static Object upgrade(Req r) {
        if (r.user == null) return Backend.needLogin();
        JsonArray list = new JsonArray();
        for (JsonElement e : Data.object("money").getAsJsonArray("tasks")) {
            JsonObject t = e.getAsJsonObject();
            String kind = Catalog.str(t, "done");
            boolean done = kind.equals("gift") ? ShopApi.latestPaid(r.state, r.user.uid) != null
                    : kind.equals("bonus") ? RedPacketApi.claimed(r.state, r.user.uid).signum() > 0
                    : !mine(withdrawals(r.state), r.user.uid).isEmpty();
            JsonObject o = new JsonObject();
            o.addProperty("task_icon", Catalog.HOST + "files/img/icon.png");
            o.addProperty("task_name", Catalog.str(t, "task_name"));
            o.addProperty("task_desc", Catalog.str(t, "task_desc"));
            o.addProperty("coin", t.get("coin").getAsInt());
            o.addProperty("sta", done ? "2" : "0");
            o.addProperty("sta_desc", done ? "已完成" : "去完成");
            o.addProperty("url", Catalog.str(t, "url"));
            list.add(o);
        }
        return ok(list);
    }

    /** The earnings panel: balance, earnings, today's/this month's/last month's commissions, fans. */
    static Object estimate(Req r) {
        User u = r.user;
        if (u == null) return Backend.needLogin();
        LocalDate today = LocalDate.now();
        long day = seconds(today);
        long month = seconds(today.withDayOfMonth(1));
        long prev = seconds(today.withDayOfMonth(1).minusMonths(1));
        JsonObject d = new JsonObject();
        d.addProperty("money", yuan(u.money));
        d.addProperty("total_money", yuan(u.totalMoney));
        d.addProperty("money_day", yuan(commission(r.state, u.uid, day, Long.MAX_VALUE)));
        d.addProperty("money_month", yuan(commission(r.state, u.uid, month, Long.MAX_VALUE)));
        d.addProperty("money_month_prev", yuan(commission(r.state, u.uid, prev, month)));
        JsonArray icons = new JsonArray();
        for (User f : PromoteApi.invitees(r.state, u.uid)) {
            icons.add(f.avatar);
        }
        d.addProperty("fans_num", icons.size());
        d.add("fans_ico", icons);
        d.addProperty("pid_code", u.pidCode);
        d.addProperty("nickname", u.nickname);
        d.addProperty("avatar", u.avatar);
        d.addProperty("inviter_url", PromoteApi.inviteUrl(u));
        return ok(d);
    }

    /** Commission of the user's goods orders (not failed) created in [from, to). */
    static BigDecimal commission(State s, int uid, long from, long to) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject o : mine(s.orders, uid)) {
            long at = o.get("created_at").getAsLong();
            if (o.get("order_status").getAsInt() != 4 && at >= from && at < to) sum = sum.add(new BigDecimal(Catalog.str(o, "commission")));
        }
        return sum;
    }

    /**
     * One page of the user's incomes of a type, newest first: type 4 lists the goods orders with
     * their commission (and total_money, the commission of all of them that did not fail); types 1,
     * 2, 3 and 5 list State.incomes.
     */
    static Object income(Req r) {
        if (r.user == null) return Backend.needLogin();
        int type = r.intP("type", 0);
        JsonArray list = new JsonArray();
        JsonObject d = new JsonObject();
        if (type == 4) {
            for (JsonObject o : Catalog.page(newest(mine(r.state.orders, r.user.uid)), r.page(), PAGE_SIZE)) {
                JsonObject i = new JsonObject();
                i.addProperty("th_order_sn", Catalog.str(o, "order_sn"));
                i.addProperty("memo", Catalog.str(o, "goods_name"));
                i.addProperty("image", Catalog.str(o, "goods_img"));
                i.addProperty("order_amount", Catalog.str(o, "order_amount"));
                i.addProperty("money", Catalog.str(o, "commission"));
                i.addProperty("order_status_desc", STATUS[o.get("order_status").getAsInt()]);
                i.addProperty("created_at", o.get("created_at").getAsLong());
                i.addProperty("nickname", r.user.nickname);
                i.addProperty("avatar", r.user.avatar);
                i.addProperty("goods_num", 1);
                list.add(i);
            }
            d.addProperty("total_money", yuan(commission(r.state, r.user.uid, 0, Long.MAX_VALUE)));
        } else {
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject o : mine(r.state.incomes, r.user.uid)) {
                if (o.get("type").getAsInt() == type) all.add(o);
            }
            for (JsonObject o : Catalog.page(newest(all), r.page(), PAGE_SIZE)) {
                JsonObject i = o.deepCopy();
                i.addProperty("updated_at", o.get("created_at").getAsLong());
                list.add(i);
            }
        }
        d.addProperty("pagesize", PAGE_SIZE);
        d.add("list", list);
        return ok(d);
    }

    private static final String[] STATUS = {"", "已付款", "已收货", "已结算", "已失效"};

    /** One page of the user's goods orders, newest first, of one order_status (0 = all). */
    static Object order(Req r) {
        if (r.user == null) return Backend.needLogin();
        int status = r.intP("order_status", 0);
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject o : mine(r.state.orders, r.user.uid)) {
            if (status == 0 || o.get("order_status").getAsInt() == status) all.add(o);
        }
        JsonArray list = new JsonArray();
        for (JsonObject o : Catalog.page(newest(all), r.page(), PAGE_SIZE)) {
            JsonObject i = new JsonObject();
            for (String k : new String[]{"order_sn", "goods_name", "goods_img", "order_amount"}) i.addProperty(k, Catalog.str(o, k));
            i.addProperty("commission_user", Catalog.str(o, "commission"));
            i.addProperty("order_status", o.get("order_status").getAsInt());
            i.addProperty("created_at", o.get("created_at").getAsLong());
            list.add(i);
        }
        JsonObject d = new JsonObject();
        d.addProperty("pagesize", PAGE_SIZE);
        d.add("list", list);
        return ok(d);
    }

    /** The withdraw page: balance, the user's WeChat open_id ("" = not followed yet), the ways allowed. */
    static Object withdraw(Req r) {
        if (r.user == null) return Backend.needLogin();
        JsonObject d = new JsonObject();
        d.addProperty("money", yuan(r.user.money));
        d.addProperty("open_id", r.user.openId);
        d.addProperty("wechat", setting("wechat"));
        d.addProperty("alipay", setting("alipay"));
        d.addProperty("explain", setting("explain"));
        return ok(d);
    }

    /**
     * Applies for a withdrawal of money by pay_way (1 WeChat: the user must have followed, i.e.
     * have an open_id; 2 Alipay: ali_account and ali_realname). The balance drops at once and the
     * withdrawal waits for review (sta 1); a message tells the user.
     */
    static Object cashWithdraw(Req r) {
        User u = r.user;
        if (u == null) return Backend.needLogin();
        BigDecimal money;
        try {
            money = new BigDecimal(r.p("money"));
        } catch (NumberFormatException e) {
            money = BigDecimal.ZERO;
        }
        if (money.signum() <= 0 || money.scale() > 2) return Backend.fail(400, "请输入正确的提现金额");
        int way = r.intP("pay_way", 0);
        if (way == 1 && u.openId.isEmpty()) return Backend.fail(400, "请先关注公众号，再提现到微信");
        if (way == 2 && (!r.has("ali_account") || !r.has("ali_realname"))) return Backend.fail(400, "请填写支付宝账号和真实姓名");
        if (way != 1 && way != 2) return Backend.fail(400, "不支持的提现方式");
        if (money.compareTo(u.money) > 0) return Backend.fail(400, "可提现余额不足，当前余额" + yuan(u.money) + "元");
        u.money = u.money.subtract(money);
        long now = System.currentTimeMillis() / 1000;
        JsonObject w = new JsonObject();
        w.addProperty("uid", u.uid);
        w.addProperty("pay_way", way);
        w.addProperty("money", money.stripTrailingZeros().toPlainString());
        w.addProperty("sta", 1);
        w.addProperty("ali_account", r.p("ali_account"));
        w.addProperty("ali_realname", r.p("ali_realname"));
        w.addProperty("created_at", now);
        withdrawals(r.state).add(w);
        message(r.state, u.uid, 2, "提现申请已提交", "您申请提现" + yuan(money) + "元到" + (way == 1 ? "微信" : "支付宝") + "，审核通过后1-3个工作日到账。");
        return ok(one("money", yuan(u.money)));
    }

    private static final String[] STA = {"", "审核中", "已到账", "提现失败"};

    /** One page of the user's withdrawals, newest first, and on every page the bank totals. */
    static Object withdrawInfo(Req r) {
        if (r.user == null) return Backend.needLogin();
        List<JsonObject> mine = mine(withdrawals(r.state), r.user.uid);
        JsonArray list = new JsonArray();
        for (JsonObject w : Catalog.page(newest(mine), r.page(), PAGE_SIZE)) {
            JsonObject i = new JsonObject();
            i.addProperty("pay_way", w.get("pay_way").getAsInt());
            i.addProperty("created_at", w.get("created_at").getAsLong());
            i.addProperty("updated_at", 0);
            i.addProperty("money", Catalog.str(w, "money"));
            i.addProperty("memo", Catalog.str(w, "memo"));
            i.addProperty("sta", w.get("sta").getAsInt());
            i.addProperty("sta_desc", STA[w.get("sta").getAsInt()]);
            list.add(i);
        }
        JsonObject bank = new JsonObject();
        bank.addProperty("money", yuan(r.user.money));
        bank.addProperty("out_money", yuan(withdrawn(mine, 2)));
        bank.addProperty("freeze_money", yuan(withdrawn(mine, 1)));
        JsonObject d = new JsonObject();
        d.addProperty("pagesize", PAGE_SIZE);
        d.add("list", list);
        d.add("bank", bank);
        return ok(d);
    }

    /** My assets: balance, withdrawn so far (paid or in review), commission still unsettled, the amount choices. */
    static Object myAccount(Req r) {
        if (r.user == null) return Backend.needLogin();
        List<JsonObject> mine = mine(withdrawals(r.state), r.user.uid);
        BigDecimal locked = BigDecimal.ZERO;
        for (JsonObject o : mine(r.state.orders, r.user.uid)) {
            int status = o.get("order_status").getAsInt();
            if (status == 1 || status == 2) locked = locked.add(new BigDecimal(Catalog.str(o, "commission")));
        }
        JsonObject w = Data.object("money").getAsJsonObject("withdraw");
        JsonObject d = new JsonObject();
        d.addProperty("money", yuan(r.user.money));
        d.addProperty("total_money", yuan(withdrawn(mine, 1).add(withdrawn(mine, 2))));
        d.addProperty("lock_money", yuan(locked));
        for (String k : new String[]{"small_title", "small_desc", "large_title", "large_desc"}) d.addProperty(k, Catalog.str(w, k));
        d.add("small_list", w.get("small_list").deepCopy());
        d.add("large_list", w.get("large_list").deepCopy());
        String account = "";
        String name = "";
        for (JsonObject x : mine) {
            if (x.get("pay_way").getAsInt() == 2 && !Catalog.str(x, "ali_account").isEmpty()) {
                account = Catalog.str(x, "ali_account");
                name = Catalog.str(x, "ali_realname");
            }
        }
        d.addProperty("ali_account", account);
        d.addProperty("ali_realname", name);
        return ok(d);
    }

    private static BigDecimal withdrawn(List<JsonObject> list, int sta) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject w : list) {
            if (w.get("sta").getAsInt() == sta) sum = sum.add(new BigDecimal(Catalog.str(w, "money")));
        }
        return sum;
    }

    /** Adds a message of a type (1 = coins, 2 = money) for the user. */
    static void message(State s, int uid, int type, String title, String content) {
        JsonObject m = new JsonObject();
        m.addProperty("uid", uid);
        m.addProperty("type", type);
        m.addProperty("title", title);
        m.addProperty("content", content);
        m.addProperty("created_at", System.currentTimeMillis() / 1000);
        s.messages.add(m);
    }

    static List<JsonObject> mine(List<JsonObject> all, int uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : all) {
            if (o.get("uid").getAsInt() == uid) out.add(o);
        }
        return out;
    }

    /** The entries by created_at, newest first (later entries first among equal times). */
    static List<JsonObject> newest(List<JsonObject> list) {
        List<JsonObject> out = new ArrayList<>(list);
        Collections.reverse(out);
        out.sort((a, b) -> Long.compare(b.get("created_at").getAsLong(), a.get("created_at").getAsLong()));
        return out;
    }

    static String yuan(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static JsonObject one(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return o;
    }

    private static String setting(String key) {
        return Catalog.str(Data.object("money").getAsJsonObject("withdraw"), key);
    }

    private static long seconds(LocalDate day) {
        return day.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }
}
