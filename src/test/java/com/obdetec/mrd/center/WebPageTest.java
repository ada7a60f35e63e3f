/*
 * Drives the app's web screens under Robolectric: a person-centre entry opens H5Activity or
 * HtmlActivity, and the tests fire the WebView's client and chrome callbacks by hand through
 * ShadowWebView. They check the loaded URL and headers, the progress bar, the title, back handling
 * and the empty page. The js helper reaches the JavaScript object registered as "mrd" by
 * reflection and fails on any method lacking @JavascriptInterface, so the bridge tests use only
 * what a page could call. Each test opens its own screen through helpers inherited from
 * CenterTestCase.
 */
package com.obdetec.mrd.center;

import android.app.NotificationManager;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.norrono.mrd.R;
import com.obdetec.mrd.activity.CashWithdrawalActivity;
import com.obdetec.mrd.activity.gameAad.GameHtmlActivity;
import com.obdetec.mrd.activity.html.H5Activity;
import com.obdetec.mrd.activity.html.HtmlActivity;
import com.obdetec.mrd.dialog.UMengShareDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The in-app web screens: URL with the app's headers, title, progress, back, errors and the page's "mrd" object. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest extends CenterTestCase {

    /**
     * Expected help URL. The app adds platform=android to the query, as the followed link later in
     * the first test shows.
     */
    private static final String HELP = "https://h5.example/#/pages/help/index?platform=android";

    @Test
    public void aPageLoadsWithTheAppHeadersShowsTitleAndProgressAndGoesBack() {
        tap(openPersonCentre(), "常见问题");
        H5Activity page = waitForStarted(H5Activity.class);
        ShadowWebView web = shadowOf(webView(page));
        // The shadow records the headers of the last loadUrl call, so the app must pass them
        // together with the URL itself.
        assertEquals(HELP, web.getLastLoadedUrl());
        Map<String, String> headers = web.getLastAdditionalHttpHeaders();
        assertEquals("demo-sign-10001", headers.get("X-MRDSIGN"));
        assertEquals("1.0.0", headers.get("X-VERSIONNAME"));
        assertEquals("10001", headers.get("X-SDK-ID"));

        WebViewClient client = web.getWebViewClient();
        WebChromeClient chrome = web.getWebChromeClient();
        ProgressBar bar = page.findViewById(R.id.id_progressBar);
        // The shadow WebView loads nothing, so the test fires the callbacks itself in page order
        // (start, progress, title, finish) and checks the bar after each one.
        client.onPageStarted(webView(page), HELP, null);
        assertEquals(View.VISIBLE, bar.getVisibility());
        chrome.onProgressChanged(webView(page), 60);
        assertEquals(60, bar.getProgress());
        chrome.onReceivedTitle(webView(page), "帮助中心");
        // The entry's label 常见问题 is still shown after the page reports its own title.
        assertNotNull(shown(page, "常见问题"));
        client.onPageFinished(webView(page), HELP);
        assertEquals(View.GONE, bar.getVisibility());

        // The followed link already has a query, so the app reloads it with &platform=android
        // appended.
        client.shouldOverrideUrlLoading(webView(page), "https://h5.example/#/pages/help/show?id=3");
        assertEquals("https://h5.example/#/pages/help/show?id=3&platform=android", web.getLastLoadedUrl());
        // The back layout goes back in WebView history while it can, and finishes the screen only
        // once it cannot.
        web.setCanGoBack(true);
        page.findViewById(R.id.id_layout).performClick();
        assertEquals(1, web.getGoBackInvocations());
        web.setCanGoBack(false);
        page.findViewById(R.id.id_layout).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void aPageThatFailsShowsTheEmptyPage() {
        tap(openPersonCentre(), "常见问题");
        H5Activity page = waitForStarted(H5Activity.class);
        // -2 is WebViewClient.ERROR_HOST_LOOKUP with its matching description; the error hides the
        // WebView and shows the empty page in its place.
        shadowOf(webView(page)).getWebViewClient().onReceivedError(webView(page), -2, "net::ERR_NAME_NOT_RESOLVED", HELP);
        assertEquals(View.VISIBLE, page.findViewById(R.id.id_emptyPageView).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.id_webView).getVisibility());
    }

    @Test
    public void thePagesMrdObjectReachesTheApp() throws Exception {
        // Storage is mounted first so that saveImage has somewhere to write the picture that
        // savedPictures counts.
        mountSharedStorage();
        tap(openPersonCentre(), "常见问题");
        H5Activity page = waitForStarted(H5Activity.class);
        // One bridge object serves the whole test, and its answers follow the URL most recently
        // reported through onPageStarted.
        Object mrd = shadowOf(webView(page)).getJavascriptInterface("mrd");
        assertEquals("demo-sign-10001", js(mrd, "getMrdSign"));
        assertEquals("demo-sign-10001", js(mrd, "token"));
        WebViewClient client = shadowOf(webView(page)).getWebViewClient();
        // Once a page on another host has started, getMrdSign and token return null and openUrl
        // starts no screen.
        client.onPageStarted(webView(page), "https://elsewhere.example/landing", null);
        assertNull(js(mrd, "getMrdSign"));
        assertNull(js(mrd, "token"));
        js(mrd, "openUrl", "mrdapp://app/main/withdrawal");
        assertNull(startedScreen());
        // Returning to the help URL opens the bridge again for the rest of the calls.
        client.onPageStarted(webView(page), HELP, null);
        assertEquals(true, js(mrd, "copy", "mrd_kefu01"));
        assertEquals("mrd_kefu01", clipboard());
        // wxShare only has to run without throwing; nothing about its effect is asserted.
        js(mrd, "wxShare", "省钱攻略", "领券下单还能拿返利", "http://api.service.example/files/img/banner.png", HELP);

        // The save finishes in the background, so the count is awaited rather than checked at
        // once.
        int before = savedPictures();
        js(mrd, "saveImage", "http://api.service.example/files/img/banner.png");
        waitUntil("the saved picture", () -> savedPictures() == before + 1);

        // The same app link that was ignored on the foreign host now starts
        // CashWithdrawalActivity.
        js(mrd, "openUrl", "mrdapp://app/main/withdrawal");
        assertEquals(CashWithdrawalActivity.class.getName(), startedScreen());
        // A web link opens a further H5Activity that loads the URL unchanged.
        js(mrd, "openUrl", HELP);
        assertEquals(HELP, loadedUrl(waitForStarted(H5Activity.class)));
        String game = "http://api.service.example/files/h5/game.html";
        // The page URL travels URL-encoded in the url parameter, and GameHtmlActivity loads it
        // decoded; its own mrd bridge also returns the sign.
        js(mrd, "openUrl", "mrdapp://app/game-try/detail?url=" + URLEncoder.encode(game, "utf-8") + "&platform=xw");
        GameHtmlActivity gamePage = waitForStarted(GameHtmlActivity.class);
        assertEquals(game, loadedUrl(gamePage));
        assertEquals("demo-sign-10001", js(shadowOf(webView(gamePage)).getJavascriptInterface("mrd"), "token"));
        // A followed link that already carries ?platform=android is loaded exactly as given.
        shadowOf(webView(gamePage)).getWebViewClient().shouldOverrideUrlLoading(webView(gamePage), game + "?platform=android");
        assertEquals(game + "?platform=android", loadedUrl(gamePage));
        // A full back press, key down and then key up, finishes the game screen.
        gamePage.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        gamePage.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(gamePage.isFinishing());
    }

    @Test
    public void thePageSeesNotificationsTurnedOnWhenItComesBack() throws Exception {
        // Notifications start off, so the first isOpenNotify call reads false.
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        shadowOf(notifications).setNotificationsEnabled(false);
        tap(openPersonCentre(), "常见问题");
        // The screen is rebuilt from the started intent in an ActivityController, which lets the
        // test drive pause, stop, restart and resume itself.
        ActivityController<H5Activity> page = Robolectric.buildActivity(H5Activity.class, waitForStarted(H5Activity.class).getIntent()).setup();
        Object mrd = shadowOf(webView(page.get())).getJavascriptInterface("mrd");
        assertEquals(false, js(mrd, "isOpenNotify"));
        // The setting changes while the screen is stopped; true after resume shows the value is
        // read again on return, not kept from creation.
        page.pause().stop();
        shadowOf(notifications).setNotificationsEnabled(true);
        page.restart().start().resume();
        assertEquals(true, js(mrd, "isOpenNotify"));
    }

    @Test
    public void theOfficialAccountPageFollowsLinksWithItsReferrerAndClosesFromThePage() throws Exception {
        tap(openPersonCentre(), "关注公众号");
        HtmlActivity page = waitForStarted(HtmlActivity.class);
        ShadowWebView web = shadowOf(webView(page));
        String url = "http://api.service.example/files/h5/school.html?id=8";
        assertEquals(url, web.getLastLoadedUrl());
        assertEquals("demo-sign-10001", web.getLastAdditionalHttpHeaders().get("X-MRDSIGN"));
        web.getWebChromeClient().onReceivedTitle(webView(page), "新手宝典");
        assertNotNull(shown(page, "新手宝典"));

        String next = "http://api.service.example/files/h5/school.html?id=2";
        // Following a link sends the current page's URL as the Referer header along with the new
        // load.
        web.getWebViewClient().shouldOverrideUrlLoading(webView(page), next);
        assertEquals(next, web.getLastLoadedUrl());
        assertEquals(url, web.getLastAdditionalHttpHeaders().get("Referer"));

        Object mrd = web.getJavascriptInterface("mrd");
        // Code 3 with the close action answers "success" and finishes the screen.
        assertEquals("success", js(mrd, "transOperation", 3, "{}", "close"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void thePagesBridgeSharesDialsAndPays() throws Exception {
        tap(openPersonCentre(), "关注公众号");
        Object mrd = shadowOf(webView(waitForStarted(HtmlActivity.class))).getJavascriptInterface("mrd");
        // The data "helper" returns the text listing the share fields instead of sharing anything.
        assertEquals("分享URL，分享标题，分享内容，活动id，分享图标URL", js(mrd, "transOperation", 0, "helper", ""));
        // A JSON payload with url, title, info, imgurl and hdid opens UMengShareDialog; an empty
        // imgurl is still accepted.
        assertEquals("success", js(mrd, "transOperation", 0,
                "{\"url\":\"https://h5.example/#/pages/act\",\"title\":\"邀请有礼\",\"info\":\"一起省钱\",\"imgurl\":\"\",\"hdid\":\"5\"}", ""));
        assertTrue(ShadowDialog.getLatestDialog() instanceof UMengShareDialog && ShadowDialog.getLatestDialog().isShowing());

        // The phone action opens the dialler with a tel: URI built from the phone field, without
        // placing the call.
        js(mrd, "transOperation", 3, "{\"phone\":\"4001234567\"}", "phone");
        Intent dial = waitForIntent("the dialler", i -> Intent.ACTION_DIAL.equals(i.getAction()));
        assertEquals("tel:4001234567", dial.getDataString());

        // The transaction call answers "success" at once; the payment result arrives later as the
        // 支付失败 toast.
        assertEquals("success", js(mrd, "transOperation", 3, "{\"aliPay\":\"app_id=2021&biz_content=order-8\"}", "transaction"));
        waitForToast("支付失败");
    }

    /** Calls a method of the page's JavaScript object as a page would: only @JavascriptInterface ones are there. */
    static Object js(Object bridge, String name, Object... args) throws Exception {
        // Takes the first public method, inherited ones included, that matches by name and
        // argument count; overloads with the same count are not told apart by parameter type.
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                // Fails the test rather than call a method the WebView would not expose to the
                // page.
                assertTrue(name + " is not visible to pages", m.isAnnotationPresent(JavascriptInterface.class));
                // Reflection boxes and unboxes values, so an int argument such as 3 fits an int
                // parameter and a boolean result comes back as a Boolean.
                return m.invoke(bridge, args);
            }
        }
        throw new AssertionError("no method " + name);
    }
}
