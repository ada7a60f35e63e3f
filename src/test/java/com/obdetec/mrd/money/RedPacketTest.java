/*
 * Robolectric tests of the red packet screens for the seed user, id 10001, run on a screen 1200dp
 * tall. The first test claims a packet, withdraws from the balance and checks the backend balance,
 * the last message and the records. The second test seeds invited friends under the state lock. It
 * then checks the waiting count, the share dialog, the open-order intent, the paged friend lists
 * and the withdraw form's checks. The third opens the newer red packet screen from a banner, and
 * bonus reads the backend balance for comparisons.
 */
package com.obdetec.mrd.money;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.android.library.commonbanner.Banner;
import com.norrono.mrd.R;
import com.obdetec.mrd.activity.MainActivity;
import com.obdetec.mrd.activity.redpacket.InviteRedPacketAcitivity;
import com.obdetec.mrd.activity.redpacket.MyRedPacketActivity;
import com.obdetec.mrd.activity.redpacket.MyRedPacketActivityOld;
import com.obdetec.mrd.activity.redpacket.RedPacketDepositActivity;
import com.obdetec.mrd.activity.redpacket.RedPacketDetailActivity;
import com.obdetec.mrd.widgets.AmountClassificationView;
import com.obdetec.mrd.widgets.ZeroOrderItemWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.List;

