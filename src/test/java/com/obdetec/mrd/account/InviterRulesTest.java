/*
 * Enters the inviter step through a WeChat sign-in from tab 4 and checks three rules in order. A
 * cancelled scan leaves the code field empty, an unknown code brings the refusal toast, and
 * skipping through the confirm dialog reaches MainActivity. The account, found on the backend by
 * its open id, then has lock 4 and no inviter (uid 0).
 */
package com.obdetec.mrd.account;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.norrono.mrd.R;
import com.obdetec.mrd.activity.InviterCodeActivity;
import com.obdetec.mrd.activity.MainActivity;
import com.obdetec.mrd.activity.RegisterActivity;
import com.obdetec.mrd.dialog.SkipDialog;
import com.obdetec.mrd.widgets.ScanInviterCodeView;
import com.yzq.zxinglibrary.android.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The inviter step's rules: an unknown code is refused, the scanner returns nothing, skipping ends it. */
@RunWith(RobolectricTestRunner.class)
public class InviterRulesTest extends AccountTestCase {

    @Test
    public void unknownCodeScanAndSkip() {
        installWechat();
        // Camera and storage are granted up front so that the scan entry is not held up by a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        launch().findViewById(R.id.id_personalCenter).performClick();
        waitForStarted(RegisterActivity.class).findViewById(R.id.id_wechatLoginView).performClick();
        InviterCodeActivity inviter = waitForStarted(InviterCodeActivity.class);
        waitUntil("the skip entry", () -> inviter.findViewById(R.id.id_skipLayout).isShown());
        ScanInviterCodeView code = inviter.findViewById(R.id.id_inviterCodeView);

        code.findViewById(R.id.id_verificationView).performClick();
        // The scanner is started for a result but never runs; the test answers the request itself
        // with RESULT_CANCELED and no data.
        Intent scan = shadowOf(inviter).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(inviter).receiveResult(scan, Activity.RESULT_CANCELED, null);
        assertEquals("", code.getEditContent());

        code.getmEditText().setText("ZZ9999");
        inviter.findViewById(R.id.id_bindInviterView).performClick();
        waitForToast("邀请码不存在，请核对后再试");

        inviter.findViewById(R.id.id_skipLayout).performClick();
        // The skip dialog appears synchronously on the tap, so it is read without waiting.
        Dialog skip = ShadowDialog.getLatestDialog();
        assertTrue(skip instanceof SkipDialog);
        skip.findViewById(R.id.id_skipLoginView).performClick();
        waitForStarted(MainActivity.class);
        User user;
        synchronized (backend.state()) {
            user = backend.state().users.stream().filter(u -> u.openId.equals("oSample0000000000000000001")).findFirst().get();
        }
        assertEquals(4, user.lock);
        assertEquals(0, user.inviterUid);
    }
}
