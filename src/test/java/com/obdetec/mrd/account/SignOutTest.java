/*
 * Drives sign-out two ways and checks that the stored session is gone afterwards. The first test
 * presses the exit button in personal settings. It then expects the sign-in screen, an empty
 * MRDSIGN constant and an empty stored sign and login, and checks that the share-circle and
 * personal-centre tabs now lead to RegisterActivity. The second test sets the signed-in user's
 * lock to 1 in the backend state, starts a fresh process and relaunches, and expects the same
 * cleared session.
 */
package com.obdetec.mrd.account;

import android.text.TextUtils;

import com.norrono.library.util.Constant;
import com.norrono.mrd.R;
import com.obdetec.mrd.activity.MainActivity;
import com.obdetec.mrd.activity.RegisterActivity;
import com.obdetec.mrd.activity.personcenter.PersonalSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 5: signing out from the settings, and a config lock other than 4 at the next start. */
@RunWith(RobolectricTestRunner.class)
public class SignOutTest extends AccountTestCase {

    @Test
    public void signOutFromSettings() {
        signInAsSeedUser();
        MainActivity main = launch();
        PersonalSettingActivity settings = openSettings(main);
        settings.findViewById(R.id.id_exitLoginButton).performClick();

        waitForStarted(RegisterActivity.class);
        assertEquals("", Constant.MRDSIGN);
        assertEquals("", storedSign());
        assertTrue(TextUtils.isEmpty(storedLogin()));
        // After sign-out, each guarded tab is tried in turn, and each click must start the sign-in
        // screen instead of opening the tab.
        main.findViewById(R.id.id_shareCircleView).performClick();
        waitForStarted(RegisterActivity.class);
        main.findViewById(R.id.id_personalCenter).performClick();
        waitForStarted(RegisterActivity.class);
    }

    /** The stand-in's config answers the signed-in user's lock; another value than 4 signs out. */
    @Test
    public void lockOtherThanFourSignsOutAtNextStart() {
        User me = otherUser("13400134000");
        signInAs(me);
        // The user is changed while holding the backend state's monitor, the same object every
        // test here synchronizes on before touching it.
        synchronized (backend.state()) {
            me.lock = 1;
        }
        // The process is renewed before launch, so the changed lock is read at the next start.
        freshProcess();
        MainActivity main = launch();

        assertEquals("", storedSign());
        assertTrue(TextUtils.isEmpty(storedLogin()));
        main.findViewById(R.id.id_personalCenter).performClick();
        waitForStarted(RegisterActivity.class);
    }
}
