/*
 * Checks the game tab's header counter and that the second page of games arrives only after a
 * pull-up at the end of the list. It also checks that a game row opens its page. openGameTab and
 * rowWith are used by the other game tests as well.
 */
package com.obdetec.mrd.tasks;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.norrono.mrd.R;
import com.obdetec.mrd.AppTestCase;
import com.obdetec.mrd.activity.MainActivity;
import com.obdetec.mrd.activity.gameAad.GameHtmlActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Tab 1, the game trial home: its header buttons, its list page by page, a game's page. */
@RunWith(RobolectricTestRunner.class)
public class GameHomeTest extends AppTestCase {

    @Test
    public void gameHomeListsGamesAndOpensOne() {
        MainActivity main = openGameTab();
        View root = main.getWindow().getDecorView();
        // The counter must read 2, and the game on the second page must not be shown yet.
        assertEquals("2", texts(main.findViewById(R.id.id_doubleNumberView)).get(0));
        assertFalse(texts(root).contains("仙侠传说"));

        RecyclerView list = main.findViewById(R.id.swipe_target);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitUntil("the end of the list", () -> !list.canScrollVertically(1));
        // A negative drag of 600 at the end of the list pulls the refresh layout up, which asks
        // for the next page.
        drag(main.findViewById(R.id.id_refreshLayout), -600);
        waitUntil("the second page", () -> {
            // The scroll is repeated on each poll, so rows added after the first scroll still get
            // bound and their texts become visible.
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
        signInAsSeedUser();
        MainActivity main = launch();
        View root = main.getWindow().getDecorView();
        waitUntil("the first page of games", () -> texts(root).containsAll(List.of("开心消消乐", "三国霸业")));
        return main;
    }

    /**
     * Looks only at the list's current child views, the rows bound on screen, and returns the
     * first that contains the text, or null; callers scroll before they search.
     */
    static View rowWith(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        return null;
    }
}
