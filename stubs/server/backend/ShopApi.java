// Part of the backend stand-in for the app's server: the gift shop (upgrade packs), gift orders and their logistics.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import static backend.Backend.ok;

/**
 * api/shop/gift and api/shop/giftinfo (OrdinaryUsersFragment, VIPUsersFragment, GiftDetailActivity,
 * MyGiftActivity), api/shop/trueorder (SubmitOrderActivity), api/shop/my_order and
 * api/shop/my_express (MyGiftActivity). Gift orders are kept per State; an order stays unpaid
 * until the payment provider reports it (pay), which no stand-in payment ever does.
 */
public final class ShopApi {
    private static final Map<State, List<JsonObject>> ORDERS = new WeakHashMap<>();

    private ShopApi() {
    }

    public static void register(Backend b) {
        b.route("api/shop/gift", ShopApi::gifts);
        b.route("api/shop/giftinfo", ShopApi::giftInfo);
        b.route("api/shop/trueorder", ShopApi::trueOrder);
        b.route("api/shop/my_order", ShopApi::myOrder);
        b.route("api/shop/my_express", ShopApi::myExpress);
    }

    /** The gift orders of a state, oldest first: {uid, order_no, goods_id, username, phone, province, city, area, address, pay_way, created_at, paid_at, express_no}. */
    public static List<JsonObject> orders(State s) {
        synchronized (ORDERS) {
            return ORDERS.computeIfAbsent(s, k -> new ArrayList<>());
        }
    }

    /**
     * What the server does when the payment provider reports an order paid: the order is paid and
     * shipped, the buyer becomes a shop owner and the inviter gets the invite reward.
     */
    public static void pay(State s, JsonObject order) {
        long now = System.currentTimeMillis() / 1000;
        order.addProperty("paid_at", now);
        order.addProperty("express_no", "SF" + order.get("order_no").getAsString().substring(2));
        User u = s.userById(order.get("uid").getAsInt());
        u.gradeid = 3;
        User inviter = s.userById(u.inviterUid);
        if (inviter != null) {
            MoneyApi.credit(s, inviter, 1, new BigDecimal("20"), "好友" + u.nickname + "升级店主奖励", u);
        }
    }

