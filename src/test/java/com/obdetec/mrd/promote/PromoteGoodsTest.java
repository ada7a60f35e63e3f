/*
 * Robolectric tests for the promote screen, ExtensionActivity, reached from a goods detail or from
 * a search result. openPromoteScreen walks the home feed to the first goods, then waits for the
 * earnings text on the promote button. The tests check the copied share text and the QR code,
 * which decode() reads with ZXing. They also check the backend share count read by shares(), and
 * the pictures saved to storage. PosterTest and ShareCircleTest reuse the static shares() and
 * decode().
 */
package com.obdetec.mrd.promote;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.norrono.mrd.R;
import com.obdetec.mrd.activity.ExtensionActivity;
import com.obdetec.mrd.activity.ExtensionSingleImgActivity;
import com.obdetec.mrd.activity.GoodsDetailActivity;
import com.obdetec.mrd.activity.GoodsSearchActivity;
import com.obdetec.mrd.activity.MainActivity;
import com.obdetec.mrd.activity.search.SearchTypeActivity;
import com.obdetec.mrd.database.DbCacheDao;
import com.obdetec.mrd.dialog.MulImageShareDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.GoodsApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job: promote a product from its detail screen: share texts, QR code, copy, share, save the picture. */
@RunWith(RobolectricTestRunner.class)
public class PromoteGoodsTest extends PromoteTestCase {

    @Test
    public void promoteFromDetailCopiesSharesAndSavesThePicture() throws Exception {
        ExtensionActivity ext = openPromoteScreen();
        TextView button = (TextView) ext.findViewById(R.id.id_immediateButtonView).findViewById(R.id.id_textView);
        ImageView qr = ext.findViewById(R.id.id_qrcodeGoodsModeView).findViewById(R.id.id_qrcodeImg);
        // Both conditions are polled together because the button text and the QR bitmap can arrive
        // at different times. The cast below needs the drawable to be a BitmapDrawable.
        waitUntil("the share answer and its QR code", () -> button.getText().toString().equals("立即推广，赚6.9元")
                && qr.getDrawable() instanceof BitmapDrawable);
        // Only the end of the link is checked: goods_id, port and pid_code must match this goods
        // and the signed-in user's invite code.
        assertTrue(decode(((BitmapDrawable) qr.getDrawable()).getBitmap()).endsWith("goods_id=8000001&port=pdd&pid_code=M10001"));

        ext.findViewById(R.id.id_friendCircleCopyView).findViewById(R.id.id_copyView).performClick();
        // The copied text gives title, original price, price after coupon, saving and download
        // link, one per line, each ending with a newline. The saving of 6.90 is the button's 6.9
        // with two decimals.
        assertEquals("法式碎花连衣裙女夏季收腰显瘦中长款\n原价：89.0\n券后价：69.0\n下载美人达省：6.90\n"
                + "下载地址：https://h5.example/#/pages/register/index?pid_code=M10001\n", clipboard());
        assertEquals("复制成功，可直接粘贴", ShadowToast.getTextOfLatestToast());

        // The count is read before the click and must grow by exactly one, so a double share fails
        // the wait.
        int shares = shares();
        ext.findViewById(R.id.id_immediateButtonView).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_weixinShare).performClick();
        waitUntil("the share to reach the server", () -> shares() == shares + 1);

