package com.obdetec.mrd.promote;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrono.library.util.FileUtils;
import com.obdetec.mrd.AppTestCase;
import com.obdetec.mrd.MRDApplication;
import com.obdetec.mrd.activity.MainActivity;
import com.obdetec.mrd.activity.StartPageActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the promote, share-circle, poster and fans tests: start signed in, find views.
 * Screens are drawn for real (the app captures them as pictures) on a phone whose shared storage
 * is mounted, so saved pictures land in the app's pictures folder.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = PromoteTestCase.MountedStorageApp.class, shadows = ToastShadow.class)
public abstract class PromoteTestCase extends AppTestCase {

    /**
     * The app with the phone's shared storage mounted before it starts. FileUtils keeps its folder
     * from its first use in this JVM; it is dropped so that a new start finds the folder as a new
     * process would.
     */
    public static class MountedStorageApp extends MRDApplication {
        @Override
        public void onCreate() {
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            ReflectionHelpers.setStaticField(FileUtils.class, "fileUtils", null);
            super.onCreate();
        }
    }

    /** Starts the app from the launcher as the seeded user and returns the main screen. */
    static MainActivity startSignedIn() {
        signInAsSeedUser();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Robolectric.buildActivity(StartPageActivity.class, launcher).setup();
        return waitForStarted(MainActivity.class);
    }

    /** The first shown view with the id under root, or null. */
    static View shown(View root, int id) {
        if (root.getId() == id && root.isShown()) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = shown(((ViewGroup) root).getChildAt(i), id);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** Every shown view with the id under root. */
    static List<View> allShown(View root, int id) {
        List<View> out = new ArrayList<>();
        if (root.getId() == id && root.isShown()) out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(allShown(((ViewGroup) root).getChildAt(i), id));
        }
        return out;
    }

    /** The texts of the shown text views under root, in layout order. */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (root instanceof TextView && root.isShown()) out.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(texts(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }

    /** Waits for the app to start an activity the intent test accepts, and returns that intent. */
    static Intent waitForIntent(String what, Predicate<Intent> test) {
        Intent[] found = new Intent[1];
        waitUntil(what, () -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (test.test(next)) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Grants what the app asks before saving pictures, as the user would in the system prompt. */
    static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Pictures the app has saved to its pictures folder. */
    static int savedPictures() {
        File[] files = new File(FileUtils.getInstance().getDiskCache()).listFiles();
        return files == null ? 0 : files.length;
    }
}
