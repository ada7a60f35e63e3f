// Part of the backend stand-in for the app's server: search words, channels, flash sale, goods detail, favourites and footprints, shares, coupon search.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static backend.Backend.fail;
import static backend.Backend.ok;

/**
 * api/index/hot_search, api/tbk/suggest (SearchTypeActivity), api/pdd/goods_channel_list
 * (ChannelTypeActivity), api/pdd/goods_seckill_list (LimitedTimeSpikeFragment),
 * api/lists/goods_detail (GoodsDetailActivity; a signed-in view adds a footprint),
 * api/lists/collection_foot, api/user/del_collection_foot, api/user/collection_foot_list
 * (detail bar, CollectionActivity, FootprintActivity; type "1" = favourites, else footprints),
 * api/task/check_share (UMengShare) and api/tbk/coupon_search, the config's coupon_search_ajax (H5ComponentActivity).
 */
public final class GoodsApi {
    /** Shares counted per user, per Backend state. */
    private static final Map<State, Map<Integer, Integer>> SHARES = new WeakHashMap<>();

    private GoodsApi() {
    }

    public static void register(Backend b) {
        b.route("api/index/hot_search", r -> ok(Data.object("browse").get("hot_search").deepCopy()));
        b.route("api/tbk/suggest", GoodsApi::suggest);
        b.route("api/pdd/goods_channel_list", GoodsApi::channel);
        b.route("api/pdd/goods_seckill_list", GoodsApi::seckill);
        b.route("api/lists/goods_detail", GoodsApi::detail);
        b.route("api/lists/collection_foot", GoodsApi::collect);
        b.route("api/user/del_collection_foot", GoodsApi::delete);
        b.route("api/user/collection_foot_list", GoodsApi::list);
        b.route("api/task/check_share", GoodsApi::checkShare);
        b.route("api/tbk/coupon_search", GoodsApi::couponSearch);
    }

    /** Names of catalogue goods holding the keyword, at most eight; "" = none. */
    static Object suggest(Req r) {
        String key = r.p("keyword").toLowerCase(Locale.ROOT);
        JsonArray out = new JsonArray();
        for (JsonObject g : r.state.goods) {
            if (!key.isEmpty() && out.size() < 8 && Catalog.str(g, "goods_name").toLowerCase(Locale.ROOT).contains(key)) {
                out.add(Catalog.str(g, "goods_name"));
            }
        }
        return ok(out);
    }

    /** A channel of browse.json: pdd goods in its price range (and postage free if it says so), by sales. */
    static Object channel(Req r) {
        JsonObject ch = Data.object("browse").getAsJsonObject("channels").getAsJsonObject(r.p("channel_type"));
        if (ch == null) {
            return fail(400, "频道不存在");
        }
        double min = ch.has("min_price") ? ch.get("min_price").getAsDouble() : 0;
        double max = ch.has("max_price") ? ch.get("max_price").getAsDouble() : Double.MAX_VALUE;
        List<JsonObject> goods = new ArrayList<>();
        for (JsonObject g : r.state.goods) {
            double price = Catalog.num(g, "promotion_price");
            if (Catalog.str(g, "port").equals("pdd") && price >= min && price <= max
                    && (!ch.has("free") || Catalog.str(g, "is_free").equals("1"))) {
                goods.add(g);
            }
        }
        Catalog.sort(goods, "6");
        JsonObject d = new JsonObject();
        d.addProperty("pagesize", Catalog.PAGE_SIZE);
        d.addProperty("channel_desc", Catalog.str(ch, "desc"));
        d.add("list", Catalog.items(Catalog.page(goods, r.page(), Catalog.PAGE_SIZE)));
        return ok(d);
    }

