/*
 * Robolectric tests of buying a gift pack as a grade-1 user, from the member tab through
 * GiftDetailActivity to SubmitOrderActivity. Submitting creates one backend order, and the tests
 * expect the payment to fail, so the order stays without paid_at and the grade stays 1. The third
 * test marks the order paid through ShopApi.pay. It then rebuilds MyGiftActivity to see the order,
 * the address and the logistics dialog. The helpers read orders from the shared backend state and
 * fill the receiver form in the order the form checks it.
 */
package com.obdetec.mrd.money;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.google.gson.JsonObject;
import com.norrono.mrd.R;
import com.obdetec.mrd.activity.GiftDetailActivity;
import com.obdetec.mrd.activity.MainActivity;
import com.obdetec.mrd.activity.SubmitOrderActivity;
import com.obdetec.mrd.activity.personcenter.MyGiftActivity;
import com.obdetec.mrd.dialog.LogisticsDialog;
import com.obdetec.mrd.tools.Constants;
import com.obdetec.mrd.tools.WeiXinUtil;
import com.obdetec.mrd.widgets.UserUpgradeOwnerItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.ShopApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Jobs: upgrade by buying a gift pack; gift orders and their logistics. */
@RunWith(RobolectricTestRunner.class)
public class GiftShopTest extends MoneyTestCase {

    @Test
    public void buyingAGiftPackWithAlipayEndsUnpaid() {
        signInWithGrade(1);
        // Counted before any UI step, so the +1 below shows the submit created exactly one order.
        int before = orderCount();
        MainActivity main = openMyShopTab();
        waitForView(main, R.id.id_shopOwnerLayout).performClick();
        // The row holding the pack's name is found first, so the buy button clicked belongs to
        // that pack and not to another row.
        ancestor(waitForText(main, "个护洗浴组合"), UserUpgradeOwnerItemView.class).findViewById(R.id.id_buyButton).performClick();

        GiftDetailActivity detail = waitForStarted(GiftDetailActivity.class);
        waitForText(detail, "已选择“店主大礼包·个护洗浴组合”");
        detail.findViewById(R.id.id_bottomLayout).performClick();

        SubmitOrderActivity submit = waitForStarted(SubmitOrderActivity.class);
        assertTrue(texts(submit.getWindow().getDecorView()).contains("￥499.00"));
        fillReceiver(submit);
        submit.findViewById(R.id.id_aliPaymentView).performClick();
        submit.findViewById(R.id.id_submitOrderView).performClick();

        waitForToast("支付失败");
        // After the failed payment the order screen finishes by itself.
        assertTrue(submit.isFinishing());
        // The lock is held so that orderCount and lastOrder read the same list; orderCount takes
        // the same lock again, which Java allows because monitors are reentrant.
        synchronized (backend.state()) {
            assertEquals(before + 1, orderCount());
            JsonObject order = lastOrder();
            assertEquals("3", order.get("goods_id").getAsString());
            // pay_way "2" follows the id_aliPaymentView choice; the next test clicks no payment
            // view and gets "1".
            assertEquals("2", order.get("pay_way").getAsString());
            // pickCity takes the first entry of each wheel, and the three parts are joined here
            // without separators.
            assertEquals("北京市北京市东城区", order.get("province").getAsString() + order.get("city").getAsString() + order.get("area").getAsString());
            // No paid_at means the order is unpaid, and the grade stays 1.
            assertFalse(order.has("paid_at"));
            assertEquals(1, seedUser().gradeid);
        }
    }

    @Test
    public void orderFormRefusesEmptyFieldsAndWechatPayEndsUnpaid() {
        signInWithGrade(1);
        int before = orderCount();
        MainActivity main = openMyShopTab();
        waitForView(main, R.id.id_shopOwnerLayout).performClick();
        ancestor(waitForText(main, "家庭纸品组合"), UserUpgradeOwnerItemView.class).performClick();
        GiftDetailActivity detail = waitForStarted(GiftDetailActivity.class);
        waitForText(detail, "已选择");
        detail.findViewById(R.id.id_bottomLayout).performClick();
        SubmitOrderActivity submit = waitForStarted(SubmitOrderActivity.class);

        // The form reports one missing field per submit: receiver, then phone, then region, then
        // detail address; each toast shows only after the field before it is filled.
        submit.findViewById(R.id.id_submitOrderView).performClick();
        waitForToast("请填写收货人");
        type(submit, R.id.id_consigneeView, "王小明");
        submit.findViewById(R.id.id_submitOrderView).performClick();
        waitForToast("请输入您的手机号");
        type(submit, R.id.id_phoneView, "13900139000");
        submit.findViewById(R.id.id_submitOrderView).performClick();
        waitForToast("请选择所在省市区");
        pickCity(submit);
        submit.findViewById(R.id.id_submitOrderView).performClick();
        waitForToast("请输入详细地址");
        // Refused submits must not create orders.
        assertEquals(before, orderCount());

        type(submit, R.id.id_detailAddressEdit, "文三路100号");
        submit.findViewById(R.id.id_submitOrderView).performClick();
        waitUntil("the WeChat order", () -> orderCount() == before + 1);
        waitUntil("the order screen to close", submit::isFinishing);
        // The WeiXinUtil API object exists after this submit, which took the payment path with
        // pay_way "1".
        assertNotNull(WeiXinUtil.getInstance().getmApi());
        synchronized (backend.state()) {
            JsonObject order = lastOrder();
            assertEquals("1", order.get("pay_way").getAsString());
            assertFalse(order.has("paid_at"));
        }
        // The app's cached user info also still has grade 1.
        assertEquals(1, Constants.getInstance().getUserInfoEntity().getGradeid());
    }

