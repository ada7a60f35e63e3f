/*
 * Checks the home tab's category pager end to end. The 综合 page (opt id "0") shows the flash-sale
 * header above a list of pdd goods. Pulling up appends pages and pulling down goes back to page
 * one, and each load rewrites the JSON cached under api/pdd/goods_search0. Tapping a category
 * label then moves the ViewPager to that category's page.
 */
package com.obdetec.mrd.goods;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.norrono.mrd.R;
import com.obdetec.mrd.activity.MainActivity;
import com.obdetec.mrd.database.DbCacheDao;
import com.obdetec.mrd.fragment.ShopMallItemFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** Job 1: the home feed's category pages, the 综合 header, paging by pulls and the page cache. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest extends GoodsTestCase {

    @Test
    public void homeFeedPagesByPullsAndSwitchesCategory() {
        MainActivity main = launchHome();
        View root = main.getWindow().getDecorView();
        // homePage returns null until the page fragment has a view, so the wait covers both the
        // header texts and the page itself.
        waitUntil("the 综合 header", () -> shows(root, "限时秒杀") && shows(root, "10:00") && homePage(main, "0") != null);
        ShopMallItemFragment all = homePage(main, "0");
        RecyclerView list = all.getView().findViewById(R.id.swipe_target);
        SwipeToLoadLayout pull = all.getView().findViewById(R.id.id_refreshLayout);
        // 11 rows are one header row plus the ten goods of page 1.
        waitUntil("the header and the first ten pdd goods", () -> list.getAdapter().getItemCount() == 11);
        String cached = DbCacheDao.getInstance(main).searchValue("api/pdd/goods_search0");
        assertTrue(cached.contains("8000001") && cached.contains("8000010"));

        list.scrollToPosition(10);
        waitUntil("the list's end", () -> !list.canScrollVertically(1));
        drag(pull, -400);
        // 17 is 11 plus six goods from page 2; the cache now holds only the latest page, so the
        // first goods id has left it.
        waitUntil("page 2 appended", () -> list.getAdapter().getItemCount() == 17 && !pull.isLoadingMore());
        cached = DbCacheDao.getInstance(main).searchValue("api/pdd/goods_search0");
        assertTrue(cached.contains("8000016") && !cached.contains("8000001"));
        drag(pull, -400);
        // An empty third page ends the load without adding rows, so the count stays at 17.
        waitUntil("page 3, empty", () -> !pull.isLoadingMore());
        assertTrue(list.getAdapter().getItemCount() == 17);

        list.scrollToPosition(0);
        waitUntil("the list's top", () -> !list.canScrollVertically(-1));
        drag(pull, 400);
        // A pull-down refresh drops the appended pages and brings the count back to 11.
        waitUntil("page 1 again", () -> list.getAdapter().getItemCount() == 11 && !pull.isRefreshing());

        tap(root, "女装");
        // The page's parent view is the ViewPager, and index 1 is the 女装 page.
        waitUntil("the 女装 page", () -> ((ViewPager) homePage(main, "1").getView().getParent()).getCurrentItem() == 1);
        View women = homePage(main, "1").getView();
        // The missing 10:00 shows the flash-sale header belongs to 综合 only.
        assertTrue(shows(women, "法式碎花连衣裙") && shows(women, "纯棉短袖T恤") && !shows(women, "10:00"));
    }
}