    /**
     * Flash sale on the home activity's time slots (index.json): 1 = the running slot (ends at the
     * next slot), 2 = the next slot, 3 = tomorrow's first slot. Times are unix seconds; each
     * slot lists every third pdd goods by sales.
     */
    static Object seckill(Req r) {
        int type = r.intP("channel_type", 0);
        if (type < 1 || type > 3) {
            return fail(400, "场次不存在");
        }
        ZonedDateTime now = ZonedDateTime.now(ZoneId.systemDefault());
        List<ZonedDateTime> starts = new ArrayList<>();
        for (int day = -1; day <= 2; day++) {
            for (JsonElement t : Data.object("index").getAsJsonObject("activity").getAsJsonArray("time_list")) {
                starts.add(now.toLocalDate().plusDays(day).atTime(LocalTime.parse(t.getAsString())).atZone(now.getZone()));
            }
        }
        ZonedDateTime running = null;
        ZonedDateTime next = null;
        for (ZonedDateTime s : starts) {
            if (!s.isAfter(now)) running = s;
            else if (next == null) next = s;
        }
        ZonedDateTime tomorrow = null;
        for (ZonedDateTime s : starts) {
            if (tomorrow == null && s.toLocalDate().equals(now.toLocalDate().plusDays(1))) tomorrow = s;
        }
        ZonedDateTime active = type == 1 ? running : type == 2 ? next : tomorrow;
        ZonedDateTime ends = type == 1 ? next : active;
        List<JsonObject> pdd = Catalog.bestSelling(r.state, "pdd");
        List<JsonObject> slot = new ArrayList<>();
        for (int i = type - 1; i < pdd.size(); i += 3) slot.add(pdd.get(i));
        JsonObject d = new JsonObject();
        d.addProperty("pagesize", Catalog.PAGE_SIZE);
        d.addProperty("active_time", active.toEpochSecond());
        d.addProperty("next_time", ends.toEpochSecond());
        d.add("list", Catalog.items(Catalog.page(slot, r.page(), Catalog.PAGE_SIZE)));
        return ok(d);
    }

    /** The goods by goods_id (and port when sent) with the detail fields; data.data as the app reads it. */
    static Object detail(Req r) {
        JsonObject g = r.state.goods(r.p("goods_id"));
        if (g == null || !Catalog.portMatches(r.p("port"), Catalog.str(g, "port"))) {
            return fail(404, "商品不存在或已下架");
        }
        String id = Catalog.str(g, "goods_id");
        String port = Catalog.str(g, "port");
        JsonObject o = Catalog.item(g);
        o.addProperty("goods_imgs_lists", o.get("goods_gallery_urls").toString());
        o.addProperty("subsidy_price", "0");
        o.addProperty("has_favorite", r.user != null && find(r.state.favourites, r.user.uid, id, port) != null ? 1 : 0);
        o.addProperty("gradeid", r.user == null ? 0 : r.user.gradeid);
        o.addProperty("share_promotion_price", Catalog.str(g, "commission_price"));
        o.addProperty("shop_promotion_price", String.format(Locale.ROOT, "%.2f", Catalog.num(g, "commission_price") * 1.5));
        o.addProperty("coupon_end_time", LocalDate.now().plusDays(7).toString());
        o.addProperty("shop_icon", Catalog.HOST + "files/img/icon.png");
        JsonObject link = new JsonObject();
        if (port.equals("pdd")) {
            link.addProperty("app", "duo_coupon_landing.html?goods_id=" + id);
            link.addProperty("h5", "https://mobile.yangkeduo.com/duo_coupon_landing.html?goods_id=" + id);
        } else if (port.equals("jd")) {
            link.addProperty("app", "https://item.m.jd.com/product/" + id + ".html");
            link.addProperty("h5", "https://item.m.jd.com/product/" + id + ".html");
        } else {
            String host = port.equals("tb") ? "https://item.taobao.com" : "https://detail.tmall.com";
            link.addProperty("app", host + "/item.htm?id=" + id);
            link.addProperty("h5", host + "/item.htm?id=" + id);
            o.addProperty("coupon_url", "https://uland.taobao.com/coupon/edetail?itemId=" + id);
            o.addProperty("auth_url", "https://oauth.m.taobao.com/authorize?view=wap");
            o.addProperty("relation_id", r.user == null ? "" : "R" + r.user.uid);
        }
        link.addProperty("wechat", Catalog.HOST + "files/h5/goods.html?goods_id=" + id);
        o.addProperty("goods_link", link.toString());
        o.addProperty("promotion_url", Catalog.HOST + "files/h5/goods.html?goods_id=" + id);
        o.addProperty("goods_detail_desc", "<p>" + Catalog.str(g, "goods_name") + "</p><p>店铺：" + Catalog.str(g, "shop_name") + "</p>");
        o.addProperty("type", port);
        if (r.user != null) {
            add(r.state.footprints, r.user.uid, entry(g, "2", Catalog.item(g).toString()));
        }
        JsonObject d = new JsonObject();
        d.add("data", o);
        return ok(d);
    }