    @Test
    public void myGiftShowsNoPurchaseThenThePaidOrderAndItsLogistics() {
        signInWithGrade(1);
        int before = orderCount();
        MainActivity main = openMyShopTab();
        waitForText(main, "购买店主礼包");
        waitForView(main, R.id.id_memberLayout).performClick();
        waitForText(main, "去完成").performClick();

        MyGiftActivity gift = waitForStarted(MyGiftActivity.class);
        waitForText(gift, "厨房清洁组合");
        // Before any order the no-purchase view is shown.
        assertEquals(View.VISIBLE, gift.findViewById(R.id.id_noPurchaseScrollView).getVisibility());

        ancestor(waitForText(gift, "家庭纸品组合"), UserUpgradeOwnerItemView.class).performClick();
        GiftDetailActivity detail = waitForStarted(GiftDetailActivity.class);
        waitForText(detail, "已选择");
        detail.findViewById(R.id.id_bottomLayout).performClick();
        SubmitOrderActivity submit = waitForStarted(SubmitOrderActivity.class);
        fillReceiver(submit);
        submit.findViewById(R.id.id_aliPaymentView).performClick();
        submit.findViewById(R.id.id_submitOrderView).performClick();
        waitForToast("支付失败");
        String orderNo;
        synchronized (backend.state()) {
            assertEquals(before + 1, orderCount());
            // Paying the order through the backend while holding its lock raises the seed user's
            // grade from 1 to 3.
            ShopApi.pay(backend.state(), lastOrder());
            orderNo = lastOrder().get("order_no").getAsString();
            assertEquals(3, seedUser().gradeid);
        }

        // The first MyGiftActivity loaded before the payment, so a new one is built from the same
        // intent; setup() takes it through create, start and resume.
        gift = Robolectric.buildActivity(MyGiftActivity.class, gift.getIntent()).setup().get();
        waitForText(gift, orderNo);
        assertEquals(View.VISIBLE, gift.findViewById(R.id.id_purchaseLayout).getVisibility());
        List<String> shown = texts(gift.getWindow().getDecorView());
        // The shown address is the region followed by the detail text that fillReceiver typed.
        assertTrue(shown.toString(), shown.contains("已发货") && shown.contains("北京市北京市东城区文三路100号"));
        gift.findViewById(R.id.id_viewLogisticsView).performClick();
        // The dialog is checked for the first logistics line before its type and the carrier line
        // are checked.
        waitForDialogText("快件已揽收");
        assertTrue(ShadowDialog.getLatestDialog() instanceof LogisticsDialog);
        waitForDialogText("顺丰速运：SF");
    }

    private static int orderCount() {
        synchronized (backend.state()) {
            // Size of the backend's order list, read under the state's lock.
            return ShopApi.orders(backend.state()).size();
        }
    }

    private static JsonObject lastOrder() {
        // No lock is taken here, so callers hold backend.state(); an empty list would make get(-1)
        // throw.
        List<JsonObject> orders = ShopApi.orders(backend.state());
        return orders.get(orders.size() - 1);
    }

    private static void fillReceiver(SubmitOrderActivity submit) {
        type(submit, R.id.id_consigneeView, "王小明");
        type(submit, R.id.id_phoneView, "13900139000");
        pickCity(submit);
        type(submit, R.id.id_detailAddressEdit, "文三路100号");
    }

    /** Opens the city picker and takes its wheels as they are set (first province, city, area). */
    private static void pickCity(SubmitOrderActivity submit) {
        submit.findViewById(R.id.id_provinceView).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The test treats a hyphen in any window text as the sign that the picked region has been
        // written into the form.
        waitUntil("the picked city", () -> texts(submit.getWindow().getDecorView()).stream().anyMatch(t -> t.contains("-")));
    }
}
