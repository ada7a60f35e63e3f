/*
 * Robolectric tests for the invite posters and the personal QR code. Both start from startVip(),
 * which signs in at grade 2 and opens the member tab. Posters are found with allShown and checked
 * by decoding their bitmaps with qrIn. qrIn wraps PromoteGoodsTest.decode and turns a missing
 * bitmap or an unreadable code into null, so that waitUntil keeps polling. Saves are counted with
 * savedPictures() and shares with PromoteGoodsTest.shares(), each read before the click and
 * compared after it.
 */
package com.obdetec.mrd.promote;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrono.mrd.R;
import com.obdetec.mrd.activity.MainActivity;
import com.obdetec.mrd.activity.personcenter.MyPosterActivity;
import com.obdetec.mrd.dialog.MyQrcodeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job: the invite posters composed for the user, saved and shared; the user's QR code. */
@RunWith(RobolectricTestRunner.class)
public class PosterTest extends PromoteTestCase {
    /**
     * Every poster and the QR dialog must encode this link. Its pid_code matches the invite code
     * M10001 that the dialog shows.
     */
    static final String INVITE = "https://h5.example/#/pages/register/index?pid_code=M10001";

    @Test
    public void postersAreComposedSavedAndSharedAndTheQrCodeShows() throws Exception {
        MainActivity main = startVip();
        waitForShown("the VIP page", main, R.id.id_shareShopView).performClick();
        MyPosterActivity posters = waitForStarted(MyPosterActivity.class);
        // The share-shop entry must give two posters, while the fans entry in the second test
        // gives one.
        waitUntil("the posters of the stand-in", () -> allShown(posters.getWindow().getDecorView(), R.id.id_bgImg).size() == 2);
        List<View> pages = allShown(posters.getWindow().getDecorView(), R.id.id_bgImg);
        for (View page : pages) {
            // A poster counts as composed only once its picture decodes to INVITE. Until then qrIn
            // returns null and the wait goes on.
            waitUntil("a poster composed with its QR code", () -> INVITE.equals(qrIn(((ImageView) page).getDrawable())));
        }

        // Storage is granted before counting so that the save succeeds. The second test leaves
        // this out and gets the refusal toast instead.
        grantStorage();
        int saved = savedPictures();
        posters.findViewById(R.id.id_savePicView).performClick();
        waitUntil("the poster saved", () -> savedPictures() > saved);
        assertEquals("图片保存成功", ShadowToast.getTextOfLatestToast());
        int shares = PromoteGoodsTest.shares();
        posters.findViewById(R.id.id_wechatFriendView).performClick();
        waitUntil("the poster shared through UMeng", () -> PromoteGoodsTest.shares() > shares);

        main.findViewById(R.id.id_personalCenter).performClick();
        waitForShown("the personal centre", main, R.id.id_userNameQrcode).performClick();
        Dialog qr = ShadowDialog.getLatestDialog();
        assertTrue(qr instanceof MyQrcodeDialog);
        assertEquals("M10001", ((TextView) qr.findViewById(R.id.id_inviteCodeView)).getText().toString());
        assertEquals(INVITE, qrIn(((ImageView) qr.findViewById(R.id.id_exclusiveQRcodeImg)).getDrawable()));
        tap(qr.getWindow().getDecorView(), "复制");
        // Copy puts the invite code on the clipboard, not the link.
        assertEquals("M10001", clipboard());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachEntryOpensItsPostersAndSavingNeedsStorage() {
        MainActivity main = startVip();
        waitForShown("the VIP page", main, R.id.id_exclusiveFansImg).performClick();
        MyPosterActivity posters = waitForStarted(MyPosterActivity.class);
        waitUntil("the fans poster of the stand-in", () -> allShown(posters.getWindow().getDecorView(), R.id.id_bgImg).size() == 1);
        List<View> pages = allShown(posters.getWindow().getDecorView(), R.id.id_bgImg);
        waitUntil("the fans poster composed", () -> INVITE.equals(qrIn(((ImageView) pages.get(0)).getDrawable())));
        int saved = savedPictures();
        posters.findViewById(R.id.id_savePicView).performClick();
        waitUntil("the refusal", () -> "没有存储权限，无法保存图片".equals(ShadowToast.getTextOfLatestToast()));
        // The refused save must not add a picture.
        assertEquals(saved, savedPictures());
    }

    /** The seeded user as a VIP member, on the member tab. */
    static MainActivity startVip() {
        signInWithGrade(2);
        return openTab(R.id.id_myShopView);
    }

    /** The text of the QR code in the picture, or null while it has none. */
    static String qrIn(Drawable d) {
        // instanceof is false for null and for any non-bitmap drawable, so both give null.
        if (!(d instanceof BitmapDrawable)) return null;
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        try {
            return PromoteGoodsTest.decode(b);
        } catch (Exception e) {
            return null;
        }
    }
}
