/*
 * Takes one user through a sign-in and an exchange on the welfare tab, then checks the coin
 * details screen. That screen must list both changes newest first and add the oldest record only
 * after its footer is tapped. It must also open its explanation dialog. The balance is set in the
 * backend's state before any screen opens, so the welfare tab's first load already sees it.
 */
package com.obdetec.mrd.tasks;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.norrono.mrd.R;
import com.obdetec.mrd.AppTestCase;
import com.obdetec.mrd.activity.MainActivity;
import com.obdetec.mrd.activity.personcenter.CoinDetailActivity;
import com.obdetec.mrd.dialog.CoinDetailDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static com.obdetec.mrd.tasks.SignInTest.openWelfareTab;
import static com.obdetec.mrd.tasks.SignInTest.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The coin details list the changes that the sign-in and the exchange made, page by page. */
@RunWith(RobolectricTestRunner.class)
public class CoinDetailTest extends AppTestCase {

    @Test
    public void coinDetailsListSignInAndExchange() {
        // The backend's state is locked for every read and write here, as in the other tests of
        // this package.
        synchronized (backend.state()) {
            // 20000 coins give the exchange exactly two whole ten-thousands: the +30 sign-in makes
            // 20030, and the exchange then takes 20000 of them.
            backend.state().userById(10001).coin = 20000;
        }
        MainActivity main = openWelfareTab();
        View page = main.getmWelfareCenterFragemt().getView();
        waitForDialog("+30").getView(R.id.id_immediatelyView).performClick();
        waitUntil("the signed-in coins", () -> texts(page).contains("20030"));
        page.findViewById(R.id.id_exchangeView).performClick();
        waitForDialog("￥2.00").getView(R.id.id_immediateExchangeBtn).performClick();
        waitUntil("the exchanged coins", () -> texts(page).contains("我的金币: 14.50 元"));

        page.findViewById(R.id.id_signTaskView).performClick();
        CoinDetailActivity detail = waitForStarted(CoinDetailActivity.class);
        ListView list = detail.findViewById(R.id.id_XListView);
        waitUntil("the newest records", () -> texts(list).contains("兑换零钱2.00元"));
        // Only texts that are a sign followed by digits are kept, which leaves the coin amounts of
        // the rows in list order.
        List<String> coins = texts(list).stream().filter(t -> t.matches("[+-]\\d+")).collect(Collectors.toList());
        // Newest first: the exchange's -20000, today's sign-in of +30, then the +20 signed the day
        // before.
        assertEquals(List.of("-20000", "+30", "+20"), coins.subList(0, 3));
        assertTrue(texts(list).contains("签到奖励"));

        // the oldest record is on the second page: tapping the list's footer loads it
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        footer.performClick();
        // The adapter's count includes header and footer rows, so both are subtracted; 11 data
        // rows are expected once the second page is appended.
        waitUntil("the second page", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 11);
        // The last data row sits just above the footers, and its item is a map whose memo names
        // the record.
        Map<?, ?> oldest = (Map<?, ?>) list.getAdapter().getItem(list.getAdapter().getCount() - 1 - list.getFooterViewsCount());
        assertEquals("新人奖励", oldest.get("memo"));

        detail.findViewById(R.id.coin_detail_attention).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CoinDetailDialog && dialog.isShowing());
    }
}