    /** Adds a favourite (type "1") or footprint (other type) of a catalogue goods; needs sign-in. */
    static Object collect(Req r) {
        if (r.user == null) return Backend.needLogin();
        JsonObject g = r.state.goods(r.p("goods_id"));
        if (g == null) {
            return fail(404, "商品不存在或已下架");
        }
        boolean fav = r.p("type").equals("1");
        String content = r.has("content_json") ? r.p("content_json") : Catalog.item(g).toString();
        add(fav ? r.state.favourites : r.state.footprints, r.user.uid, entry(g, fav ? "1" : "2", content));
        JsonObject d = new JsonObject();
        d.addProperty("goods_id", Catalog.str(g, "goods_id"));
        d.addProperty("type", fav ? "1" : "2");
        return ok(d);
    }

    /** Deletes one entry by goods_id (and port), or, without goods_id, every entry of the type; needs sign-in. */
    static Object delete(Req r) {
        if (r.user == null) return Backend.needLogin();
        Map<Integer, List<JsonObject>> by = r.p("type").equals("1") ? r.state.favourites : r.state.footprints;
        List<JsonObject> list = entries(by, r.user.uid);
        int before = list.size();
        if (!r.has("goods_id")) {
            list.clear();
        } else {
            JsonObject e = find(by, r.user.uid, r.p("goods_id"), r.p("port"));
            if (e == null) {
                return fail(404, "记录不存在");
            }
            list.remove(e);
        }
        JsonObject d = new JsonObject();
        d.addProperty("deleted", before - list.size());
        return ok(d);
    }

    /** One page of favourites (type "1") or footprints, newest first; count = the page size. */
    static Object list(Req r) {
        if (r.user == null) return Backend.needLogin();
        List<JsonObject> all = entries(r.p("type").equals("1") ? r.state.favourites : r.state.footprints, r.user.uid);
        JsonArray page = new JsonArray();
        for (JsonObject e : Catalog.page(all, r.page(), Catalog.PAGE_SIZE)) {
            JsonObject o = e.deepCopy();
            o.addProperty("status", r.state.goods(Catalog.str(e, "goods_id")) == null ? "0" : "1");
            page.add(o);
        }
        JsonObject d = new JsonObject();
        d.add("data", page);
        d.addProperty("count", Catalog.PAGE_SIZE);
        return ok(d);
    }

    /** Counts a finished share of the signed-in user. */
    static Object checkShare(Req r) {
        if (r.user == null) return Backend.needLogin();
        Map<Integer, Integer> shares = SHARES.computeIfAbsent(r.state, s -> new HashMap<>());
        shares.merge(r.user.uid, 1, Integer::sum);
        JsonObject d = new JsonObject();
        d.addProperty("share_num", shares.get(r.user.uid));
        return ok(d);
    }

    /** Shares the user has made (under the state's lock); for tests. */
    public static int shares(State s, int uid) {
        Map<Integer, Integer> m = SHARES.get(s);
        return m == null || !m.containsKey(uid) ? 0 : m.get(uid);
    }

