/*
 * Sets the version numbers in the backend config, launches the app and searches the shown dialogs
 * for the update or notification prompt. With a newer version and storage granted, the APK
 * downloads to external storage while the button shows progress and a notification is posted; the
 * flow ends in an install intent through the app's provider, with the dialog closed. An equal
 * version shows neither prompt, and a minimum above the installed version hides close and ignores
 * back. Without storage permission, a toast shows and no file is written. With notifications off,
 * the prompt opens the app's notification settings.
 */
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
public class UpdateTest extends CenterTestCase {

    @Test
    public void aNewerVersionDownloadsWithProgressAndAsksToInstall() {
        serverVersion(2, 1);
        mountSharedStorage();
        // Both storage permissions are granted before launch; the no-permission test grants none
        // and expects a toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        launch();
        Dialog update = dialogWith("立即更新");
        assertNotNull(shown(update.getWindow().getDecorView(), "1. 首页改版\n2. 修复已知问题"));
        // Close is visible because min_ver_code 1 does not exceed the installed version, so this
        // update is optional.
        assertEquals(View.VISIBLE, update.findViewById(R.id.id_close).getVisibility());
        TextView button = update.findViewById(R.id.id_updateView);
        button.performClick();

        // The predicate accepts any intent, so the first intent sent after the click is taken as
        // the install request.
        Intent install = waitForIntent("the install request", i -> true);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("com.norrono.mrd.provider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        File apk = new File(Environment.getExternalStorageDirectory(), "mrd/mrd.apk");
        // The file must be as long as the backend's mrd.apk, so the whole download was written.
        assertEquals(Data.file("mrd.apk").length(), apk.length());
        // A slash in the button text is the download progress it showed.
        assertTrue(button.getText().toString().contains("/"));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(0));
        assertFalse(update.isShowing());
    }

    @Test
    public void anEqualVersionShowsNothingAndAForcedUpdateCannotBeClosed() {
        // With the default config and notifications on, neither the update dialog nor the
        // notification prompt appears.
        launch();
        assertNull(dialogWith("立即更新"));
        assertNull(dialogWith("开启通知"));

        // Version 2 with minimum 1 counted as newer but optional, so the installed code is 1; a
        // minimum of 2 is above it, which forces the update.
        serverVersion(3, 2);
        launch();
        Dialog update = dialogWith("立即更新");
        assertEquals(View.GONE, update.findViewById(R.id.id_close).getVisibility());
        // Back must not dismiss a forced update.
        update.onBackPressed();
        assertTrue(update.isShowing());
    }

    @Test
    public void withoutStoragePermissionNothingIsDownloaded() {
        serverVersion(2, 1);
        mountSharedStorage();
        launch();
        dialogWith("立即更新").findViewById(R.id.id_updateView).performClick();
        assertEquals("权限获取失败，请在设置中开启", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "mrd/mrd.apk").exists());
    }

    @Test
    public void whereNotificationsAreOffTheAppOffersItsSettings() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(nm).setNotificationsEnabled(false);
        launch();
        Dialog prompt = dialogWith("开启通知");
        tap(prompt.getWindow().getDecorView(), "去开启");
        Intent settings = waitForIntent("the notification settings", i -> Settings.ACTION_APP_NOTIFICATION_SETTINGS.equals(i.getAction()));
        assertEquals("com.norrono.mrd", settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    /** The server operator's latest and least supported version codes. */
    private static void serverVersion(int verCode, int minVerCode) {
        synchronized (backend.state()) {
            // The config's version object is edited in place; ver_name follows the code, so code 2
            // gives 1.0.1.
            JsonObject v = backend.state().config.getAsJsonObject("version");
            v.addProperty("ver_code", verCode);
            v.addProperty("min_ver_code", minVerCode);
            v.addProperty("ver_name", "1.0." + (verCode - 1));
        }
    }

    /** The showing dialog that shows the text, or null. */
    private static Dialog dialogWith(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Only dialogs still showing count, so ones dismissed after an earlier launch are
            // skipped.
            if (d.isShowing() && shown(d.getWindow().getDecorView(), text) != null) return d;
        }
        return null;
    }
}
