/*
 * Covers the game lists screen reached from tab 1: its platform and category pages, the coin
 * ranking opened from the banner, and the search across platforms. Helpers find fragments through
 * their arguments, so a test can wait on one page's list. Platform pages are matched by
 * game_platform, their category pages by game_type, and search pages by game_platform again. A
 * keyword is typed by focusing the search box, setting its text and sending an enter key release.
 */
package com.obdetec.mrd.tasks;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.android.library.commonitem.EditTextItem;
import com.norrono.mrd.R;
import com.obdetec.mrd.AppTestCase;
import com.obdetec.mrd.activity.MainActivity;
import com.obdetec.mrd.activity.gameAad.GameAndAdvActivity;
import com.obdetec.mrd.activity.gameAad.GameHtmlActivity;
import com.obdetec.mrd.activity.gameAad.GameRankActivity;
import com.obdetec.mrd.activity.gameAad.GameSearchActivity;
import com.obdetec.mrd.database.DbCacheDao;
import com.obdetec.mrd.fragment.game.GameChildFragment;
import com.obdetec.mrd.fragment.game.GameFragment;
import com.obdetec.mrd.fragment.game.GameSearchFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.obdetec.mrd.tasks.GameHomeTest.openGameTab;
import static com.obdetec.mrd.tasks.GameHomeTest.rowWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game lists by platform and category, the search and the coin ranking, reached from tab 1. */
@RunWith(RobolectricTestRunner.class)
public class GameListsTest extends AppTestCase {

    @Test
    public void listsByPlatformAndCategory() {
        GameAndAdvActivity games = openGameLists();
        View root = games.getWindow().getDecorView();
        assertTrue(texts(root).containsAll(List.of("试玩赚钱", "试玩新游戏，达到要求即可领取奖励", "聚享玩", "闲玩", "推荐", "休闲", "棋牌")));
        // The platform names must also be stored in the local cache under the GAME_ROOM key.
        assertTrue(DbCacheDao.getInstance(games).searchValue("GAME_ROOM").contains("聚享玩"));

        ((View) shown(root, "棋牌").getParent()).performClick();
        // childList returns null until the category's child fragment has a view, so the lookup is
        // repeated on each poll.
        waitUntil("the 棋牌 games of 聚享玩", () -> childList(games, "聚享玩", "棋牌") != null
                && texts(childList(games, "聚享玩", "棋牌")).contains("欢乐斗地主"));
        RecyclerView list = childList(games, "聚享玩", "棋牌");
        // A category page must hold only its own games: 开心消消乐 is not among the 棋牌 games.
        assertFalse(texts(list).contains("开心消消乐"));

        rowWith(list, "欢乐斗地主").performClick();
        GameHtmlActivity game = waitForStarted(GameHtmlActivity.class);
        // 欢乐斗地主 opens the page of game id 2.
        assertEquals("http://api.service.example/files/h5/game.html?id=2", loadedUrl(game));
    }

    @Test
    public void rankingFromTheBannerPagesAndSwitchesDay() {
        GameAndAdvActivity games = openGameLists();
        // The banner's ViewPager is searched for inside its container, and its first page gets the
        // click.
        ViewPager bannerPages = (ViewPager) find(games.findViewById(R.id.top_img), v -> v instanceof ViewPager);
        assertNotNull(bannerPages);
        bannerPages.getChildAt(0).performClick();

        GameRankActivity rank = waitForStarted(GameRankActivity.class);
        View root = rank.getWindow().getDecorView();
        RecyclerView list = rank.findViewById(R.id.rank_list);
        waitUntil("today's leaders", () -> texts(root).containsAll(List.of("试玩收益日榜", "游戏达人", "5200", "10元")));
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitUntil("the end of the first page", () -> !list.canScrollVertically(1));
        // The first page ends with 糖糖, and 果果 only comes with the second page.
        assertTrue(texts(list).contains("糖糖"));
        assertFalse(texts(list).contains("果果"));
        // Dragging the list itself up by 600 at its end asks for the next page of the ranking.
        drag(list, -600);
        waitUntil("the second page", () -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return texts(list).contains("果果");
        });