    /**
     * A Taobao/Tmall page url naming a catalogue goods (id=...): the coupon bar's fields; any other
     * page: a "next" event that says so.
     */
    static Object couponSearch(Req r) {
        if (!r.has("url")) {
            return fail(400, "缺少商品链接");
        }
        JsonObject g = null;
        Matcher m = Pattern.compile("[?&](?:id|itemId)=(\\d+)").matcher(r.p("url"));
        if (m.find()) {
            g = r.state.goods(m.group(1));
        }
        if (g == null || !Catalog.portMatches("tb", Catalog.str(g, "port"))) {
            JsonObject help = new JsonObject();
            help.addProperty("title", "暂无优惠");
            help.addProperty("content", "这件商品暂时没有优惠券和返利");
            JsonObject next = new JsonObject();
            next.addProperty("action_type", "popup_help_window");
            next.addProperty("action_data", help.toString());
            JsonObject d = new JsonObject();
            d.addProperty("next", next.toString());
            return ok(d);
        }
        String id = Catalog.str(g, "goods_id");
        JsonObject d = Catalog.item(g);
        d.add("coupon_top_button", r.state.config.get("coupon_top_button").deepCopy());
        d.addProperty("coupon_top_desc", Catalog.str(r.state.config, "coupon_top_desc"));
        d.addProperty("buy_title", "领券购买");
        d.addProperty("buy_desc", "券后￥" + Catalog.str(g, "promotion_price") + "，省" + Catalog.str(g, "coupon_price") + "元");
        d.addProperty("tui_title", "分享赚钱");
        d.addProperty("tui_desc", "赚￥" + Catalog.str(g, "commission_price"));
        d.addProperty("gradeid", r.user == null ? 0 : r.user.gradeid);
        d.addProperty("coupon_link", "https://uland.taobao.com/coupon/edetail?itemId=" + id);
        d.addProperty("auth_url", "https://oauth.m.taobao.com/authorize?view=wap");
        d.addProperty("relation_id", r.user == null ? "" : "R" + r.user.uid);
        d.addProperty("buy_click_event", proxy("mrdapp://app/tao-h5?url=https://uland.taobao.com/coupon/edetail?itemId=" + id));
        d.addProperty("tui_click_event", proxy("mrdapp://app/pdd/goods/share?goods_id=" + id));
        d.addProperty("promotion_url", Catalog.HOST + "files/h5/goods.html?goods_id=" + id);
        return ok(d);
    }

    private static String proxy(String url) {
        JsonObject data = new JsonObject();
        data.addProperty("url", url);
        JsonObject e = new JsonObject();
        e.addProperty("action_type", "proxy");
        e.addProperty("action_data", data.toString());
        return e.toString();
    }

    /** A favourite/footprint entry as collection_foot_list lists it. */
    private static JsonObject entry(JsonObject g, String type, String content) {
        JsonObject e = new JsonObject();
        e.addProperty("content_json", content);
        e.addProperty("goods_id", Catalog.str(g, "goods_id"));
        e.addProperty("port", Catalog.str(g, "port"));
        e.addProperty("port_id", Catalog.str(g, "port"));
        e.addProperty("type", type);
        e.addProperty("num", 1);
        e.addProperty("create_time", System.currentTimeMillis() / 1000);
        return e;
    }

    /** Puts the entry first, replacing an older entry of the same goods. */
    private static void add(Map<Integer, List<JsonObject>> by, int uid, JsonObject e) {
        JsonObject old = find(by, uid, Catalog.str(e, "goods_id"), Catalog.str(e, "port"));
        List<JsonObject> list = entries(by, uid);
        if (old != null) list.remove(old);
        list.add(0, e);
    }

    private static List<JsonObject> entries(Map<Integer, List<JsonObject>> by, int uid) {
        return by.computeIfAbsent(uid, k -> new ArrayList<>());
    }

    private static JsonObject find(Map<Integer, List<JsonObject>> by, int uid, String goodsId, String port) {
        for (JsonObject e : entries(by, uid)) {
            if (Catalog.str(e, "goods_id").equals(goodsId) && (port.isEmpty() || Catalog.str(e, "port").equals(port))) return e;
        }
        return null;
    }
}
