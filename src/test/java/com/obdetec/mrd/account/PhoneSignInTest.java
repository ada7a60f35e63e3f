/*
 * Exercises the phone sign-in screen that tab 4 opens for a guest. The success case reads the SMS
 * code from the backend and signs in. It then compares the stored sign, the cached login and the
 * in-memory user with the seeded account, and opens settings, whose nickname arrives only through
 * a signed request. The refusal case checks the app's own number check locally, then sends a wrong
 * code to the server, expects its toast and checks that nothing was stored.
 */
package com.obdetec.mrd.account;

import android.text.TextUtils;

import com.norrono.mrd.R;
import com.obdetec.mrd.activity.MainActivity;
import com.obdetec.mrd.activity.PhoneLoginActivity;
import com.obdetec.mrd.activity.personcenter.PersonalSettingActivity;
import com.obdetec.mrd.tools.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 1: signing in by phone number and SMS code, from the sign-in screen tab 4 opens for a guest. */
@RunWith(RobolectricTestRunner.class)
public class PhoneSignInTest extends AccountTestCase {

    @Test
    public void signInByPhoneAndSmsCode() {
        PhoneLoginActivity login = openPhoneLogin();
        typePhone(login, "13800138000");
        login.findViewById(R.id.id_verificationView).performClick();
        waitUntil("the SMS code", () -> smsCode("13800138000") != null);
        typeCode(login, smsCode("13800138000"));
        login.findViewById(R.id.id_loginView).performClick();

        MainActivity main = waitForStarted(MainActivity.class);
        String sign;
        synchronized (backend.state()) {
            sign = backend.state().userById(10001).mrdsign;
        }
        assertEquals(sign, storedSign());
        assertTrue(storedLogin().contains(sign));
        assertEquals("10001", Constants.getInstance().getUserInfoEntity().getUid());
        assertEquals(4, Constants.getInstance().getUserInfoEntity().getLock());
        PersonalSettingActivity settings = openSettings(main);
        waitUntil("the account, asked for with X-MRDSIGN", () -> right(settings, R.id.id_nickNameSettingView).equals("小美"));
    }

    /** The app checks the number itself; the server refuses a wrong code with its message. */
    @Test
    public void badPhoneOrCodeIsRefused() {
        PhoneLoginActivity login = openPhoneLogin();
        String rightPhone = login.getString(R.string.right_phone);
        for (String phone : new String[]{"", "1380013"}) {
            typePhone(login, phone);
            // Resetting the toasts first means the assertion sees the toast from this tap, not one
            // left over from the previous number.
            ShadowToast.reset();
            login.findViewById(R.id.id_verificationView).performClick();
            // No waiting is needed here because the local check shows its toast during
            // performClick.
            assertEquals(rightPhone, ShadowToast.getTextOfLatestToast());
        }

        typePhone(login, "13800138000");
        login.findViewById(R.id.id_verificationView).performClick();
        waitUntil("the SMS code", () -> smsCode("13800138000") != null);
        String code = smsCode("13800138000");
        // Changing only the first digit gives a wrong code of the same length: 123456 becomes
        // 923456, and a code starting with 9, such as 912345, becomes 012345.
        typeCode(login, (code.charAt(0) == '9' ? "0" : "9") + code.substring(1));
        login.findViewById(R.id.id_loginView).performClick();
        waitForToast("验证码错误");
        assertEquals("", storedSign());
        assertTrue(TextUtils.isEmpty(storedLogin()));
    }
}
