// Part of the backend stand-in for the app's server: daily sign-in, tasks, coin exchange and coin records.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.WeakHashMap;

import static backend.Backend.ok;

/**
 * api/task (WelfareCenterFragemt, SignTaskActivity) and the ajax paths its events name:
 * api/task/sign, api/task/sign_double (the reward video's callback), api/task/exchange; and
 * api/user/coin (CoinDetailActivity). Sign days, doubled days and coin records are kept per State,
 * seeded from task.json; the events are SignInTools (alert_*) and BuildTools (popup_*) events.
 */
public final class TaskApi {
    static final int COIN_PAGE_SIZE = 10;
    private static final String SIGN = "api/task/sign";

    /** Per State: uid -> days signed, uid -> days doubled, uid -> coin records (oldest first). */
    private static final Map<State, Book> BOOKS = new WeakHashMap<>();

    private static final class Book {
        final Map<Integer, Set<LocalDate>> signed = new HashMap<>();
        final Map<Integer, Set<LocalDate>> doubled = new HashMap<>();
        final Map<Integer, List<JsonObject>> coins = new HashMap<>();
    }

    private TaskApi() {
    }

    public static void register(Backend b) {
        b.route("api/task", TaskApi::task);
        b.route(SIGN, TaskApi::sign);
        b.route("api/task/sign_double", TaskApi::signDouble);
        b.route("api/task/exchange", TaskApi::exchange);
        b.route("api/user/coin", TaskApi::coinList);
    }

    private static Book book(State s) {
        synchronized (BOOKS) {
            return BOOKS.computeIfAbsent(s, k -> {
                Book book = new Book();
                long now = System.currentTimeMillis() / 1000;
                for (Map.Entry<String, JsonElement> e : Data.object("task").getAsJsonObject("seed").entrySet()) {
                    int uid = Integer.parseInt(e.getKey());
                    JsonObject seed = e.getValue().getAsJsonObject();
                    Set<LocalDate> days = signedDays(book, uid);
                    for (JsonElement d : seed.getAsJsonArray("signed_days_ago")) {
                        LocalDate day = LocalDate.now().minusDays(d.getAsInt());
                        record(book, uid, coinsOfDay(streak(days, day.minusDays(1)) % 7 + 1), "签到奖励", now - d.getAsLong() * 86400);
                        days.add(day);
                    }
                    for (JsonElement c : seed.getAsJsonArray("coins")) {
                        JsonArray a = c.getAsJsonArray();
                        record(book, uid, a.get(0).getAsInt(), a.get(1).getAsString(), now - a.get(2).getAsLong() * 86400);
                    }
                    book.coins.get(uid).sort(Comparator.comparingLong(o -> o.get("create_at").getAsLong()));
                }
                return book;
            });
        }
    }

    private static Set<LocalDate> signedDays(Book book, int uid) {
        return book.signed.computeIfAbsent(uid, k -> new TreeSet<>());
    }

    private static void record(Book book, int uid, int coin, String memo, long at) {
        JsonObject o = new JsonObject();
        o.addProperty("coin", (coin > 0 ? "+" : "") + coin);
        o.addProperty("memo", memo);
        o.addProperty("create_at", at);
        book.coins.computeIfAbsent(uid, k -> new ArrayList<>()).add(o);
    }

    /** Days signed in a row up to and including the given day. */
    private static int streak(Set<LocalDate> days, LocalDate last) {
        int n = 0;
        while (days.contains(last.minusDays(n))) n++;
        return n;
    }

    /** Which day of the seven-day strip today's sign-in is (1..7). */
    private static int todayIndex(Set<LocalDate> days) {
        return streak(days, LocalDate.now().minusDays(1)) % 7 + 1;
    }

    private static int coinsOfDay(int day) {
        return Data.object("task").getAsJsonArray("sign_coins").get(day - 1).getAsInt();
    }

    private static JsonObject event(String type, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("action_type", type);
        o.add("action_data", data);
        return o;
    }

    private static JsonObject ajax(String api, JsonObject param) {
        JsonObject d = new JsonObject();
        d.addProperty("api", api);
        d.add("param", param);
        return event("ajax", d);
    }

    /** A click event that opens the url as an app link. */
    static JsonObject proxy(String url) {
        JsonObject d = new JsonObject();
        d.addProperty("url", url);
        return event("proxy", d);
    }

