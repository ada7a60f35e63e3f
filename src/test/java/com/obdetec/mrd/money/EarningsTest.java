/*
 * Robolectric tests of the member-tab money screens for a grade-2 user and a grade-3 user. Amounts
 * on screen are compared with the seed user's fields or with sums that commission computes from
 * the backend's orders under the state lock. The grade-2 test also walks the income pager tabs and
 * the order-record filter. The grade-3 test checks the cached estimate and the owner benefits
 * page. The last test checks that the grade-2 benefits page has a button that leads to
 * MyGiftActivity.
 */
package com.obdetec.mrd.money;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norrono.mrd.R;
import com.obdetec.mrd.activity.IncomeDetailsActivity;
import com.obdetec.mrd.activity.MainActivity;
import com.obdetec.mrd.activity.UsersEquityActivity;
import com.obdetec.mrd.activity.personcenter.MyGiftActivity;
import com.obdetec.mrd.activity.personcenter.OrderRecordActivity;
import com.obdetec.mrd.database.DbCacheDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job: earnings and records of VIP users and shop owners. */
@RunWith(RobolectricTestRunner.class)
public class EarningsTest extends MoneyTestCase {

    @Test
    public void vipSeesEarningsIncomeDetailsAndOrderRecords() {
        signInWithGrade(2);
        MainActivity main = openMyShopTab();
        // Epoch seconds of local midnight; order created_at values are in seconds, so this lower
        // bound counts orders from the start of today.
        long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        // setScale(2) without a rounding mode throws if the money field has more than two
        // decimals; otherwise it pads, e.g. 5 becomes 5.00.
        waitForText(main, "￥" + seedUser().money.setScale(2));
        TextView todayView = main.findViewById(R.id.id_todayMoneyView);
        assertEquals(commission(today, Long.MAX_VALUE), todayView.getText().toString());
        assertEquals(seedUser().totalMoney.setScale(2).toString(), ((TextView) main.findViewById(R.id.id_accumulatedIncomeMoneyView)).getText().toString());

        main.findViewById(R.id.id_incomeDetailView).performClick();
        IncomeDetailsActivity income = waitForStarted(IncomeDetailsActivity.class);
        waitForText(income, "PDD2311050001");
        // A lower bound of 0 and an upper bound of Long.MAX_VALUE take every counted order of the
        // seed user, not only today's.
        assertEquals(commission(0, Long.MAX_VALUE), ((TextView) income.findViewById(R.id.id_totalMoneyView)).getText().toString());
        income.findViewById(R.id.id_inviteIncomeView).performClick();
        // The invite and red-envelope views switch the pager, so the texts are read from the
        // fragment page it shows now.
        waitUntil("the invite rewards", () -> texts(currentPage(income, R.id.id_viewPager)).contains("晓雯"));
        income.findViewById(R.id.id_redEnvelopIncomeView).performClick();
        waitUntil("the red envelopes", () -> texts(currentPage(income, R.id.id_viewPager)).contains("￥8"));

        MainActivity center = openTab(R.id.id_personalCenter);
        clickable(waitForText(center, "我的订单")).performClick();
        OrderRecordActivity orders = waitForStarted(OrderRecordActivity.class);
        waitForText(orders, "PDD2309260004");
        orders.findViewById(R.id.id_settlementView).performClick();
        // The settled tab must show TB2310010003 but not PDD2311050001, which the income details
        // list, so the tab filters by status.
        waitUntil("only the settled order", () -> {
            List<String> shown = texts(currentPage(orders, R.id.id_viewPager));
            return shown.contains("TB2310010003") && !shown.contains("PDD2311050001");
        });
    }

    @Test
    public void shopOwnerPageCachesEstimateAndListsOwnerBenefits() {
        signInWithGrade(3);
        MainActivity main = openMyShopTab();
        waitForText(main, "邀请码：M10001");
        // The cache key is the estimate endpoint path followed by the seed user's id, 10001, and
        // the stored value is checked for a raw JSON field name.
        String cached = DbCacheDao.getInstance(main).searchValue("api/user/estimatemyshop10001");
        assertTrue(cached.contains("\"money_month_prev\""));

        main.findViewById(R.id.id_memberEquityView).performClick();
        UsersEquityActivity equity = waitForStarted(UsersEquityActivity.class);
        List<String> shown = texts(equity.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("店主权益") && shown.contains("现金奖励") && shown.contains("敬请期待"));
        // The owner page hides the member button, while the grade-2 test below clicks it.
        assertEquals(View.GONE, equity.findViewById(R.id.id_memberButton).getVisibility());
    }

    @Test
    public void vipBenefitsLeadToMyGift() {
        signInWithGrade(2);
        MainActivity main = openMyShopTab();
        waitForView(main, R.id.id_memberEquityView).performClick();
        UsersEquityActivity equity = waitForStarted(UsersEquityActivity.class);
        List<String> shown = texts(equity.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("会员权益") && shown.contains("金币奖励"));
        assertFalse(shown.contains("敬请期待"));
        equity.findViewById(R.id.id_memberButton).performClick();
        waitForStarted(MyGiftActivity.class);
    }

    /** The seed user's commission of goods orders (not failed) created in [from, to), as the screens show it. */
    private static String commission(long from, long to) {
        BigDecimal sum = BigDecimal.ZERO;
        // The orders list is walked while holding the state's lock, the same lock the other tests
        // take around backend reads.
        synchronized (backend.state()) {
            for (JsonObject o : backend.state().orders) {
                long at = o.get("created_at").getAsLong();
                // Only orders of uid 10001 count, and status 4 is skipped; e.g. counted
                // commissions 1.5 and 2.25 plus a 9.00 order with status 4 sum to 3.75.
                if (o.get("uid").getAsInt() == 10001 && o.get("order_status").getAsInt() != 4 && at >= from && at < to) {
                    sum = sum.add(o.get("commission").getAsBigDecimal());
                }
            }
        }
        // setScale(2) pads, e.g. 3.75 stays 3.75 and 3.5 becomes 3.50, and toPlainString avoids
        // exponent form; with no matching orders the result is "0.00".
        return sum.setScale(2).toPlainString();
    }
}
