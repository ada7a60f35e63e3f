/*
 * Covers the settings screen of a signed-in user that is made on the backend for each case. One
 * case edits the WeChat number and changes the phone through two SMS-verified screens. Another
 * binds a missing phone and an inviter and opens About, and the third checks the refusals of each
 * entry. After each flow the backend's user object is read under the state's lock to confirm what
 * was or was not saved.
 */
package com.obdetec.mrd.account;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.norrono.mrd.R;
import com.obdetec.mrd.activity.BindPhoneActivity;
import com.obdetec.mrd.activity.UpdateInviterCodeActivity;
import com.obdetec.mrd.activity.html.H5Activity;
import com.obdetec.mrd.activity.personcenter.ModityPhoneActivity;
import com.obdetec.mrd.activity.personcenter.PersonalSettingActivity;
import com.obdetec.mrd.activity.personcenter.VerificatePhoneActivity;
import com.obdetec.mrd.dialog.InviterCodeBindDialog;
import com.obdetec.mrd.widgets.ScanInviterCodeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 4: the account settings reached from tab 4. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AccountTestCase {

    @Test
    public void showAccountAndChangeWechatAndPhone() {
        // otherUser adds a fresh account so the seeded user 10001 stays untouched; signInAs stores
        // its login before launch, so tab 4 opens as signed in.
        User me = otherUser("13300133000");
        signInAs(me);
        PersonalSettingActivity settings = openSettings(launch());
        // The phone row masks the number, keeping the first three and last four digits:
        // 13300133000 becomes 133****3000.
        waitUntil("the account", () -> right(settings, R.id.id_phoneSettingView).equals("133****3000"));
        assertEquals(me.nickname, right(settings, R.id.id_nickNameSettingView));
        // With no WeChat number set yet, the row shows the set_my_wechat string instead of a
        // value.
        assertEquals(settings.getString(R.string.set_my_wechat), right(settings, R.id.id_wechatSettingView));

        settings.findViewById(R.id.id_wechatSettingView).performClick();
        Dialog wechat = ShadowDialog.getLatestDialog();
        ((EditText) wechat.findViewById(R.id.id_editText)).setText("xiaomei_wx");
        wechat.findViewById(R.id.id_saveButton).performClick();
        waitUntil("the WeChat number", () -> right(settings, R.id.id_wechatSettingView).equals("xiaomei_wx"));

        settings.findViewById(R.id.id_phoneSettingView).performClick();
        VerificatePhoneActivity verify = waitForStarted(VerificatePhoneActivity.class);
        submitWithCode(verify, "13300133000");
        ModityPhoneActivity modify = waitForStarted(ModityPhoneActivity.class);
        // The verify screen passes the confirmed old number to the modify screen in the old_phone
        // extra.
        assertEquals("13300133000", modify.getIntent().getStringExtra("old_phone"));
        submitWithCode(modify, "13200132000");
        // The modify screen finishing is the sign that the new number was accepted; the backend
        // user is checked after that.
        waitUntil("the new phone to be bound", modify::isFinishing);
        synchronized (backend.state()) {
            // me is the same object the backend holds, so its fields show the server-side changes
            // without another fetch.
            assertEquals("xiaomei_wx", me.wechatNumber);
            assertEquals("13200132000", me.phone);
        }
    }

    /** A user without phone or inviter binds both here; "About" opens its page. */
    @Test
    public void bindPhoneAndInviterAndAbout() {
        User inviter = otherUser("13600136000");
        // An empty phone gives an account without a phone, which makes the phone row show the
        // fill_microsignal string rather than a number.
        User me = otherUser("");
        signInAs(me);
        PersonalSettingActivity settings = openSettings(launch());
        // Waiting on the inviter row ensures the account answer has arrived before the phone row
        // is read.
        waitUntil("the account", () -> right(settings, R.id.id_inviterSettingView).equals(settings.getString(R.string.bind_invite)));
        assertEquals(settings.getString(R.string.fill_microsignal), right(settings, R.id.id_phoneSettingView));

        settings.findViewById(R.id.id_phoneSettingView).performClick();
        BindPhoneActivity bind = waitForStarted(BindPhoneActivity.class);
        typePhone(bind, "13500135000");
        bind.findViewById(R.id.id_verificationView).performClick();
        waitUntil("the SMS code", () -> smsCode("13500135000") != null);
        typeCode(bind, smsCode("13500135000"));
        bind.findViewById(R.id.id_bindPhoneLoginView).performClick();
        waitUntil("the phone to be bound", bind::isFinishing);

        settings.findViewById(R.id.id_inviterSettingView).performClick();
        UpdateInviterCodeActivity update = waitForStarted(UpdateInviterCodeActivity.class);
        ((ScanInviterCodeView) update.findViewById(R.id.id_inviterCodeView)).getmEditText().setText(inviter.pidCode);
        update.findViewById(R.id.id_bindInviterView).performClick();
        waitUntil("the inviter's card", () -> ShadowDialog.getLatestDialog() instanceof InviterCodeBindDialog);
        Dialog card = ShadowDialog.getLatestDialog();
        assertEquals(inviter.nickname, ((TextView) card.findViewById(R.id.id_inviterView)).getText().toString());
        card.findViewById(R.id.id_bindLoginView).performClick();
        waitUntil("the inviter to be bound", update::isFinishing);
        synchronized (backend.state()) {
            assertEquals("13500135000", me.phone);
            assertEquals(inviter.uid, me.inviterUid);
        }

        settings.findViewById(R.id.id_aboutSettingView).performClick();
        H5Activity about = waitForStarted(H5Activity.class);
        // Only the page path and id are checked, so the URL's host may differ.
        assertTrue(about.getIntent().getStringExtra("URL").contains("pages/news/show?id=21"));
    }

    /** Empty WeChat number (the dialog's check); a phone other than the bound one, a wrong code, an unknown or own invite code (the server's); a skip binds none. */
    @Test
    public void wrongInputIsRefused() {
        User me = otherUser("13100131000");
        signInAs(me);
        PersonalSettingActivity settings = openSettings(launch());
        waitUntil("the account", () -> right(settings, R.id.id_phoneSettingView).equals("131****1000"));

        settings.findViewById(R.id.id_wechatSettingView).performClick();
        // Saving with the field left empty triggers the dialog's own check, so no request is
        // needed.
        ShadowDialog.getLatestDialog().findViewById(R.id.id_saveButton).performClick();
        waitForToast(settings.getString(R.string.please_input_wechat_account));

        settings.findViewById(R.id.id_phoneSettingView).performClick();
        VerificatePhoneActivity verify = waitForStarted(VerificatePhoneActivity.class);
        typePhone(verify, "13000130000");
        verify.findViewById(R.id.id_verificationView).performClick();
        // A number that differs from the bound one is refused with this toast.
        waitForToast("与当前绑定的手机号不一致");
        typePhone(verify, "13100131000");
        verify.findViewById(R.id.id_verificationView).performClick();
        waitUntil("the SMS code", () -> smsCode("13100131000") != null);
        String code = smsCode("13100131000");
        // This uses the same single-digit change as PhoneSignInTest, giving a code of the right
        // length that cannot match.
        typeCode(verify, (code.charAt(0) == '9' ? "0" : "9") + code.substring(1));
        verify.findViewById(R.id.id_rebindView).performClick();
        waitForToast("验证码错误");

        // The inviter row gets its click listener only once the account has loaded, so the tap
        // waits for it.
        waitUntil("the inviter entry", () -> settings.findViewById(R.id.id_inviterSettingView).hasOnClickListeners());
        settings.findViewById(R.id.id_inviterSettingView).performClick();
        UpdateInviterCodeActivity update = waitForStarted(UpdateInviterCodeActivity.class);
        EditText codeField = ((ScanInviterCodeView) update.findViewById(R.id.id_inviterCodeView)).getmEditText();
        codeField.setText("ZZ9999");
        update.findViewById(R.id.id_bindInviterView).performClick();
        waitForToast("邀请码不存在，请核对后再试");
        // The user's own pidCode is a real code, so the refusal here differs from the unknown-code
        // one.
        codeField.setText(me.pidCode);
        update.findViewById(R.id.id_bindInviterView).performClick();
        waitForToast("不能填写自己的邀请码");
        update.findViewById(R.id.id_skipLayout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_skipLoginView).performClick();
        // Skipping closes the screen without binding; the final assertions show that neither a
        // WeChat number nor an inviter was saved.
        waitUntil("the skip to close the screen", update::isFinishing);
        synchronized (backend.state()) {
            assertEquals("", me.wechatNumber);
            assertEquals(0, me.inviterUid);
        }
    }

    /** Types the phone, asks for its code, types the code the stand-in sent and submits. */
    private static void submitWithCode(Activity screen, String phone) {
        typePhone(screen, phone);
        screen.findViewById(R.id.id_verificationView).performClick();
        waitUntil("the SMS code", () -> smsCode(phone) != null);
        typeCode(screen, smsCode(phone));
        // Both the verify and the modify screens submit through id_rebindView, so one helper
        // serves both.
        screen.findViewById(R.id.id_rebindView).performClick();
    }
}
