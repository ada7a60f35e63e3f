package com.obdetec.mrd.tasks;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.norrono.mrd.R;
import com.obdetec.mrd.AppTestCase;
import com.obdetec.mrd.activity.MainActivity;
import com.obdetec.mrd.activity.gameAad.GameHtmlActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static com.obdetec.mrd.tasks.SignInTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Tab 1, the game trial home: its header buttons, its list page by page, a game's page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ToastShadow.class)
public class GameHomeTest extends AppTestCase {

    @Test
    public void gameHomeListsGamesAndOpensOne() {
        MainActivity main = openGameTab();
        View root = main.getWindow().getDecorView();
        assertEquals("2", texts(main.findViewById(R.id.id_doubleNumberView)).get(0));
        assertFalse(texts(root).contains("仙侠传说"));

        RecyclerView list = main.findViewById(R.id.swipe_target);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitUntil("the end of the list", () -> !list.canScrollVertically(1));
        pullUp(main.findViewById(R.id.id_refreshLayout));
        waitUntil("the second page", () -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return texts(root).contains("仙侠传说");
        });

        list.scrollToPosition(0);
        waitUntil("the first game", () -> rowWith(list, "开心消消乐") != null);
        rowWith(list, "开心消消乐").performClick();
        GameHtmlActivity game = waitForStarted(GameHtmlActivity.class);
        assertEquals("http://api.service.example/files/h5/game.html?id=1", loadedUrl(game));
    }

    /** Signed in, from the launcher: a fresh install opens tab 1, the game trial home. */
    static MainActivity openGameTab() {
        MainActivity main = SignInTest.launchSignedIn();
        View root = main.getWindow().getDecorView();
        waitUntil("the first page of games", () -> texts(root).containsAll(List.of("开心消消乐", "三国霸业")));
        return main;
    }

    static View rowWith(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    static String loadedUrl(GameHtmlActivity game) {
        WebView web = (WebView) ((ViewGroup) game.findViewById(R.id.id_webView)).getChildAt(0);
        return shadowOf(web).getLastLoadedUrl();
    }

    /** A finger pulls the view up by 600 pixels from near its bottom, a frame between moves. */
    static void pullUp(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() - 5;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            y -= 60;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, y, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y, 0));
    }
}