    static JsonObject gift(String id) {
        for (JsonElement e : Data.object("shop").getAsJsonArray("gifts")) {
            if (Catalog.str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** One page of gift packs: {pagesize, list:[{id, goods_title, goods_logo, selling_price, market_price}]}. */
    static Object gifts(Req r) {
        JsonObject shop = Data.object("shop");
        int size = shop.get("pagesize").getAsInt();
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : shop.getAsJsonArray("gifts")) all.add(e.getAsJsonObject());
        JsonArray list = new JsonArray();
        for (JsonObject g : Catalog.page(all, r.page(), size)) {
            JsonObject o = new JsonObject();
            for (String k : new String[]{"id", "goods_title", "goods_logo", "selling_price", "market_price"}) {
                o.addProperty(k, Catalog.str(g, k));
            }
            list.add(o);
        }
        JsonObject d = new JsonObject();
        d.addProperty("pagesize", size);
        d.add("list", list);
        return ok(d);
    }

    /** One gift pack by id: {id, goods_logo, goods_title, min_selling_price, goods_detail_desc}. */
    static Object giftInfo(Req r) {
        JsonObject g = gift(r.p("id"));
        if (g == null) return Backend.fail(404, "礼包不存在");
        JsonObject d = new JsonObject();
        d.addProperty("id", Catalog.str(g, "id"));
        d.addProperty("goods_logo", Catalog.str(g, "goods_logo"));
        d.addProperty("goods_title", Catalog.str(g, "goods_title"));
        d.addProperty("min_selling_price", Catalog.str(g, "selling_price"));
        d.addProperty("goods_detail_desc", Catalog.str(g, "goods_detail_desc"));
        return ok(d);
    }

    /**
     * Places an unpaid order and answers what the chosen way needs to pay it: pay_way 1 the WeChat
     * PayReq fields, pay_way 2 the Alipay order string (aliPay).
     */
    static Object trueOrder(Req r) {
        if (r.user == null) return Backend.needLogin();
        JsonObject g = gift(r.p("goods_id"));
        if (g == null) return Backend.fail(404, "礼包不存在");
        for (String k : new String[]{"username", "phone", "province", "city", "area", "address"}) {
            if (!r.has(k)) return Backend.fail(400, "请填写完整的收货信息");
        }
        String way = r.p("pay_way");
        if (!way.equals("1") && !way.equals("2")) return Backend.fail(400, "不支持的支付方式");
        List<JsonObject> orders = orders(r.state);
        long now = System.currentTimeMillis() / 1000;
        String no = String.format("GF%d%04d", now, orders.size() + 1);
        JsonObject o = new JsonObject();
        o.addProperty("uid", r.user.uid);
        o.addProperty("order_no", no);
        o.addProperty("goods_id", Catalog.str(g, "id"));
        for (String k : new String[]{"username", "phone", "province", "city", "area", "address", "pay_way"}) {
            o.addProperty(k, r.p(k));
        }
        o.addProperty("created_at", now);
        orders.add(o);
        String price = Catalog.str(g, "selling_price");
        JsonObject d = new JsonObject();
        if (way.equals("2")) {
            d.addProperty("aliPay", "app_id=2021000000000000&out_trade_no=" + no + "&total_amount=" + price
                    + "&subject=" + Catalog.str(g, "goods_title") + "&sign=" + md5(no + price));
        } else {
            d.addProperty("appid", "wx0000000000000000");
            d.addProperty("partnerid", "1500000000");
            d.addProperty("prepayid", "wx" + no);
            d.addProperty("noncestr", md5(no).substring(0, 16));
            d.addProperty("timestamp", String.valueOf(now));
            d.addProperty("package", "Sign=WXPay");
            d.addProperty("sign", md5("wx" + no + now).toUpperCase());
        }
        return ok(d);
    }

    /** The user's latest paid gift order: {goods:{...}, express:{...}}; a user without one gets an error. */
    static Object myOrder(Req r) {
        if (r.user == null) return Backend.needLogin();
        JsonObject o = latestPaid(r.state, r.user.uid);
        if (o == null) return Backend.fail(404, "暂无礼包订单");
        JsonObject g = gift(o.get("goods_id").getAsString());
        JsonObject goods = new JsonObject();
        goods.addProperty("goods_logo", Catalog.str(g, "goods_logo"));
        goods.addProperty("goods_title", Catalog.str(g, "goods_title"));
        goods.addProperty("selling_price", Catalog.str(g, "selling_price"));
        goods.addProperty("order_no", o.get("order_no").getAsString());
        goods.addProperty("create_at", time(o.get("created_at").getAsLong()));
        goods.addProperty("status_desc", "已发货");
        JsonObject ex = Data.object("shop").getAsJsonObject("express");
        JsonObject express = new JsonObject();
        express.addProperty("express_username", Catalog.str(o, "username"));
        express.addProperty("express_phone", Catalog.str(o, "phone"));
        express.addProperty("express_address", Catalog.str(o, "province") + Catalog.str(o, "city")
                + Catalog.str(o, "area") + Catalog.str(o, "address"));
        express.addProperty("real_express_no", Catalog.str(o, "express_no"));
        express.addProperty("real_company_title", Catalog.str(ex, "title"));
        express.addProperty("real_company_code", Catalog.str(ex, "code"));
        JsonObject d = new JsonObject();
        d.add("goods", goods);
        d.add("express", express);
        return ok(d);
    }

    /**
     * Tracking of a shipped order by num and code: {estimate, list:[{ftime, context}]}, newest
     * first; one step every 12 hours from shipping, as far as now.
     */
    static Object myExpress(Req r) {
        if (r.user == null) return Backend.needLogin();
        JsonObject ex = Data.object("shop").getAsJsonObject("express");
        JsonObject o = null;
        for (JsonObject x : orders(r.state)) {
            if (x.get("uid").getAsInt() == r.user.uid && x.has("paid_at") && r.p("num").equals(Catalog.str(x, "express_no"))) o = x;
        }
        if (o == null || !r.p("code").equals(Catalog.str(ex, "code"))) return Backend.fail(404, "暂无物流信息");
        long shipped = o.get("paid_at").getAsLong();
        long now = System.currentTimeMillis() / 1000;
        JsonArray steps = ex.getAsJsonArray("steps");
        List<JsonObject> list = new ArrayList<>();
        for (int i = 0; i < steps.size() && shipped + i * 43200L <= now; i++) {
            JsonObject step = new JsonObject();
            step.addProperty("ftime", time(shipped + i * 43200L));
            step.addProperty("context", steps.get(i).getAsString());
            list.add(step);
        }
        Collections.reverse(list);
        JsonObject d = new JsonObject();
        d.addProperty("estimate", new SimpleDateFormat("MM月dd日").format(new Date((shipped + ex.get("days").getAsLong() * 86400) * 1000)));
        d.add("list", Backend.toJson(list));
        return ok(d);
    }

    /** The user's newest paid (and so shipped) gift order, or null. */
    static JsonObject latestPaid(State s, int uid) {
        JsonObject found = null;
        for (JsonObject o : orders(s)) {
            if (o.get("uid").getAsInt() == uid && o.has("paid_at")) found = o;
        }
        return found;
    }

    static String time(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(seconds * 1000));
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
