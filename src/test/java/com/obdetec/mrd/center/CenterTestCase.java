package com.obdetec.mrd.center;

import android.content.Intent;
import android.widget.ListView;

import com.norrono.mrd.R;
import com.obdetec.mrd.AppTestCase;
import com.obdetec.mrd.activity.MainActivity;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of this package's tests: tab 4 of the seed user, the screen the app started, list rows. */
abstract class CenterTestCase extends AppTestCase {

    /** Signed in as the seed user, the main screen with tab 4 showing the stand-in's account. */
    static MainActivity openPersonCentre() {
        signInAsSeedUser();
        MainActivity main = openTab(R.id.id_personalCenter);
        waitUntil("the personal centre", () -> shown(main, "邀请码：M10001") != null);
        return main;
    }

    /** Runs the main looper, then gives the class name of the next screen the app started (or null). */
    static String startedScreen() {
        waitUntil("the main looper", () -> true);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
    }

    /** The rows of an XListView, without its header and footer. */
    static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - 2;
    }
}
