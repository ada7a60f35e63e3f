package com.obdetec.mrd;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norrono.library.ExitApplication;
import com.norrono.library.util.Constant;
import com.norrono.library.util.FileUtils;
import com.norrono.mrd.R;
import com.obdetec.mrd.activity.MainActivity;
import com.obdetec.mrd.activity.StartPageActivity;
import com.obdetec.mrd.database.DbCacheDao;
import com.obdetec.mrd.database.DbFootDao;
import com.obdetec.mrd.database.DbHelp;
import com.obdetec.mrd.tools.Constants;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.tools.advert.BuildTools;
import com.obdetec.mrd.tools.dialog.DialogTools;
import com.obdetec.mrd.tools.signin.SignInTools;
import com.velsavan.appstatus.AppStatusManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import backend.Backend;
import backend.HttpsFront;
import backend.User;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's job tests: starts the backend stand-in and points the app's hosts at it
 * through the JVM proxy settings, gives each test a new process's statics, and holds the steps
 * the tests share: the launcher start, finding and tapping shown views, waiting on the main looper.
 */
public abstract class AppTestCase {

    protected static Backend backend;
    private HttpsFront https;

    /** Each test gets a backend with the seed data as it ships. */
    @Before
    public void startBackend() {
        backend = Backend.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
    }

    @After
    public void stopBackend() {
        if (https != null) {
            for (String key : new String[]{"https.proxyHost", "https.proxyPort", "javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword"}) {
                System.clearProperty(key);
            }
            https.stop();
            https = null;
        }
        backend.stop();
    }

    /**
     * The code's https hosts are answered by the backend through its HttpsFront, trusted by its
     * certificate, until the test ends; the test class needs @ConscryptMode(OFF).
     */
    protected void startHttpsFront() {
        https = HttpsFront.start(backend);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(https.port()));
        System.setProperty("javax.net.ssl.trustStore", HttpsFront.keystore().getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", HttpsFront.PASSWORD);
    }

    /**
     * Robolectric renews Android's state for each test, not the app's statics: each test starts
     * with them as a new process has them. No screens of earlier tests on the stack (requests take
     * their Context from its top), nobody signed in in memory, the database helpers, folders, file
     * provider roots, image loaders and the tools' dialogs made anew for this test's application.
     */
    @Before
    public void freshProcess() {
        for (Class<?> type : new Class<?>[]{ExitApplication.class, AppStatusManager.class}) {
            ReflectionHelpers.setStaticField(type, "mInstance", null);
        }
        for (Class<?> type : new Class<?>[]{DbCacheDao.class, DbFootDao.class}) {
            ReflectionHelpers.setStaticField(type, "dbDao", null);
        }
        for (Class<?> type : new Class<?>[]{SignInTools.class, BuildTools.class, DialogTools.class}) {
            ReflectionHelpers.setStaticField(type, "tools", null);
        }
        ReflectionHelpers.setStaticField(DbHelp.class, "dbhelp", null);
        ReflectionHelpers.setStaticField(Glide.class, "glide", null);
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        ReflectionHelpers.setStaticField(Constants.class, "constant", new Constants());
        Constants.mGuideListMap = new ArrayList<>();
        Constant.MRDSIGN = "";
        Constant.MSA_OAID = "";
        newFileUtils();
        if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().destroy();
    }

    /**
     * The test's windows close as its process would end, so that answers arriving late lay out
     * none of them while Robolectric sets up the next test.
     */
    @After
    public void closeWindows() {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (View root : windows.getWindowViews()) {
            windows.removeView(root, true);
        }
    }

    /** FileUtils fixes its folders at its first use; MRDApplication starts it. */
    private static void newFileUtils() {
        ReflectionHelpers.setStaticField(FileUtils.class, "fileUtils", null);
        FileUtils.getInstance().init(RuntimeEnvironment.getApplication());
    }

