// Part of the backend stand-in for the app's server: promote goods, share-circle material, invite posters and fans.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.imageio.ImageIO;

import static backend.Backend.fail;
import static backend.Backend.ok;

/**
 * api/{tbk|jd|pdd}/goods_share (ExtensionActivity), api/share (ShareCircleItemFragment),
 * api/share/invite (ShareCircleImageView, ShareCircleSingleImgFragment, MyPostFragment), api/poster
 * (MyPosterActivity), api/fans (MyFansFragment); api/share/qrcode draws the QR picture that
 * api/share/invite names. Seed data: data/promote.json (its "fans" join State.users).
 */
public final class PromoteApi {
    static final int SHARE_PAGE = 3;
    static final int FANS_PAGE = 5;

    private PromoteApi() {
    }

    public static void register(Backend b) {
        for (JsonElement e : Data.object("promote").getAsJsonArray("fans")) {
            b.state().users.add(User.fromJson(e.getAsJsonObject()));
        }
        b.route("api/tbk/goods_share", r -> goodsShare(r, "tb"));
        b.route("api/jd/goods_share", r -> goodsShare(r, "jd"));
        b.route("api/pdd/goods_share", r -> goodsShare(r, "pdd"));
        b.route("api/share", PromoteApi::share);
        b.route("api/share/invite", PromoteApi::invite);
        b.route("api/share/qrcode", PromoteApi::qrcode);
        b.route("api/poster", PromoteApi::poster);
        b.route("api/fans", PromoteApi::fans);
    }

    /** The user's invitation page (as api/user's inviter_url); MyQrcodeDialog shows what follows "pid_code=". */
    static String inviteUrl(User u) {
        return Catalog.str(Data.object("center"), "invite_url") + u.pidCode;
    }

    static String goodsUrl(User u, JsonObject g) {
        return Catalog.HOST + "files/h5/goods.html?goods_id=" + Catalog.str(g, "goods_id") + "&port="
                + Catalog.str(g, "port") + "&pid_code=" + u.pidCode;
    }

