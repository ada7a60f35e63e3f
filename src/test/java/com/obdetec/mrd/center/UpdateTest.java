package com.obdetec.mrd.center;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norrono.mrd.R;
import com.obdetec.mrd.account.NullTextToastShadow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import backend.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** App update from the config's version (tools/UpdateVersion) and the prompt to turn notifications on. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NullTextToastShadow.class)
public class UpdateTest extends CenterTestCase {

    @Test
    public void aNewerVersionDownloadsWithProgressAndAsksToInstall() {
        serverVersion(2, 1);
        try {
            mountSharedStorage();
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
            startMain();
            Dialog update = dialogWith("立即更新");
            assertNotNull(shown(update.getWindow().getDecorView(), "1. 首页改版\n2. 修复已知问题"));
            assertEquals(View.VISIBLE, update.findViewById(R.id.id_close).getVisibility());
            TextView button = update.findViewById(R.id.id_updateView);
            button.performClick();

            Intent[] install = new Intent[1];
            waitUntil("the install request", () -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
            assertEquals(Intent.ACTION_VIEW, install[0].getAction());
            assertEquals("com.norrono.mrd.provider", install[0].getData().getAuthority());
            assertTrue((install[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            File apk = new File(Environment.getExternalStorageDirectory(), "mrd/mrd.apk");
            assertEquals(Data.file("mrd.apk").length(), apk.length());
            assertTrue(button.getText().toString().contains("/"));
            NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
            assertNotNull(shadowOf(nm).getNotification(0));
            assertFalse(update.isShowing());
        } finally {
            serverVersion(1, 1);
        }
    }

    @Test
    public void anEqualVersionShowsNothingAndAForcedUpdateCannotBeClosed() {
        startMain();
        assertNull(dialogWith("立即更新"));
        assertNull(dialogWith("开启通知"));

        serverVersion(3, 2);
        try {
            startMain();
            Dialog update = dialogWith("立即更新");
            assertEquals(View.GONE, update.findViewById(R.id.id_close).getVisibility());
            update.onBackPressed();
            assertTrue(update.isShowing());
        } finally {
            serverVersion(1, 1);
        }
    }

    @Test
    public void withoutStoragePermissionNothingIsDownloaded() {
        serverVersion(2, 1);
        try {
            mountSharedStorage();
            startMain();
            dialogWith("立即更新").findViewById(R.id.id_updateView).performClick();
            assertEquals("权限获取失败，请在设置中开启", ShadowToast.getTextOfLatestToast());
            assertFalse(new File(Environment.getExternalStorageDirectory(), "mrd/mrd.apk").exists());
        } finally {
            serverVersion(1, 1);
        }
    }

    @Test
    public void whereNotificationsAreOffTheAppOffersItsSettings() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(nm).setNotificationsEnabled(false);
        startMain();
        Dialog prompt = dialogWith("开启通知");
        tap(prompt, "去开启");
        Intent[] settings = new Intent[1];
        waitUntil("the notification settings", () -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && Settings.ACTION_APP_NOTIFICATION_SETTINGS.equals(next.getAction())) settings[0] = next;
            return settings[0] != null;
        });
        assertEquals("com.norrono.mrd", settings[0].getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    /** The server operator's latest and least supported version codes. */
    private static void serverVersion(int verCode, int minVerCode) {
        synchronized (backend.state()) {
            JsonObject v = backend.state().config.getAsJsonObject("version");
            v.addProperty("ver_code", verCode);
            v.addProperty("min_ver_code", minVerCode);
            v.addProperty("ver_name", "1.0." + (verCode - 1));
        }
    }

    /** The showing dialog that shows the text, or null. */
    private static Dialog dialogWith(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && shown(d.getWindow().getDecorView(), text) != null) return d;
        }
        return null;
    }

    private static void tap(Dialog dialog, String text) {
        View v = shown(dialog.getWindow().getDecorView(), text);
        v.performClick();
    }
}
