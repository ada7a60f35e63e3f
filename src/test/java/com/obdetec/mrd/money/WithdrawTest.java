/*
 * Robolectric tests that drive the cash withdrawal screens and then check both the on-screen
 * messages and the backend state. Each test signs in at grade 2 and reads the seeded user's
 * balance through balance(). It then acts through openWithdrawal or MineAssetsActivity, and
 * compares the new balance with the recorded withdrawals and messages. Every read of
 * backend.state() in this class first locks that state object.
 */
package com.obdetec.mrd.money;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norrono.mrd.R;
import com.obdetec.mrd.activity.CashWithdrawalActivity;
import com.obdetec.mrd.activity.MainActivity;
import com.obdetec.mrd.activity.PresentationDetailsActivity;
import com.obdetec.mrd.activity.WithdrawalToWechatActivity;
import com.obdetec.mrd.activity.personcenter.MineAssetsActivity;
import com.obdetec.mrd.widgets.TextMoneyView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.List;

import backend.MoneyApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job: withdraw cash (CashWithdrawalActivity, its details and WeChat pages, MineAssetsActivity). */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest extends MoneyTestCase {

    /**
     * Covers the id_ailiImg way end to end. A withdrawal of 10 must finish the screen and lower
     * the balance by exactly 10. It must also add a message of type 2 that mentions 10.00元到支付宝,
     * and then count in the details page totals.
     */
    @Test
    public void alipayWithdrawalLowersTheBalanceAndIsListed() {
        signInWithGrade(2);
        // Read before any UI action, so that the later subtraction compares against the starting
        // balance.
        BigDecimal before = balance();
        MainActivity main = openMyShopTab();
        CashWithdrawalActivity cash = openWithdrawal(main);
        // Switches the form to the id_ailiImg way. From then on, id_wechatFollowView takes the
        // account, as the toasts in the second test show.
        cash.findViewById(R.id.id_ailiImg).performClick();
        type(cash, R.id.id_wechatFollowView, "xiaomei@example.com");
        type(cash, R.id.id_realNameView, "李小美");
        type(cash, R.id.id_withdrawalMoneyView, "10");
        cash.findViewById(R.id.id_immediateSubmitBtn).performClick();

        // Waiting for the toast first means the balance and messages are read only after the
        // submit has been answered.
        waitForToast("提现审核中，请耐心等待");
        assertTrue(cash.isFinishing());
        // BigDecimal.equals also compares scale. With a balance of 100.00, the expected value is
        // 90.00, and the stored money must keep that same scale.
        assertEquals(before.subtract(BigDecimal.TEN), balance());
        synchronized (backend.state()) {
            List<JsonObject> messages = backend.state().messages;
            // Takes the last entry as the newest message, so messages must be appended in order.
            JsonObject notice = messages.get(messages.size() - 1);
            assertEquals(2, notice.get("type").getAsInt());
            assertTrue(notice.get("content").getAsString().contains("10.00元到支付宝"));
        }

        // A fresh withdrawal screen is needed because the first one finished after the submit.
        cash = openWithdrawal(main);
        cash.findViewById(R.id.id_presentationDetailsView).performClick();
        PresentationDetailsActivity details = waitForStarted(PresentationDetailsActivity.class);
        waitForText(details, "审核中");
        // Builds the expected total from every withdrawal with uid 10001 and sta 1, so others that
        // match are counted along with the 10 just sent.
        BigDecimal inReview = BigDecimal.ZERO;
        synchronized (backend.state()) {
            for (JsonObject w : MoneyApi.withdrawals(backend.state())) {
                if (w.get("uid").getAsInt() == 10001 && w.get("sta").getAsInt() == 1) inReview = inReview.add(w.get("money").getAsBigDecimal());
            }
        }
        // setScale(2) without a rounding mode pads to two decimals, so 10 becomes "10.00" to match
        // the label. It throws ArithmeticException if a value has more decimals than that.
        assertEquals(inReview.setScale(2).toString(), ((TextView) details.findViewById(R.id.id_applyMoneyView)).getText().toString());
        assertEquals(balance().setScale(2).toString(), ((TextView) details.findViewById(R.id.id_stayMoneyView)).getText().toString());
    }

    /**
     * Walks the checks in order: missing openId, missing account, missing real name, then an
     * amount above the balance. Once openId is set, a small withdrawal goes through.
     */
    @Test
    public void withdrawalChecksOfTheAppAndTheServer() {
        signInWithGrade(2);
        synchronized (backend.state()) {
            // With an empty openId, the first submit stops at 请先关注公众号 before any account field is
            // checked.
            seedUser().openId = "";
        }
        BigDecimal before = balance();
        MainActivity main = openMyShopTab();
        CashWithdrawalActivity cash = openWithdrawal(main);
        type(cash, R.id.id_withdrawalMoneyView, "1");
        cash.findViewById(R.id.id_immediateSubmitBtn).performClick();
        waitForToast("请先关注公众号");
        clickable(waitForText(cash, "点击关注")).performClick();
        WithdrawalToWechatActivity follow = waitForStarted(WithdrawalToWechatActivity.class);

        // Each submit below stops at the next missing field on the same screen.
        cash.findViewById(R.id.id_ailiImg).performClick();
        cash.findViewById(R.id.id_immediateSubmitBtn).performClick();
        waitForToast("请输入支付宝账号");
        type(cash, R.id.id_wechatFollowView, "xiaomei@example.com");
        cash.findViewById(R.id.id_immediateSubmitBtn).performClick();
        waitForToast("请输入支付宝实名认证的姓名");
        type(cash, R.id.id_realNameView, "李小美");
        // Asks for one more than the balance. The toast then quotes the balance with two decimals,
        // e.g. 50.00.
        type(cash, R.id.id_withdrawalMoneyView, before.add(BigDecimal.ONE).toPlainString());
        cash.findViewById(R.id.id_immediateSubmitBtn).performClick();
        waitForToast("可提现余额不足，当前余额" + before.setScale(2) + "元");
        // The refused attempt must leave the backend balance unchanged.
        assertEquals(before, balance());

        synchronized (backend.state()) {
            // Once openId is set, the form's default way passes, and the new withdrawal is stored
            // with pay_way 1.
            seedUser().openId = "oSample0000000000000000001";
        }
        // A new screen starts the form over from its default way, without the earlier id_ailiImg
        // choice.
        cash = openWithdrawal(main);
        type(cash, R.id.id_withdrawalMoneyView, "1");
        cash.findViewById(R.id.id_immediateSubmitBtn).performClick();
        waitForToast("提现审核中，请耐心等待");
        assertEquals(before.subtract(BigDecimal.ONE), balance());
        synchronized (backend.state()) {
            List<JsonObject> all = MoneyApi.withdrawals(backend.state());
            assertEquals(1, all.get(all.size() - 1).get("pay_way").getAsInt());
        }
    }

    /**
     * Opens MineAssetsActivity directly, picks the 1元 amount, and fills in the account fields of
     * the confirm dialog itself.
     */
    @Test
    public void mineAssetsWithdrawsAChosenAmount() {
        signInWithGrade(2);
        BigDecimal before = balance();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineAssetsActivity.class);
        // setup() runs create, start, resume and visible, so the screen starts loading at once.
        MineAssetsActivity assets = Robolectric.buildActivity(MineAssetsActivity.class, intent).setup().get();
        waitForText(assets, before.setScale(2).toString());
        // The 1元 text sits inside a TextMoneyView, and the click goes to that ancestor.
        ancestor(waitForText(assets, "1元"), TextMoneyView.class).performClick();
        assets.findViewById(R.id.id_immediateWithdrawButton).performClick();
        waitForDialogText("即将提现 1元");
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Clears the account field first, so the first submit reaches the empty-account toast
        // whatever the dialog held.
        type(dialog.findViewById(R.id.id_accountView), "");
        dialog.findViewById(R.id.id_immeSubmitBtn).performClick();
        waitForToast("请输入支付宝账号");
        type(dialog.findViewById(R.id.id_accountView), "xiaomei@example.com");
        type(dialog.findViewById(R.id.id_realNameView), "李小美");
        dialog.findViewById(R.id.id_immeSubmitBtn).performClick();
        waitForToast("提现审核中，请耐心等待");
        assertEquals(before.subtract(BigDecimal.ONE), balance());
    }

    /**
     * Returns the new screen only once it shows the current balance with two decimals, so callers
     * act on a loaded form.
     */
    private static CashWithdrawalActivity openWithdrawal(MainActivity main) {
        waitForView(main, R.id.id_cashWithdrawalButton).performClick();
        CashWithdrawalActivity cash = waitForStarted(CashWithdrawalActivity.class);
        waitForText(cash, balance().setScale(2).toString());
        return cash;
    }

    /**
     * Returns the seeded user's money field as it is, read under the state lock, so comparisons
     * use its own scale.
     */
    private static BigDecimal balance() {
        synchronized (backend.state()) {
            return seedUser().money;
        }
    }
}