    /** A picture of the QR code of the text, served by api/share/qrcode. */
    static String qrcodeUrl(String text) {
        try {
            return Catalog.HOST + "api/share/qrcode?text=" + URLEncoder.encode(text, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The share texts and links of one goods for the signed-in user; goods of another platform are not found. */
    static Object goodsShare(Req r, String port) {
        if (r.user == null) return Backend.needLogin();
        JsonObject g = r.state.goods(r.p("goods_id"));
        if (g == null || !Catalog.portMatches(port, Catalog.str(g, "port"))) return fail(404, "商品不存在或已下架");
        JsonObject d = Catalog.item(g);
        d.addProperty("goods_image_url", Catalog.str(g, "goods_img"));
        d.addProperty("promotion_price_self", Catalog.str(g, "commission_price"));
        d.addProperty("min_group_price", Catalog.str(g, "goods_price"));
        d.addProperty("coupon_discount", Catalog.str(g, "coupon_price"));
        d.addProperty("min_coupon_after_price", Catalog.str(g, "promotion_price"));
        d.addProperty("goods_desc", Catalog.str(g, "shop_name") + "，券后仅需" + Catalog.str(g, "promotion_price") + "元");
        d.addProperty("tkl", port.equals("tb") ? "￥" + r.user.pidCode + Catalog.str(g, "goods_id") + "￥" : "");
        JsonObject links = new JsonObject();
        links.addProperty("avatar", r.user.avatar);
        links.addProperty("mrd_mp_qrcode_img_url", "");
        links.addProperty("mrd_web_url", goodsUrl(r.user, g));
        links.addProperty("mrd_web_down", inviteUrl(r.user));
        d.add("promotion_url", links);
        return ok(d);
    }

    /** One page of a channel's posts, newest first; each picture's QR code and goods card are filled for the user. */
    static Object share(Req r) {
        if (r.user == null) return Backend.needLogin();
        List<JsonObject> posts = new ArrayList<>();
        for (JsonElement e : Data.object("promote").getAsJsonArray("share")) {
            if (Catalog.str(e.getAsJsonObject(), "cid").equals(r.p("cid"))) posts.add(e.getAsJsonObject());
        }
        posts.sort(Comparator.comparingLong((JsonObject p) -> p.get("addtime").getAsLong()).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject p : Catalog.page(posts, r.page(), SHARE_PAGE)) {
            JsonObject o = p.deepCopy();
            o.remove("cid");
            for (JsonElement ie : o.getAsJsonArray("img")) {
                JsonObject img = ie.getAsJsonObject();
                JsonObject qr = img.getAsJsonObject("qrcode_configs");
                JsonObject g = img.has("goods_id") ? r.state.goods(Catalog.str(img, "goods_id")) : null;
                qr.addProperty("url", g == null ? inviteUrl(r.user) : goodsUrl(r.user, g));
                if (g != null) {
                    JsonObject card = new JsonObject();
                    card.addProperty("goods_id", Catalog.str(g, "goods_id"));
                    card.addProperty("title", Catalog.str(g, "goods_name"));
                    card.addProperty("price", "原价￥" + Catalog.str(g, "goods_price"));
                    card.addProperty("promotion", "券后￥" + Catalog.str(g, "promotion_price"));
                    card.addProperty("selling_num", Catalog.str(g, "goods_sales"));
                    card.addProperty("commission", Catalog.str(g, "commission_price"));
                    img.add("goods_configs", card);
                    img.remove("goods_id");
                }
            }
            list.add(o);
        }
        JsonObject d = new JsonObject();
        d.addProperty("pagesize", SHARE_PAGE);
        d.add("list", list);
        return ok(d);
    }

    /** The picture of the user's invite QR code, or of the goods' share link when goods_id is sent. */
    static Object invite(Req r) {
        if (r.user == null) return Backend.needLogin();
        String text = inviteUrl(r.user);
        if (r.has("goods_id")) {
            JsonObject g = r.state.goods(r.p("goods_id"));
            if (g == null) return fail(404, "商品不存在或已下架");
            text = goodsUrl(r.user, g);
        }
        JsonObject d = new JsonObject();
        d.addProperty("qrcode", qrcodeUrl(text));
        return ok(d);
    }

    static Object qrcode(Req r) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(r.p("text"), BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xffffff);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** The posters of a category (all without cid), their texts, avatar and QR codes made out for the user. */
    static Object poster(Req r) {
        if (r.user == null) return Backend.needLogin();
        JsonArray list = new JsonArray();
        for (JsonElement e : Data.object("promote").getAsJsonArray("posters")) {
            JsonObject p = e.getAsJsonObject();
            if (r.has("cid") && !Catalog.str(p, "cid").equals(r.p("cid"))) continue;
            String json = p.get("img_attr").toString().replace("{nickname}", r.user.nickname)
                    .replace("{avatar}", r.user.avatar).replace("{pid_code}", r.user.pidCode)
                    .replace("{invite_url}", inviteUrl(r.user));
            JsonObject o = new JsonObject();
            o.addProperty("img", Catalog.str(p, "img"));
            o.add("img_attr", Backend.GSON.fromJson(json, JsonArray.class));
            list.add(o);
        }
        JsonObject d = new JsonObject();
        d.add("list", list);
        return ok(d);
    }

    /**
     * Fans of the user: type 1 direct (bound the user as inviter), 2 indirect (bound a direct fan);
     * gradeid 0 = every grade; useful 1 = only fans who earned money. Page 1 adds both counts, the
     * money of the listed kind and the rules page.
     */
    static Object fans(Req r) {
        if (r.user == null) return Backend.needLogin();
        List<User> direct = invitees(r.state, r.user.uid);
        List<User> indirect = new ArrayList<>();
        for (User u : direct) indirect.addAll(invitees(r.state, u.uid));
        List<User> all = new ArrayList<>();
        BigDecimal money = BigDecimal.ZERO;
        int grade = r.intP("gradeid", 0);
        for (User u : r.p("type").equals("2") ? indirect : direct) {
            if (grade != 0 && u.gradeid != grade) continue;
            if (r.p("useful").equals("1") && u.totalMoney.signum() <= 0) continue;
            all.add(u);
            money = money.add(u.totalMoney);
        }
        all.sort(Comparator.comparingLong((User u) -> u.createdAt).reversed());
        JsonArray list = new JsonArray();
        for (User u : Catalog.page(all, r.page(), FANS_PAGE)) {
            JsonObject o = new JsonObject();
            o.addProperty("nickname", u.nickname);
            o.addProperty("avatar", u.avatar);
            o.addProperty("phone", u.maskedPhone());
            o.addProperty("total_money", u.totalMoney.intValue());
            o.addProperty("regtime", u.createdAt);
            list.add(o);
        }
        JsonObject d = new JsonObject();
        d.addProperty("pagesize", FANS_PAGE);
        d.add("list", list);
        if (r.page() == 1) {
            d.addProperty("direct", direct.size());
            d.addProperty("indirect", indirect.size());
            d.addProperty("valid_money", money.setScale(2).toPlainString());
            d.addProperty("link", Catalog.HOST + "files/h5/fans_rules.html");
        }
        return ok(d);
    }

    /** The users whom uid invited. */
    static List<User> invitees(State s, int uid) {
        List<User> out = new ArrayList<>();
        for (User u : s.users) {
            if (u.inviterUid == uid) out.add(u);
        }
        return out;
    }
}
