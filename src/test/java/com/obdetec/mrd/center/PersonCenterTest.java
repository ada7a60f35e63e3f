/*
 * Opens tab 4 as the seed user and checks what the account from api/user shows, then walks through
 * its entries. The first test checks the nickname, coin and money figures, the new-user notice and
 * the fill-WeChat prompt, and that the response was cached under "api/user10001". It then covers
 * copying, the QR dialog, the withdrawal help, the screen each entry starts, the banner, and a
 * pull-to-refresh that shows the new coin count. The second test clears the user's sign on the
 * server and expects a refresh to lead to RegisterActivity.
 */
package com.obdetec.mrd.center;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.norrono.mrd.R;
import com.obdetec.mrd.activity.CashWithdrawalActivity;
import com.obdetec.mrd.activity.MainActivity;
import com.obdetec.mrd.activity.RegisterActivity;
import com.obdetec.mrd.activity.personcenter.CoinDetailActivity;
import com.obdetec.mrd.activity.personcenter.CollectionActivity;
import com.obdetec.mrd.activity.personcenter.ContactCustomerActivity;
import com.obdetec.mrd.activity.personcenter.FootprintActivity;
import com.obdetec.mrd.activity.personcenter.MessageActivity;
import com.obdetec.mrd.activity.personcenter.PersonalSettingActivity;
import com.obdetec.mrd.activity.personcenter.SignTaskActivity;
import com.obdetec.mrd.activity.redpacket.MyRedPacketActivity;
import com.obdetec.mrd.activity.redpacket.MyRedPacketActivityOld;
import com.obdetec.mrd.database.DbCacheDao;
import com.obdetec.mrd.dialog.MyQrcodeDialog;
import com.obdetec.mrd.fragment.ShareCircleFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Tab 4: the account from api/user, its copy, QR code, refresh, cache and entries. */
@RunWith(RobolectricTestRunner.class)
public class PersonCenterTest extends CenterTestCase {

    @Test
    public void personCentreShowsTheAccountAndOpensItsEntries() {
        synchronized (backend.state()) {
            // A creation time one hour ago makes the seed user new, and the new-user withdrawal
            // notice is then asserted.
            backend.state().userById(10001).createdAt = System.currentTimeMillis() / 1000 - 3600;
        }
        MainActivity main = openPersonCentre();
        View centre = centre(main);
        assertNotNull(shown(centre, "小美"));
        assertNotNull(shown(centre, "120"));
        assertNotNull(shown(centre, "12.5"));
        assertNotNull(shown(centre, "新人专享：首次提现1元秒到账"));
        assertNotNull("no WeChat number yet", shown(centre, R.id.id_fillMicView));
        assertTrue(DbCacheDao.getInstance(main).searchValue("api/user10001").contains("M10001"));

        shown(centre, R.id.id_copyView).performClick();
        assertEquals("M10001", clipboard());
        shown(centre, R.id.id_userNameQrcode).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof MyQrcodeDialog);
        ShadowDialog.getLatestDialog().dismiss();
        tap(main, "提现问题");
        Dialog help = ShadowDialog.getLatestDialog();
        assertNotNull(shown(help.getWindow().getDecorView(), "提现说明"));
        help.dismiss();

        // Each entry pairs a view id or a shown text with the class it must start; ids are clicked
        // inside the centre view, and texts are tapped anywhere on the main screen.
        Object[][] entries = {
                {R.id.id_setLayout, PersonalSettingActivity.class},
                {R.id.id_coinDetailView, CoinDetailActivity.class},
                {R.id.id_withdrawalButton, CashWithdrawalActivity.class},
                {R.id.id_redPacketLayout, MyRedPacketActivityOld.class},
                {R.id.id_faquanView, ShareCircleFragment.class},
                {"消息中心", MessageActivity.class},
                {"我的导师", ContactCustomerActivity.class},
                {"我的收藏", CollectionActivity.class},
                {"我的足迹", FootprintActivity.class},
                {"签到领币", SignTaskActivity.class},
                {"立即提现", CashWithdrawalActivity.class},
        };
        for (Object[] entry : entries) {
            if (entry[0] instanceof Integer) {
                shown(centre, (Integer) entry[0]).performClick();
            } else {
                tap(main, (String) entry[0]);
            }
            // The entry's key is the failure message; startedScreen takes one started intent off
            // the queue per click, so each entry sees only its own screen.
            assertEquals(String.valueOf(entry[0]), ((Class<?>) entry[1]).getName(), startedScreen());
        }
        // The click goes to the first child of the banner's first child, which must start
        // MyRedPacketActivity, unlike the red-packet entry above.
        ViewGroup banner = (ViewGroup) shown(centre, R.id.id_bannerView);
        ((ViewGroup) banner.getChildAt(0)).getChildAt(0).performClick();
        assertEquals(MyRedPacketActivity.class.getName(), startedScreen());

        // The coins change only on the server; setRefreshing(true) starts the reload, which must
        // then show 10120.
        synchronized (backend.state()) {
            backend.state().userById(10001).coin = 10120;
        }
        ((SwipeToLoadLayout) shown(centre, R.id.id_refreshLayout)).setRefreshing(true);
        waitUntil("the refreshed coins", () -> shown(centre, "10120") != null);
    }

    @Test
    public void aSessionEndedOnTheServerLeadsToSignIn() {
        MainActivity main = openPersonCentre();
        synchronized (backend.state()) {
            // Clearing the user's sign on the server ends the session the client still holds, so
            // the next refresh must fail.
            backend.state().userById(10001).mrdsign = "";
        }
        ((SwipeToLoadLayout) shown(centre(main), R.id.id_refreshLayout)).setRefreshing(true);
        // Each check takes one started intent, so the wait goes past other started screens until
        // RegisterActivity appears.
        waitUntil("the sign-in screen", () -> RegisterActivity.class.getName().equals(startedScreen()));
    }

    /** The root of tab 4's page. */
    static View centre(MainActivity main) {
        // The invite-code text is the anchor; climbing to the refresh layout and taking its parent
        // gives the page root, so lookups also reach views outside the refresh layout.
        View v = shown(main, "邀请码：M10001");
        while (v.getId() != R.id.id_refreshLayout) {
            v = (View) v.getParent();
        }
        return (View) v.getParent();
    }
}
