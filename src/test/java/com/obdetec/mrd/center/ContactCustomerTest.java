/*
 * Checks ContactCustomerActivity in its two uses. A guest reaches customer service through tab 4,
 * the sign-in screen and phone sign-in. A signed-in user reaches the tutor from the personal
 * centre. The tests check the shown WeChat number, copying it to the clipboard, and saving the QR
 * picture on a long click, with and without storage permission, by comparing savedPictures before
 * and after. The tutor test first expects the official tutor and a bind-inviter entry. It then
 * gives the seed user an inviter with a WeChat number and expects that number and no bind entry.
 */
package com.obdetec.mrd.center;

import android.Manifest;

import com.norrono.mrd.R;
import com.obdetec.mrd.activity.MainActivity;
import com.obdetec.mrd.activity.PhoneLoginActivity;
import com.obdetec.mrd.activity.RegisterActivity;
import com.obdetec.mrd.activity.UpdateInviterCodeActivity;
import com.obdetec.mrd.activity.personcenter.ContactCustomerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import backend.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Customer service (from the phone sign-in screen) and the tutor (a tab 4 button): picture, WeChat
 * number, copy, save. Native graphics: the saved picture is drawn from the view as on a device.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContactCustomerTest extends CenterTestCase {

    @Test
    public void customerServiceShowsItsWechatToCopyAndItsPictureToSave() {
        // Shared storage is mounted before the screen opens so a save has somewhere to go; the
        // permission test mounts it too, so only the missing grant can keep the count unchanged.
        mountSharedStorage();
        ContactCustomerActivity customer = openCustomerService();
        waitUntil("the service's WeChat", () -> shown(customer, "微信搜索：mrd_kefu01") != null);
        assertNotNull(shown(customer, "联系客服"));
        assertNotNull(shown(customer, "售后问题请联系客服"));
        tap(customer, "复制微信号");
        assertEquals("mrd_kefu01", clipboard());

        // The count is taken before granting and clicking, so the assertion checks for exactly one
        // new picture whatever the storage already held.
        int before = savedPictures();
        grantStorage();
        customer.findViewById(R.id.id_qrcodeImg).performLongClick();
        assertEquals(before + 1, savedPictures());
        assertEquals("图片保存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePictureIsNotSavedWithoutStoragePermission() {
        mountSharedStorage();
        ContactCustomerActivity customer = openCustomerService();
        waitUntil("the service's WeChat", () -> shown(customer, "微信搜索：mrd_kefu01") != null);
        int before = savedPictures();
        // No grantStorage call precedes this long click, so the save must fail with the
        // no-permission toast.
        customer.findViewById(R.id.id_qrcodeImg).performLongClick();
        assertEquals(before, savedPictures());
        assertEquals("没有存储权限，无法保存图片", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theTutorIsTheInviterOrElseTheOfficialTutor() {
        MainActivity main = openPersonCentre();
        tap(main, "我的导师");
        ContactCustomerActivity tutor = waitForStarted(ContactCustomerActivity.class);
        waitUntil("the official tutor", () -> shown(tutor, "官方导师微信：mrd_kefu01") != null);
        tap(tutor, "复制微信号");
        assertEquals("mrd_kefu01", clipboard());
        tap(tutor, "绑定邀请人");
        // The bind entry must start UpdateInviterCodeActivity, read from the next intent recorded
        // by the shadow application.
        assertEquals(UpdateInviterCodeActivity.class.getName(), startedScreen());

        // User 10001 is the seed user whose tab 4 is open; pointing its inviterUid at the new user
        // makes that user the tutor on the next visit.
        synchronized (backend.state()) {
            User inviter = backend.state().addUser("13900139000");
            inviter.wechatNumber = "tutor_wx88";
            backend.state().userById(10001).inviterUid = inviter.uid;
        }
        // The tab is tapped again on the same main screen, and a new tutor screen is awaited,
        // which must now show the inviter.
        tap(main, "我的导师");
        ContactCustomerActivity again = waitForStarted(ContactCustomerActivity.class);
        waitUntil("the inviter as tutor", () -> shown(again, "导师微信：tutor_wx88") != null);
        assertNull(shown(again, "绑定邀请人"));
        tap(again, "复制微信号");
        assertEquals("tutor_wx88", clipboard());
    }

    /** A guest: tab 4 → sign-in screen → phone sign-in → contact customer service. */
    private static ContactCustomerActivity openCustomerService() {
        // The permission is granted before launch, so it is already held when the phone sign-in
        // screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        launch().findViewById(R.id.id_personalCenter).performClick();
        waitForStarted(RegisterActivity.class).findViewById(R.id.id_phoneTextView).performClick();
        waitForStarted(PhoneLoginActivity.class).findViewById(R.id.id_customerView).performClick();
        return waitForStarted(ContactCustomerActivity.class);
    }
}
