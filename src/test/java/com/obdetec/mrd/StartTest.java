/*
 * Launches the app through the launcher against the local backend and checks that it reaches
 * MainActivity, both with and without the open-screen ad setting.
 */
package com.obdetec.mrd;

import android.view.View;

import com.norrono.mrd.R;
import com.obdetec.mrd.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The start: the launcher opens StartPageActivity, which goes on to the home feed. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestCase {

    @Test
    public void launchReachesHomeFeedFromBackend() {
        MainActivity main = launch();
        View root = main.getWindow().getDecorView();
        main.findViewById(R.id.id_shopMallView).performClick();
        // The feed loads asynchronously, so the looper runs until texts from the seeded categories
        // and goods appear.
        waitUntil("the categories and goods of the stand-in", () -> {
            List<String> texts = texts(root);
            return texts.contains("综合") && texts.stream().anyMatch(t -> t.contains("纸巾"));
        });
    }

    @Test
    public void launchWithoutAnOpenScreenAdStillReachesHome() {
        synchronized (backend.state()) {
            backend.state().config.remove("ads_open_screen");
        }
        // No assertion follows because launch() itself fails after ten seconds unless MainActivity
        // gets started.
        launch();
    }
}
