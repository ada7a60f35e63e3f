// Part of the backend stand-in for the app's server: the game trial screens and the outside ad walls.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static backend.Backend.ok;

/**
 * api/game-try/home (GameHomeFragment, through OkHttpUtil: errors carry `info`), api/game-try/index
 * (GameAndAdvActivity without parameters; GameChildFragment by category and platform),
 * api/game-try/search (GameFragment, GameSearchFragment: keyword, category = platform name),
 * api/game-try/history (GameCoinsActivity; GameDetailFragmet by category), api/game-try/coin-ranking
 * (GameRankActivity); and the ad walls' hosts, routed by path: "/" with act=get_ad_lists
 * (juxiangwan, JxwGameFragment) and try/API/try_api_list.ashx (xianwan, XwGameFragment).
 * Game item: {id, icon, title, slogan, reward, url (a game-try/detail link to the game's page)}.
 */
public final class GameApi {
    private GameApi() {
    }

    public static void register(Backend b) {
        b.route("api/game-try/home", GameApi::home);
        b.route("api/game-try/index", GameApi::index);
        b.route("api/game-try/search", GameApi::search);
        b.route("api/game-try/history", GameApi::history);
        b.route("api/game-try/coin-ranking", GameApi::ranking);
        b.route("", r -> r.p("act").equals("get_ad_lists") ? ok(list(games("聚享玩", "", ""))) : Backend.fail(400, "act error"));
        b.route("try/API/try_api_list.ashx", r -> ok(list(games("闲玩", "", ""))));
    }

    private static JsonObject data() {
        return Data.object("game");
    }

    private static String page(JsonObject g) {
        return Catalog.HOST + "files/h5/game.html?id=" + Catalog.str(g, "id");
    }