        ((ViewGroup) ext.findViewById(R.id.id_wechatFriendCircleView)).getChildAt(1).performClick();
        // Right after the tab switch, the local cache must already hold a value for
        // api/share/extension.
        assertFalse(DbCacheDao.getInstance(ext).searchValue("api/share/extension").isEmpty());
        GridView grid = ext.findViewById(R.id.id_friendCircleImageView).findViewById(R.id.id_gridView);
        // The grid must hold two cells, the card plus the second gallery picture.
        waitUntil("the card and the second gallery picture", () -> grid.getChildCount() == 2);
        grid.getChildAt(0).findViewById(R.id.id_imageView).performClick();
        View page = waitForStarted(ExtensionSingleImgActivity.class).findViewById(R.id.id_layout);
        // The single-picture page opens on the first of two pictures, shown as 1/2.
        assertEquals("1/2", ((TextView) page.findViewById(R.id.id_pageView)).getText().toString());
        // The long press opens the save dialog. Storage is granted before counting, so the save
        // adds exactly one picture.
        page.performLongClick();
        grantStorage();
        int saved = savedPictures();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_saveButton).performClick();
        assertEquals(saved + 1, savedPictures());
        assertEquals("图片保存成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * On the friend-circle tab, sharing needs at least one checked picture. The share text is
     * still copied on the refused attempt.
     */
    @Test
    public void friendCirclePicturesMustBeCheckedAndNeedStorage() {
        ExtensionActivity ext = openPromoteScreen();
        ((ViewGroup) ext.findViewById(R.id.id_wechatFriendCircleView)).getChildAt(1).performClick();
        GridView grid = ext.findViewById(R.id.id_friendCircleImageView).findViewById(R.id.id_gridView);
        waitUntil("the share answer and its pictures", () -> grid.getChildCount() == 2);
        ext.findViewById(R.id.id_immediateButtonView).performClick();
        assertEquals("请先选择要分享的图片", ShadowToast.getTextOfLatestToast());
        assertTrue(clipboard().startsWith("法式碎花连衣裙女夏季收腰显瘦中长款\n"));

        // Only the second picture is checked, so one save adds one picture.
        grid.getChildAt(1).findViewById(R.id.id_checkLayout).performClick();
        int saved = savedPictures();
        ext.findViewById(R.id.id_saveImgLayout).performClick();
        // Without storage permission the save is refused with a toast and adds nothing. The same
        // click is repeated after granting.
        assertEquals("没有存储权限，无法保存图片", ShadowToast.getTextOfLatestToast());
        grantStorage();
        ext.findViewById(R.id.id_saveImgLayout).performClick();
        waitUntil("the checked picture saved", () -> savedPictures() == saved + 1);

        // Checking the first picture too makes two checked. The promote button then saves both, so
        // the count reaches saved + 3 (the earlier one plus two) before MulImageShareDialog shows.
        grid.getChildAt(0).findViewById(R.id.id_checkLayout).performClick();
        ext.findViewById(R.id.id_immediateButtonView).performClick();
        waitUntil("both pictures saved for WeChat", () -> savedPictures() == saved + 3
                && ShadowDialog.getLatestDialog() instanceof MulImageShareDialog);
    }

    /**
     * A search result's 一键推广 must open the promote screen with that goods' own platform in the
     * link: port=jd rather than the pdd of the home feed.
     */
    @Test
    public void promoteFromASearchListAsksTheGoodsOwnPlatform() throws Exception {
        signInAsSeedUser();
        MainActivity main = openTab(R.id.id_shopMallView);
        tap(waitForShown("the home tab", main, R.id.id_shopMallActionBar), "搜索商品");
        SearchTypeActivity type = waitForStarted(SearchTypeActivity.class);
        EditText edit = type.findViewById(R.id.id_searchEdit);
        edit.setText("键盘");
        // IME_ACTION_SEARCH acts as the keyboard's search key, which starts GoodsSearchActivity.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        GoodsSearchActivity search = waitForStarted(GoodsSearchActivity.class);
        // Switches the result tab, then waits for a title that only that tab's goods show.
        tap(search, "京东");
        waitUntil("the JD goods", () -> shows(search.getWindow().getDecorView(), "机械键盘青轴有线游戏键盘"));
        tap(search, "一键推广");
        ExtensionActivity ext = waitForStarted(ExtensionActivity.class);
        ImageView qr = ext.findViewById(R.id.id_qrcodeGoodsModeView).findViewById(R.id.id_qrcodeImg);
        waitUntil("the JD share answer", () -> shows(ext.getWindow().getDecorView(), "立即推广，赚11.9元") && qr.getDrawable() instanceof BitmapDrawable);
        assertTrue(decode(((BitmapDrawable) qr.getDrawable()).getBitmap()).endsWith("goods_id=7000001&port=jd&pid_code=M10001"));
    }

    /** Home feed → first goods → its detail screen → the bottom bar's promote button, with the share answer shown. */
    static ExtensionActivity openPromoteScreen() {
        signInAsSeedUser();
        MainActivity main = openTab(R.id.id_shopMallView);
        // The click goes to the parent of id_goodsItemView, the view that opens the detail screen
        // here.
        View item = waitForShown("the home feed", main, R.id.id_goodsItemView);
        ((View) item.getParent()).performClick();
        GoodsDetailActivity detail = waitForStarted(GoodsDetailActivity.class);
        View root = detail.getWindow().getDecorView();
        // Waits for both the title and the shop line, so the detail has loaded before the promote
        // entry is used.
        waitUntil("the goods detail", () -> texts(root).contains("法式碎花连衣裙女夏季收腰显瘦中长款") && shows(root, "店铺："));
        detail.findViewById(R.id.id_extensionLayout).performClick();
        ExtensionActivity ext = waitForStarted(ExtensionActivity.class);
        waitForText(ext, "立即推广，赚6.9元");
        return ext;
    }

    /**
     * Reads the share count for uid 10001 under the same state lock as the other backend reads.
     */
    static int shares() {
        synchronized (backend.state()) {
            return GoodsApi.shares(backend.state(), 10001);
        }
    }

    /** The text of the QR code in the picture. */
    static String decode(Bitmap b) throws Exception {
        // Copies all pixels as ARGB ints, row by row with a stride equal to the width; a 300x300
        // bitmap fills 90000 ints.
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(b.getWidth(), b.getHeight(), px);
        // HybridBinarizer turns luminance into black and white for QRCodeReader. If no code is
        // found, the exception goes to the caller.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }
}
