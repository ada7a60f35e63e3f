// Part of the backend stand-in for the app's server: endpoints of the start path and the goods feed.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalTime;
import java.util.List;
import java.util.Map;

import static backend.Backend.ok;

/**
 * api/v2/config (StartPageActivity), api/category (StartPageActivity, ShopMallFragment,
 * PlatformActivity), api/index/optAll (StartPageActivity, ClassifyFragment), api/pdd/goods_search
 * (StartPageActivity prefetch), api/v2/index (MainActivity popup, ShopMallItemFragment "综合"
 * header) and api/lists (ShopMallItemFragment, ClassifyListActivity, SearchGoodsFragment,
 * ZeroListActivity).
 */
public final class StartApi {
    private StartApi() {
    }

    public static void register(Backend b) {
        b.route("api/v2/config", StartApi::config);
        b.route("api/category", StartApi::category);
        b.route("api/index/optAll", StartApi::optAll);
        b.route("api/pdd/goods_search", r -> goodsPage(r, "pdd"));
        b.route("api/lists", r -> goodsPage(r, r.p("port")));
        b.route("api/v2/index", StartApi::index);
    }

    /**
     * Every config.json value as it is, except: lock = the signed-in user's lock (0 for a guest;
     * the app keeps its cached sign-in only on 4) and version, whose is_force is worked out from
     * the app's X-VERSIONCODE ("0" up to date, "1" update offered, "2" update forced).
     */
    static Object config(Req r) {
        JsonObject d = new JsonObject();
        for (Map.Entry<String, JsonElement> e : r.state.config.entrySet()) {
            if (!e.getKey().equals("version")) d.add(e.getKey(), e.getValue().deepCopy());
        }
        d.addProperty("lock", r.user == null ? 0 : r.user.lock);
        JsonObject v = r.state.config.getAsJsonObject("version");
        int latest = v.get("ver_code").getAsInt();
        int least = v.get("min_ver_code").getAsInt();
        int client = latest;
        try {
            client = Integer.parseInt(r.header("X-VERSIONCODE"));
        } catch (NumberFormatException ignored) {
        }
        JsonObject version = new JsonObject();
        version.addProperty("is_force", client < least ? "2" : client < latest ? "1" : "0");
        version.addProperty("ver_name", Catalog.str(v, "ver_name"));
        version.addProperty("ver_code", Catalog.str(v, "ver_code"));
        version.addProperty("content", Catalog.str(v, "content"));
        version.addProperty("path", Catalog.str(v, "path"));
        d.add("version", version);
        return ok(d);
    }