    private static JsonObject button(String style, String title, JsonObject click) {
        JsonObject d = new JsonObject();
        d.addProperty("class_name", style);
        d.addProperty("title", title);
        if (click != null) d.add("click_event", click);
        JsonObject o = new JsonObject();
        o.add("action_data", d);
        return o;
    }

    private static JsonObject row(String title, String desc, int coin, JsonObject button) {
        JsonObject o = new JsonObject();
        o.addProperty("icon", Catalog.str(Data.object("task"), "icon"));
        o.addProperty("title", title);
        o.addProperty("desc", desc);
        o.addProperty("coin", coin);
        o.add("button", button);
        return o;
    }

    private static JsonArray rows(String key) {
        JsonArray out = new JsonArray();
        for (JsonElement e : Data.object("task").getAsJsonArray(key)) {
            JsonObject t = e.getAsJsonObject();
            out.add(row(Catalog.str(t, "title"), Catalog.str(t, "desc"), t.get("coin").getAsInt(),
                    button("button-orange-border", Catalog.str(t, "button"), proxy(Catalog.str(t, "link")))));
        }
        return out;
    }

    /**
     * The welfare page: my_coins_info {coin, money, flag (the alert_coins sign popup while today
     * is not signed, else ""), display, time (seconds to midnight)}, continuous_sign {count, data
     * [{tips}] x7}, exchange_event (alert_exchange of the whole 10000s), help_event (alert_h5),
     * task_mr_list (sign row first), task_xs_list, ads_banner_list.
     */
    static Object task(Req r) {
        if (r.user == null) return Backend.needLogin();
        JsonObject data = Data.object("task");
        Set<LocalDate> days = signedDays(book(r.state), r.user.uid);
        boolean signedToday = days.contains(LocalDate.now());
        int day = todayIndex(days);
        int coins = coinsOfDay(day);
        JsonObject signEvent = ajax(SIGN, new JsonObject());

        JsonObject info = new JsonObject();
        info.addProperty("coin", r.user.coin);
        info.addProperty("money", r.user.money.setScale(2).toPlainString());
        if (signedToday) {
            info.addProperty("flag", "");
        } else {
            JsonObject popup = new JsonObject();
            popup.addProperty("coins", String.valueOf(coins));
            popup.addProperty("type", "2");
            popup.addProperty("is_sign", day);
            popup.addProperty("cancel_cut_down", 3);
            popup.add("confirm_event", signEvent);
            info.add("flag", event("alert_coins", popup));
        }
        info.addProperty("display", "false");
        info.addProperty("time", 86400 - LocalTime.now().toSecondOfDay());

        JsonObject continuous = new JsonObject();
        continuous.addProperty("count", signedToday ? day : day - 1);
        JsonArray tips = new JsonArray();
        for (int i = 1; i <= 7; i++) {
            JsonObject t = new JsonObject();
            t.addProperty("tips", "+" + coinsOfDay(i));
            tips.add(t);
        }
        continuous.add("data", tips);

        int perYuan = data.get("coins_per_yuan").getAsInt();
        int exchangeable = r.user.coin / perYuan * perYuan;
        JsonObject exchange = new JsonObject();
        exchange.addProperty("coin", String.valueOf(r.user.coin));
        exchange.addProperty("money", BigDecimal.valueOf(exchangeable / perYuan).setScale(2).toPlainString());
        JsonObject param = new JsonObject();
        param.addProperty("coin", exchangeable);
        exchange.add("button_event", ajax("api/task/exchange", param));

        JsonObject help = new JsonObject();
        help.addProperty("url", Catalog.str(data, "help_url"));

        JsonArray daily = new JsonArray();
        daily.add(row("每日签到", "连续签到第" + day + "天可领" + coins + "金币", coins, signedToday
                ? button("button-gray", "已签到", null) : button("button-orange", "签到", signEvent)));
        daily.addAll(rows("daily"));

        JsonArray banners = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("banners")) {
            JsonObject b = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("title", Catalog.str(b, "title"));
            o.addProperty("img_url", Catalog.str(b, "img_url"));
            o.add("click_event", proxy(Catalog.str(b, "link")));
            banners.add(o);
        }

