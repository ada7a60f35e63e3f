package com.obdetec.mrd;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.obdetec.mrd.tools.Tools;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import backend.Backend;
import backend.User;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's job tests: starts the backend stand-in and points the app's hosts at it
 * through the JVM proxy settings, then lets a test wait for answers on the main looper.
 */
public abstract class AppTestCase {

    protected static Backend backend;

    @BeforeClass
    public static void startBackend() {
        backend = Backend.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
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
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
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

    /** Waits for the app to start the given screen, then starts it as the system would. */
    protected static <T extends Activity> T waitForStarted(Class<T> screen) {
        Intent[] started = new Intent[1];
        waitUntil(screen.getSimpleName() + " to be started", () -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                    started[0] = next;
                    return true;
                }
            }
            return false;
        });
        return Robolectric.buildActivity(screen, started[0]).setup().get();
    }
}
