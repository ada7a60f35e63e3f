/*
 * Checks the welfare tab's exchange popup at two balances, the screens behind a task row's button
 * and a task image, and the help popup's web page. Each test signs in, opens the tab and first
 * waits for the sign-in popup offering +30, so later dialogs are not matched against it. A balance
 * written straight into the backend's state only shows after the user leaves the tab and comes
 * back to it.
 */
package com.obdetec.mrd.tasks;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.norrono.library.dialog.AlertDialog;
import com.norrono.mrd.R;
import com.obdetec.mrd.AppTestCase;
import com.obdetec.mrd.activity.MainActivity;
import com.obdetec.mrd.activity.gameAad.GameAndAdvActivity;
import com.obdetec.mrd.activity.personcenter.PersonalSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.User;

import static com.obdetec.mrd.tasks.SignInTest.openWelfareTab;
import static com.obdetec.mrd.tasks.SignInTest.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The welfare tab's exchange of coins for money, its task and banner links and its help popup. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeAndHelpTest extends AppTestCase {

    @Test
    public void exchangeTurnsWholeTenThousandsIntoMoney() {
        MainActivity main = openWelfareTab();
        View page = main.getmWelfareCenterFragemt().getView();
        waitForDialog("+30");

        // 120 coins: nothing to exchange, the button says why
        page.findViewById(R.id.id_exchangeView).performClick();
        // The popup offers 0.00 because the seed balance of 120 coins is below one ten-thousand.
        AlertDialog dialog = waitForDialog("￥0.00");
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("120"));
        dialog.getView(R.id.id_immediateExchangeBtn).performClick();
        assertEquals("金币只能兑换10000的倍数", ShadowToast.getTextOfLatestToast());

        // 25000 coins, seen when the user comes back to the tab: 20000 become 2 yuan
        synchronized (backend.state()) {
            // 25000 is chosen so that a remainder is left: only the whole ten-thousands are
            // exchanged.
            backend.state().userById(10001).coin = 25000;
        }
        // Switching to another tab and back makes the welfare page show the balance again, now the
        // 25000 written above.
        main.findViewById(R.id.id_shopMallView).performClick();
        main.findViewById(R.id.id_shareCircleView).performClick();
        waitUntil("the new coins", () -> texts(page).contains("25000"));
        page.findViewById(R.id.id_exchangeView).performClick();
        waitForDialog("￥2.00").getView(R.id.id_immediateExchangeBtn).performClick();

        // 25000 coins exchange 20000 for 2.00 yuan and leave 5000, and the money grows from 12.50
        // to 14.50.
        waitUntil("the new balance", () -> texts(page).contains("5000") && texts(page).contains("我的金币: 14.50 元"));
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        synchronized (backend.state()) {
            User user = backend.state().userById(10001);
            assertEquals(5000, user.coin);
            // The money is compared as plain text, so the two decimal places must be kept.
            assertEquals("14.50", user.money.toPlainString());
        }
    }

    @Test
    public void taskButtonAndBannerFollowTheirLinks() {
        MainActivity main = openWelfareTab();
        View page = main.getmWelfareCenterFragemt().getView();
        waitForDialog("+30").getView(R.id.id_downTimeView).performClick();

        waitUntil("the task rows", () -> shown(page, "去绑定") != null);
        ((View) shown(page, "去绑定").getParent()).performClick();
        assertEquals(PersonalSettingActivity.class.getName(), nextStarted());
        ((ViewGroup) shown(page, "玩游戏赚金币").getParent()).findViewById(R.id.id_amuseImageView).performClick();
        assertEquals(GameAndAdvActivity.class.getName(), nextStarted());
    }

    /**
     * Waits for the first intent of any kind, since the predicate accepts every intent, and
     * returns the class name of the screen it starts.
     */
    static String nextStarted() {
        return waitForIntent("a screen to be started", i -> true).getComponent().getClassName();
    }

    @Test
    public void helpShowsTheRulesPage() {
        MainActivity main = openWelfareTab();
        View page = main.getmWelfareCenterFragemt().getView();
        waitForDialog("+30");

        page.findViewById(R.id.id_helpView).performClick();
        AlertDialog help = waitForDialog("我知道了");
        WebView web = help.getView(R.id.id_webView);
        // The URL is read from the WebView's shadow, which records the last address loaded, so no
        // page has to be fetched.
        assertEquals("http://api.service.example/files/h5/task_help.html", shadowOf(web).getLastLoadedUrl());
        // The know button must close the popup.
        help.getView(R.id.id_knowView).performClick();
        assertFalse(help.isShowing());
    }
}
