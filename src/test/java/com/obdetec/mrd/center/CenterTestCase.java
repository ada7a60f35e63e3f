package com.obdetec.mrd.center;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrono.library.util.Constant;
import com.norrono.library.util.FileUtils;
import com.norrono.mrd.R;
import com.obdetec.mrd.AppTestCase;
import com.obdetec.mrd.activity.MainActivity;
import com.obdetec.mrd.activity.StartPageActivity;
import com.obdetec.mrd.tools.Constants;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of this package's tests: the launcher start, tab 4, shown texts, started screens. */
abstract class CenterTestCase extends AppTestCase {

    /** Each test starts as a fresh process would: nobody signed in in memory. */
    @Before
    public void freshProcess() {
        Constant.MRDSIGN = "";
        Constants.getInstance().getUserInfoEntity().setLock(0);
    }

    /** The launcher start, as StartTest does, up to the main screen. */
    static MainActivity startMain() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Robolectric.buildActivity(StartPageActivity.class, launcher).setup();
        return waitForStarted(MainActivity.class);
    }

    /** Signed in as the seed user, the main screen with tab 4 showing the stand-in's account. */
    static MainActivity openPersonCentre() {
        signInAsSeedUser();
        MainActivity main = startMain();
        main.findViewById(R.id.id_personalCenter).performClick();
        waitUntil("the personal centre", () -> shown(main, "邀请码：M10001") != null);
        return main;
    }

    /** The first shown TextView whose text is the given one, or null. */
    static TextView shown(Activity screen, String text) {
        return shown(screen.getWindow().getDecorView(), text);
    }

    static TextView shown(View view, String text) {
        for (TextView t : texts(view)) {
            if (t.getText().toString().equals(text)) return t;
        }
        return null;
    }

    static List<TextView> texts(View view) {
        List<TextView> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            out.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** The first shown view with the id (screens such as tab 4 hold one id in several rows). */
    static View shownById(View view, int id) {
        if (view.getId() == id && view.isShown()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shownById(((ViewGroup) view).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the shown text as a user would: the click reaches the nearest view that listens. */
    static void tap(Activity screen, String text) {
        View v = shown(screen, text);
        assertNotNull("no shown text " + text, v);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** Runs the main looper, then gives the class name of the next screen the app started (or null). */
    static String startedScreen() {
        waitUntil("the main looper", () -> true);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
    }

    /**
     * The device has its shared storage mounted when the app starts (Robolectric's has none), so
     * FileUtils's folders, which it fixes at its first use, are on it.
     */
    static void mountSharedStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ReflectionHelpers.setStaticField(FileUtils.class, "fileUtils", null);
        FileUtils.getInstance().init(RuntimeEnvironment.getApplication());
    }

    /** Pictures the app has saved to its pictures folder. */
    static int pictures() {
        String[] names = new File(FileUtils.getInstance().getDiskCache()).list((dir, name) -> name.endsWith(".jpg"));
        return names == null ? 0 : names.length;
    }

    static String clipboard() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getPrimaryClip() == null ? null : cm.getPrimaryClip().getItemAt(0).getText().toString();
    }
}