        ((View) shown(root, "昨日排行").getParent()).performClick();
        list.scrollToPosition(0);
        waitUntil("yesterday's leader", () -> texts(rowWith(list, "10元")).containsAll(List.of("小鱼儿", "5300")));
    }

    @Test
    public void searchFindsGamesOfEachPlatform() {
        GameAndAdvActivity games = openGameLists();
        games.findViewById(R.id.user_right_icon).performClick();
        GameSearchActivity search = waitForStarted(GameSearchActivity.class);
        View root = search.getWindow().getDecorView();
        waitUntil("the hot keywords", () -> texts(root).containsAll(List.of("消消乐", "斗地主", "三国")));

        enter(search, "斗地主");
        waitUntil("the 聚享玩 result", () -> texts(searchPage(search, "聚享玩")).contains("欢乐斗地主"));
        // nothing of 闲玩 is called so: its page shows the empty view
        waitUntil("the empty 闲玩 result", () -> searchPage(search, "闲玩").findViewById(R.id.id_emptyPageView).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, searchPage(search, "闲玩").findViewById(R.id.search_recycler).getVisibility());
    }

    @Test
    public void searchFromTheGameTabOnAFreshInstall() {
        MainActivity main = openGameTab();
        // The action bar's search entry is found by its hint text and tapped.
        tap(main.findViewById(R.id.id_gameActionBar), "搜索商品");
        GameSearchActivity search = waitForStarted(GameSearchActivity.class);
        waitUntil("the hot keywords", () -> texts(search.getWindow().getDecorView()).containsAll(List.of("消消乐", "斗地主", "三国")));
        enter(search, "跳跳");
        waitUntil("the 聚享玩 result", () -> texts(searchPage(search, "聚享玩")).contains("跳跳大师"));
    }

    /** Types the keyword into the search box and presses enter. */
    static void enter(GameSearchActivity search, String keyword) {
        // The EditTextItem wraps the real EditText, which is taken out to type into.
        EditText edit = ((EditTextItem) search.findViewById(R.id.edit_name)).getEditTextText();
        // Setting the activity's current focus on the shadow makes the key event below go to the
        // search box.
        shadowOf(search).setCurrentFocus(edit);
        edit.requestFocus();
        edit.setText(keyword);
        // Only an ACTION_UP of enter is sent, and that release alone has to start the search.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    /** Tab 1's "收益翻倍" button opens the game lists (its event's link). */
    static GameAndAdvActivity openGameLists() {
        MainActivity main = openGameTab();
        main.findViewById(R.id.id_gameDoubleView).performClick();
        GameAndAdvActivity games = waitForStarted(GameAndAdvActivity.class);
        View root = games.getWindow().getDecorView();
        waitUntil("the platforms and their games", () -> texts(root).containsAll(List.of("聚享玩", "闲玩", "开心消消乐")));
        return games;
    }

    /**
     * Finds the platform's GameFragment, then the category's GameChildFragment among its children,
     * and returns that child's list, or null while the child has no view yet.
     */
    static RecyclerView childList(GameAndAdvActivity games, String platform, String category) {
        for (Fragment f : games.getSupportFragmentManager().getFragments()) {
            if (!(f instanceof GameFragment) || !platform.equals(f.getArguments().getString("game_platform"))) continue;
            for (Fragment c : f.getChildFragmentManager().getFragments()) {
                if (c instanceof GameChildFragment && category.equals(c.getArguments().getString("game_type")) && c.getView() != null) {
                    return c.getView().findViewById(R.id.mRecycler);
                }
            }
        }
        return null;
    }

    static View searchPage(GameSearchActivity search, String platform) {
        for (Fragment f : search.getSupportFragmentManager().getFragments()) {
            if (f instanceof GameSearchFragment && platform.equals(f.getArguments().getString("game_platform"))) {
                return f.getView();
            }
        }
        // A platform without a search page fails at once with this error instead of returning
        // null.
        throw new AssertionError("no search page for " + platform);
    }
}