import backend.RedPacketApi;
import backend.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Job: red packets (claim, share, open the order, invited friends, withdraw, records). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class RedPacketTest extends MoneyTestCase {

    @Test
    public void claimARedPacketThenWithdrawIt() {
        signInAsSeedUser();
        MyRedPacketActivityOld packets = openRedPackets();
        // Read with two decimals so it matches the "￥" text on screen.
        BigDecimal before = bonus();
        waitForText(packets, "￥" + before);
        clickable(waitForText(packets, "领取红包")).performClick();
        waitForToast("领取成功");
        waitForText(packets, "￥" + bonus());
        // A claim adds 3.00, e.g. 12.00 becomes 15.00.
        assertEquals(before.add(new BigDecimal("3.00")), bonus());

        packets.findViewById(R.id.id_right).performClick();
        RedPacketDepositActivity deposit = waitForStarted(RedPacketDepositActivity.class);
        ancestor(waitForText(deposit, "10元"), AmountClassificationView.class).performClick();
        type(deposit, R.id.id_aliAccountView, "xiaomei@example.com");
        type(deposit, R.id.id_reallyNameView, "李小美");
        deposit.findViewById(R.id.id_immediateWithdrawView).performClick();
        waitForToast("操作成功，正在审核中");
        // Withdrawing the 10 option takes 10 off, e.g. 15.00 becomes 5.00, and the request
        // produces a message in the backend.
        assertEquals(before.add(new BigDecimal("3.00")).subtract(BigDecimal.TEN), bonus());
        // The remaining sum shows the balance's plain string, with the two decimals bonus gives
        // it.
        assertEquals(bonus().toString(), ((TextView) deposit.findViewById(R.id.id_remainSumView)).getText().toString());
        synchronized (backend.state()) {
            List<JsonObject> messages = backend.state().messages;
            assertEquals("红包提现申请已提交", messages.get(messages.size() - 1).get("title").getAsString());
        }

        deposit.findViewById(R.id.id_right).performClick();
        RedPacketDetailActivity detail = waitForStarted(RedPacketDetailActivity.class);
        waitForText(detail, "-10.00");
        // The records list both moves of this test: −10.00 for the withdrawal and +3.00 for the
        // claim.
        waitForText(detail, "+3.00");
    }

    @Test
    public void redPacketChecksShareOpenAndInvitedFriends() {
        signInAsSeedUser();
        // waiting counts every user invited by 10001 except the friend with an order, so users
        // invited before this test count too.
        int waiting = 0;
        synchronized (backend.state()) {
            User friend = invitedFriendWithAnOrder("13700137000", "PDD2311060009");
            for (int i = 0; i < 10; i++) {
                // Ten distinct phones, ending in 0 to 9, each invited by 10001 and without an
                // order.
                backend.state().addUser("1390013900" + i).inviterUid = 10001;
            }
            for (User u : backend.state().users) {
                if (u.inviterUid == 10001 && u != friend) waiting++;
            }
        }
        MyRedPacketActivityOld packets = openRedPackets();
        waitForText(packets, "待激活" + waiting + "人");

        clickable(waitForText(packets, "立即邀请")).performClick();
        waitForDialogText("即可获得5元红包");
        ShadowDialog.getLatestDialog().findViewById(R.id.id_inviteFriendView).performClick();
        // The share dialog is recognised by its class's simple name.
        waitUntil("the share panel", () -> ShadowDialog.getLatestDialog().getClass().getSimpleName().equals("UMengShareDialog"));
        ShadowDialog.getLatestDialog().dismiss();

        // Cleared so the next started intent is the one from the receipt button, an ACTION_VIEW
        // intent rather than an activity class of this app.
        clearStarted();
        clickable(waitForText(packets, "确认收货")).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());

        packets.findViewById(R.id.id_toActivateLayout).performClick();
        InviteRedPacketAcitivity invite = waitForStarted(InviteRedPacketAcitivity.class);
        waitForText(invite, "提醒下单");
        ListView invited = invite.findViewById(R.id.id_XListView);
        // A copy is needed because waiting changes in the loop above, so the lambdas cannot use
        // it.
        int notYet = waiting;
        // The first page holds 10 friends plus 3 other list rows.
        waitUntil("the first page of friends", () -> invited.getCount() == 10 + 3);
        // Clicking the last row loads the next page, after which notYet + 3 rows means each
        // waiting friend is listed once.
        invited.getAdapter().getView(invited.getCount() - 1, null, invited).performClick();
        waitUntil("the next page, each friend once", () -> invited.getCount() == notYet + 3);
        clickable(waitForText(invite, "已激活1人")).performClick();
        // The activated friend's phone shows masked, with its middle four digits hidden.
        waitForText(invite, "137****7000");
        synchronized (backend.state()) {
            invitedFriendWithAnOrder("13700137001", "PDD2311060010");
        }
        // A downward drag reloads the list, which then shows the second friend added just before.
        drag(invite.findViewById(R.id.id_XListView), 400);
        waitForText(invite, "137****7001");
        // The activated list has no remind button.
        assertFalse(shows(invite.getWindow().getDecorView(), "提醒下单"));

        packets.findViewById(R.id.id_right).performClick();
        RedPacketDepositActivity deposit = waitForStarted(RedPacketDepositActivity.class);
        waitForText(deposit, "累计收益");
        // The form checks the account first, then that an amount is chosen, then the balance.
        type(deposit, R.id.id_aliAccountView, "");
        deposit.findViewById(R.id.id_immediateWithdrawView).performClick();
        waitForToast("请输入支付宝账号");
        type(deposit, R.id.id_aliAccountView, "xiaomei@example.com");
        type(deposit, R.id.id_reallyNameView, "李小美");
        deposit.findViewById(R.id.id_immediateWithdrawView).performClick();
        waitForToast("请选择提现金额");
        BigDecimal before = bonus();
        ancestor(waitForText(deposit, "20元"), AmountClassificationView.class).performClick();
        deposit.findViewById(R.id.id_immediateWithdrawView).performClick();
        // The 20 option is more than the balance here; the toast quotes the balance with two
        // decimals, and a refused request leaves it unchanged.
        waitForToast("红包余额不足，当前余额" + before + "元");
        assertEquals(before, bonus());
    }

    @Test
    public void myRedPacketOpensByItsLink() {
        signInAsSeedUser();
        MainActivity center = openTab(R.id.id_personalCenter);
        View[] banner = new View[1];
        // The banner page is found by its place in the view tree: a shown, clickable view whose
        // parent is a ViewPager inside a Banner.
        waitUntil("the banner of tab 4", () -> (banner[0] = find(center.getWindow().getDecorView(),
                v -> v.isShown() && v.hasOnClickListeners() && v.getParent() instanceof android.support.v4.view.ViewPager
                        && ((View) v.getParent()).getParent() instanceof Banner)) != null);
        banner[0].performClick();
        MyRedPacketActivity earnings = waitForStarted(MyRedPacketActivity.class);
        waitForText(earnings, "PDD2311050001");
        earnings.findViewById(R.id.id_right).performClick();
        waitForStarted(RedPacketDepositActivity.class);
    }

    private static MyRedPacketActivityOld openRedPackets() {
        MainActivity center = openTab(R.id.id_personalCenter);
        waitForView(center, R.id.id_redPacketLayout).performClick();
        MyRedPacketActivityOld packets = waitForStarted(MyRedPacketActivityOld.class);
        // Returns only once an order row widget exists, so callers can read a loaded screen.
        waitUntil("the red packets", () -> find(packets.getWindow().getDecorView(), v -> v instanceof ZeroOrderItemWidget) != null);
        return packets;
    }

    private static BigDecimal bonus() {
        synchronized (backend.state()) {
            // setScale(2) pads to two decimals and throws if the balance has more.
            return RedPacketApi.balance(backend.state(), 10001).setScale(2);
        }
    }

    /** A friend the seed user invited, with one order (call it holding the backend's state). */
    private static User invitedFriendWithAnOrder(String phone, String orderSn) {
        User friend = backend.state().addUser(phone);
        friend.inviterUid = 10001;
        JsonObject order = new JsonObject();
        order.addProperty("uid", friend.uid);
        order.addProperty("order_sn", orderSn);
        order.addProperty("order_status", 1);
        // created_at is in epoch seconds, and status 1 is not the status 4 that commission skips.
        order.addProperty("created_at", System.currentTimeMillis() / 1000);
        backend.state().orders.add(order);
        return friend;
    }
}
