/*
 * Shows UpdateVersion's dialog twice under Robolectric, with the download path and release notes
 * read from the backend's version config. The forced update, passed as "1", hides the cancel
 * button and cannot be cancelled. The optional one, passed as "0", shows the title, notes and
 * update button. Pressing update switches the dialog to its progress section and downloads the
 * APK, and waitForIntent from AppTestCase blocks until the install request appears.
 */
package com.android.library;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.library.update.UpdateVersion;
import com.google.gson.JsonObject;
import com.obdetec.mrd.AppTestCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import backend.Data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The library's update dialog with the stand-in's version entry: "update" downloads the APK from
 * the stand-in with its progress shown, then asks the system to install it.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateVersionTest extends AppTestCase {

    @Test
    public void updateDownloadsTheApkShowingProgressThenAsksToInstallIt() throws Exception {
        JsonObject version = backend.state().config.getAsJsonObject("version");
        String path = version.get("path").getAsString();
        String content = version.get("content").getAsString();
        Activity activity = Robolectric.setupActivity(Activity.class);

        // a forced update cannot be turned down
        new UpdateVersion(activity, path, "1.0.0", "1", content, "", "mrd").showUpdateDialog();
        Dialog forced = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, forced.findViewById(R.id.cancel).getVisibility());
        assertFalse(shadowOf(forced).isCancelable());
        // Dismissed so it does not stay open behind the second dialog.
        forced.dismiss();

        UpdateVersion update = new UpdateVersion(activity, path, "1.0.0", "0", content, "", "mrd");
        update.showUpdateDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The title is the version string with a V in front.
        assertEquals("V1.0.0", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals(content, ((TextView) dialog.findViewById(R.id.delContent)).getText().toString());
        assertEquals("立即更新", ((TextView) dialog.findViewById(R.id.sure)).getText().toString());

        dialog.findViewById(R.id.sure).performClick();
        // After the click the choice section is hidden and the download section with its progress
        // bar is shown.
        assertEquals(View.GONE, dialog.findViewById(R.id.update_layout).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.update_download_layout).getVisibility());
        // The install request is an ACTION_VIEW intent for the saved file with the APK MIME type.
        Intent install = waitForIntent("the install request", i -> Intent.ACTION_VIEW.equals(i.getAction()));
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("file://" + update.getSaveFileName(), install.getDataString());
        // The saved file must match the served APK byte for byte, and the progress shows 100 at
        // the end.
        assertArrayEquals(Files.readAllBytes(Data.file("mrd.apk").toPath()),
                Files.readAllBytes(new File(update.getSaveFileName()).toPath()));
        assertEquals("100%", ((TextView) dialog.findViewById(R.id.update_download_number)).getText().toString());
        assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.update_download_progressbar)).getProgress());
        // The file is saved as mrd.apk in a folder named mrd.
        assertTrue(update.getSaveFileName().endsWith("/mrd/mrd.apk"));
    }
}