    /** The phone's shared storage is mounted (Robolectric's has none), so saved pictures land on it. */
    protected static void mountSharedStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        newFileUtils();
    }

    /** Grants what the app asks before saving pictures, as the user would in the system prompt. */
    protected static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Pictures the app has saved to its pictures folder. */
    protected static int savedPictures() {
        String[] names = new File(FileUtils.getInstance().getDiskCache()).list((dir, name) -> name.endsWith(".jpg"));
        return names == null ? 0 : names.length;
    }

    protected static String clipboard() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getPrimaryClip() == null ? null : cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /**
     * Stores the backend's seeded user (uid 10001) as signed in, through the app's own handling of
     * a login answer, as if the user had signed in before this run.
     */
    protected static void signInAsSeedUser() {
        JsonObject login = new JsonObject();
        String phone;
        synchronized (backend.state()) {
            User user = backend.state().userById(10001);
            login.addProperty("mrdsign", user.mrdsign);
            login.add("userinfo", user.userinfo());
            phone = user.phone;
        }
        Tools.getInstance().phoneLoginSuccess(RuntimeEnvironment.getApplication(), login.toString(), phone);
        clearStarted();
    }

    /** Sets the seed user's grade on the backend (as the server does on an upgrade), then signs in. */
    protected static void signInWithGrade(int gradeid) {
        synchronized (backend.state()) {
            seedUser().gradeid = gradeid;
        }
        signInAsSeedUser();
    }

    protected static User seedUser() {
        return backend.state().userById(10001);
    }

    /** The launcher starts the app; returns the MainActivity it opens. */
    protected static MainActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Robolectric.buildActivity(StartPageActivity.class, launcher).setup();
        return waitForStarted(MainActivity.class);
    }

    /** Launches the app and opens a tab by its bottom-bar view. */
    protected static MainActivity openTab(int tabId) {
        MainActivity main = launch();
        main.findViewById(tabId).performClick();
        return main;
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** Waits until the screen shows a view with the id; returns it. */
    protected static View waitForShown(String what, Activity screen, int id) {
        View[] found = new View[1];
        waitUntil(what, () -> (found[0] = shown(screen.getWindow().getDecorView(), id)) != null);
        return found[0];
    }

    /** Waits for the app to start an activity the intent test accepts (passing over others); returns that intent. */
    protected static Intent waitForIntent(String what, Predicate<Intent> test) {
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

    /** Waits for the app to start the given screen, then starts it as the system would. */
    protected static <T extends Activity> T waitForStarted(Class<T> screen) {
        Intent started = waitForIntent(screen.getSimpleName() + " to be started",
                i -> i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName()));
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    protected static void clearStarted() {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    protected static void waitForToast(String text) {
        waitUntil("the toast \"" + text + "\"", () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits until a shown text of the screen contains part; returns its view. */
    protected static TextView waitForText(Activity screen, String part) {
        TextView[] found = new TextView[1];
        waitUntil("\"" + part + "\" on " + screen.getClass().getSimpleName(),
                () -> (found[0] = showing(screen.getWindow().getDecorView(), part)) != null);
        return found[0];
    }

    /** The first view under root (depth first) that matches, or null. */
    protected static View find(View root, Predicate<View> match) {
        if (match.test(root)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), match);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** Texts of the shown TextViews under view, in tree order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        find(view, v -> {
            if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
            return false;
        });
        return out;
    }

    protected static boolean shows(View root, String part) {
        return showing(root, part) != null;
    }

    /** The first shown TextView whose text contains part, or null. */
    protected static TextView showing(View root, String part) {
        return (TextView) find(root, v -> v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(part));
    }

    /** The first shown TextView whose text is the given one, or null. */
    protected static TextView shown(View root, String text) {
        return (TextView) find(root, v -> v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().equals(text));
    }

    protected static TextView shown(Activity screen, String text) {
        return shown(screen.getWindow().getDecorView(), text);
    }

    /** The first shown view with the id (screens such as tab 4 hold one id in several rows), or null. */
    protected static View shown(View root, int id) {
        return find(root, v -> v.getId() == id && v.isShown());
    }

    /** Taps the shown text containing part as a user would: the click reaches the nearest view that listens. */
    protected static void tap(View root, String part) {
        View v = showing(root, part);
        assertNotNull("no shown text " + part, v);
        clickable(v).performClick();
    }

    protected static void tap(Activity screen, String part) {
        tap(screen.getWindow().getDecorView(), part);
    }

    /** The nearest view (the view or an ancestor) that listens for clicks. */
    protected static View clickable(View v) {
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        return v;
    }

    /** The nearest view (the view or an ancestor) of the type, e.g. the list row holding a text. */
    protected static <T> T ancestor(View v, Class<T> type) {
        while (!type.isInstance(v)) v = (View) v.getParent();
        return type.cast(v);
    }

    /** The platform WebView inside the screen's X5 stand-in. */
    protected static WebView webView(Activity screen) {
        return (WebView) ((ViewGroup) screen.findViewById(R.id.id_webView)).getChildAt(0);
    }

    /** The URL the screen's web view loaded last. */
    protected static String loadedUrl(Activity screen) {
        return shadowOf(webView(screen)).getLastLoadedUrl();
    }

    /** Drags a finger over the view by dy pixels (down = positive), a frame between moves, and lifts it. */
    protected static void drag(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = dy > 0 ? 10 : view.getHeight() - 10;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + dy, 0));
    }
}
