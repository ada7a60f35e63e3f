// Part of the backend stand-in for the app's server: goods and category look-ups shared by modules.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Filtering, sorting and paging of the catalogue, and the goods item form the list views read
 * (GoodsItemView: goods_img, goods_name, shop_name, promotion_price, goods_price, goods_sales,
 * coupon_price "0" = none, commission_price "0" = none, port_icon; goods_id and port for the
 * detail screen; goods_gallery_urls).
 */
public final class Catalog {
    /** The app's own host; image and page URLs in the data are under HOST + "files/". */
    public static final String HOST = "http://api.service.example/";
    public static final int PAGE_SIZE = 10;

    private Catalog() {
    }

    /** Platform icon shown before the goods name. */
    public static String portIcon(String port) {
        return HOST + "files/img/port_" + port + ".png";
    }

    /** Whether a goods port belongs to the asked platform: "" = any, tb takes in Tmall goods. */
    public static boolean portMatches(String wanted, String port) {
        if (wanted == null || wanted.isEmpty()) return true;
        if (wanted.equals(port)) return true;
        if (wanted.equals("tb")) return port.equals("tmall") || port.equals("tmallmarket");
        if (wanted.equals("tmall")) return port.equals("tmallmarket");
        return false;
    }

    /**
     * Goods matching the list filters the app sends to api/lists: port, opt_id ("" or "0" = all),
     * keyword (every word in the goods name), is_tmall "1" (Tmall goods only), is_free "1"
     * (postage free only), start_price/end_price (券后价 range; "" or 0 = open), then sort_type.
     */
    public static List<JsonObject> search(State s, String port, Req r) {
        String optId = r.p("opt_id");
        String[] words = r.p("keyword").toLowerCase(Locale.ROOT).split("\\s+");
        boolean tmallOnly = r.p("is_tmall").equals("1");
        boolean freeOnly = r.p("is_free").equals("1");
        double min = r.numP("start_price", 0);
        double max = r.numP("end_price", 0);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : s.goods) {
            String gp = str(g, "port");
            if (!portMatches(port, gp)) continue;
            if (!optId.isEmpty() && !optId.equals("0") && !optId.equals(str(g, "opt_id"))) continue;
            String name = str(g, "goods_name").toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String w : words) {
                if (!w.isEmpty() && !name.contains(w)) all = false;
            }
            if (!all) continue;
            if (tmallOnly && !(gp.equals("tmall") || gp.equals("tmallmarket"))) continue;
            if (freeOnly && !str(g, "is_free").equals("1")) continue;
            double price = num(g, "promotion_price");
            if (min > 0 && price < min) continue;
            if (max > 0 && price > max) continue;
            out.add(g);
        }
        sort(out, r.p("sort_type"));
        return out;
    }

    /**
     * Sort codes as the app sends them (GoodsTypeFilterView, SynthesizeTypeView; the PDD goods
     * search codes): 0 综合 (catalogue order), 1/2 commission up/down, 3/4 price up/down,
     * 5/6 sales up/down, 7/8 coupon up/down, 9/10 券后价 up/down.
     */
    public static void sort(List<JsonObject> list, String sortType) {
        String key;
        boolean desc;
        switch (sortType == null ? "" : sortType) {
            case "1": key = "commission_price"; desc = false; break;
            case "2": key = "commission_price"; desc = true; break;
            case "3": key = "goods_price"; desc = false; break;
            case "4": key = "goods_price"; desc = true; break;
            case "5": key = "goods_sales"; desc = false; break;
            case "6": key = "goods_sales"; desc = true; break;
            case "7": key = "coupon_price"; desc = false; break;
            case "8": key = "coupon_price"; desc = true; break;
            case "9": key = "promotion_price"; desc = false; break;
            case "10": key = "promotion_price"; desc = true; break;
            default: return;
        }
        final String k = key;
        Comparator<JsonObject> c = Comparator.comparingDouble(g -> num(g, k));
        Collections.sort(list, desc ? c.reversed() : c);
    }

    /** Page n (from 1) of size entries; past the end gives an empty list. */
    /** The goods of a port, best-selling first. */
    public static List<JsonObject> bestSelling(State s, String port) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : s.goods) {
            if (str(g, "port").equals(port)) out.add(g);
        }
        sort(out, "6");
        return out;
    }

    public static <T> List<T> page(List<T> all, int page, int size) {
        int from = (Math.max(page, 1) - 1) * size;
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** The list-item form of a catalogue entry. */
    public static JsonObject item(JsonObject g) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"goods_id", "port", "opt_id", "goods_name", "shop_name", "goods_img",
                "goods_price", "promotion_price", "coupon_price", "commission_price", "goods_sales", "is_free"}) {
            o.addProperty(k, str(g, k));
        }
        o.addProperty("goods_thumbnail_url", str(g, "goods_img"));
        o.addProperty("port_icon", portIcon(str(g, "port")));
        o.add("goods_gallery_urls", g.has("goods_gallery_urls") ? g.get("goods_gallery_urls").deepCopy() : new JsonArray());
        return o;
    }

    public static JsonArray items(List<JsonObject> goods) {
        JsonArray a = new JsonArray();
        for (JsonObject g : goods) a.add(item(g));
        return a;
    }

    public static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static double num(JsonObject o, String k) {
        try {
            return Double.parseDouble(str(o, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
