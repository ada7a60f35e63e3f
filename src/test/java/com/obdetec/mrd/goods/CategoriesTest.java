/*
 * Covers the category tab and the screens linked from the home header. The first test edits the
 * fake backend's config so that the bottom bar's second slot is 分类, then checks the tab's
 * categories, the optAll cache and one category's goods list. The second taps the header entries
 * in turn and checks that each screen lists only its own goods: the channel, the flash sale with
 * its countdown and tomorrow's tab, and a platform shop. The backend state is changed under its
 * own lock, as the other tests read it.
 */
package com.obdetec.mrd.goods;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonPrimitive;
import com.norrono.mrd.R;
import com.obdetec.mrd.activity.ChannelTypeActivity;
import com.obdetec.mrd.activity.ClassifyListActivity;
import com.obdetec.mrd.activity.LimitedTimeSpikeActivity;
import com.obdetec.mrd.activity.MainActivity;
import com.obdetec.mrd.activity.platform.PlatformActivity;
import com.obdetec.mrd.database.DbCacheDao;
import com.obdetec.mrd.fragment.ClassifyFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 2: the category tab and the channel, flash-sale and platform screens the home header links to. */
@RunWith(RobolectricTestRunner.class)
public class CategoriesTest extends GoodsTestCase {

    @Test
    public void categoryTabListsOneCategorysGoods() {
        // The config is edited before launchHome, so the app reads the changed bar when it starts.
        synchronized (backend.state()) {
            // Index 1 of ads_bottom_nav_bar is the bottom bar's second slot.
            backend.state().config.getAsJsonArray("ads_bottom_nav_bar").set(1, new JsonPrimitive("分类"));
        }
        MainActivity main = launchHome();
        main.findViewById(R.id.id_classifyView).performClick();
        // classify returns null until a ClassifyFragment has been added, so the wait also covers
        // the fragment's creation.
        waitUntil("the category tab", () -> classify(main) != null && shows(classify(main), "服饰鞋包"));
        View tab = classify(main);
        assertTrue(shows(tab, "女装") && shows(tab, "美妆个护"));
        assertTrue(DbCacheDao.getInstance(main).searchValue("api/index/optAll").contains("服饰鞋包"));

        tap(tab, "女装");
        ClassifyListActivity list = waitForStarted(ClassifyListActivity.class);
        View root = list.getWindow().getDecorView();
        waitUntil("the 女装 goods of pdd", () -> shows(root, "法式碎花连衣裙") && shows(root, "纯棉短袖T恤"));
        // 小香风针织开衫 is absent because this list holds only the pdd goods of 女装.
        assertTrue(shows(root, "女装") && !shows(root, "小香风针织开衫"));
    }

    @Test
    public void homeHeaderOpensChannelFlashSaleAndPlatform() {
        MainActivity main = launchHome();
        View home = main.getWindow().getDecorView();
        waitUntil("the home header", () -> shows(home, "特价包邮"));

        tap(home, "特价包邮");
        ChannelTypeActivity channel = waitForStarted(ChannelTypeActivity.class);
        View root = channel.getWindow().getDecorView();
        waitUntil("the channel's goods", () -> shows(root, "抽纸家庭装") && shows(root, "手撕面包"));
        // Goods from 女装 and other categories must not appear in the channel.
        assertFalse(shows(root, "法式碎花连衣裙") || shows(root, "充电宝"));

        // The home header's views are tapped directly, even with other screens started on top of
        // it.
        tap(home, "限时秒杀");
        LimitedTimeSpikeActivity spike = waitForStarted(LimitedTimeSpikeActivity.class);
        View sale = spike.getWindow().getDecorView();
        // The hour field is filled only once the countdown has run, so an empty field means the
        // sale is not yet shown.
        waitUntil("the running sale with its countdown", () -> shows(sale, "疯抢中") && shows(sale, "距结束")
                && shows(sale, "抽纸家庭装") && !((TextView) sale.findViewById(R.id.id_hourView)).getText().toString().isEmpty());
        tap(sale, "明日预告");
        ViewPager pages = spike.findViewById(R.id.id_viewPager);
        // 明日预告 is the third pager page, at index 2.
        assertEquals(2, pages.getCurrentItem());
        waitUntil("tomorrow's sale", () -> shows(sale, "明日10:00开抢"));

        tap(home, "拼多多");
        PlatformActivity platform = waitForStarted(PlatformActivity.class);
        View shop = platform.getWindow().getDecorView();
        waitUntil("the pdd tabs and goods", () -> shows(shop, "拼多多商城") && shows(shop, "母婴") && shows(shop, "法式碎花连衣裙"));
        // Neither the flash-sale time nor other categories' tabs appear in the platform shop.
        assertFalse(shows(shop, "10:00") || shows(shop, "男装"));
    }

    /**
     * Returns the first ClassifyFragment's view; the result is null before such a fragment exists,
     * and also while its view is not yet created.
     */
    private static View classify(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ClassifyFragment) return f.getView();
        }
        return null;
    }
}