    /**
     * The category tabs of one platform: {port, data:[{opt_id,opt_name}]}, "综合" (opt_id "0",
     * the tab ShopMallItemFragment gives the home header) first. No port = the home platform.
     * PlatformActivity's opt_id, when it names one of the tabs, moves that tab to the front.
     */
    static Object category(Req r) {
        JsonObject cats = Data.object("categories");
        String port = r.has("port") ? r.p("port") : cats.get("default_port").getAsString();
        JsonObject ports = cats.getAsJsonObject("ports");
        if (!ports.has(port)) {
            return Backend.fail(400, "不支持的平台：" + port);
        }
        JsonArray list = new JsonArray();
        for (JsonElement id : ports.getAsJsonArray(port)) {
            JsonObject c = category(cats, id.getAsString());
            JsonObject tab = new JsonObject();
            tab.addProperty("opt_id", Catalog.str(c, "opt_id"));
            tab.addProperty("opt_name", Catalog.str(c, "opt_name"));
            if (tab.get("opt_id").getAsString().equals(r.p("opt_id"))) {
                JsonArray moved = new JsonArray();
                moved.add(tab);
                moved.addAll(list);
                list = moved;
            } else {
                list.add(tab);
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("port", port);
        d.add("data", list);
        return ok(d);
    }

    /**
     * The classify tab: [{opt_name, child:[{opt_id,opt_name,icon}]}]. ClassifyListActivity lists a
     * child with port=pdd, so only children that have pdd goods are listed.
     */
    static Object optAll(Req r) {
        JsonObject cats = Data.object("categories");
        JsonArray out = new JsonArray();
        for (JsonElement ge : cats.getAsJsonArray("groups")) {
            JsonObject g = ge.getAsJsonObject();
            JsonArray child = new JsonArray();
            for (JsonElement id : g.getAsJsonArray("child")) {
                if (hasGoods(r.state, "pdd", id.getAsString())) {
                    child.add(category(cats, id.getAsString()).deepCopy());
                }
            }
            if (child.size() == 0) continue;
            JsonObject o = new JsonObject();
            o.addProperty("opt_name", Catalog.str(g, "opt_name"));
            o.add("child", child);
            out.add(o);
        }
        return ok(out);
    }

    /** One page of goods: {data:[goods item]}; filters and sort from the request (see Catalog.search). */
    static Object goodsPage(Req r, String port) {
        List<JsonObject> all = Catalog.search(r.state, port, r);
        JsonObject d = new JsonObject();
        d.add("data", Catalog.items(Catalog.page(all, r.page(), Catalog.PAGE_SIZE)));
        return ok(d);
    }

    /**
     * Home data from index.json: icon, banner, banner_tao11, banner_hai as they are; activity with
     * count_down = seconds to the next time_list slot and goods_list built from the catalogue;
     * ads_index_popup (the sign-in invitation) only for a guest.
     */
    static Object index(Req r) {
        JsonObject idx = Data.object("index");
        JsonObject d = new JsonObject();
        d.add("icon", idx.get("icon").deepCopy());
        d.add("banner", idx.get("banner").deepCopy());
        d.add("banner_tao11", idx.get("banner_tao11").deepCopy());
        d.add("banner_hai", idx.get("banner_hai").deepCopy());
        d.add("activity", activity(r.state, idx.getAsJsonObject("activity")));
        if (r.user == null) {
            d.add("ads_index_popup", idx.get("guest_popup").deepCopy());
        }
        return ok(d);
    }

    private static JsonObject activity(State s, JsonObject a) {
        JsonArray times = a.getAsJsonArray("time_list");
        int now = LocalTime.now().toSecondOfDay();
        int next = -1;
        for (JsonElement t : times) {
            int at = LocalTime.parse(t.getAsString()).toSecondOfDay();
            if (at > now && (next < 0 || at < next)) next = at;
        }
        if (next < 0) {
            next = LocalTime.parse(times.get(0).getAsString()).toSecondOfDay() + 24 * 3600;
        }
        JsonArray goodsList = new JsonArray();
        for (JsonElement e : a.getAsJsonArray("goods")) {
            JsonObject slot = e.getAsJsonObject();
            JsonObject g = s.goods(Catalog.str(slot, "goods_id"));
            if (g == null) continue;
            JsonObject o = new JsonObject();
            o.addProperty("goods_id", Catalog.str(g, "goods_id"));
            o.addProperty("port", Catalog.str(g, "port"));
            o.addProperty("goods_name", Catalog.str(g, "goods_name"));
            o.addProperty("goods_thumbnail_url", Catalog.str(g, "goods_img"));
            o.addProperty("goods_price", Catalog.str(g, "goods_price"));
            o.addProperty("active_price", Catalog.str(slot, "active_price"));
            o.addProperty("sold_quantity", Catalog.str(g, "goods_sales"));
            goodsList.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("count_down", next - now);
        o.add("time_list", times.deepCopy());
        o.add("goods_list", goodsList);
        return o;
    }

    private static JsonObject category(JsonObject cats, String optId) {
        for (JsonElement e : cats.getAsJsonArray("all")) {
            if (Catalog.str(e.getAsJsonObject(), "opt_id").equals(optId)) return e.getAsJsonObject();
        }
        throw new IllegalStateException("categories.json has no opt_id " + optId);
    }

    private static boolean hasGoods(State s, String port, String optId) {
        for (JsonObject g : s.goods) {
            if (Catalog.portMatches(port, Catalog.str(g, "port")) && optId.equals(Catalog.str(g, "opt_id"))) return true;
        }
        return false;
    }
}