    private static JsonObject item(JsonObject g) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "title", "slogan", "reward"}) o.addProperty(k, Catalog.str(g, k));
        o.addProperty("icon", Catalog.HOST + "files/img/icon.png");
        try {
            o.addProperty("url", "mrdapp://app/game-try/detail?url=" + URLEncoder.encode(page(g), "UTF-8")
                    + "&platform=" + Catalog.str(g, "platform"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    /** Games of a platform ("" = all), of a category ("" or "推荐" = all) whose title holds keyword. */
    private static List<JsonObject> games(String platform, String category, String keyword) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data().getAsJsonArray("games")) {
            JsonObject g = e.getAsJsonObject();
            if (!platform.isEmpty() && !platform.equals(Catalog.str(g, "platform"))) continue;
            if (!category.isEmpty() && !category.equals("推荐") && !category.equals(Catalog.str(g, "category"))) continue;
            if (!Catalog.str(g, "title").contains(keyword)) continue;
            out.add(item(g));
        }
        return out;
    }

    private static JsonObject list(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        JsonObject d = new JsonObject();
        d.add("list", a);
        return d;
    }

    /**
     * {button_double_card {click_event (to the game lists), num (the user's double cards)},
     * button_history (to the user's history), list_good: a page of games with adlink = their page}.
     */
    static Object home(Req r) {
        JsonObject data = data();
        JsonObject card = new JsonObject();
        card.add("click_event", TaskApi.proxy("mrdapp://app/game-try/index"));
        JsonObject cards = data.getAsJsonObject("double_cards");
        String uid = r.user == null ? "" : String.valueOf(r.user.uid);
        card.addProperty("num", cards.has(uid) ? cards.get(uid).getAsInt() : 0);
        JsonArray goods = new JsonArray();
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("games")) all.add(e.getAsJsonObject());
        for (JsonObject g : Catalog.page(all, r.page(), data.get("home_page_size").getAsInt())) {
            JsonObject o = item(g);
            o.addProperty("adlink", page(g));
            goods.add(o);
        }
        JsonObject d = new JsonObject();
        d.add("button_double_card", card);
        d.add("button_history", TaskApi.proxy("mrdapp://app/game-try/history"));
        d.add("list_good", goods);
        return ok(d);
    }

    /**
     * With category or platform: {list} of that platform's games in that category. Without: the
     * header {uid, banner_prompt_text, search_hot_keyword, platform [{name, category}],
     * current_platform, banner [{img_url, click_event}]}.
     */
    static Object index(Req r) {
        if (r.has("category") || r.has("platform")) {
            return ok(list(games(r.p("platform"), r.p("category"), "")));
        }
        JsonObject data = data();
        JsonArray platforms = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("platforms")) {
            JsonObject p = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("name", Catalog.str(p, "name"));
            o.add("category", p.get("categories").deepCopy());
            platforms.add(o);
        }
        JsonArray banner = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("banner")) {
            JsonObject o = new JsonObject();
            o.addProperty("img_url", Catalog.str(e.getAsJsonObject(), "img_url"));
            o.add("click_event", TaskApi.proxy(Catalog.str(e.getAsJsonObject(), "link")));
            banner.add(o);
        }
        JsonObject d = new JsonObject();
        d.addProperty("uid", r.user == null ? "" : String.valueOf(r.user.uid));
        d.addProperty("banner_prompt_text", Catalog.str(data, "banner_prompt_text"));
        d.add("search_hot_keyword", data.get("hot_keywords").deepCopy());
        d.add("platform", platforms);
        d.addProperty("current_platform", Catalog.str(platforms.get(0).getAsJsonObject(), "name"));
        d.add("banner", banner);
        return ok(d);
    }

    /** {list} of the platform's (category's) games whose title holds the keyword ("" = all). */
    static Object search(Req r) {
        return ok(list(games(r.p("category"), "", r.p("keyword"))));
    }

    /** The user's trials: without category {category [..], current_category}; with it {list}. */
    static Object history(Req r) {
        if (r.user == null) return Backend.needLogin();
        JsonObject data = data();
        if (!r.has("category")) {
            JsonObject d = new JsonObject();
            d.add("category", data.get("history_categories").deepCopy());
            d.addProperty("current_category", data.getAsJsonArray("history_categories").get(0).getAsString());
            return ok(d);
        }
        List<JsonObject> out = new ArrayList<>();
        JsonArray mine = data.getAsJsonObject("history").getAsJsonArray(String.valueOf(r.user.uid));
        for (JsonElement e : mine == null ? new JsonArray() : mine) {
            JsonObject h = e.getAsJsonObject();
            if (!r.p("category").equals(Catalog.str(h, "category"))) continue;
            for (JsonElement g : data.getAsJsonArray("games")) {
                if (Catalog.str(g.getAsJsonObject(), "id").equals(Catalog.str(h, "game"))) out.add(item(g.getAsJsonObject()));
            }
        }
        return ok(list(out));
    }

    /** stat_type today|yesterday, page: {list [{nickname, coin, reward}]}, coin high to low. */
    static Object ranking(Req r) {
        int column = r.p("stat_type").equals("today") ? 1 : r.p("stat_type").equals("yesterday") ? 2 : 0;
        if (column == 0) return Backend.fail(400, "统计类型错误");
        JsonObject data = data();
        List<JsonArray> players = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("ranking")) players.add(e.getAsJsonArray());
        players.sort(Comparator.comparingInt((JsonArray p) -> p.get(column).getAsInt()).reversed());
        JsonArray rewards = data.getAsJsonArray("rank_rewards");
        int size = data.get("rank_page_size").getAsInt();
        List<JsonObject> rows = new ArrayList<>();
        for (int i = 0; i < players.size(); i++) {
            JsonObject o = new JsonObject();
            o.addProperty("nickname", players.get(i).get(0).getAsString());
            o.addProperty("coin", players.get(i).get(column).getAsInt());
            o.addProperty("reward", i < rewards.size() ? rewards.get(i).getAsString() : Catalog.str(data, "rank_reward_rest"));
            rows.add(o);
        }
        return ok(list(Catalog.page(rows, r.page(), size)));
    }
}
