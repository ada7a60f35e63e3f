// Part of the backend stand-in for the app's server: the 0元购 lists (ZeroListActivity, ZeroNewListActivity).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static backend.Backend.ok;

/**
 * api/bonus/goods_list: without is_new the time slots of browse.json ({time_list, goods_list:
 * {slot: [goods]}}), with is_new=1 one page of the new-user list ({goods_list: [goods]}).
 * api/bonus/active_shop: the three and then five best-selling pdd goods as 0元 goods, and the list
 * (mengyu2 {port, opt_id}) the screen pages through api/lists.
 */
public final class ZeroApi {
    private ZeroApi() {
    }

    public static void register(Backend b) {
        b.route("api/bonus/goods_list", ZeroApi::goodsList);
        b.route("api/bonus/active_shop", ZeroApi::activeShop);
    }

    static Object goodsList(Req r) {
        JsonObject browse = Data.object("browse");
        JsonObject d = new JsonObject();
        if (r.p("is_new").equals("1")) {
            List<JsonObject> goods = new ArrayList<>();
            for (JsonElement id : browse.getAsJsonArray("zero_new")) {
                JsonObject g = r.state.goods(id.getAsString());
                if (g != null) goods.add(g);
            }
            d.add("goods_list", Backend.toJson(Catalog.page(zeroItems(goods), r.page(), Catalog.PAGE_SIZE)));
            return ok(d);
        }
        JsonArray times = new JsonArray();
        JsonObject lists = new JsonObject();
        for (Map.Entry<String, JsonElement> e : browse.getAsJsonObject("zero_slots").entrySet()) {
            JsonArray list = new JsonArray();
            for (JsonElement s : e.getValue().getAsJsonArray()) {
                JsonObject g = r.state.goods(Catalog.str(s.getAsJsonObject(), "goods_id"));
                if (g != null) list.add(zeroItem(g, s.getAsJsonObject()));
            }
            times.add(e.getKey());
            lists.add(e.getKey(), list);
        }
        d.addProperty("time_list", times.toString());
        d.addProperty("goods_list", lists.toString());
        return ok(d);
    }

    /** The goods as 0元 goods of a slot with nothing sold yet, 100 to sell. */
    private static List<JsonObject> zeroItems(List<JsonObject> goods) {
        JsonObject slot = new JsonObject();
        slot.addProperty("buy_limit", 100);
        slot.addProperty("buy_num", 0);
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject g : goods) items.add(zeroItem(g, slot));
        return items;
    }

    /** A 0元 goods: price 0 ("type"), sold buy_num of buy_limit; buy_status "1" = sold out, "0" = on sale. */
    private static JsonObject zeroItem(JsonObject g, JsonObject slot) {
        int limit = slot.get("buy_limit").getAsInt();
        int sold = slot.get("buy_num").getAsInt();
        JsonObject o = new JsonObject();
        o.addProperty("goods_id", Catalog.str(g, "goods_id"));
        o.addProperty("port", Catalog.str(g, "port"));
        o.addProperty("goods_name", Catalog.str(g, "goods_name"));
        o.addProperty("goods_thumbnail_url", Catalog.str(g, "goods_img"));
        o.addProperty("goods_price", Catalog.str(g, "goods_price"));
        o.addProperty("type", "0");
        o.addProperty("buy_limit", limit);
        o.addProperty("buy_num", sold);
        o.addProperty("buy_rate", String.format(Locale.ROOT, "%.2f", sold / (double) limit));
        o.addProperty("buy_status", sold >= limit ? "1" : "0");
        o.addProperty("buy_status_desc", sold >= limit ? "已抢光" : "马上抢");
        return o;
    }

    static Object activeShop(Req r) {
        List<JsonObject> pdd = Catalog.bestSelling(r.state, "pdd");
        JsonObject d = new JsonObject();
        d.add("third", Backend.toJson(zeroItems(pdd.subList(0, Math.min(3, pdd.size())))));
        d.add("five", Backend.toJson(zeroItems(pdd.subList(Math.min(3, pdd.size()), Math.min(8, pdd.size())))));
        d.addProperty("mengyu2", Data.object("browse").get("zero_more").toString());
        return ok(d);
    }
}
