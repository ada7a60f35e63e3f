/*
 * Covers the daily sign-in from the popup the welfare tab shows, from a task row, and from the
 * sign task screen reached through the home icon. Each test checks what the page shows and, under
 * the state's lock, the coins and messages in the backend's state. openWelfareTab and
 * waitForDialog are also used by the other welfare tests.
 */
package com.obdetec.mrd.tasks;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.norrono.library.dialog.AlertDialog;
import com.norrono.mrd.R;
import com.obdetec.mrd.AppTestCase;
import com.obdetec.mrd.activity.MainActivity;
import com.obdetec.mrd.activity.personcenter.CoinDetailActivity;
import com.obdetec.mrd.activity.personcenter.SignTaskActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Daily sign-in on the welfare tab (tab 3) and SignTaskActivity: the sign popup, the task rows, a second sign-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AppTestCase {

    @Test
    public void signInFromPopupAddsTheDaysCoins() {
        MainActivity main = openWelfareTab();
        View page = main.getmWelfareCenterFragemt().getView();
        // the seed user signed the two days before: today is day 3 of the strip, 30 coins
        AlertDialog popup = waitForDialog("+30");
        assertEquals(View.VISIBLE, popup.getView(R.id.id_signInDaysView).getVisibility());
        // 120 coins and 12.50 yuan are the seed user's balances before signing in.
        assertTrue(texts(page).contains("120"));
        assertTrue(texts(page).contains("我的金币: 12.50 元"));
        assertTrue(texts(page).containsAll(List.of("每日签到", "签到", "分享商品", "绑定微信", "填写邀请码", "玩游戏赚金币")));

        popup.getView(R.id.id_immediatelyView).performClick();

        // 120 + 30 = 150 once the sign-in is done.
        waitUntil("the page to show the new coins", () -> texts(page).contains("150"));
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(page).contains("已签到"));
        assertTrue(texts(page).stream().anyMatch(t -> t.contains("已连续签到") && t.contains("3")));
        synchronized (backend.state()) {
            assertEquals(150, backend.state().userById(10001).coin);
            // The sign-in must also leave the user a message of type 1 whose content names the 30
            // coins.
            assertTrue(backend.state().messages.stream().anyMatch(m -> m.get("uid").getAsInt() == 10001
                    && m.get("type").getAsInt() == 1 && m.get("content").getAsString().contains("30")));
        }
    }

    @Test
    public void taskRowSignsInOnceAndTheVideoHasNoAd() {
        MainActivity main = openWelfareTab();
        View page = main.getmWelfareCenterFragemt().getView();
        // The popup is left through its countdown view, without its sign button, so the task row
        // does the signing.
        waitForDialog("+30").getView(R.id.id_downTimeView).performClick();
        waitUntil("the task rows", () -> shown(page, "签到") != null);
        View signButton = shown(page, "签到");
        int before;
        synchronized (backend.state()) {
            // The balance is read before the row's sign-in, so the check at the end does not
            // depend on the seed value.
            before = backend.state().userById(10001).coin;
        }

        ((View) signButton.getParent()).performClick();
        AlertDialog done = waitForDialog("+30");
        assertEquals("签到成功", ((TextView) done.getView(R.id.id_titleView)).getText().toString());
        waitUntil("the row to show it is done", () -> texts(page).contains("已签到"));

        // the reward video of the popup: no ad, so no reward
        done.getView(R.id.id_immediatelyView).performClick();
        // With no ad to show, the popup's reward video only shows a toast and adds nothing.
        assertEquals("暂无广告", ShadowToast.getTextOfLatestToast());
        // a second sign-in the same day (the old button) is refused: today's 30, then yesterday's 20
        ((View) signButton.getParent()).performClick();
        page.findViewById(R.id.id_signTaskView).performClick();
        CoinDetailActivity detail = waitForStarted(CoinDetailActivity.class);
        View list = detail.findViewById(R.id.id_XListView);
        waitUntil("the coin records", () -> texts(list).contains("签到奖励"));
        // The first two positive records must be today's single +30 and the +20 of the day before;
        // a duplicate +30 would fail this.
        assertEquals(List.of("+30", "+20"), texts(list).stream().filter(t -> t.startsWith("+")).limit(2).collect(Collectors.toList()));
        synchronized (backend.state()) {
            // Only one +30 is added for the day, whatever the second click did.
            assertEquals(before + 30, backend.state().userById(10001).coin);
        }
    }

    @Test
    public void signTaskScreenFromTheHomeIcon() {
        signInAsSeedUser();
        // The home tab holds the sign-in icon.
        MainActivity main = openTab(R.id.id_shopMallView);
        View root = main.getWindow().getDecorView();
        waitUntil("the home icons", () -> shown(root, "签到") != null);
        // The label is not clickable itself, so its clickable ancestor gets the click.
        clickable(shown(root, "签到")).performClick();

        SignTaskActivity task = waitForStarted(SignTaskActivity.class);
        View page = task.getWindow().getDecorView();
        // The sign task screen shows the same +30 popup, and signing there gives 150 as on the
        // welfare tab.
        waitForDialog("+30").getView(R.id.id_immediatelyView).performClick();
        waitUntil("the new coins", () -> texts(page).containsAll(List.of("150", "已签到")));
    }

    static MainActivity openWelfareTab() {
        signInAsSeedUser();
        return openTab(R.id.id_shareCircleView);
    }

    /**
     * Polls the latest dialog until it is a showing AlertDialog whose views contain the text, then
     * returns that same latest dialog.
     */
    static AlertDialog waitForDialog(String text) {
        waitUntil("a dialog showing " + text, () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof AlertDialog && d.isShowing() && texts(d.getWindow().getDecorView()).contains(text);
        });
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
