/*
 * Exercises GoodsDetailActivity for a signed-in user and for a guest. One long test opens a 女装
 * item from home and checks the footprint written on opening, the loaded detail texts, collect and
 * un-collect against the fake backend's favourites, the service note, buying, and a share counted
 * by GoodsApi.shares. detailFromPlatform then reaches details through platform shops to cover
 * three buy paths: HtmlActivity with a URL extra, an ACTION_VIEW intent for the browser, and
 * GoodsHtml loading the coupon page. The guest test blanks user 10001's sign, so collecting opens
 * RegisterActivity and leaves favourites unchanged.
 */
package com.obdetec.mrd.goods;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.norrono.mrd.R;
import com.obdetec.mrd.activity.GoodsDetailActivity;
import com.obdetec.mrd.activity.MainActivity;
import com.obdetec.mrd.activity.RegisterActivity;
import com.obdetec.mrd.activity.html.GoodsHtml;
import com.obdetec.mrd.activity.html.HtmlActivity;
import com.obdetec.mrd.activity.platform.PlatformActivity;
import com.obdetec.mrd.database.DbFootDao;
import com.obdetec.mrd.dialog.ServiceDescriptionDialog;
import com.obdetec.mrd.widgets.ImageText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.GoodsApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: a goods item opens its detail; footprint, collect, service note, buy on each platform, share. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailTest extends GoodsTestCase {

    @Test
    public void detailCollectsBuysAndShares() {
        signInAsSeedUser();
        MainActivity main = launchHome();
        View home = main.getWindow().getDecorView();
        waitUntil("the home tabs", () -> shows(home, "女装"));
        tap(home, "女装");
        waitUntil("the 女装 goods", () -> homePage(main, "1") != null && shows(homePage(main, "1").getView(), "法式碎花连衣裙"));
        tap(homePage(main, "1").getView(), "法式碎花连衣裙");
        GoodsDetailActivity detail = waitForStarted(GoodsDetailActivity.class);
        // The footprint is written as soon as the screen starts, before its data is shown.
        assertTrue(DbFootDao.getInstance(main).searchValue("8000001").contains("法式碎花连衣裙"));
        View root = detail.getWindow().getDecorView();
        waitUntil("the detail", () -> shows(root, "店铺：花语女装店") && shows(root, "1/2") && shows(root, "免费升级店主"));
        assertTrue(shows(root, "￥69.00") && shows(root, "已售：15230") && shows(root, "￥20元优惠券"));

        ImageText collect = detail.findViewById(R.id.id_collectionView);
        collect.performClick();
        // The wait checks both the icon and the backend's favourites for user 10001, which must
        // agree.
        waitUntil("collected", () -> collect.getmImgView().isSelected() && favourites() == 1);
        collect.performClick();
        // A second click removes the item, bringing the count back to 0.
        waitUntil("un-collected", () -> !collect.getmImgView().isSelected() && favourites() == 0);

        detail.findViewById(R.id.id_deliveryLayout).performClick();
        Dialog note = ShadowDialog.getLatestDialog();
        assertTrue(note instanceof ServiceDescriptionDialog && note.isShowing());
        note.findViewById(R.id.id_closeLayout).performClick();
        assertFalse(note.isShowing());

        // Clears the intents started so far, so the next wait sees only the screen that buying
        // opens.
        clearStarted();
        detail.findViewById(R.id.id_buyLayout).performClick();
        // The in-app page receives the coupon URL as its "URL" extra.
        assertEquals("https://mobile.yangkeduo.com/duo_coupon_landing.html?goods_id=8000001",
                waitForStarted(HtmlActivity.class).getIntent().getStringExtra("URL"));

        detail.findViewById(R.id.id_shareLayout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_weixinFriendShare).performClick();
        // Choosing a share target is enough for the backend to count one share for user 10001.
        waitUntil("the share counted", () -> {
            synchronized (backend.state()) {
                return GoodsApi.shares(backend.state(), 10001) == 1;
            }
        });

        GoodsDetailActivity jd = detailFromPlatform(main, "京东", "机械键盘");
        clearStarted();
        jd.findViewById(R.id.id_buyLayout).performClick();
        // This buy leaves the app: the next started intent is a plain ACTION_VIEW carrying the
        // product URL.
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://item.m.jd.com/product/7000001.html", browser.getDataString());

        GoodsDetailActivity tb = detailFromPlatform(main, "淘宝", "双肩包女");
        tb.findViewById(R.id.id_buyLayout).performClick();
        // The last path opens GoodsHtml, whose WebView loads the coupon page directly.
        GoodsHtml page = waitForStarted(GoodsHtml.class);
        assertEquals("https://uland.taobao.com/coupon/edetail?itemId=6000003",
                shadowOf((WebView) page.findViewById(R.id.id_webView)).getLastLoadedUrl());
    }

    @Test
    public void guestCollectGoesToSignIn() {
        synchronized (backend.state()) {
            // An empty mrdsign makes the seeded user a guest, and it is set before launch so the
            // app starts signed out.
            backend.state().userById(10001).mrdsign = "";
        }
        int before = favourites();
        MainActivity main = launchHome();
        GoodsDetailActivity detail = detailFromPlatform(main, "拼多多", "纯棉短袖T恤");
        // 立即登录 shows the detail is in its signed-out state.
        waitUntil("the guest's detail", () -> shows(detail.getWindow().getDecorView(), "立即登录"));
        clearStarted();
        detail.findViewById(R.id.id_collectionView).performClick();
        waitForStarted(RegisterActivity.class);
        // The favourites count is the same as before the tap, so the guest's tap changed nothing
        // on the backend.
        assertEquals(before, favourites());
    }

    /** Opens the platform from the home header and the goods detail from its list. */
    static GoodsDetailActivity detailFromPlatform(MainActivity main, String platform, String goods) {
        View home = main.getWindow().getDecorView();
        // Each screen fills in the background, so the helper waits for the text before every tap.
        waitUntil("the home header", () -> shows(home, platform));
        tap(home, platform);
        Activity shop = waitForStarted(PlatformActivity.class);
        waitUntil(goods, () -> shows(shop.getWindow().getDecorView(), goods));
        tap(shop.getWindow().getDecorView(), goods);
        GoodsDetailActivity detail = waitForStarted(GoodsDetailActivity.class);
        waitUntil("the detail of " + goods, () -> shows(detail.getWindow().getDecorView(), "店铺："));
        return detail;
    }

    private static int favourites() {
        synchronized (backend.state()) {
            // getOrDefault with a new empty list gives 0 for a user who has no entry yet.
            return backend.state().favourites.getOrDefault(10001, new java.util.ArrayList<>()).size();
        }
    }
}
