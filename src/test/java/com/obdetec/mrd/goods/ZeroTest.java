/*
 * Robolectric tests of the zero-price lists reached from the home page. ZeroListActivity is
 * checked as one RecyclerView that holds time-slot goods, two pick groups with titles and a paged
 * list, and switching slots must keep that layout. ZeroNewListActivity is paged with pull-up loads
 * until a page comes back empty. Its back key and back view both ask before leaving. The row
 * helper reads a laid-out row's texts, so rows are scrolled into place before they are read.
 */
package com.obdetec.mrd.goods;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.norrono.mrd.R;
import com.obdetec.mrd.activity.GoodsDetailActivity;
import com.obdetec.mrd.activity.MainActivity;
import com.obdetec.mrd.activity.zero.ZeroListActivity;
import com.obdetec.mrd.activity.zero.ZeroNewListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 7: the 0元购 lists opened from the home header: time slots, the 3 + 5 picks, the paged lists. */
@RunWith(RobolectricTestRunner.class)
public class ZeroTest extends GoodsTestCase {

    @Test
    public void zeroListShowsSlotsPicksAndPages() {
        MainActivity main = launchHome();
        waitUntil("the 0元购 block", () -> homePage(main, "0") != null && shows(homePage(main, "0").getView(), "0元购 立即抢"));
        homePage(main, "0").getView().findViewById(R.id.id_zeroTitleView).performClick();
        ZeroListActivity zero = waitForStarted(ZeroListActivity.class);
        RecyclerView list = zero.findViewById(R.id.swipe_target);
        // 2 goods of 10:00, a title, 3 picks, a title, 5 picks, a title, page 1 of the list
        waitUntil("slot, picks and the first page", () -> list.getAdapter().getItemCount() == 23);
        assertTrue(row(list, 0).contains("手撕面包") && row(list, 0).contains("已抢光"));
        assertTrue(row(list, 1).contains("抽纸家庭装") && row(list, 1).contains("马上抢"));
        // Cleared so the detail screen awaited below is one started by these two clicks; row 0 is
        // sold out, and 8000012 is the id expected from row 1.
        clearStarted();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("8000012", waitForStarted(GoodsDetailActivity.class).getIntent().getStringExtra("goods_id"));

        tap(zero.findViewById(R.id.id_timeWidget), "15:00");
        waitUntil("the 15:00 slot", () -> row(list, 0).contains("加厚衣架"));
        // A slot switch changes the slot goods but keeps the count at 23, so 15:00 also has 2
        // goods and the same picks and page.
        assertEquals(23, list.getAdapter().getItemCount());
        // row() returns "" for rows that are not laid out, so row 3 is scrolled into view before
        // its text is waited on.
        list.scrollToPosition(3);
        waitUntil("the first pick with its button", () -> row(list, 3).contains("马上抢"));
        assertEquals("0", ((TextView) list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.id_currentPriceView)).getText().toString());

        list.scrollToPosition(22);
        // canScrollVertically(1) false means the list sits at its bottom, where an upward drag
        // triggers a load of more rows.
        waitUntil("the list's end", () -> !list.canScrollVertically(1));
        drag(zero.findViewById(R.id.id_swipeToLoadLayout), -400);
        // Page 2 adds 29 − 23 = 6 rows.
        waitUntil("page 2 of the list", () -> list.getAdapter().getItemCount() == 29);
    }

    @Test
    public void newUserListPagesAndAsksBeforeLeaving() {
        MainActivity main = launchHome();
        // A one-slot array lets the lambda store the view it found, since a lambda cannot assign a
        // local variable.
        View[] club = new View[1];
        waitUntil("the club banners", () -> homePage(main, "0") != null
                && (club[0] = homePage(main, "0").getView().findViewById(R.id.id_clubRightBottomImg)) != null && club[0].hasOnClickListeners());
        club[0].performClick();
        ZeroNewListActivity zero = waitForStarted(ZeroNewListActivity.class);
        RecyclerView list = zero.findViewById(R.id.swipe_target);
        SwipeToLoadLayout pull = zero.findViewById(R.id.id_swipeToLoadLayout);
        waitUntil("page 1", () -> list.getAdapter().getItemCount() == 10);
        list.scrollToPosition(9);
        waitUntil("the list's end", () -> !list.canScrollVertically(1));
        drag(pull, -400);
        // Waiting until loading has stopped makes the next drag start a new load instead of
        // landing on the one still running.
        waitUntil("page 2", () -> list.getAdapter().getItemCount() == 12 && !pull.isLoadingMore());
        drag(pull, -400);
        waitUntil("page 3, empty", () -> !pull.isLoadingMore());
        // Page 3 brings nothing, so the count stays at the 10 + 2 rows of the first two pages.
        assertEquals(12, list.getAdapter().getItemCount());

        // onKeyUp is called directly with a back key-up event, the path that brings up the leave
        // dialog.
        zero.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(shows(ask.getWindow().getDecorView(), "确定放弃0元购福利吗？"));
        tap(ask.getWindow().getDecorView(), "继续抢购");
        // Choosing to keep going closes the dialog and leaves the activity running.
        assertFalse(ask.isShowing() || zero.isFinishing());
        zero.findViewById(R.id.id_goBackView).performClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "残忍离开");
        assertTrue(zero.isFinishing());
    }

    /** Texts of the laid-out row at the adapter position. */
    private static String row(RecyclerView list, int position) {
        // A null holder means the row is not laid out; returning "" makes contains checks fail
        // instead of throwing.
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
        return h == null ? "" : String.join("|", texts(h.itemView));
    }
}
