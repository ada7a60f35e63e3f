/*
 * Tests the WeChat button on the sign-in screen, reached by tapping the personal-centre tab of a
 * freshly launched main screen. With WeChat installed, a new account lands on the inviter-code
 * step. The backend user with the expected openId must then match the stored sign, the stored
 * login and the uid in Constants' user info. Without WeChat, the download screen opens with TYPE
 * "weixin", loads a WeChat page and shows the not-installed toast, and no sign is stored.
 */
package com.obdetec.mrd.account;

import android.webkit.WebView;

import com.norrono.mrd.R;
import com.obdetec.mrd.activity.InviterCodeActivity;
import com.obdetec.mrd.activity.LoginDownloadActivity;
import com.obdetec.mrd.activity.RegisterActivity;
import com.obdetec.mrd.tools.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: signing in with WeChat from the sign-in screen. */
@RunWith(RobolectricTestRunner.class)
public class WechatSignInTest extends AccountTestCase {

    /** The UMeng stand-in answers with its WeChat account; a new account goes on to the inviter step. */
    @Test
    public void signInWithWechat() {
        installWechat();
        launch().findViewById(R.id.id_personalCenter).performClick();
        waitForStarted(RegisterActivity.class).findViewById(R.id.id_wechatLoginView).performClick();

        waitForStarted(InviterCodeActivity.class);
        User user;
        synchronized (backend.state()) {
            // The user is looked up by openId under the state's lock; get() throws if the sign-in
            // created no such user, which fails the test.
            user = backend.state().users.stream().filter(u -> u.openId.equals("oSample0000000000000000001")).findFirst().get();
        }
        assertEquals("示例用户", user.nickname);
        assertEquals(user.mrdsign, storedSign());
        // The stored login only has to contain the sign, not equal it.
        assertTrue(storedLogin().contains(user.mrdsign));
        assertEquals(String.valueOf(user.uid), Constants.getInstance().getUserInfoEntity().getUid());
    }

    /** Without the WeChat app the code opens its download page instead. */
    @Test
    public void withoutWechatOpensDownloadPage() {
        launch().findViewById(R.id.id_personalCenter).performClick();
        waitForStarted(RegisterActivity.class).findViewById(R.id.id_wechatLoginView).performClick();

        LoginDownloadActivity download = waitForStarted(LoginDownloadActivity.class);
        assertEquals("weixin", download.getIntent().getStringExtra("TYPE"));
        String page = shadowOf((WebView) download.findViewById(R.id.id_webView)).getLastLoadedUrl();
        // The loaded page is the assertion message, so a wrong address shows up in the failure.
        assertTrue(page, page.startsWith("http://weixin.qq.com/cgi-bin/readtemplate"));
        waitForToast(download.getString(R.string.phone_uninstall_weixin));
        assertEquals("", storedSign());
    }
}