        JsonObject d = new JsonObject();
        d.add("my_coins_info", info);
        d.add("continuous_sign", continuous);
        d.add("exchange_event", event("alert_exchange", exchange));
        d.add("help_event", event("alert_h5", help));
        d.add("task_mr_list", daily);
        d.add("task_xs_list", rows("novice"));
        d.add("ads_banner_list", banners);
        return ok(d);
    }

    /** popup_sign_coin showing the coins just added; the sign popup also offers the reward video. */
    private static JsonObject signPopup(String title, int coins, int day, boolean offerVideo) {
        JsonObject d = new JsonObject();
        d.addProperty("title", title);
        d.addProperty("coins", String.valueOf(coins));
        d.addProperty("is_show_sign", 1);
        d.addProperty("sign_day", day);
        d.addProperty("cancel_cut_down", 3);
        d.addProperty("is_show_bottom_ad", "1");
        if (offerVideo) {
            JsonObject video = new JsonObject();
            video.add("callback_event", ajax("api/task/sign_double", new JsonObject()));
            d.add("confirm_event", event("c_video", video));
        }
        return event("popup_sign_coin", d);
    }

    private static void reward(Req r, int coins, String memo) {
        long now = System.currentTimeMillis() / 1000;
        r.user.coin += coins;
        record(book(r.state), r.user.uid, coins, memo, now);
        MoneyApi.message(r.state, r.user.uid, 1, memo, "恭喜获得" + coins + "金币，可在金币明细中查看。");
    }

    /** Signs today in: adds the day's coins once a day; {coins, sign_day, next: popup_sign_coin}. */
    static Object sign(Req r) {
        if (r.user == null) return Backend.needLogin();
        Set<LocalDate> days = signedDays(book(r.state), r.user.uid);
        if (days.contains(LocalDate.now())) return Backend.fail(400, "今天已经签到过了");
        int day = todayIndex(days);
        int coins = coinsOfDay(day);
        days.add(LocalDate.now());
        reward(r, coins, "签到奖励");
        JsonObject d = new JsonObject();
        d.addProperty("coins", coins);
        d.addProperty("sign_day", day);
        d.add("next", signPopup("签到成功", coins, day, true));
        return ok(d);
    }

    /** After a rewarded video: today's sign coins once more, once a day, only after signing. */
    static Object signDouble(Req r) {
        if (r.user == null) return Backend.needLogin();
        Book book = book(r.state);
        Set<LocalDate> days = signedDays(book, r.user.uid);
        if (!days.contains(LocalDate.now())) return Backend.fail(400, "请先签到");
        if (!book.doubled.computeIfAbsent(r.user.uid, k -> new TreeSet<>()).add(LocalDate.now())) {
            return Backend.fail(400, "今天已经翻倍过了");
        }
        int day = (streak(days, LocalDate.now()) - 1) % 7 + 1;
        int coins = coinsOfDay(day);
        reward(r, coins, "签到翻倍");
        JsonObject d = new JsonObject();
        d.addProperty("coins", coins);
        d.add("next", signPopup("翻倍成功", coins, day, false));
        return ok(d);
    }

    /** Exchanges `coin` (a positive multiple of coins_per_yuan, at most the balance) for money; {coin, money}. */
    static Object exchange(Req r) {
        if (r.user == null) return Backend.needLogin();
        int perYuan = Data.object("task").get("coins_per_yuan").getAsInt();
        int coin = r.intP("coin", 0);
        if (coin <= 0 || coin % perYuan != 0) return Backend.fail(400, "金币只能兑换" + perYuan + "的倍数");
        if (coin > r.user.coin) return Backend.fail(400, "金币不足");
        BigDecimal money = BigDecimal.valueOf(coin / perYuan).setScale(2);
        r.user.coin -= coin;
        r.user.money = r.user.money.add(money);
        record(book(r.state), r.user.uid, -coin, "兑换零钱" + money.toPlainString() + "元", System.currentTimeMillis() / 1000);
        JsonObject d = new JsonObject();
        d.addProperty("coin", r.user.coin);
        d.addProperty("money", r.user.money.setScale(2).toPlainString());
        return ok(d);
    }

    /** The user's coin records, newest first, by page: {pagesize, list:[{coin, memo, create_at}]}. */
    static Object coinList(Req r) {
        if (r.user == null) return Backend.needLogin();
        List<JsonObject> all = new ArrayList<>(book(r.state).coins.getOrDefault(r.user.uid, new ArrayList<>()));
        Collections.reverse(all);
        JsonArray list = new JsonArray();
        for (JsonObject o : Catalog.page(all, r.page(), COIN_PAGE_SIZE)) list.add(o.deepCopy());
        JsonObject d = new JsonObject();
        d.addProperty("pagesize", COIN_PAGE_SIZE);
        d.add("list", list);
        return ok(d);
    }
}
