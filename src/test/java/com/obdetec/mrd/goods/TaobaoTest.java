/*
 * Robolectric tests that drive the home screen into the web-page activities and check which URLs
 * their WebViews load and how the coupon controls react. The first test follows a home banner into
 * GoodsHtml and checks that its WebViewClient keeps an item link inside the same WebView. The
 * other two share openCouponPage and feed page-finished callbacks by hand. One item URL brings up
 * the coupon search, then a coupon bar whose buy button opens a coupon page. Other URLs hide the
 * search or lead to a no-coupon dialog.
 */
package com.obdetec.mrd.goods;

import android.view.View;
import android.webkit.WebView;

import com.norrono.mrd.R;
import com.obdetec.mrd.activity.MainActivity;
import com.obdetec.mrd.activity.html.GoodsHtml;
import com.obdetec.mrd.activity.html.H5ComponentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: Taobao pages through the Baichuan stand-in, and the coupon search on a listened goods page. */
@RunWith(RobolectricTestRunner.class)
public class TaobaoTest extends GoodsTestCase {

    private static final String ITEM = "https://item.taobao.com/item.htm?id=6000001";

    @Test
    public void tmallBannerOpensGoodsHtml() {
        MainActivity main = launchHome();
        // The null check comes first because the home fragment for key "0" may not exist yet, and
        // the && stops getView from being called on null.
        waitUntil("the home header", () -> homePage(main, "0") != null && shows(homePage(main, "0").getView(), "限时秒杀"));
        homePage(main, "0").getView().findViewById(R.id.id_tianmaoLayout).performClick();
        GoodsHtml page = waitForStarted(GoodsHtml.class);
        WebView web = page.findViewById(R.id.id_webView);
        assertEquals("http://api.service.example/files/h5/tmall.html", shadowOf(web).getLastLoadedUrl());
        // The override result is ignored; the test only checks that the client loaded the item URL
        // into the same WebView.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, ITEM);
        assertEquals(ITEM, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void listenedGoodsPageFindsItsCoupon() {
        signInAsSeedUser();
        H5ComponentActivity h5 = openCouponPage();
        WebView web = webView(h5);
        assertEquals(ITEM, shadowOf(web).getLastLoadedUrl());
        // Robolectric's WebView loads nothing and fires no client callbacks, so onPageFinished is
        // called directly to make the activity inspect the URL.
        shadowOf(web).getWebViewClient().onPageFinished(web, ITEM);
        View root = h5.getWindow().getDecorView();
        assertTrue(h5.findViewById(R.id.id_searchRebateLayout).isShown() && shows(root, "查券"));

        h5.findViewById(R.id.id_searchRebateLayout).performClick();
        waitUntil("the coupon bar", () -> h5.findViewById(R.id.id_goodsBottomBar).isShown());
        // These three texts are the fixed values this test expects for item 6000001.
        assertTrue(shows(root, "领券购买") && shows(root, "券后￥138.00，省30元") && shows(root, "赚￥13.80"));
        // Once the coupon bar is up the search button is hidden, so the two are never shown
        // together here.
        assertFalse(h5.findViewById(R.id.id_searchRebateLayout).isShown());
        h5.findViewById(R.id.id_buyLayout).performClick();
        GoodsHtml coupon = waitForStarted(GoodsHtml.class);
        // The coupon URL carries the same itemId, 6000001, that ends ITEM.
        assertEquals("https://uland.taobao.com/coupon/edetail?itemId=6000001",
                shadowOf((WebView) coupon.findViewById(R.id.id_webView)).getLastLoadedUrl());
    }

    @Test
    public void pagesWithoutCouponSaySo() {
        H5ComponentActivity h5 = openCouponPage();
        WebView web = webView(h5);
        // Same id as ITEM but another host: the search button stays hidden, so the id alone does
        // not bring it up.
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://www.example.com/item.htm?id=6000001");
        assertFalse(h5.findViewById(R.id.id_searchRebateLayout).isShown());

        // The item host with id 123 does show the search button, which the next line clicks, but
        // this item has no coupon.
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://item.taobao.com/item.htm?id=123");
        h5.findViewById(R.id.id_searchRebateLayout).performClick();
        // The no-coupon note arrives as a dialog, so the check reads the latest dialog's views and
        // guards against there being none yet.
        waitUntil("the no-coupon note", () -> ShadowDialog.getLatestDialog() != null
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "暂无优惠"));
        // The coupon bar must stay hidden when there is no coupon.
        assertFalse(h5.findViewById(R.id.id_goodsBottomBar).isShown());
    }

    /**
     * The entry is found by its visible text on the whole window rather than by a view id, and no
     * sign-in is done here.
     */
    private static H5ComponentActivity openCouponPage() {
        MainActivity main = launchHome();
        View home = main.getWindow().getDecorView();
        waitUntil("the home header", () -> shows(home, "淘宝领券"));
        tap(home, "淘宝领券");
        return waitForStarted(H5ComponentActivity.class);
    }
}
