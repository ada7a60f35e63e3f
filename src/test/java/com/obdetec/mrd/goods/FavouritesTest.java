/*
 * Follows one signed-in user from detail screens to the lists that record them. The first item is
 * collected and both items are opened, so 我的收藏 lists only the collected one while 我的足迹 lists both.
 * Each delete goes through confirmDelete, which long-presses the row's GoodsItemView and answers
 * the latest dialog: cancel keeps the row and confirm removes it, and 清空 then empties the
 * footprints. open waits for the 店铺： label so that a detail has loaded before the test finishes
 * it.
 */
package com.obdetec.mrd.goods;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AbsListView;

import com.norrono.mrd.R;
import com.obdetec.mrd.activity.GoodsDetailActivity;
import com.obdetec.mrd.activity.MainActivity;
import com.obdetec.mrd.activity.personcenter.CollectionActivity;
import com.obdetec.mrd.activity.personcenter.FootprintActivity;
import com.obdetec.mrd.database.DbFootDao;
import com.obdetec.mrd.widgets.GoodsItemView;
import com.obdetec.mrd.widgets.ImageText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 5: what the detail screen collected and viewed is listed in favourites and footprints, and deletes leave the lists. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest extends GoodsTestCase {

    @Test
    public void collectedAndViewedGoodsAreListedAndDeleted() {
        // Without signing in, a collect tap opens the sign-in screen instead, as
        // guestCollectGoesToSignIn shows.
        signInAsSeedUser();
        MainActivity main = launchHome();
        View home = main.getWindow().getDecorView();
        waitUntil("the home tabs", () -> shows(home, "女装"));
        tap(home, "女装");
        waitUntil("the 女装 goods", () -> homePage(main, "1") != null && shows(homePage(main, "1").getView(), "纯棉短袖T恤"));
        GoodsDetailActivity first = open(homePage(main, "1").getView(), "法式碎花连衣裙");
        ImageText collect = first.findViewById(R.id.id_collectionView);
        collect.performClick();
        // The icon's selected state marks the finished collect, which completes in the background.
        waitUntil("collected", () -> collect.getmImgView().isSelected());
        first.finish();
        // The second item is only viewed, which gives it a footprint but no favourite.
        open(homePage(main, "1").getView(), "纯棉短袖T恤").finish();

        tap(home, "我的收藏");
        CollectionActivity favourites = waitForStarted(CollectionActivity.class);
        AbsListView list = favourites.findViewById(R.id.id_XListView);
        // The viewed-only item must be missing from favourites.
        waitUntil("the favourite", () -> listed(list, "法式碎花连衣裙") && !listed(list, "纯棉短袖T恤"));
        // A cancel first, after which the row must still be listed.
        confirmDelete(favourites, "法式碎花连衣裙", false);
        assertTrue(listed(list, "法式碎花连衣裙"));
        confirmDelete(favourites, "法式碎花连衣裙", true);
        // Deleting the only favourite leaves the empty page showing.
        waitUntil("no favourites", () -> favourites.findViewById(R.id.id_emptyPageView).isShown());

        tap(home, "我的足迹");
        FootprintActivity footprints = waitForStarted(FootprintActivity.class);
        AbsListView steps = footprints.findViewById(R.id.id_XListView);
        waitUntil("both footprints", () -> listed(steps, "纯棉短袖T恤") && listed(steps, "法式碎花连衣裙"));
        confirmDelete(footprints, "纯棉短袖T恤", true);
        waitUntil("one footprint left", () -> !listed(steps, "纯棉短袖T恤") && listed(steps, "法式碎花连衣裙"));
        // The deleted goods id has no footprint left, and the dao answers "" for it.
        assertEquals("", DbFootDao.getInstance(main).searchValue("8000002"));
        tap(footprints.getWindow().getDecorView(), "清空");
        waitUntil("no footprints", () -> footprints.findViewById(R.id.id_emptyPageView).isShown());
    }

    private static GoodsDetailActivity open(View page, String goods) {
        tap(page, goods);
        GoodsDetailActivity detail = waitForStarted(GoodsDetailActivity.class);
        // 店铺： shows once the detail's data has loaded.
        waitUntil("the detail of " + goods, () -> shows(detail.getWindow().getDecorView(), "店铺："));
        return detail;
    }

    private static boolean listed(AbsListView list, String goods) {
        // Matches a substring of the joined row text, so a name in any visible TextView of the row
        // counts.
        return rows(list).stream().anyMatch(r -> r.contains(goods));
    }

    /** Long-presses the goods row and answers the confirmation. */
    private static void confirmDelete(Activity screen, String goods, boolean confirm) {
        // showing finds the view holding the text, and ancestor climbs to the GoodsItemView that
        // takes the long-press.
        ancestor(showing(screen.getWindow().getDecorView(), goods), GoodsItemView.class).performLongClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // The dialog's confirm or cancel button is clicked according to the flag.
        ask.findViewById(confirm ? R.id.id_confirmButton : R.id.id_cancelButton).performClick();
    }
}
