/*
 * Opens the game tab and taps the participation entry. The screen it starts must page the user's
 * trials by category, one fragment per category, and show the blank layout for a category without
 * trials. Tapping a trial opens that game's web page, chosen by the game's id.
 */
package com.obdetec.mrd.tasks;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.norrono.mrd.R;
import com.obdetec.mrd.AppTestCase;
import com.obdetec.mrd.activity.MainActivity;
import com.obdetec.mrd.activity.gameAad.GameCoinsActivity;
import com.obdetec.mrd.activity.gameAad.GameHtmlActivity;
import com.obdetec.mrd.fragment.game.GameDetailFragmet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.obdetec.mrd.tasks.GameHomeTest.openGameTab;
import static com.obdetec.mrd.tasks.GameHomeTest.rowWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Tab 1's "我的参与": the user's game trials by category. */
@RunWith(RobolectricTestRunner.class)
public class GameHistoryTest extends AppTestCase {

    @Test
    public void myTrialsByCategory() {
        MainActivity main = openGameTab();
        main.findViewById(R.id.id_participateView).performClick();
        GameCoinsActivity history = waitForStarted(GameCoinsActivity.class);
        View root = history.getWindow().getDecorView();
        waitUntil("the categories", () -> texts(root).containsAll(List.of("我的参与", "进行中", "已完成", "已过期")));
        // page returns null until a category's fragment has been added, so each lookup is repeated
        // on every poll instead of being held in a variable.
        waitUntil("the trials of each category", () -> page(history, "进行中") != null && page(history, "已完成") != null
                && texts(page(history, "进行中")).contains("开心消消乐") && texts(page(history, "已完成")).contains("三国霸业"));
        // A game listed as finished must not also be listed as in progress.
        assertFalse(texts(page(history, "进行中")).contains("三国霸业"));
        // a category without trials says so
        waitUntil("the empty category", () -> page(history, "已过期") != null
                && page(history, "已过期").findViewById(R.id.blank_layout).getVisibility() == View.VISIBLE);
        assertTrue(texts(page(history, "已过期")).contains("还未参与游戏试玩哦～"));

        rowWith(page(history, "进行中").findViewById(R.id.mRecycler), "开心消消乐").performClick();
        GameHtmlActivity game = waitForStarted(GameHtmlActivity.class);
        // The in-progress trial of 开心消消乐 opens the page of game id 1, the same address as from the
        // game home list.
        assertEquals("http://api.service.example/files/h5/game.html?id=1", loadedUrl(game));
    }

    /**
     * Finds the GameDetailFragmet whose gameTag argument equals the category and returns its root
     * view; null means no such fragment yet, and the view can still be null before it is created.
     */
    static ViewGroup page(GameCoinsActivity history, String category) {
        for (Fragment f : history.getSupportFragmentManager().getFragments()) {
            if (f instanceof GameDetailFragmet && category.equals(f.getArguments().getString("gameTag"))) {
                return (ViewGroup) f.getView();
            }
        }
        return null;
    }
}
