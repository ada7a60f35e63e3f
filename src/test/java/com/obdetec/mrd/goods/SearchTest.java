/*
 * Drives search from the home action bar. SearchTypeActivity shows hot words, suggestions while
 * typing and the history; a search action finishes it and opens GoodsSearchActivity, whose result
 * page per tab is found by its TYPE argument. The main test searches, sorts by 销量, applies and
 * clears the price filter in the popup, checks the stored history string and empties it. The other
 * tests check the history order and that a blank keyword starts nothing. rows and order read every
 * adapter row, so items that are not laid out still count.
 */
package com.obdetec.mrd.goods;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.norrono.mrd.R;
import com.obdetec.mrd.activity.GoodsSearchActivity;
import com.obdetec.mrd.activity.MainActivity;
import com.obdetec.mrd.activity.search.SearchTypeActivity;
import com.obdetec.mrd.database.DbCacheDao;
import com.obdetec.mrd.fragment.searchgoods.SearchGoodsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: hot words, suggestions and history, then the tb/jd/pdd result pages with sort and price filter. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends GoodsTestCase {

    @Test
    public void searchSortsFiltersAndKeepsHistory() {
        MainActivity main = launchHome();
        // waitForShown returns the action bar once it is visible, and tapping its 搜索商品 text opens
        // the search screen.
        tap(waitForShown("the home tab", main, R.id.id_shopMallActionBar), "搜索商品");
        SearchTypeActivity type = waitForStarted(SearchTypeActivity.class);
        View root = type.getWindow().getDecorView();
        waitUntil("the hot words", () -> shows(root, "热门搜索") && shows(root, "连衣裙"));
        EditText edit = type.findViewById(R.id.id_searchEdit);
        edit.setText("纸巾");
        waitUntil("the suggestion", () -> shows(root, "抽纸家庭装30包原木纸巾"));
        // The IME search action submits the keyword, as the keyboard's search key would.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        GoodsSearchActivity search = waitForStarted(GoodsSearchActivity.class);
        // Submitting finishes the type screen; later, the action bar starts a new one to show the
        // history.
        assertTrue(type.isFinishing());
        View pdd = page(search, "2");
        // The first search shows the pdd tab ("2") while the tb page's list stays hidden.
        waitUntil("the pdd result", () -> shows(pdd, "抽纸家庭装30包原木纸巾") && !page(search, "0").findViewById(R.id.id_XListView).isShown());

        EditText again = search.findViewById(R.id.id_searchEdit);
        again.setText("女");
        again.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AbsListView tb = page(search, "0").findViewById(R.id.id_XListView);
        // The default order of the tb results for 女.
        waitUntil("the tb result", () -> order(tb, "小香风针织开衫女", "双肩包女", "高腰阔腿牛仔裤女"));
        tap(search.getWindow().getDecorView(), "销量");
        // 销量 reorders the rows by sales.
        waitUntil("best sellers first", () -> order(tb, "高腰阔腿牛仔裤女", "小香风针织开衫女", "双肩包女"));

        tap(search.getWindow().getDecorView(), "筛选");
        // The filter is a PopupWindow, taken as the latest one shown.
        PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) filter.getContentView().findViewById(R.id.id_priceView)).setText("90");
        ((EditText) filter.getContentView().findViewById(R.id.id_mostPriceView)).setText("120");
        filter.getContentView().findViewById(R.id.id_ensureView).performClick();
        // With the range 90 to 120, 小香风针织开衫女 drops out and the 销量 order of the rest is kept.
        waitUntil("the range, still best sellers first", () -> order(tb, "高腰阔腿牛仔裤女", "双肩包女") && !order(tb, "小香风针织开衫女"));
        // The same popup object is reused when reopened, so its fields are edited in place.
        tap(search.getWindow().getDecorView(), "筛选");
        ((EditText) filter.getContentView().findViewById(R.id.id_priceView)).setText("100");
        ((EditText) filter.getContentView().findViewById(R.id.id_mostPriceView)).setText("130");
        filter.getContentView().findViewById(R.id.id_ensureView).performClick();
        waitUntil("the price range", () -> order(tb, "双肩包女") && !order(tb, "小香风针织开衫女") && !order(tb, "高腰阔腿牛仔裤女"));
        tap(search.getWindow().getDecorView(), "筛选");
        ((EditText) filter.getContentView().findViewById(R.id.id_priceView)).setText("");
        ((EditText) filter.getContentView().findViewById(R.id.id_mostPriceView)).setText("");
        ((ViewGroup) filter.getContentView().findViewById(R.id.id_filterTypeLayout)).getChildAt(0).performClick();
        filter.getContentView().findViewById(R.id.id_ensureView).performClick();
        waitUntil("Tmall goods only: none", () -> page(search, "0").findViewById(R.id.id_emptyPageView).isShown());
        // History is one stored string, newest first: 女 leads, followed by "_", and the older 纸巾
        // comes later.
        String kept = DbCacheDao.getInstance(main).searchValue("api/pdd/goods_search");
        assertTrue(kept.startsWith("女_") && kept.contains("纸巾"));

        // The action bar opens a new type screen, whose history shows both keywords.
        main.findViewById(R.id.id_shopMallActionBar).performClick();
        SearchTypeActivity back = waitForStarted(SearchTypeActivity.class);
        View history = back.findViewById(R.id.id_searchHistoryView);
        assertTrue(shows(history, "纸巾") && shows(history, "女"));
        tap(history, "清空");
        assertTrue(shows(history, "暂无搜索历史") && !shows(history, "纸巾"));
        // Clearing the history also empties the stored string.
        assertEquals("", DbCacheDao.getInstance(main).searchValue("api/pdd/goods_search"));
    }

    @Test
    public void historyShowsTheNewestFirst() {
        MainActivity main = launchHome();
        main.findViewById(R.id.id_shopMallActionBar).performClick();
        EditText edit = waitForStarted(SearchTypeActivity.class).findViewById(R.id.id_searchEdit);
        edit.setText("纸巾");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        EditText again = waitForStarted(GoodsSearchActivity.class).findViewById(R.id.id_searchEdit);
        // Two more searches from the results screen, each added to the history.
        for (String keyword : new String[]{"女", "包"}) {
            again.setText(keyword);
            again.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        }
        main.findViewById(R.id.id_shopMallActionBar).performClick();
        List<String> history = texts(waitForStarted(SearchTypeActivity.class).findViewById(R.id.id_searchHistoryView));
        // retainAll drops other texts such as the heading and keeps the keywords in their shown
        // order.
        history.retainAll(Arrays.asList("纸巾", "女", "包"));
        // The newest keyword comes first: 包, then 女, then 纸巾.
        assertEquals(Arrays.asList("包", "女", "纸巾"), history);
    }

    @Test
    public void emptyKeywordSearchesNothing() {
        MainActivity main = launchHome();
        main.findViewById(R.id.id_shopMallActionBar).performClick();
        SearchTypeActivity type = waitForStarted(SearchTypeActivity.class);
        clearStarted();
        EditText edit = type.findViewById(R.id.id_searchEdit);
        // Whitespace and then empty text; a search action on the empty field must do nothing.
        edit.setText("   ");
        edit.setText("");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil("the hot words", () -> shows(type.getWindow().getDecorView(), "连衣裙"));
        assertFalse(type.isFinishing());
        // The search-type layout stays hidden.
        assertFalse(type.findViewById(R.id.id_searchTypeLayout).isShown());
        // No screen has been started since clearStarted.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The result page of the tab: "0" tb, "1" jd, "2" pdd. */
    private static View page(GoodsSearchActivity search, String tab) {
        for (Fragment f : search.getSupportFragmentManager().getFragments()) {
            // Only the fragments currently added are searched; a tab without a page fails the
            // test.
            if (f instanceof SearchGoodsFragment && tab.equals(f.getArguments().getString("TYPE"))) return f.getView();
        }
        throw new AssertionError("no page " + tab);
    }

    /** Whether the list holds the names, in this order. */
    private static boolean order(AbsListView list, String... names) {
        // Each name must sit at a row index strictly after the previous name's first match.
        // Example: for rows [A, B, C] and names (C, A), C is at 2 and A is at 0, and 0 ≤ 2 gives
        // false. A single name just tests presence.
        List<String> texts = rows(list);
        int at = -1;
        for (String n : names) {
            int i = -1;
            for (int k = 0; k < texts.size(); k++) {
                if (texts.get(k).contains(n)) {
                    i = k;
                    break;
                }
            }
            // A missing name leaves i at -1, which is never above at, so an absent name always
            // fails.
            if (i <= at) return false;
            at = i;
        }
        return true;
    }
}
