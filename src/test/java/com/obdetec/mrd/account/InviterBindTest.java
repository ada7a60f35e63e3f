/*
 * Drives a first phone sign-in through to a bound inviter. It requests the backend's SMS code and
 * types it, accepts the WeChat binding popup, enters the seeded user's invite code and confirms
 * the card that shows the inviter's nickname. It then checks on the backend that the new account
 * records uid 10001 as inviter, lock 4 and the expected open id, and that both the app's cached
 * login and its in-memory user carry lock 4.
 */
package com.obdetec.mrd.account;

import android.app.Dialog;
import android.widget.TextView;

import com.norrono.mrd.R;
import com.obdetec.mrd.activity.InviterCodeActivity;
import com.obdetec.mrd.activity.MainActivity;
import com.obdetec.mrd.activity.PhoneLoginActivity;
import com.obdetec.mrd.dialog.InviterCodeBindDialog;
import com.obdetec.mrd.dialog.WechatBindDialog;
import com.obdetec.mrd.tools.Constants;
import com.obdetec.mrd.widgets.ScanInviterCodeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 3: a new phone account binds WeChat, then an inviter by the inviter's code. */
@RunWith(RobolectricTestRunner.class)
public class InviterBindTest extends AccountTestCase {

    @Test
    public void newAccountBindsInviter() {
        installWechat();
        PhoneLoginActivity login = openPhoneLogin();
        typePhone(login, "13900139000");
        login.findViewById(R.id.id_verificationView).performClick();
        // The code exists only after the backend has handled the request, so the test waits for it
        // before typing it.
        waitUntil("the SMS code", () -> smsCode("13900139000") != null);
        typeCode(login, smsCode("13900139000"));
        login.findViewById(R.id.id_loginView).performClick();

        waitUntil("the bind-WeChat popup", () -> ShadowDialog.getLatestDialog() instanceof WechatBindDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.id_bindLoginView).performClick();
        InviterCodeActivity inviter = waitForStarted(InviterCodeActivity.class);
        waitUntil("the skip entry", () -> inviter.findViewById(R.id.id_skipLayout).isShown());

        ((ScanInviterCodeView) inviter.findViewById(R.id.id_inviterCodeView)).getmEditText().setText("M10001");
        inviter.findViewById(R.id.id_bindInviterView).performClick();
        waitUntil("the inviter's card", () -> ShadowDialog.getLatestDialog() instanceof InviterCodeBindDialog);
        Dialog card = ShadowDialog.getLatestDialog();
        assertEquals("小美", ((TextView) card.findViewById(R.id.id_inviterView)).getText().toString());
        card.findViewById(R.id.id_bindLoginView).performClick();

        // Confirming the card ends the flow at MainActivity; only after that is the backend read,
        // under the state's lock.
        waitForStarted(MainActivity.class);
        User user;
        synchronized (backend.state()) {
            user = backend.state().userByPhone("13900139000");
        }
        assertEquals(10001, user.inviterUid);
        assertEquals(4, user.lock);
        assertEquals("oSample0000000000000000001", user.openId);
        // The stored login is JSON text, so a substring check on the lock field is enough.
        assertTrue(storedLogin().contains("\"lock\":4"));
        assertEquals(4, Constants.getInstance().getUserInfoEntity().getLock());
    }
}
